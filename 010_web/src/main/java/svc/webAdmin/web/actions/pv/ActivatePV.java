/*
 * Activates one version of a validation policy named by the "idvp" parameter, given as
 * "oid;version", and then returns the policy list page with a message key set. The stored record
 * must be valid ("V") and inactive ("N"). When its "vercac" flag is "Y", the service must also
 * approve the activation. On success the service switches the active version, and XmlParser writes
 * an activation file for the new version and a deactivation file for the one it replaces.
 */
package svc.webAdmin.web.actions.pv;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.XmlParser;
import svc.webAdmin.web.actions.SecureAction;

public class ActivatePV extends SecureAction{
    private static Logger logger = Logger.getLogger(ActivatePV.class.getName());

    public String process( HttpServletRequest request, HttpServletResponse response ) throws Exception {
        String idInfo = request.getParameter("idvp");
        String[] infoVP = new String[2];
        if (idInfo != null){
                    // Splits "oid;version", so "1.2.3;4" gives oid "1.2.3" and version "4". A
                    // value without ";" makes the second nextToken throw.
                    StringTokenizer idvpversion = new StringTokenizer(idInfo,";");
                    infoVP[0] = idvpversion.nextToken();
                    infoVP[1] = idvpversion.nextToken();
        }
        String oid = infoVP[0];
        String version = infoVP[1];
        PVService pvService = new PVService();
        Hashtable pvInfo = pvService.getPV(oid,version);
        String isvalid = (String)pvInfo.get("isvalid");
        String isactive = (String)pvInfo.get("isactive");
        String vercac = (String)pvInfo.get("vercac");
        if (isvalid.equals("V")){
            if (isactive.equals("N")){
                // With vercac "N" the version is activated at once. With "Y" it also needs
                // canActivate to return true, otherwise the validationPath message is shown.
                if ((vercac.equals("Y")&&pvService.canActivate(oid,version))||(vercac.equals("N"))){
                    try{
                    // The active version is read before activatePV runs, so the old version number
                    // is still known for the deactivation file.
                    Hashtable versionActive = pvService.getActivatePV(oid);
                    pvService.activatePV(oid,version);
                    XmlParser p = new XmlParser(); 
                    p.creerXmlActivation(oid,version);
                    // An empty "version" entry means no version was active, so no deactivation
                    // file is written.
                    if (!"".equals(versionActive.get("version"))) p.creerXmlDesactivation(oid,(String)versionActive.get("version"));
                    getBeanError(request).setError("activatePV.success");
                    }catch(RemoteException e){
                        // Only RemoteException is caught here; other exceptions leave process.
                        logger.error("ActivatePV",e);
                        getBeanError(request).setError("activatePV.error");
                    }

                }else{
                    getBeanError(request).setError("activatePV.validationPath");
                }
            }else{
                getBeanError(request).setError("activatePV.dejaactive");
            }
        }else{
            getBeanError(request).setError("activatePV.nonvalid");
        }
        return "/jsp/pv/listPV.jsp";
    }
}
