package svc.webAdmin.web.actions.pc;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.CommonBeanVPCACP;
import svc.webAdmin.ejbservice.PCService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.actions.ca.ListCa;

/**
 * DeleteVPCACP.java
 */
public class DeleteVPCACP extends SecureAction {
    private static Logger logger = Logger.getLogger(DeleteVPCACP.class.getName());

    /**
     * Suppression d'un lien PV - AC - CP (IHM)
     * @param request Le contexte passe par la ServeltRequest
     * @param response L'ablestre reponse
     * @return String la page suivant JSP
     * @throws Exception En cas de probleme collecte par le gestionnaire
     */
    public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

        CommonBeanVPCACP beanVPCACP = new CommonBeanVPCACP(request);
        boolean isOk = true;
        
        try {
        	PCService pcService = new PCService();
    		pcService.deleteVPCACP(beanVPCACP);
    		
        } catch (RemoteException e) {
        	logger.error("unable to delete VPCACP "+beanVPCACP, e);
        	isOk = false;
        }
        
        if (!isOk) {
            this.getBeanError(request).setError("deleteCa.error.crlprocess");
            return (new ListCa()).process(request,response);
        
        } else {
            createDataBaseLog(request,"effacement lien PV ("+beanVPCACP.getValidationPolicy()+") - CA ("+beanVPCACP.getIdca()+") - CP ("+beanVPCACP.getOidcp()+")");
            return (new ListVPCACP()).process(request,response); 
        }
    }

}
