/*
 * Admin web action that asks the CA service to put the CA with the given idca into error. On
 * success it writes a database log line. If the service returns false or throws RemoteException,
 * it sets the putCaInError.error message instead. Either way it passes status and dn back as
 * request attributes and returns the CA list page by calling ListCa directly.
 */
package svc.webAdmin.web.actions.ca;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;

/**
 * PutCaInError.java
 * Mise en erreur (status E) d'une AC (IHM)
 */
public class PutCaInError extends SecureAction {
	private static Logger logger = Logger.getLogger(PutCaInError.class.getName());

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String status = request.getParameter("status");
		String dn = request.getParameter("dn");
		String idca = request.getParameter("idca");

		boolean res = false;
		try {
			AdminCaService adminCaService = new AdminCaService();
			// A missing or non-numeric idca makes parseInt throw NumberFormatException, which is
			// not caught here and leaves process.
			res = adminCaService.putCaInError(Integer.parseInt(idca));
		} catch (RemoteException e) {
			logger.error("unable to put Ca in error " + idca, e);
		}
		if (res) {
			createDataBaseLog(request, "Mise en erreur AC idca=" + idca);
		} else {
			getBeanError(request).setError("putCaInError.error");
		}
		request.setAttribute("status", status);
		request.setAttribute("dn", dn);
		return new ListCa().process(request, response);
	}
}
