/*
 * Builds the CA list for the popup page. The dn filter comes from the parameter or, failing that,
 * from a request attribute set by a forwarding action. The XML from XsqlRequest.listCa is stored
 * on a BeanListCa.
 */
package svc.webAdmin.web.actions.ca;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanListCa;

public class ListCaPopup extends SecureAction {

  public ListCaPopup () {
  }

  public String process (HttpServletRequest request,
                         HttpServletResponse response
      ) throws Exception
  {
    String status = request.getParameter( "status" );
    String dn     = request.getParameter( "dn" );
    if (dn==null) {
    	dn = (String)request.getAttribute("dn");
    }

    BeanListCa b= new BeanListCa();
    if (dn!=null) {
      b.setSearchCaDn(dn);
    }
    else {
      // Absent filters become "%" only for the query; the bean keeps no search value, so the page
      // shows an empty filter.
      dn = "%";
    }

    if (status!=null) {
      b.setSearchCaStatus(status);
    }
    else {
      status = "%";
    }

    XsqlRequest xr = new XsqlRequest();
    b.setListCaXml(xr.listCa(dn, status));

    request.setAttribute("beanListCa", b);
    return "/jsp/ca/listCaPopup.jsp";
  }
}
