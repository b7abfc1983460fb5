package svc.webAdmin.web.actions.pv;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanLinkDCtoPV;

/**
 * List for linkage of DCs to a PV. jsp : linkDCtoPV.jsp - listPV.jsp (refresh)
 */
public class LinkDCtoPV extends SecureAction {
  private static Logger logger = Logger.getLogger(LinkDCtoPV.class.getName());

  @Override
  public String process(HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    /* get the pv id and version */

    String idInfo = request.getParameter("idvp");
    String[] infoVP = new String[2];
    String[] listDC = request.getParameterValues("iddc");

    if (listDC == null) {
      listDC = new String[1];
      listDC[0] = "";
    }

    // Map the value
    if (idInfo != null) {
      StringTokenizer idvpversion = new StringTokenizer(idInfo, ";");
      if (idvpversion.hasMoreTokens()) {
        infoVP[0] = idvpversion.nextToken();
      }

      if (idvpversion.hasMoreTokens()) {
        infoVP[1] = idvpversion.nextToken();
      }
    }

    /* get the pv id (Oracle id) */
    String idpv = request.getParameter("idvp");
    /* get the pv name */
    String name = request.getParameter("name");

    /* if the list of dc is empty, print the complete list of dc (ie version is not empty) */
    if (listDC[0].equals("") && infoVP[1] != null) {
      idpv = infoVP[0];
      String[] listDCLinked = new String[0];
      PVService pvService = new PVService();
      listDCLinked = pvService.getDCIDbyPV(idpv);

      Hashtable pvInfo = pvService.getPV(idpv);
      name = (String) pvInfo.get("name");

      BeanLinkDCtoPV bm = new BeanLinkDCtoPV();
      XsqlRequest xr = new XsqlRequest();

      bm.setListDc(listDCLinked);
      bm.setIdpv(idpv);
      bm.setName(name);
      bm.setVersion(infoVP[1]);
      bm.setListDCtoPVXml(xr.listDC("", ""));

      request.setAttribute("beanLinkDCtoPV", bm);

      return "/jsp/pv/linkDCtoPV.jsp";
    }
    /* DC is linked or unlinked to PV */
    else {
      try {
        /* invoque service (the list of dc may be empty) */
        Hashtable vInfo = new Hashtable();

        // Copy values
        vInfo.put("idvp", idpv);
        vInfo.put("dc", listDC);

        // Invoque service
        PVService pvService = new PVService();
        pvService.linkDC(vInfo);
      }

      catch (RemoteException e) {
        logger.error("linkDCtoPV", e);
        getBeanError(request).setError("DCPVassociation", e.getMessage());
        return "/jsp/pv/listPV.jsp";
      }

      createDataBaseLog(request, "Association de DC \u00e0 la PV : " + idpv);
      getBeanError(request).setError("linkDCtoPV.success");
      return "/jsp/pv/listPV.jsp";
    }

  }
}
