/*
 * Admin web action that loads a CA and the XML list of its CRLs from XsqlRequest into a
 * BeanListCrl, then shows the CRL list page.
 */
package svc.webAdmin.web.actions.crl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.crl.BeanListCrl;

/**
 * ListCrl.java
 * Liste des LCR d'une AC (IHM)
 */
public class ListCrl extends SecureAction {

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// idca en parametre, ou en attribut quand une autre action enchaine
		String idca = request.getParameter("idca");
		// CreateCrl and ImportCrl set idca as a request attribute before calling process directly.
		// If neither source gives a value, parseInt below throws.
		if (idca == null) idca = (String) request.getAttribute("idca");

		BeanListCrl b = new BeanListCrl();
		AdminCaService adminCaService = new AdminCaService();
		b.setCa(adminCaService.getCa(Integer.parseInt(idca)));

		XsqlRequest xr = new XsqlRequest();
		b.setListCrlXml(xr.listCrlfromCa(idca));

		request.setAttribute("beanListCrl", b);
		return "/jsp/crl/listCrl.jsp";
	}
}
