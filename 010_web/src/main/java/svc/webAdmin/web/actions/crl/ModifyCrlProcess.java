package svc.webAdmin.web.actions.crl;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.crl2db.CAManager;
import svc.webAdmin.ejbservice.AdminCrlService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.crl.BeanModifyCrl;

/**
 * ModifyCrlProcess.java
 * Traitement de la modification d'une LCR (IHM)
 */
public class ModifyCrlProcess extends SecureAction {
	private static Logger logger = Logger.getLogger(ModifyCrlProcess.class.getName());

	/**
	 * Reception des modifications d'une LCR (IHM)
	 * @param request Le contexte passe par la ServeltRequest
	 * @param response L'ablestre reponse
	 * @return String la page suivant JSP
	 * @throws Exception En cas de probleme collecte par le gestionnaire
	 */
	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String idcrl = request.getParameter("idcrl");
		String idca = request.getParameter("idca");
		String dn = request.getParameter("dn");
		
		BeanModifyCrl beanModifyCrl = new BeanModifyCrl(request);
		beanModifyCrl.setIdca(idca);
		beanModifyCrl.setDn(dn);
		
		if ( !beanModifyCrl.validate(request) ) {
			request.setAttribute("beanModifyCrl",  beanModifyCrl);
			return "/jsp/crl/modifyCrl.jsp";			
		}

		try {
			AdminCrlService adminCrlService = new AdminCrlService();
			adminCrlService.updateCrl(beanModifyCrl.getCrl(), Integer.parseInt(idca));
			
			// mise a UP du STATUS d'une AC si la LCR est encore valide
			Timestamp nextupdate = beanModifyCrl.getCrl().getNextupdate();
			if (nextupdate != null) {
				long next = beanModifyCrl.getCrl().getNextupdate().getTime();
				long delay = beanModifyCrl.getCrl().getValext() * 3600L * 1000L;
				long now = new Date().getTime();
				
				if ( now < (next + delay) ) {
					CAManager ocspPutCA = new CAManager();
					ocspPutCA.updateStatusCA(Integer.parseInt(idca), "T");
					ocspPutCA.close();
				}
			}	
		} catch (RemoteException e) {
            logger.error("ModifyCrlProcess update",e);
            getBeanError(request).setError("modifyCrl.error");
            request.setAttribute("beanModifyCrl",  beanModifyCrl);
            return "/jsp/crl/modifyCrl.jsp";
        };
		createDataBaseLog(request,"Modification LCR idcrl="+idcrl+" pour AC dn="+dn);
		
		request.setAttribute("idca", idca);		
		return (new ListCrl()).process(request,response);
	}
}
