/*
 * Computes the certification path of one CA and shows it as a list of DNs. ACPathVerifier returns
 * the chain as a Vector of Ca records for idca, using two ids read from the Environment singleton.
 * Each record's DN is copied into a String array on a BeanCaPath, which also carries the search
 * filters back to caPath.jsp.
 */
package svc.webAdmin.web.actions.ca;

import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.common.environment.Environment;
import svc.common.modeles.db.Ca;
import svc.vercac.ACPathVerifier;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanCaPath;

public class CaPath extends SecureAction {

  public CaPath () {
  }

  public String process (HttpServletRequest request,
                         HttpServletResponse response
      ) throws Exception
  {
    String status = request.getParameter( "status" );
    String dn     = request.getParameter( "dn" );
    String idca   = request.getParameter( "idca" );

    BeanCaPath b= new BeanCaPath();
    // The dn and status filters are only stored for the page; they play no part in the path
    // computation.
    if (dn!=null) {
      b.setSearchCaDn(dn);
    }
    if (status!=null) {
      b.setSearchCaStatus(status);
    }


    String idvpVercac=Environment.getInstance().getIdPvSvcVercac();
    String idTrustdomSVC=Environment.getInstance().getIdTrustdomSvc();
    Vector vecRes=ACPathVerifier.getAcPathVector(idca,idvpVercac,1,idTrustdomSVC);
    // An empty result still renders the page, with the nocalcpath error and an empty path array.
    if (vecRes.size()==0){
      getBeanError(request).setError("nocalcpath");
    }

    String dnPath[]=null;
    ArrayList list = new ArrayList();
    int longe = vecRes.size();
    // Vector order is kept, so three Ca entries give a three-element array in the order
    // ACPathVerifier returned them.
    for (int i=0;i<longe;i++) {
      Ca ob = (Ca)vecRes.get(i);
      String path=ob.getDn();
      list.add(path);
    }
    dnPath=new String[list.size()];
    list.toArray(dnPath);
    b.setCapath(dnPath);
    request.setAttribute("beanCaPath", b);
    return "/jsp/ca/caPath.jsp";
  }

}
