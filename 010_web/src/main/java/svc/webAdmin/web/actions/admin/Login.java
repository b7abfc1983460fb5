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
 * Authenticates a user and, on success, builds the session beans that later actions read.
 */
public class Login implements Action {

	public String processAction(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// recuperation des informations
		String user = request.getParameter("user");
		String passwd = request.getParameter("password");
		String langue = request.getParameter("langue");
		String role = "";
		boolean isok = false;

		// si user n'exixte pas on retourne a la page de connexion
		if (user == null || passwd == null) {
			// A missing user or password skips the service calls and falls into the refusal
			// branch.
			isok = false;
		} else {

			// verifier si l'utilisateur peut y aller dans l'environnement
			AdminService adminService = new AdminService();

			// passage de l'utilisateur en majuscule.
			user = ValidationTools.mettreEnMajuscule(user);

			// The identifier is upper-cased before the check, as CreateUser stores it. The
			// password is passed unchanged.
			isok = adminService.checkUserConnection(user, passwd);

			// mettre le role pour l'utilisateur
			role = adminService.getRole(user);

		}

		if (isok) {
			// mettre a jour la session
			// la session pour beanIfo, beanError et beanMessage est mise avec cette action
			BeanInfo bi = new BeanInfo();
			BeanMessage bm = new BeanMessage(langue);
			BeanError be = new BeanError(bm);

			// The old session is discarded and a new one is created, so no identifier or beans
			// from before the login carry over.
			HttpSession oldSession = request.getSession(false);
			if (oldSession != null) {
				oldSession.invalidate();
			}
			HttpSession session = request.getSession(true);

			bi.setIdUser(user);
			bi.setLanguage(langue);
			bi.setRole(role);

			StringBuffer s = new StringBuffer();
			s.append(request.getScheme());
			s.append("://");
			s.append(request.getServerName());
			s.append(":");
			s.append(request.getServerPort());
			s.append(request.getContextPath());
			bm.setPath(s.toString());

			session.setAttribute("beanInfo", bi);
			session.setAttribute("beanMessage", bm);
			session.setAttribute("beanError", be);

			// forward to Index .jsp

			return "/jsp/index/index.jsp";

		} else {
			// Only "fr", in any case, gets the French text and connexion.jsp. Any other value,
			// null included, gets connection.jsp.
			if ("fr".equalsIgnoreCase(langue)) {
				request.setAttribute("badlogin", "Connexion refusée : mauvais identifiant ou état suspendu");
				return "/jsp/admin/connexion.jsp";
			}
			request.setAttribute("badlogin", "Connection refused");
			return "/jsp/admin/connection.jsp";
		}

	}

}
