/*
 * Admin web action that creates a CRL definition for a CA. The first call (no type parameter)
 * returns the creation form, and so does input that fails the bean's validation. Otherwise it asks
 * the CRL service whether this CRL type may be created for the CA, inserts it and writes the new
 * idcrl to the database log. It then chains to ListCrl with idca set as a request attribute.
 */
package svc.webAdmin.web.actions.crl;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.AdminCrlService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.crl.BeanModifyCrl;

/**
 * CreateCrl.java
 * Creation d'une LCR pour une AC (IHM)
 */
public class CreateCrl extends SecureAction {
	private static Logger logger = Logger.getLogger(CreateCrl.class.getName());

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String idca = request.getParameter("idca");
		String dn = request.getParameter("dn");

		BeanModifyCrl beanModifyCrl = new BeanModifyCrl(request);
		beanModifyCrl.setIdca(idca);
		beanModifyCrl.setDn(dn);
		request.setAttribute("beanModifyCrl", beanModifyCrl);

		// premier appel : le formulaire
		if (request.getParameter("type") == null) {
			return "/jsp/crl/createCrl.jsp";
		}

		if (!beanModifyCrl.validate(request)) {
			return "/jsp/crl/createCrl.jsp";
		}

		int idcrl = 0;
		try {
			AdminCrlService adminCrlService = new AdminCrlService();
			// A refusal from canCreate and a RemoteException both return to the form, under
			// different error keys, and nothing is inserted in either case.
			if (!adminCrlService.canCreate(Integer.parseInt(idca), beanModifyCrl.getCrl().getType())) {
				getBeanError(request).setError("createCrl.errorType");
				return "/jsp/crl/createCrl.jsp";
			}
			idcrl = adminCrlService.insertCrl(Integer.parseInt(idca), beanModifyCrl.getCrl());
		} catch (RemoteException e) {
			logger.error("createCrl", e);
			getBeanError(request).setError("createCrl.error");
			return "/jsp/crl/createCrl.jsp";
		}
		createDataBaseLog(request, "Création LCR idcrl=" + idcrl + " pour AC dn=" + dn);

		request.setAttribute("idca", idca);
		return (new ListCrl()).process(request, response);
	}
}
