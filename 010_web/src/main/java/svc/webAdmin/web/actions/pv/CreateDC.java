/*
 * Creates a trust domain from the "name" parameter, upper-casing and trimming it first, and
 * records the creation in the database log. Every path returns to the creation form.
 */
package svc.webAdmin.web.actions.pv;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.web.actions.SecureAction;

public class CreateDC extends SecureAction{
    
    private static Logger logger = Logger.getLogger(CreateDC.class.getName());

    public String process( HttpServletRequest request, HttpServletResponse response ) throws Exception {
        String[] dc = new String[2];
        String name = request.getParameter("name");
        dc[1] = name;
        // A missing or empty name only redisplays the form, which is how the first visit is
        // served.
        if (name==null || name.equals(""))
            return "/jsp/pv/createDC.jsp";
        try{
            dc[1]= ValidationTools.mettreEnMajuscule(dc[1]).trim();
            PVService pvService = new PVService();
            pvService.createDC(dc);
        }catch(RemoteException e){
            logger.error("createDC",e);   
            String mes = e.getMessage();
            // A message starting with "Duplicate entry" is treated as a name clash with its own
            // message key. The early return skips the database log.
            if (mes.startsWith("Duplicate entry"))
                getBeanError(request).setError("createDC.errorNom");
            else
                getBeanError(request).setError("createDC.error");
            return "/jsp/pv/createDC.jsp";  
        }
        createDataBaseLog(request,"Création de domaine de confiance="+name);
       
        getBeanError(request).setError("createDC.success");
        return "/jsp/pv/createDC.jsp";
    }
    
}
