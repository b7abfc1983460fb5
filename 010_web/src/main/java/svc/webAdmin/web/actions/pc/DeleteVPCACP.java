package svc.webAdmin.web.actions.pc;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PCService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.actions.ca.ListCa;

/**
 * DeleteVPCACP.java
 */
public class DeleteVPCACP extends SecureAction {
    private static Logger logger = Logger.getLogger(DeleteVPCACP.class.getName());

    /**
     * Suppression d'une politique de certification (IHM)
     * @param request Le contexte passe par la ServeltRequest
     * @param response L'ablestre reponse
     * @return String la page suivant JSP
     * @throws Exception En cas de probleme collecte par le gestionnaire
     */
    public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String oidpc = request.getParameter("oidpc");
        boolean isOk = true;
        
        try {
        	PCService pcService = new PCService();
    		pcService.deletePC(oidpc);
    		
        } catch (RemoteException e) {
        	logger.error("unable to delete PC "+oidpc, e);
        	isOk = false;
        }
        
        if (!isOk) {
            this.getBeanError(request).setError("deleteCa.error.crlprocess");
            return (new ListCa()).process(request,response);
        
        } else {
            createDataBaseLog(request,"effacement PC :"+oidpc);
            return (new ListPC()).process(request,response); 
        }
    }

}
