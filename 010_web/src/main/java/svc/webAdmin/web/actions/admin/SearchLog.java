/*
 * Opens the log list page with its search pre-filled with the current user's id and today's date,
 * without running a query.
 */
package svc.webAdmin.web.actions.admin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.common.tools.XMLEncoder;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.admin.BeanListLog;

public class SearchLog extends SecureAction {

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		BeanListLog b = new BeanListLog();

		// The id comes from the bean returned by getBeanInfo and is XML-encoded like the other
		// search values.
		String user = getBeanInfo(request).getIdUser();
		user = XMLEncoder.xmlEncode(user, true);

		b.setSearchIdUser(user);

		Date date = new Date();
		// The date is formatted as day/month/four-digit year, the same text form the log search
		// compares against.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
		String strDate = df.format(date);

		b.setSearchDate(strDate);

		request.setAttribute("beanListLog", b);

		return "/jsp/admin/listLog.jsp";

	}

}
