/*
 * Binds the submitted form to a BeanModifyPolicy, validates it, saves it through AdminCaService,
 * records a database log entry, and finishes by showing the policy list. Validation failures and
 * remote errors show the form again with an error key.
 */
package svc.webAdmin.web.actions.ca;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanModifyPolicy;

/**
 * ModifyPolicyProcess.java
 * Enregistrement des modifications d'une politique de rechargement (IHM)
 */
public class ModifyPolicyProcess extends SecureAction {
	private static Logger logger = Logger.getLogger(ModifyPolicyProcess.class.getName());

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		BeanModifyPolicy beanModifyPolicy = new BeanModifyPolicy(request);

		AdminCaService adminCaService = new AdminCaService();
		// Loaded before validation so both error paths can show the form with its valdom choices.
		beanModifyPolicy.setAllValdom(adminCaService.getAllValdomName());

		if (!beanModifyPolicy.validate(request)) {
			request.setAttribute("beanModifyPolicy", beanModifyPolicy);
			getBeanError(request).setError("createPolicy.errorParam");
			return "/jsp/ca/modifyPolicy.jsp";
		}

		try {
			adminCaService.modifyPolicy(beanModifyPolicy.getPolicy());
		} catch (RemoteException e) {
			logger.error("modifyPolicy", e);
			request.setAttribute("beanModifyPolicy", beanModifyPolicy);
			getBeanError(request).setError("modifyPolicy.error");
			return "/jsp/ca/modifyPolicy.jsp";
		}

		createDataBaseLog(request, "Modification Politique idpol=" + beanModifyPolicy.getIdpol());
		// Runs the list action in the same request, so the response after a save is the list of
		// policies.
		return new ListPolicies().process(request, response);
	}
}
