/*
 * Links certification authorities to a trust domain, using this same action twice. With no "idca"
 * values, it builds a BeanListCa holding the domain name, its linked authorities and an XML list
 * of all authorities, then shows the selection page. When the form posts "idca" values, it sends
 * them with the "idtrustdom" id to the service and returns to the domain list.
 */
package svc.webAdmin.web.actions.pv;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanListCa;

 public class AddCAtoDC extends SecureAction{
    public AddCAtoDC(){
    
    }
    public String process( HttpServletRequest request, HttpServletResponse response ) throws Exception {
        String idInfo = request.getParameter("idtrustdom");
        String[] listAC = request.getParameterValues("idca");
        PVService pvService = new PVService();
        if (listAC ==  null){
            String[] acList = pvService.getAllAC();
            String[] acListLinked = pvService.getACtoDC(idInfo);
           
            Hashtable dc = pvService.getDC(idInfo);
            BeanListCa b=new BeanListCa();
            String nom = (String)dc.get("name");
            b.setListCA(acListLinked);
            b.setNameDC(nom);
            XsqlRequest xr=new XsqlRequest();
            b.setListCaXml(xr.listCaForDC(acList));
            b.setIdtrustdom(idInfo);
            request.setAttribute("beanListCa",b);
            return "/jsp/pv/addNewCAtoDC.jsp";
        }
        
        try {
            pvService.addACtoDC(listAC,idInfo);
            getBeanError(request).setError("addACtoDC.success");
        }catch(RemoteException e){
            // The remote exception's own message is shown instead of a message key.
            getBeanError(request).setErrorMessage(e.getMessage());
        }
        return "/jsp/pv/listDC.jsp";
   
     }   
   }
