/*
 * Deletes the CA whose id comes in the idca parameter through AdminCaService, then always renders
 * ListCa's page. A false result or a RemoteException sets an error key and skips the database log
 * entry, so only a successful deletion is recorded.
 */
package svc.webAdmin.web.actions.ca;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;

public class DeleteCa extends SecureAction {
  private static Logger logger = Logger.getLogger(DeleteCa.class.getName());

  public DeleteCa () {
  }

  public String process (HttpServletRequest request,
                         HttpServletResponse response
      ) throws Exception
  {
    String idca = request.getParameter( "idca" );
    boolean isOk = true;

    try {
      AdminCaService adminCaService = new AdminCaService();
      isOk=adminCaService.deleteCa(Integer.parseInt(idca));
    }
    catch (RemoteException e) {
      logger.error("unable to delete Ca " + idca, e);
      isOk = false;
    }
    // Both failure cases end here, so the list still shows but with the error key set.
    if (!isOk) {
      getBeanError(request).setError("deleteCa.error.crlprocess");
      return new ListCa().process(request,response);
    }
    createDataBaseLog(request, "effacement AC idca:" + idca);
    return new ListCa().process(request,response);
  }
}
