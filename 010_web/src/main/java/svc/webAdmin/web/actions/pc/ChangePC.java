package svc.webAdmin.web.actions.pc;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import svc.webAdmin.CommonBeanPC;
import svc.webAdmin.ejbservice.PCService;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.admin.BeanInfo;

/**
 * ChangePC.java
 */
public class ChangePC extends SecureAction {
    private static Logger logger = Logger.getLogger(ChangePC.class.getName());

    /**
     * Selon l'action, creation/liste/modification/suppression
     * d'une Politique de Certification (IHM)
     * @param request Le contexte passe par la ServeltRequest
     * @param response L'ablestre reponse
     * @return String la page suivant JSP
     * @throws Exception En cas de probleme collecte par le gestionnaire
     */
    public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

    	String ActionType = request.getParameter("action");
    	CommonBeanPC beanPC = new CommonBeanPC(request);
		PCService pcService = new PCService();

		// recupere le nom de l'utilisateur courant pour la table PC
		beanPC.setChangeUserID(ValidationTools.mettreEnMajuscule(getLoginUser(request)));
		
		try {
			if (ActionType.equals("newPC")) {
				// New PC: rien a preparer, la page de creation est affichee directement
			} else if (ActionType.equals("getPC")) {
				String oidpc = request.getParameter("oidpc");
				beanPC = pcService.getPC(oidpc);
				logger.info("getPC:"+beanPC.toString());
			} else if (ActionType.equals("deletePC")) {
				String oidpc = request.getParameter("oidpc");
				pcService.deletePC(oidpc);
			} else if (ActionType.equals("createPC")) {
				logger.info("createPC:"+beanPC.toString());
				pcService.createPC(beanPC);
			} else if (ActionType.equals("updatePC")) {
				pcService.modifyPC(beanPC);
			} else {
				throw new RemoteException("Invalid Action:"+ActionType);
			}		
			
		} catch (RemoteException e) {
			request.setAttribute("beanPC", beanPC);
            logger.error("changePC",e);
            
            // remplissage erreur pour afficher un msg dans le jsp associe 
            String mes = e.getMessage();
            this.getBeanError(request).setError(mes);
            // creation de PC: gestion des erreurs base de données
            if (!(mes.startsWith("createPC") || mes.startsWith("changePC"))) {
                
                if (ActionType.equals("createPC")) {
                    if (mes.startsWith("Duplicate entry"))
                    	this.getBeanError(request).setError("changePC.errorNom");
                	else if (mes.startsWith("ORA-01400"))
                    	this.getBeanError(request).setError("changePC.errorNomVide");
                    else
                    	this.getBeanError(request).setError("changePC.error: "+mes);

                } 
                
            }
            else
            	this.getBeanError(request).setError(mes);

            // retour sur page précédente suivant le role             
            if (getBeanInfo(request).getRole().equals("E"))
            	return "/jsp/admin/menu4.jsp";
            else if (getBeanInfo(request).getRole().equals("R"))
            	return "/jsp/admin/menu2.jsp";
            else
            	return "/jsp/error/jsperror.jsp";	
		};

		request.setAttribute("beanPC", beanPC);

		if (ActionType.equals("newPC"))
			return "/jsp/pc/createPC.jsp";
		else if (ActionType.equals("getPC"))
			return "/jsp/pc/modifyPC.jsp";
		else {
			createDataBaseLog(request,ActionType+" PC="+beanPC.getOidpc());
			getBeanError(request).setError(ActionType+".success");
			return "/jsp/pc/listPC.jsp";
		}
	}
    
    /**
     * Recuperation du nom de l'utilisateur connecte
     * @param request Le contexte passe par la ServeltRequest
     */
    private String getLoginUser(HttpServletRequest request) throws Exception{
        String res="";
        HttpSession session=request.getSession();
        BeanInfo bInfo=(BeanInfo)session.getAttribute("beanInfo");
        res=bInfo.getIdUser();
        return res;
    }

}
