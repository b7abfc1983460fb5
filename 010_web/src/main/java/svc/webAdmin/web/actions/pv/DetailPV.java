/*
 * Shows one version of a validation policy, named by "idvp" as "oid;version". It reads the policy
 * record and its parameter table from PVService. Stored codes are turned into display text:
 * "Y"/"N" become "Oui"/"Non", and "V"/"R" become "Valide"/"Revoque". It joins the linked trust
 * domains, splits the key usage list and places everything in a BeanDetailPV for the detail page.
 * A remote failure returns to the policy list with the exception message.
 */
package svc.webAdmin.web.actions.pv;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanDetailPV;

public class DetailPV extends SecureAction{
    private static Logger logger = Logger.getLogger(DetailPV.class.getName());

    public String process( HttpServletRequest request, HttpServletResponse response ) throws Exception {
        String idInfo = request.getParameter("idvp");
        String[] infoVP = new String[2];
        // Same "oid;version" split as in activation. Without "idvp", both oid and version stay
        // null when passed to the service.
        if (idInfo != null){
                    StringTokenizer idvpversion = new StringTokenizer(idInfo,";");
                    infoVP[0] = idvpversion.nextToken();
                    infoVP[1] = idvpversion.nextToken();
        }
        String oid = infoVP[0];
        String version = infoVP[1];
        PVService pvService = new PVService();
        try{
        Hashtable vPV = pvService.getPV(oid,version);
        Hashtable polParam = pvService.getIdParam(oid,version);
        
        String validite = (String)vPV.get("isvalid");
        String unknown="";
        String ac="";
        String pathLength="";
        
        String name = (String)vPV.get("name"); 
        name= ValidationTools.mettreEnMajuscule(name).trim();
        String vercer = (String)vPV.get("vercer"); 
        String commentaire = (String)vPV.get("commentCreation"); 
        // Codes other than "Y" and "N" are shown unchanged. A null vercer, valrev, vercac or
        // sigrep throws NullPointerException.
        if (vercer.equals("Y"))
            vercer = "Oui";
        if (vercer.equals("N"))
            vercer = "Non";

        String valrev = (String)vPV.get("valrev"); 
        if (valrev.equals("Y"))
            valrev = "Oui";
        if (valrev.equals("N"))
            valrev = "Non";

        String vercac = (String)vPV.get("vercac"); 
        if (vercac.equals("Y"))
            vercac = "Oui";
        if (vercac.equals("N"))
            vercac = "Non";

        String sigrep = (String)vPV.get("sigrep");
        if (sigrep.equals("Y"))
            sigrep = "Oui";
        if (sigrep.equals("N"))
            sigrep = "Non";

        // Trust domains are looked up by oid only, so every version of a policy shows the same
        // list.
        String[] listDC = pvService.getDCbyPV(oid);
        if (listDC == null||listDC.length==0){
            listDC = new String[1];
            listDC[0] = "Aucun";

        }
        String associateDC = "";        
        // Several names are joined as "A, B, C." with a closing period. A single name, or "Aucun"
        // when none is linked, is shown as is.
        if (listDC.length>1){
            for (int i = 0;i<listDC.length-1;i++)
                associateDC=associateDC+listDC[i]+ ", ";
            associateDC=associateDC+listDC[listDC.length-1]+".";
        }else{
            associateDC = listDC[0];
        }
        BeanDetailPV beanDetailPV = new BeanDetailPV();
        beanDetailPV.setListdc(associateDC.trim());
        
        // The parameter table uses string keys: "0" for unknown, "1" for the key usage list, "2"
        // for ac and "3" for the path length. A missing key gives null, which is shown as "".
        ac = (String)polParam.get("2");
        pathLength = (String)polParam.get("3");
        unknown = (String)polParam.get("0");
        String listeku = (String)polParam.get("1");
        if  (ac!=null){
            if (ac.equals("Y"))
                ac = "Oui";
            if (ac.equals("N"))
                ac = "Non";
        }else{
            ac = "";
        }
        if  (unknown!=null){
            if (unknown.equals("V"))
                unknown = "Valide";
            if (unknown.equals("R"))
                unknown = "Revoque";
        }else{
            unknown = "";
        }
        String listEku[];
        // The stored list is separated by ";", so "x;y" gives {"x","y"}. A list with no tokens,
        // such as "" or ";", makes the first nextToken call throw.
        if (listeku!=null){
            StringTokenizer listEKU =new StringTokenizer(listeku,";");
            int nbEku = listEKU.countTokens();
            listEku = new String[nbEku];
            String reqEku="";
            listEku[0]= listEKU.nextToken();
            for(int j=1;j<nbEku;j++){
                listEku[j]= listEKU.nextToken();
            }
        }else{
            listEku = new String[1];
            listEku[0]="";
        }
        // Both null and the literal string "null" are shown as an empty path length.
        if  (pathLength==null || pathLength.equals("null")){
            pathLength ="";
        }
        String useridCreation = (String)vPV.get("useridCreation");
        useridCreation= ValidationTools.mettreEnMajuscule(useridCreation).trim();
        String dateCreation = (String)vPV.get("dateCreation");
        String dateValidation = (String)vPV.get("dateValidation");
        String commentValidation  = (String)vPV.get("commentValidation");
        String useridValidation   = (String)vPV.get("useridValidation");
        XsqlRequest xr=new XsqlRequest();
        // The bean holds both the full XML list of key usages and this version's own ids in
        // listEku.
        beanDetailPV.setListEKUXml(xr.listEKU("",""));

        beanDetailPV.setListEKU(listEku);
        beanDetailPV.setUseridCreation(useridCreation);
        beanDetailPV.setName(name);
        beanDetailPV.setValrev(valrev);
        beanDetailPV.setSigrep(sigrep);
        beanDetailPV.setCommentaire(commentaire);
        beanDetailPV.setVercac(vercac);
        beanDetailPV.setVercer(vercer);
        beanDetailPV.setPathLengthConstraint(pathLength.trim());
        beanDetailPV.setUnknown(unknown);
        beanDetailPV.setAc(ac);
        // Version and oid come from the request, not from the stored record.
        beanDetailPV.setVersion(version);
        beanDetailPV.setIdvp(oid);
        beanDetailPV.setValidite(validite);
        beanDetailPV.setDate(dateCreation);
        beanDetailPV.setCommentValidation(commentValidation);
        beanDetailPV.setUseridValidation(useridValidation);
        beanDetailPV.setDateValidation(dateValidation);

        request.setAttribute("beanDetailPV",beanDetailPV);

    
        }  catch(RemoteException e){
            // Only RemoteException leads back to the list; other exceptions leave process.
            getBeanError(request).setErrorMessage(e.getMessage());
             return "/jsp/pv/listPV.jsp";


        }
        return "/jsp/pv/detailPV.jsp";
    }
    
}
