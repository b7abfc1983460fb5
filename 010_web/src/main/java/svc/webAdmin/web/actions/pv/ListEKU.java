package svc.webAdmin.web.actions.pv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.common.tools.XMLEncoder;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanListEKU;

/**
 * This ListAction is called from the "pifPV" webTools admin process -
 * administration of the EKU table jsp : listEKU.jsp - list (refresh) the list
 * of EKU for the jsp
 */
public class ListEKU extends SecureAction {

    @Override
    public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String oid = request.getParameter("oid");
        String name = request.getParameter("name");
        // encode into XML compatible format
        name = XMLEncoder.xmlEncode(name, true);
        // encode into XML compatible format
        oid = XMLEncoder.xmlEncode(oid, true);
        BeanListEKU b = new BeanListEKU();

        XsqlRequest xr = new XsqlRequest();
        b.setListEKUXml(xr.listEKU("", ""));

        request.setAttribute("beanListEKU", b);

        return "/jsp/pv/listEKU.jsp";
    }

}
