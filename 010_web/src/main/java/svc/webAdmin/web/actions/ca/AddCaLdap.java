/*
 * Publishes one CA to LDAP through the admin CA service, writes an audit entry and a success
 * message, then shows the CA list through ListCa. On a RemoteException it sets an error key and
 * returns the list JSP directly.
 */
package svc.webAdmin.web.actions.ca;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;

public class AddCaLdap extends SecureAction {
  private static Logger logger = Logger.getLogger(AddCaLdap.class.getName());

  public AddCaLdap () {
  }

  public String process (HttpServletRequest request,
                         HttpServletResponse response
      ) throws Exception
  {
    String dn     = request.getParameter( "dn" );
    String status = request.getParameter( "status" );
    String idca   = request.getParameter( "idca" );
    String caDnLdap ="";

    try {
      AdminCaService adminCaService = new AdminCaService();
      // caDnLdap keeps its empty initial value when putCaLdap throws, so the error log line
      // carries no DN.
      caDnLdap = adminCaService.putCaLdap(Integer.parseInt(idca));
    }
    catch (RemoteException e) {
      getBeanError(request).setError("addCaLdap.error");
      logger.error("unable to put Ca in LDAP dn:" + caDnLdap, e);
      // This early return skips ListCa, so no list data or filter attributes are set for the page.
      return "/jsp/ca/listCa.jsp";
    }
    createDataBaseLog(request, "Ajout dans le LDAP AC idca=" + idca);
    // The success message goes through the same error bean as failures, keyed by
    // addCaLdap.success.
    getBeanError(request).setError("addCaLdap.success");
    request.setAttribute("status", status);
    request.setAttribute("dn", dn);
    return new ListCa().process(request,response);
  }
}
