/*
 * Admin web action that shows the archived CRL history of a CA between two dd/MM/yyyy dates. When
 * an idcrl is given, it also loads that CRL and the CA that issued it. The dates, filled with
 * defaults when blank, are stored in the bean for the search form and passed as plain strings to
 * the XSQL query.
 */
package svc.webAdmin.web.actions.crl;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.common.modeles.db.Crl;
import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.ejbservice.AdminCrlService;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.crl.BeanListHistoricCrl;

/**
 * ListHistoricCrl.java
 * Historique des LCR archivees d'une AC entre deux dates jj/mm/aaaa (IHM)
 */
public class ListHistoricCrl extends SecureAction {

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String idca = request.getParameter("idca");
		String idcrl = request.getParameter("idcrl");
		String begindate = request.getParameter("begindate");
		String enddate = request.getParameter("enddate");

		// par defaut : le dernier mois
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		if (enddate == null || enddate.equals("")) enddate = df.format(cal.getTime());
		// The calendar goes back one month only after the default end date is formatted, so blank
		// fields give today and one month earlier. The default begin date is always relative to
		// today, even when the user gave another end date. Calendar clamps the day, so a 31st
		// moves to the last day of a shorter month.
		cal.add(Calendar.MONTH, -1);
		if (begindate == null || begindate.equals("")) begindate = df.format(cal.getTime());

		BeanListHistoricCrl b = new BeanListHistoricCrl();
		AdminCaService adminCaService = new AdminCaService();
		b.setCa(adminCaService.getCa(Integer.parseInt(idca)));
		if (idcrl != null && !idcrl.equals("")) {
			Crl crl = new AdminCrlService().getCrl(idcrl);
			b.setCrl(crl);
			b.setCrlissuer(adminCaService.getCa(crl.getIssuerId()));
		}
		b.setSearchBegindate(begindate);
		b.setSearchEnddate(enddate);

		XsqlRequest xr = new XsqlRequest();
		b.setListHistoricCrlXml(xr.listHistoricCrlfromCa(idca, begindate, enddate));

		request.setAttribute("beanListHistoricCrl", b);
		return "/jsp/crl/listHistoricCrl.jsp";
	}
}
