/*
 * Renames a DC. The OID and name are read from the request, the name is uppercased, and the pair
 * goes to PVService.modifyDC. Every outcome returns to listDC.jsp with a success or error key.
 */
package svc.webAdmin.web.actions.pv;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.web.actions.SecureAction;

/**
 * Pre-condition : modifyDC modification of dc name.
 */
public class ModifyDCProcess extends SecureAction {
  private static Logger logger = Logger.getLogger(ModifyDCProcess.class
      .getName());

  @Override
  public String process(HttpServletRequest request, HttpServletResponse response)
      throws Exception {

    try {
      String oid = request.getParameter("OID");
      String name = request.getParameter("name");
      name = ValidationTools.mettreEnMajuscule(name);

      // The service receives the values by position: index 0 is the OID and index 1 the new name.
      String[] dc = new String[2];
      dc[0] = oid;
      dc[1] = name;

      PVService pvService = new PVService();
      pvService.modifyDC(dc);

      createDataBaseLog(request, "Modification Domaine de confiance ="
          + oid);

      getBeanError(request).setError("modifyDC.success");
      return "/jsp/pv/listDC.jsp";
    }

    catch (RemoteException e) {
      logger.error("createDC", e);

      String mes = e.getMessage();
      // ORA-00001 is Oracle's unique-constraint violation, so a message starting with it is
      // reported as a duplicate-name error; any other remote failure gets the generic key.
      if (mes.startsWith("ORA-00001"))
        getBeanError(request).setError("modifyDC.errorNom");
      else
        getBeanError(request).setError("modifyDC.error");

      return "/jsp/pv/listDC.jsp";
    }

  }
}
