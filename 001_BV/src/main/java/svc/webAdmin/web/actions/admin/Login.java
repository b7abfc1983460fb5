package svc.webAdmin.web.actions.admin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import svc.webAdmin.ejbservice.AdminService;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.web.actions.Action;
import svc.webAdmin.web.beans.admin.BeanError;
import svc.webAdmin.web.beans.admin.BeanInfo;
import svc.webAdmin.web.beans.admin.BeanMessage;

/**
 * Classe implementant le pattern Action et gerant la logique métier pour la connexion
 */
public class Login implements Action
{    
    /**
     * Méthode de traitement
     */
    public String processAction(HttpServletRequest request, HttpServletResponse response) throws Exception 
    {
		String user = request.getParameter("user");
		String passwd = request.getParameter("password");		
		String langue = request.getParameter("langue"); 
		String role = "";
		
		boolean isok = false;
	
		//Vérification que les paramétres d'authentification de l'utilisateur sont bien renseignées
		if(user != null && passwd != null)
		{
			AdminService adminService = new AdminService(); 
			
			//Mise en majuscule du login
			user = ValidationTools.mettreEnMajuscule(user);
			
			//Vérification des identifiants de l'utilisateur en base
			isok = adminService.checkUserConnection(user, passwd);
			role = adminService.getRole(user);
		}
		else
			isok = false;
	
		// Si l'autentification est ok on envoit à la page d'accueil sinon, on indique à l'utilisateur que l'autentification a echoué
		if (isok)
		{
		    //On prépare la session		          
	        BeanInfo bi = new BeanInfo();
	    	BeanMessage bm = new BeanMessage(langue);
	    	// The error bean wraps the same message bean stored in the session, so both follow the
	    	// chosen language.
	    	BeanError be = new BeanError(bm);
	    	     	
	    	// Any session from before login is discarded, so the authenticated attributes live
	    	// under a freshly issued session id.
	    	HttpSession oldSession = request.getSession(false);
	    	if (oldSession != null)
	    		oldSession.invalidate();
	    	HttpSession session = request.getSession(true);

	        // The stored id is the upper-cased login, the same form used for the credential check
	        // and role lookup.
	        bi.setIdUser(user);
			bi.setLanguage(langue);
			bi.setRole(role);
			
	        //recuperation du scheme http(s), du serveur et du port
			StringBuffer s = new StringBuffer();
			s.append(request.getScheme());
			s.append("://");
			s.append(request.getServerName());	
			s.append(":");	
			s.append(request.getServerPort());
			s.append(request.getContextPath());
			
			bm.setPath("/svcadmin");
	    	session.setAttribute("beanInfo", bi);
			session.setAttribute("beanMessage", bm);
			session.setAttribute("beanError", be);

			//On renvoit à la page index du module
			return "/jsp/index/index.jsp";
		}
		// Accès refusé
		else
		{
		    // Comparing from the literal keeps a missing language (null) from throwing; any value
		    // other than "fr", null included, gets the English message and page.
		    if("fr".equalsIgnoreCase(langue))
		    {
		        request.setAttribute("badlogin", "Connexion refusée : mauvais identifiant ou état suspendu");
		        return "/jsp/admin/connexion.jsp";
		    }
		    
		    else 
		    {
		        request.setAttribute("badlogin", "Connection refused");
		        return "/jsp/admin/connection.jsp";
		    }
		}
    }
}
