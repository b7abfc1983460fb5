/*
 * Searches administrators by role, state and name, and forwards the bean holding the XML result to
 * the admin list page.
 */
package svc.webAdmin.web.actions.admin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.common.tools.XMLEncoder;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.admin.BeanListAdmin;

public class ListUser extends SecureAction {

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// recuperer les informations de recherche
		String etat = request.getParameter("state");
		String role = request.getParameter("role");
		String name = request.getParameter("name");

		// The name is encoded first, so the upper-casing and the empty test below apply to the
		// encoded form.
		name = XMLEncoder.xmlEncode(name, true);

		// Given criteria are stored in the bean for display; an empty one is replaced by "%" to
		// match all and is not stored.
		BeanListAdmin b = new BeanListAdmin();

		// Preparation pour la recherche
		if (role.equals("")) {
			// On recupere tout
			role = "%";
		} else {
			b.setSearchAdminRole(role);
		}

		// State and role must be present in the request, because equals is called on them
		// directly.
		if (etat.equals(""))
			etat = "%";
		else
			b.setSearchAdminState(etat);

		// Upper-casing means both the search value and the redisplayed value are in capitals.
		name = name.toUpperCase();
		if (name.equals(""))
			name = "%";
		else
			b.setSearchAdminName(name);

		// Faire la recherche des utilisateurs
		XsqlRequest xr = new XsqlRequest();

		b.setListAdminXml(xr.listAdmin(role, etat, name));
		request.setAttribute("beanListAdmin", b);

		return "/jsp/admin/listAdmin.jsp";
	}

}
