/*
 * Shows the policy creation form and, once it is submitted, creates the policy through the admin
 * CA service, then shows the policy list. The presence of the iddom parameter separates a first
 * visit from a submission. A validation failure or a remote error returns to the form with the
 * bean and an error key. Success writes an audit entry and delegates to ListPolicies.
 */
package svc.webAdmin.web.actions.ca;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.common.modeles.db.Policy;
import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanModifyPolicy;

public class CreatePolicy extends SecureAction {
  private static Logger logger = Logger.getLogger(CreatePolicy.class.getName());

  public CreatePolicy () {
  }

  public String process (HttpServletRequest request,
                         HttpServletResponse response
      ) throws Exception
  {
    BeanModifyPolicy beanModifyPolicy = new BeanModifyPolicy(request);

    String iddom = request.getParameter( "iddom" );

    AdminCaService adminCaService = new AdminCaService();
    // The list from getAllValdomName is loaded before any branch, so every return to the form has
    // it.
    beanModifyPolicy.setAllValdom(adminCaService.getAllValdomName());

    // Without iddom the form is being opened rather than submitted, so it is shown without
    // validation.
    if (iddom==null) {
      request.setAttribute("beanModifyPolicy", beanModifyPolicy);
      return "/jsp/ca/createPolicy.jsp";
    }

    if (!beanModifyPolicy.validate(request)) {
      request.setAttribute("beanModifyPolicy", beanModifyPolicy);
      getBeanError(request).setError("createPolicy.errorParam");
      return "/jsp/ca/createPolicy.jsp";
    }

    int idpol=0;
    try {
      Policy pol = beanModifyPolicy.getPolicy();
      idpol=adminCaService.createPolicy(pol);
    }
    catch (RemoteException e) {
      request.setAttribute("beanModifyPolicy", beanModifyPolicy);
      logger.error("createPolicy", e);
      String mes=e.getMessage();
      // A remote message starting with "Duplicate entry" maps to the name error key; any other
      // failure gets the generic key.
      if (mes.startsWith("Duplicate entry")) {
        getBeanError(request).setError("createPolicy.errorNom");
      }
      else {
        getBeanError(request).setError("createPolicy.error");
      }

      return "/jsp/ca/createPolicy.jsp";
    }

    // idpol, the service's return value, is used only in this audit text.
    createDataBaseLog(request, "Création Politique idpol="+idpol);
    return new ListPolicies().process(request,response);
  }
}
