package svc.webAdmin.web.actions.pv;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanListPvPrecalCheck;

/**
 * This listAction is called from the "pifPV" webTools pre calculation for a (or each)
 * DC - jsp : listPvPrecalCheck.jsp (the only one)
 * 
 */

public class ListPvPrecalCheck extends SecureAction {
	@Override
	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String idtrustdom = request.getParameter("idtrustdom");
		String trustdomName = request.getParameter("dc");
		String vaisactive = request.getParameter("vaisactive");
		
		if(vaisactive == null) {
		  vaisactive = "N";
		}
		
		if(trustdomName != null && idtrustdom == null){
			PVService pService = new PVService();
			
	    // for the pv service
	    Hashtable dcHash = pService.getDCbyName(trustdomName);
	    idtrustdom = (String) dcHash.get("idtrustdom");
		}
		
		XsqlRequest xr = new XsqlRequest();
		BeanListPvPrecalCheck b = new BeanListPvPrecalCheck();
    //get list of valid PV for a DC
		b.setIdtrustdom(idtrustdom);
		b.setTrustdomName(trustdomName);
		b.setVaisactive(vaisactive);
		b.setListPvPrecalCheck(xr.listPvPrecalCheck(idtrustdom, vaisactive));
		request.setAttribute("beanListPvPrecalCheck",b);
		return  "/jsp/pv/listPvPrecalCheck.jsp";
	}
}
