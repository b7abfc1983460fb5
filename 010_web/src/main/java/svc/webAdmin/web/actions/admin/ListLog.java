/*
 * Runs a log search by user id and date, then forwards the bean holding the XML result to the log
 * list page.
 */
package svc.webAdmin.web.actions.admin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.common.tools.XMLEncoder;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.admin.BeanListLog;

public class ListLog extends SecureAction {

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// recuperer les informations de recherche
		String iduser = request.getParameter("iduser");
		String date = request.getParameter("date");
		// Each criterion that is given is stored in the bean so the page can show it again; a
		// missing or empty one becomes the "%" match-all value and is not stored.
		BeanListLog b = new BeanListLog();

		// pas de recherche d'admin
		if (iduser == null || iduser.equals("")) {
			// recupere tout les utilisateurs
			iduser = "%";
		} else
			b.setSearchIdUser(iduser);

		if (date == null || date.equals("")) {
			date = "%";
		} else
			b.setSearchDate(date);

		// Only the user id is XML-encoded before the query; the date is passed on exactly as sent.
		iduser = XMLEncoder.xmlEncode(iduser, true);

		// faire la recherche des logs
		XsqlRequest xr = new XsqlRequest();

		b.setListLogXml(xr.listLog(iduser, date));
		request.setAttribute("beanListLog", b);

		return "/jsp/admin/listLog.jsp";

	}

}
