/*
 * Creates an extended key usage from the "oid" and "name" parameters, records it in the database
 * log and returns to the creation form each time. The OID prefix from Environment is placed in a
 * BeanEKU before any check, so the form gets it both on the first visit and after a submission.
 */
package svc.webAdmin.web.actions.pv;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanEKU;

public class CreateEKU extends SecureAction{
    
    private static Logger logger = Logger.getLogger(CreateDC.class.getName());

    public String process( HttpServletRequest request, HttpServletResponse response ) throws Exception {
        String[] eku = new String[2];
        String name = request.getParameter("name");
        String oid = request.getParameter("oid");
        eku[1]=name;
        eku[0]=oid;
        String prefixeEku ="";
        prefixeEku = Environment.getInstance().getOIDEKU();
        BeanEKU bEku = new BeanEKU();
        bEku.setPrefixeEKU(prefixeEku);
        request.setAttribute("beanEKU",bEku);
        // Only null parameters count as a first visit here; empty strings are passed on to the
        // service.
        if (name ==null || oid == null)
            return "/jsp/pv/createEKU.jsp";
        try {
            // Only the name is upper-cased and trimmed. The oid goes to createEKU exactly as
            // submitted, in slot 0, with the name in slot 1.
            eku[1] = ValidationTools.mettreEnMajuscule(eku[1].trim());
            PVService pvService = new PVService();
            pvService.createEKU(eku);
        }catch(RemoteException e){
            logger.error("createEKU",e);   
            String mes = e.getMessage();
            // A "Duplicate entry" message gets the errorNom key; the early return skips the
            // database log.
            if (mes.startsWith("Duplicate entry"))
                getBeanError(request).setError("createEKU.errorNom");
            else
                getBeanError(request).setError("createEKU.error");
            return "/jsp/pv/createEKU.jsp";  
        }
        createDataBaseLog(request,"Création de extendedKeyUsage ="+name );
       
        getBeanError(request).setError("createEKU.success");
        return "/jsp/pv/createEKU.jsp";
    }
    
}
