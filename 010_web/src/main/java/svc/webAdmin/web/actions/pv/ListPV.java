/*
 * Handles a PV search: it reads the name, oid, validity and activity filters from the request,
 * queries the PV list through XsqlRequest, and stores the resulting XML and the filters in a
 * BeanListPV request attribute before forwarding to listPV.jsp.
 */
package svc.webAdmin.web.actions.pv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.common.environment.Environment;
import svc.common.tools.XMLEncoder;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanListPV;

public class ListPV extends SecureAction {

    @Override
    public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String oid = request.getParameter("oid");
        String name = request.getParameter("name");
        String isValid = request.getParameter("isvalid");
        String isActive = request.getParameter("isactive");

        BeanListPV b = new BeanListPV();
        String prefixePV = "";

        prefixePV = Environment.getInstance().getOidPV();
        name = name.toUpperCase();

        name = XMLEncoder.xmlEncode(name, true);
        oid = XMLEncoder.xmlEncode(oid, true);

        // A blank filter becomes the wildcard "%" for the query and is left unset on the bean,
        // while a filled filter is also stored on the bean.
        if (name.equals(""))
            name = "%";
        else {
            b.setNom(name);
        }

        if (oid.equals("")) {
            oid = "%";
        } else {
            b.setOid(prefixePV + oid);
        }

        if (isValid.equals(""))
            isValid = "%";
        else {
            b.setSearchPVValide(isValid);
        }

        if (isActive.equals(""))
            isActive = "%";
        else {
            b.setSearchPVActive(isActive);
        }

        b.setPrefixePV(prefixePV);

        XsqlRequest xr = new XsqlRequest();
        // The oid is matched as a prefix: with prefix P, oid "12" gives P12%, and a blank oid
        // gives P%%.
        b.setListPVXml(xr.listPV(name, prefixePV + oid + "%", isValid, isActive));

        request.setAttribute("beanListPV", b);

        return "/jsp/pv/listPV.jsp";
    }
}
