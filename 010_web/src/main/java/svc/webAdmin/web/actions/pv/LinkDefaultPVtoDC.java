/*
 * Links a default PV to a DC in two steps keyed on "idvp". Without it, the DC is loaded by its
 * idtrustdom and a form is shown listing that DC's PVs as XML. With it, the PV id and DC id go to
 * PVService.linkDefaultPVtoDC, and the action returns to the DC list with a success or error key.
 */
package svc.webAdmin.web.actions.pv;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanLinkDefaultPVtoDC;

/*
 * Link the Default pv to a DC
 */

public class LinkDefaultPVtoDC extends SecureAction {
    private static Logger logger = Logger.getLogger(LinkDCtoPV.class.getName());

    @Override
    public String process(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        String idInfo = request.getParameter("idtrustdom");
        String idpv = request.getParameter("idvp");

        request.getParameter("version");

        // get from XSQL-Servlet request a result XML
        if (idpv == null || idpv.equals("")) {
            PVService pvService = new PVService();
            Hashtable dcInfo = pvService.getDC(idInfo);
            String name = (String) dcInfo.get("name");

            BeanLinkDefaultPVtoDC bm = new BeanLinkDefaultPVtoDC();
            XsqlRequest xr = new XsqlRequest();
            bm.setOid(idInfo);
            bm.setName(name);
            bm.setListPVtoDCXml(xr.listPVbyDC(idInfo));

            request.setAttribute("beanLinkDefaultPVtoDC", bm);

            return "/jsp/pv/linkDefaultPVtoDC.jsp";
        }
        // call service
        else {
            try {

                PVService pvService = new PVService();
                Hashtable tabler = new Hashtable();

                tabler.put("idvp", idpv);
                // The DC id is passed under the key "oid", not "idtrustdom".
                tabler.put("oid", idInfo);

                pvService.linkDefaultPVtoDC(tabler);

            } catch (RemoteException e) {
                logger.error("Lieer une PV par defaut", e);
                getBeanError(request).setError("linkPVparDefauterror.error");
                return "/jsp/pv/listDC.jsp";
            }

            // The database log and success key are reached only when the service call did not
            // throw; a RemoteException returns earlier, and any other exception propagates out of
            // process.
            createDataBaseLog(request, "Association de la pv par defaut " + idpv + " au DC " + idInfo);
            getBeanError(request).setError("linkDefaultPVtoDC.success");
            return "/jsp/pv/listDC.jsp";
        }
    }
}
