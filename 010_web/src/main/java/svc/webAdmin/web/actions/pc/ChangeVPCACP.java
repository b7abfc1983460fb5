package svc.webAdmin.web.actions.pc;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import svc.webAdmin.CommonBeanIdName;
import svc.webAdmin.CommonBeanVPCACP;
import svc.webAdmin.ejbservice.PCService;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.admin.BeanInfo;

/**
 * ChangeVPCACP.java
 */
public class ChangeVPCACP extends SecureAction {
    private static Logger logger = Logger.getLogger(ChangeVPCACP.class.getName());

    /**
     * Selon l'action, preparation/creation/validation/refus/suppression
     * d'un lien PV - AC - CP (IHM)
     * @param request Le contexte passe par la ServeltRequest
     * @param response L'ablestre reponse
     * @return String la page suivant JSP
     * @throws Exception En cas de probleme collecte par le gestionnaire
     */
    public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

    	String ActionType = request.getParameter("action");
    	CommonBeanVPCACP beanVPCACP = new CommonBeanVPCACP(request);
		PCService pcService = new PCService();

		// recupere le nom de l'utilisateur courant pour la table PC
		beanVPCACP.setChangeUserID(ValidationTools.mettreEnMajuscule(getLoginUser(request)));
		
		logger.error("changeVPACCP bean content vp="+beanVPCACP.getValidationPolicy()+", ca="+beanVPCACP.getIdca()+", pc="+beanVPCACP.getOidcp());
		
		try {
			if (ActionType.equals("newVPCACP")) {
				// preparation des champs necessaires la creation de lien
				// VP AC CP (liste des id)
				CommonBeanIdName ac = pcService.getAllAC();
				beanVPCACP.setListIdca(ac.getIds());
				beanVPCACP.setListDnca(ac.getNames());
				CommonBeanIdName pv = pcService.getAllPV();
				beanVPCACP.setValidationPoliciesId(pv.getIds());
				beanVPCACP.setValidationPoliciesName(pv.getNames());
				beanVPCACP.setListOidcp(pcService.getAllPC());
			} else if (ActionType.equals("validVPCACP")) {
				pcService.validateVPCACP(beanVPCACP);				
			} else if (ActionType.equals("refuseVPCACP")) {
				pcService.refuseVPCACP(beanVPCACP);				
			} else if (ActionType.equals("deleteVPCACP")) {
				pcService.deleteVPCACP(beanVPCACP);				
			} else if (ActionType.equals("createVPCACP")) {
				logger.error("createPC:"+beanVPCACP.toString());
				pcService.createVPCACP(beanVPCACP);
			} else {
				throw new RemoteException("Invalid Action:"+ActionType);
			}		
			
		} catch (RemoteException e) {
            logger.error("changeVPACCP",e);
            request.setAttribute("beanPC", beanVPCACP);
            
            // remplissage erreur pour afficher un msg dans le jsp associe 
            String mes = e.getMessage();
            this.getBeanError(request).setError(mes);
            // creation de lien: gestion des erreurs base de données
            if (ActionType.equals("createVPCACP")) {
                if (mes.startsWith("Duplicate entry"))
                	this.getBeanError(request).setError("changeVPACPC.errorNom");
                else
                	this.getBeanError(request).setError("changeVPACPC.error: "+mes);

            } 
            
            // retour sur page précédente suivant le role             
            if (getBeanInfo(request).getRole().equals("E"))
            	return "/jsp/admin/menu4.jsp";
            else if (getBeanInfo(request).getRole().equals("R"))
            	return "/jsp/admin/menu2.jsp";
            else
            	return "/jsp/error/jsperror.jsp";	
		};

		if (ActionType.equals("newVPCACP")) {
			
			logger.debug("newVPCACP : "+beanVPCACP.getValidationPoliciesId().size()+" pv, "+
					beanVPCACP.getListIdca().size()+" ac, "+beanVPCACP.getListOidcp().size()+" pc");
			
			if (beanVPCACP.getValidationPoliciesId().size() == 0 || beanVPCACP.getListIdca().size() == 0 ||
					beanVPCACP.getListOidcp().size() == 0) {
				
				if (beanVPCACP.getValidationPoliciesId().size() == 0)
					this.getBeanError(request).setError("createVPCACP.nopv");
				if (beanVPCACP.getListIdca().size() == 0)
					this.getBeanError(request).setError("createVPCACP.noac");
				if (beanVPCACP.getListOidcp().size() == 0)
					this.getBeanError(request).setError("createVPCACP.nopc");
				
				return "/jsp/pc/listVPCACP.jsp";
			}
			
			request.setAttribute("beanVPCACP", beanVPCACP);
			return "/jsp/pc/createVPCACP.jsp";
		}
		else {
			createDataBaseLog(request,ActionType+" lien PV ("+beanVPCACP.getValidationPolicy()+") - "+
					"CA ("+beanVPCACP.getIdca()+") - CP ("+beanVPCACP.getOidcp()+")");
			getBeanError(request).setError(ActionType+".success");
			return (new ListVPCACP()).process(request,response); 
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
