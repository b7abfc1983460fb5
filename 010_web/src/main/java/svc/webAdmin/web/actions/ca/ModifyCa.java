/*
 * Loads one CA by its idca request parameter, copies its fields into a BeanModifyCa along with the
 * list of policy names, and puts the bean in the request. The action parameter then picks a
 * read-only view page or an edit form. ModifyProcessCa also calls it to display the form again
 * after an error.
 */
package svc.webAdmin.web.actions.ca;

import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.common.modeles.db.Ca;
import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanModifyCa;

/**
 * ModifyCa.java
 * Affichage (viewAC) ou formulaire de modification (modifyAC) d'une AC (IHM)
 */
public class ModifyCa extends SecureAction {

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// A missing or non-numeric idca makes Integer.parseInt throw NumberFormatException, which
		// leaves process.
		String idca = request.getParameter("idca");

		AdminCaService adminCaService = new AdminCaService();
		Ca ca = adminCaService.getCa(Integer.parseInt(idca));

		// Creation de la bean
		BeanModifyCa b = new BeanModifyCa();
		b.setIdca(idca);
		b.setDn(ca.getDn());
		b.setStatus(ca.getStatus());
		b.setTrustable(ca.getTrustable());
		b.setLarstatus(ca.getLarstatus());
		b.setIdpol(String.valueOf(ca.getIdpol()));
		b.setRoot(ca.isRoot());
		b.setCrlIssuer(ca.isCrlIssuer());
		b.setOidPC(ca.getOidPC());
		b.setDefaultCertOidPC(ca.getDefaultCertOidPC());
		// Dates are shown as day/month/year, for example 05/03/2021; null dates leave the bean
		// fields unset.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		if (ca.getBeginDate() != null) {
			b.setBeginDate(sdf.format(ca.getBeginDate()));
		}
		if (ca.getEndDate() != null) {
			b.setEndDate(sdf.format(ca.getEndDate()));
		}
		b.setPolicies(adminCaService.getAllPolicyName());

		request.setAttribute("beanModifyCa", b);
		// Only the exact value viewAC selects the view page; any other value, or none, gives the
		// form.
		if ("viewAC".equals(request.getParameter("action"))) {
			return "/jsp/ca/viewCa.jsp";
		}
		return "/jsp/ca/modifyCa.jsp";
	}
}
