/*
 * Edits an administrator in two steps. A request without a password loads the user named by
 * "iduser" through AdminService and shows the edit form. A request with a password builds a table
 * from the submitted fields and calls modifyUser. On success it logs the change to the database
 * and goes to the admin list; on a remote error it returns to the form with a message.
 */
package svc.webAdmin.web.actions.admin;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.AdminService;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.admin.BeanModifyUser;

public class ModifyUser extends SecureAction {

	private static Logger logger = Logger.getLogger(ModifyUser.class.getName());

	@Override
	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// principe de l'action : modifier un administrateur du systeme.
		String user = request.getParameter("iduser");
		String password = request.getParameter("password");
		Hashtable vuser = new Hashtable<>();

		// The absence of a password marks the first display, as opposed to a form submission.
		if (password == null) {
			AdminService adminService = new AdminService();
			vuser = adminService.getUser(user);
			BeanModifyUser beanModifyUser = new BeanModifyUser();
			beanModifyUser.setAllValUser(vuser);
			request.setAttribute("beanModifyUser", beanModifyUser);
			return "/jsp/admin/modifyUser.jsp";
		}

		try {

			// The submission reads "user", not "iduser", so the form must send the id under that
			// name.
			user = request.getParameter("user");
			// User, name and first name are upper-cased and trimmed, and the password is only
			// trimmed; state, role, mail and receivedMail are stored exactly as sent.
			vuser.put("user", ValidationTools.mettreEnMajuscule(user).trim());
			password = request.getParameter("password");
			vuser.put("password", password.trim());
			String name = request.getParameter("name");
			vuser.put("name", ValidationTools.mettreEnMajuscule(name).trim());
			String firstName = request.getParameter("firstName");
			vuser.put("firstName", ValidationTools.mettreEnMajuscule(firstName).trim());
			String etat = request.getParameter("state");
			vuser.put("state", etat);
			String role = request.getParameter("role");
			vuser.put("role", role);
			String mail = request.getParameter("mail");
			// The "mail" parameter is stored under the key "email".
			vuser.put("email", mail);
			String receivedMail = request.getParameter("receivedMail");
			vuser.put("receivedMail", receivedMail);

			// effectuer la modification
			AdminService adminService = new AdminService();
			adminService.modifyUser(vuser);
		} catch (RemoteException e) {

			logger.error("modifyUser", e);
			String mes = e.getMessage();
			// A remote message starting with "Duplicate entry" selects the name-error message; any
			// other remote error gets the generic one.
			if (mes.startsWith("Duplicate entry"))
				getBeanError(request).setError("createUser.errorNom");
			else {
				getBeanError(request).setError("createUser.error");
			}
			return "/jsp/admin/modifyUser.jsp";

		}

		// enregistrer dans logs
		createDataBaseLog(request, "Modification utilisateur=" + ValidationTools.mettreEnMajuscule(user));

		// This point is reached only when modifyUser did not throw.
		getBeanError(request).setError("modifyUser.success");
		return "/jsp/admin/listAdmin.jsp";

	}

}
