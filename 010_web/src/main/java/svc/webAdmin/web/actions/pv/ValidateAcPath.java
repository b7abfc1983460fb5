/*
 * Sends the Vector stored in the session under "caPath" to PVService.validateAcPath and records
 * the result in the error bean as a message key. When the call succeeds, a database log entry is
 * also written. Success and failure both return the admin menu page.
 */
package svc.webAdmin.web.actions.pv;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.web.actions.SecureAction;

public class ValidateAcPath extends SecureAction {

	private static Logger logger = Logger.getLogger(ValidateAcPath.class.getName());

	/*
	 * Constructor
	 */
	public ValidateAcPath() {
		super();
	}

	/**
	 * Method process
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return String
	 * @throws Exception
	 */
	@Override
	public String process(HttpServletRequest request, HttpServletResponse response)
		throws Exception {
		HttpSession session = request.getSession();
		Vector caPath = (Vector)session.getAttribute("caPath");

		PVService pvService = new PVService();

		try {
			pvService.validateAcPath(caPath);
			getBeanError(request).setError("validatePVAc.success");
			// This runs only after validateAcPath returns, so a failed call writes no log entry.
			createDataBaseLog(request, " Lancement du Pre Calcul");
			return "/jsp/admin/menu2.jsp";
		} catch (RemoteException e) {
			// Only RemoteException is caught, and other exceptions propagate out of process.
			getBeanError(request).setError("validatePVAc.error");
			return "/jsp/admin/menu2.jsp";
		}
	}

}
