package svc.webAdmin.web.actions.pv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanListCa;

/**
 * This listAction is called from one popup of the "pifPV" webTools admin list
 * of ca - jsp : listCaFromDCPopUp.jsp (the only one)
 */
public class ListCaFromDCPopUp extends SecureAction {
  @Override
  public String process(HttpServletRequest request, HttpServletResponse response)
      throws Exception {

    String idInfo = request.getParameter("idtrustdom");

    PVService pvService = new PVService();
    String[] acList = pvService.getAC(idInfo);
    BeanListCa b = new BeanListCa();

    b.setListCA(acList);
    XsqlRequest xr = new XsqlRequest();
    b.setListCaXml(xr.listCaForDC(acList));

    request.setAttribute("beanListCa", b);
    return "/jsp/pv/listCaFromDCPopUP.jsp";
  }
}
