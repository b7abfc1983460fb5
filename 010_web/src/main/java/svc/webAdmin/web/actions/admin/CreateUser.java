/*
 * Adds an administrator account from the create-user form, after SecureAction has checked the
 * login. Without a user parameter it just shows the form. Otherwise it copies the form fields into
 * a Hashtable, upper-casing user, name and first name, and passes it to AdminService.createUser.
 * It then reports the outcome through the session's BeanError, and every return goes back to the
 * create-user page.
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

public class CreateUser extends SecureAction {
	private static Logger logger = Logger.getLogger(CreateUser.class.getName());

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// principe de l'action : ajouter un administrateur au systeme.

		// valeurs recus a inserer
		Hashtable vuser = new Hashtable();

		String user = request.getParameter("user");

		// No user parameter means nothing is created and the form is shown as is.
		if (user == null) {
			return "/jsp/admin/createUser.jsp";
		}

		try {

			vuser.put("user", ValidationTools.mettreEnMajuscule(user));
			String password = request.getParameter("password");
			vuser.put("password", password.trim());
			String name = request.getParameter("name");
			vuser.put("name", ValidationTools.mettreEnMajuscule(name).trim());
			String firstName = request.getParameter("firstName");
			vuser.put("firstName", ValidationTools.mettreEnMajuscule(firstName).trim());
			String etat = request.getParameter("state");
			vuser.put("state", etat);
			String role = request.getParameter("role");
			vuser.put("role", role);
			String receivedMail = request.getParameter("receivedMail");
			vuser.put("receivedMail", receivedMail);
			String mail = request.getParameter("mail");
			vuser.put("email", mail);

			// An empty name stops here with a form error on the name field, before the service is
			// called.
			if (name.equals("")) {
				getBeanError(request).setFormError("name", "User.errorNameNul");
				return "/jsp/admin/createUser.jsp";
			}

			AdminService adminService = new AdminService();
			adminService.createUser(vuser);

		} catch (RemoteException e) {

			logger.error("createUser", e);
			String mes = e.getMessage();
			// A service error whose message starts with "Duplicate entry" gets its own message
			// key; any other gets the generic one.
			if (mes.startsWith("Duplicate entry"))
				getBeanError(request).setError("createUser.errorNom");
			else {
				getBeanError(request).setError("createUser.error");
			}
			return "/jsp/admin/createUser.jsp";

		}

		// The database log is written only after createUser returns without a RemoteException.
		createDataBaseLog(request, "Création utilisateur=" + ValidationTools.mettreEnMajuscule(user));

		// Success is reported through the same error bean, under its own key.
		getBeanError(request).setError("createUser.success");
		return "/jsp/admin/createUser.jsp";

	}

}
