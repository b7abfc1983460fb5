package svc.webAdmin.web.actions.pc;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pc.BeanListPC;

/**
 * ListPC.java
 * Liste l'ensemble des politiques de certification (IHM)
 */
public class ListPC extends SecureAction {
	
	/**
	 * Affichage de toutes les politique de certification (IHM)
	 * @param request Le contexte passe par la ServeltRequest
	 * @param response L'ablestre reponse
	 * @return String la page suivant JSP
	 * @throws Exception En cas de probleme collecte par le gestionnaire
	 */
	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String searchoid = request.getParameter("searchoid");
		if (searchoid == null) searchoid = (String)request.getAttribute("searchoid");
		BeanListPC b = new BeanListPC();
		if (searchoid != null && ! searchoid.equals(""))
			b.setSearchOidPc(searchoid);
		else
			searchoid = "%";

    	XsqlRequest xr = new XsqlRequest();
		b.setListPCXml(xr.listPC(searchoid));

		request.setAttribute("beanListPC", b);
		return "/jsp/pc/listPC.jsp";
	}
}
