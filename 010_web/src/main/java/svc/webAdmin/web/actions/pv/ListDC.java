package svc.webAdmin.web.actions.pv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.common.environment.Environment;
import svc.common.tools.XMLEncoder;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanListDC;

/**
 * This ListAction is called from the "pifPV" webTools admin process -
 * administration of the DC table jsp : listDC.jsp - list (refresh) the list
 * of dc for the jsp
 */
public class ListDC extends SecureAction {

    @Override
    public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String oid = request.getParameter("oid");
        String name = request.getParameter("name");
        // encode into XML compatible format
        name = XMLEncoder.xmlEncode(name, true);
        // encode into XML compatible format
        oid = XMLEncoder.xmlEncode(oid, true);

        String prefixeDC = "";

        prefixeDC = Environment.getInstance().getOIDTrustDom();
        BeanListDC b = new BeanListDC();

        if (name.equals(""))
            name = "%";
        else {
            // convert all DN Name to uppercase
            name = ValidationTools.mettreEnMajuscule(name).trim();
            b.setSearchDCName(name);
        }

        if (oid.equals("")) {
            oid = "%";
        } else
            b.setSearchDCOID(prefixeDC + oid); // for displaying the initial string

        b.setPrefixeDC(prefixeDC);

        XsqlRequest xr = new XsqlRequest();
        b.setListDCXml(xr.listDC(name, prefixeDC + oid + "%"));

        request.setAttribute("beanListDC", b);

        return "/jsp/pv/listDC.jsp";
    }

}
