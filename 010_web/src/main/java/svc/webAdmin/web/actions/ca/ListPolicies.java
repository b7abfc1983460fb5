/*
 * Renders the policy list page. The XML from XsqlRequest.listPolicies is stored on a
 * BeanListPolicies under beanListPolicies for the JSP. It takes no filters, and CreatePolicy calls
 * it after a successful creation.
 */
package svc.webAdmin.web.actions.ca;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanListPolicies;

public class ListPolicies extends SecureAction {

  public ListPolicies () {
  }

  public String process (HttpServletRequest request,
                         HttpServletResponse response
      ) throws Exception
  {
    BeanListPolicies b= new BeanListPolicies();

    XsqlRequest xr = new XsqlRequest();
    b.setListPoliciesXml(xr.listPolicies());

    request.setAttribute("beanListPolicies", b);
    return "/jsp/ca/listPolicies.jsp";
  }
}
