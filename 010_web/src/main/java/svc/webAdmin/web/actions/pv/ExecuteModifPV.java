/*
 * Saves edits to a validation policy version. remplirTableau reads the previous version's record
 * and parameters, then builds a Hashtable from the form with "isvalid" "A" and "isactive" "N".
 * PVService.modifyPV stores that Hashtable, and the action logs the change and returns the admin
 * menu. isVercacChange is set when vercac or the path length differs from the previous version,
 * and it selects the successVercac message instead of success.
 */
package svc.webAdmin.web.actions.pv;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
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

public class ExecuteModifPV extends SecureAction{
    private static Logger logger = Logger.getLogger(ExecuteModifPV.class.getName());
    /**
     * Shared by process and remplirTableau on the action instance; process clears it at the start
     * of each request.
     */
    private boolean isVercacChange = false;

    public String process( HttpServletRequest request, HttpServletResponse response ) throws Exception {
        isVercacChange = false;
        Hashtable pvInfo = new Hashtable();
        String name = request.getParameter("name");
        String[] listEKU = request.getParameterValues("idtrustdom");
        if (listEKU == null){
            listEKU = new String[1];
            listEKU[0] = "";
        }

        try{
            remplirTableau(pvInfo,request,listEKU);
            PVService pvService = new PVService();
            pvService.modifyPV(pvInfo);
        }catch(RemoteException e){
            logger.error("modifyPV",e);
            BeanPV b=new BeanPV();
            XsqlRequest xr=new XsqlRequest();
            StringReader xmlRead=xr.listEKU("","");
            b.setListEKUXml(xmlRead);
            request.setAttribute("beanPV",b);
            String mes = e.getMessage();
            // Here a duplicate name is recognised by the "ORA-00001" prefix. Any remote failure
            // returns the policy list instead of the menu.
            if (mes.startsWith("ORA-00001"))
                getBeanError(request).setError("modifyPV.errorNom");
            else
                getBeanError(request).setError("modifyPV.error");
            return "/jsp/pv/listPV.jsp";

        }
        createDataBaseLog(request,"Modification de la politique de validation="+name);
        if (!isVercacChange){
            getBeanError(request).setError("modifyPV.success");
        }else{
            getBeanError(request).setError("modifyPV.successVercac");
        }
        return "/jsp/admin/menu4.jsp";
    }

    private void remplirTableau(Hashtable pvInfo,HttpServletRequest request,String[] listEKU) throws Exception{
        PVService pvService = new PVService();
        String version = request.getParameter("version");
        String idvp = request.getParameter("idvp");
        // The previous version is read first so that changes to vercac and the path length can be
        // detected. Both lookups use the idvp and version sent with the form.
        Hashtable pVversionprecedente = pvService.getPV(idvp,version);
        String lastVercac= (String)pVversionprecedente.get("vercac");
        Hashtable polParam = pvService.getIdParam(idvp,version);
        String lastPath= (String)polParam.get("3");
        String name = request.getParameter("name");
        name= ValidationTools.mettreEnMajuscule(name).trim();
        String vercer = request.getParameter("vercer");
        String valrev = request.getParameter("valrev");
        String vercac = request.getParameter("vercac");
        // vercac must be sent. If the stored value is "N" and "Y" is submitted, the flag is set.
        if (!vercac.equals(lastVercac)){
            isVercacChange= true;
        }
        String sigrep = request.getParameter("sigrep");
        request.getParameter("isvalid");
        request.getParameter("isactive");
        String ac = request.getParameter("ac");
        String commentaire = request.getParameter("commentaire").trim();
        String siunknown = request.getParameter("unknown");
        request.getParameter("idtrustdom");
        String pathLengthconstraint = request.getParameter("pathLengthconstraint");

        Date dateCreation = new Date();
        // The creation date goes in as a dd/MM/yy string, whereas CreatePV stores a Timestamp.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
        String date = df.format(dateCreation);
        String idInfo = request.getParameter("idvp");
        pvInfo.put("creationDate",date);
        pvInfo.put("name",name);
        pvInfo.put("vercer",vercer);
        pvInfo.put("valrev",valrev);
        pvInfo.put("vercac",vercac);
        pvInfo.put("sigrep",sigrep);
        String idUser =getLoginUser(request);
        idUser = ValidationTools.mettreEnMajuscule(idUser);
        pvInfo.put("creationUserID",idUser);
        pvInfo.put("creationComment",commentaire);
        pvInfo.put("sigrep",sigrep);
        pvInfo.put("isvalid","A");
        pvInfo.put("isactive","N");
        // Joins the ids with ";", so {"a","b"} gives "a;b" and the empty default gives "".
        String myEKU= listEKU[0];
        for (int i=1;i<listEKU.length;i++){
            myEKU=myEKU+";"+ listEKU[i];
        }
        pvInfo.put("eku",myEKU);

        // A "%" from the form is treated like no value and stored as "".
        if  (siunknown ==null || siunknown.equals("%")){
            pvInfo.put("unknown","");
        }else{
            pvInfo.put("unknown",siunknown);
        }
        // A null or "null" path becomes "" both in pvInfo and in the comparison below. The
        // comparison uses the untrimmed value, so " 3" against a stored "3" counts as a change.
        if  (pathLengthconstraint==null || pathLengthconstraint.equals("null")){
                pvInfo.put("path","");
                pathLengthconstraint = "";  
        }else{
            pvInfo.put("path",pathLengthconstraint.trim());
        }
        // A missing stored path is treated as "", so an empty submission against no stored value
        // counts as unchanged.
        if (lastPath == null ){
            lastPath = "";
        }
        if (!pathLengthconstraint.equals(lastPath)){
            isVercacChange=true;
        }
        if  (ac != null){
            pvInfo.put("ac",ac);
        }else{
            pvInfo.put("ac","");
        }
        // The update is keyed by idvp; the form's version is only used to read the previous values
        // and is not put in pvInfo.
        pvInfo.put("idvp",idInfo);
        

    }
    /**
     * Reads the user id from the BeanInfo under "beanInfo" in the session; without it getIdUser
     * throws NullPointerException.
     */
    private String getLoginUser(HttpServletRequest request) throws Exception{
        String res="";
        HttpSession session = request.getSession();
        BeanInfo bInfo = (BeanInfo)session.getAttribute("beanInfo");
        res = bInfo.getIdUser();
        return res;
    }



}
