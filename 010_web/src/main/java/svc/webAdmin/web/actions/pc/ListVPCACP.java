package svc.webAdmin.web.actions.pc;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.actions.ca.CreateCa;
import svc.webAdmin.web.beans.pc.BeanListVPCACP;

/**
 * ListVPCACP.java
 */
public class ListVPCACP extends SecureAction {
	private static Logger logger = Logger.getLogger(CreateCa.class.getName());

	/**
	 * Affichage de la liste des liaisons PV - AC - CP (IHM)
	 * @param request Le contexte passe par la servelRequest
	 * @param response La servlResponse
	 * @return String la page suivant JSP
	 * @throws Exception En cas de probleme collecte par le gestionnaire
	 */
	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		BeanListVPCACP b = new BeanListVPCACP();
		String searchoidpc = request.getParameter("searchoidpc");
		if (searchoidpc == null) searchoidpc = (String)request.getAttribute("searchoidpc");
		if (searchoidpc != null && ! searchoidpc.equals(""))
			b.setSearchOidPc(searchoidpc);
		else
			searchoidpc = "%";
		
		String searchoidpv = request.getParameter("searchoidpv");
		if (searchoidpv == null) searchoidpv = (String)request.getAttribute("searchoidpv");
		if (searchoidpv != null && ! searchoidpv.equals(""))
			b.setSearchOidPv(searchoidpv);
		else
			searchoidpv = "%";
		
		String idca = request.getParameter("searchidac");
		if (idca == null) idca = (String)request.getAttribute("searchidac");
		if (idca != null && ! idca.equals(""))
			b.setSearchIdCa(idca);
		else
			idca = "%";
		
		String status = request.getParameter("status");
		if (status == null) status = (String)request.getAttribute("status");
		if (status != null && ! status.equals(""))
			b.setSearchStatus(status);
		else
			status = "%";

		logger.debug("process input : "+b.toString());
		
    	XsqlRequest xr = new XsqlRequest();
		b.setListVPCACPXml(xr.listVPCACP(searchoidpc, searchoidpv, idca, status));

		request.setAttribute("beanListVPCACP", b);
		return "/jsp/pc/listVPCACP.jsp";
	}	

}
