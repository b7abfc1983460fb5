/*
 * Prepares the DC edit form: it looks up the DC named by the idtrustdom request parameter through
 * PVService, copies its name and idtrustdom into a BeanModifyDC stored as the beanModifyDC request
 * attribute, and forwards to modifyDC.jsp.
 */
package svc.webAdmin.web.actions.pv;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanModifyDC;

/**
 * Precondition : none - jsp : modifyDC.jsp
 */
public class ModifyDC extends SecureAction {

    private static Logger logger = Logger.getLogger(ModifyDC.class.getName());

    @Override
    public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {
        /* get the dc id (Oracle id) */
        String idInfo = request.getParameter("idtrustdom");
        PVService pvService = new PVService();
        Hashtable dcInfo = pvService.getDC(idInfo);

        BeanModifyDC bm = new BeanModifyDC();
        // setup the name and oid
        String name = (String) dcInfo.get("name");
        // The OID put on the form is the idtrustdom value read back from the service result, not
        // the raw request parameter.
        String oid = (String) dcInfo.get("idtrustdom");
        bm.setName(name);
        bm.setOID(oid);

        request.setAttribute("beanModifyDC", bm);

        return "/jsp/pv/modifyDC.jsp";
    }

}
