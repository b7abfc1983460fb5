/*
 * Activates one CA through the admin CA service, then shows the CA list by handing the same
 * request to ListCa. The service's integer result picks the branch: a positive value writes an
 * audit log entry, anything else sets an error key. A RemoteException is logged and handled like a
 * zero result.
 */
package svc.webAdmin.web.actions.ca;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;

public class ActivateCa extends SecureAction {
  private static Logger logger = Logger.getLogger(ActivateCa.class.getName());

  public ActivateCa () {
  }

  public String process (HttpServletRequest request,
                         HttpServletResponse response
      ) throws Exception
  {
    String status = request.getParameter( "status" );
    String dn     = request.getParameter( "dn" );
    String idca   = request.getParameter( "idca" );

    // res starts at 0, so a failed remote call falls into the error branch below.
    int res = 0;
    try {
      AdminCaService adminCaService = new AdminCaService();
      // A missing or non-numeric idca makes parseInt throw NumberFormatException, which is not
      // caught here and leaves process.
      res=adminCaService.activateCa(Integer.parseInt(idca));
    }
    catch (RemoteException e) {
      logger.error("unable to activate Ca " + idca, e);
    }
    if (res > 0) {
      createDataBaseLog(request, "Activation AC idca=" + idca);
    }
    else {
      getBeanError(request).setError("activateCa.error");
      logger.error("CA is already activated or CRL not complete idca" + idca);
    }
    // The search filters are put back as attributes so the delegated list can rebuild the same
    // search.
    request.setAttribute("status", status);
    request.setAttribute("dn", dn);
    return new ListCa().process(request,response);
  }
}
