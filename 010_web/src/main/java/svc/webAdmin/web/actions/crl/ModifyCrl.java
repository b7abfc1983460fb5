package svc.webAdmin.web.actions.crl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.common.modeles.db.Crl;
import svc.webAdmin.ejbservice.AdminCrlService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.crl.BeanModifyCrl;

/**
 * ModifyCrl.java
 * Modification d'une LCR (IHM)
 */
public class ModifyCrl extends SecureAction {
	private static Logger logger = Logger.getLogger(ModifyCrl.class.getName());
	
	/**
	 * Appel de la page de modification de Crl
	 * @param request Le contexte passe par la ServeltRequest
	 * @param response L'ablestre reponse
	 * @return String la page suivant JSP
	 * @throws Exception En cas de probleme collecte par le gestionnaire
	 */
	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String idcrl = request.getParameter("idcrl");
		String idca = request.getParameter("idca");
		String dn = request.getParameter("dn");
		
		AdminCrlService adminCrlService = new AdminCrlService();
		Crl crl = adminCrlService.getCrl(idcrl);
		
		// Creation de la bean
		BeanModifyCrl bm = new BeanModifyCrl();
		bm.setCrl(crl);
		bm.setIdca(idca);
		bm.setDn(dn);
		
		request.setAttribute("beanModifyCrl", bm);
		return "/jsp/crl/modifyCrl.jsp";
	}
}
