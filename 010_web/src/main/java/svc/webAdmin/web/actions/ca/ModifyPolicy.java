/*
 * Loads the policy named by idpol and the list of valdom names into a BeanModifyPolicy, then
 * forwards to the edit form.
 */
package svc.webAdmin.web.actions.ca;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanModifyPolicy;

/**
 * ModifyPolicy.java
 * Formulaire de modification d'une politique de rechargement (IHM)
 */
public class ModifyPolicy extends SecureAction {

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String idpol = request.getParameter("idpol");

		AdminCaService adminCaService = new AdminCaService();
		BeanModifyPolicy beanModifyPolicy = new BeanModifyPolicy();
		// A missing or non-numeric idpol throws NumberFormatException out of process.
		beanModifyPolicy.setPolicy(adminCaService.getPolicy(Integer.parseInt(idpol)));
		beanModifyPolicy.setAllValdom(adminCaService.getAllValdomName());

		request.setAttribute("beanModifyPolicy", beanModifyPolicy);
		return "/jsp/ca/modifyPolicy.jsp";
	}
}
