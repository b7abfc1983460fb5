/*
 * Creates version 1 of a validation policy from form parameters. With no name it shows the
 * creation form, fed an XML list of extended key usages. Otherwise remplirTableau copies the form
 * into a Hashtable that PVService.createPV stores. The admin menu then shows a success,
 * duplicate-name or error message. The new policy is stored with "isvalid" "A" and "isactive" "N",
 * so ActivatePV refuses it until its status is "V".
 */
package svc.webAdmin.web.actions.pv;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.admin.BeanInfo;
import svc.webAdmin.web.beans.pv.BeanPV;

public class CreatePV extends SecureAction{
    
    private static Logger logger = Logger.getLogger(CreatePV.class.getName());
    /**
     * Set by remplirTableau when vercac is "Y" and read after the service call to choose the
     * successVercac message. Because it lives on the action instance, process clears it at the
     * start of each request.
     */
    private boolean isVercacChange = false;

    public String process( HttpServletRequest request, HttpServletResponse response ) throws Exception {
        isVercacChange = false;
        Hashtable pvInfo = new Hashtable();
        String name = request.getParameter("name");
        // The chosen key usages arrive under the "idtrustdom" name. When none is chosen, a
        // one-element array holding "" is used so the join in remplirTableau yields "".
        String[] listEKU = request.getParameterValues("idtrustdom");
        if (listEKU == null){
            listEKU = new String[1];
            listEKU[0] = "";
        }
        if (name==null || name.equals(""))
        {
            BeanPV b=new BeanPV();
            XsqlRequest xr=new XsqlRequest();
            StringReader xmlRead=xr.listEKU("","");
            b.setListEKUXml(xmlRead);
            request.setAttribute("beanPV",b);
        
            return "/jsp/pv/createPV.jsp";
        }
            
        try{
            remplirTableau(pvInfo,request,listEKU);
            PVService pvService = new PVService();
            pvService.createPV(pvInfo);
        }catch(RemoteException e){
            // On a remote failure the form bean is rebuilt, but the response still goes to the
            // admin menu with an error key.
            logger.error("createPV",e);
            BeanPV b=new BeanPV();
            XsqlRequest xr=new XsqlRequest();
            StringReader xmlRead=xr.listEKU("","");
            b.setListEKUXml(xmlRead);
            request.setAttribute("beanPV",b);
            String mes = e.getMessage();
            if (mes.startsWith("Duplicate entry"))
                getBeanError(request).setError("createPV.errorNom");
            else
                getBeanError(request).setError("createPV.error");
            return "/jsp/admin/menu4.jsp";
            
        }
        createDataBaseLog(request,"Création de la politique de validation="+name);
        if (!isVercacChange){
            getBeanError(request).setError("createPV.success");
        }else{
            getBeanError(request).setError("createPV.successVercac");
        }
        return "/jsp/admin/menu4.jsp";
        
    }
    
    /**
     * Fills pvInfo with what createPV reads: the upper-cased trimmed name, a creation Timestamp,
     * the Y/N flags, the session user, fixed version "1" and statuses, the joined key usage list,
     * and the optional unknown, path and ac values with null turned into "".
     */
    private void remplirTableau(Hashtable pvInfo,HttpServletRequest request,String[] listEKU) throws Exception{
        Date dateCreation = new Date();
        String name = request.getParameter("name");
        name= ValidationTools.mettreEnMajuscule(name).trim();

        String vercer = request.getParameter("vercer");
        String valrev = request.getParameter("valrev");
        String vercac = request.getParameter("vercac");
        String sigrep = request.getParameter("sigrep");
        String ac = request.getParameter("ac");
        // commentaire must be sent; a missing parameter makes trim throw NullPointerException.
        String commentaire = request.getParameter("commentaire").trim();
        String siunknown = request.getParameter("unknown");
        request.getParameter("idtrustdom");
        String pathLengthconstraint = request.getParameter("pathLengthconstraint");
       
            Timestamp date = new Timestamp(dateCreation.getTime());
            pvInfo.put("creationDate",date);
            pvInfo.put("name",name);
            pvInfo.put("vercer",vercer);
            pvInfo.put("valrev",valrev);
            pvInfo.put("vercac",vercac);
            // vercac must be sent too; any value other than "Y" leaves isVercacChange false.
            if (vercac.equals("Y")){
                isVercacChange=true;
            }
            String idUser =getLoginUser(request);
            idUser = ValidationTools.mettreEnMajuscule(idUser);
            pvInfo.put("creationUserID",idUser);
            pvInfo.put("creationComment",commentaire);
            pvInfo.put("version","1");
            pvInfo.put("sigrep",sigrep);
            pvInfo.put("isvalid","A");
            pvInfo.put("isactive","N");
            String myEKU= listEKU[0];
            // Joins the ids with ";", so {"a","b","c"} gives "a;b;c" and {""} gives "".
            for (int i=1;i<listEKU.length;i++){
                myEKU=myEKU+";"+ listEKU[i];
            }
            pvInfo.put("eku",myEKU);
            
            if  (siunknown ==null){
                siunknown ="";
            }
            if  (pathLengthconstraint==null){   
                pathLengthconstraint ="";  
            }
            if  (ac == null){
                ac="";
            }
            pvInfo.put("unknown",siunknown);
            pvInfo.put("path",pathLengthconstraint.trim()); 
            pvInfo.put("ac",ac); 
    } 
    /**
     * Reads the user id from the BeanInfo kept in the session under "beanInfo"; without that
     * attribute getIdUser throws NullPointerException.
     */
    private String getLoginUser(HttpServletRequest request) throws Exception{
        String res="";
        HttpSession session = request.getSession();
        BeanInfo bInfo = (BeanInfo)session.getAttribute("beanInfo");
        res = bInfo.getIdUser();
        return res;
    }
}
