/*
 * Drives a pre-calculation screen flow, choosing what to do from whether the "dc" and "idvp"
 * values are present. For a multipart request with neither value in the query string, it reads
 * form fields in stream order; the first file part that arrives after both dc and idvp are known
 * is sent with them to PVService.loadCACalcul. The resulting ValidPath vector feeds BeanCaPath for
 * caPath.jsp and is also kept in the session. Otherwise it lists all DCs when neither value is
 * set, lists the PVs of a DC when only dc is set, or splits idvp to prefill the launch form.
 */
package svc.webAdmin.web.actions.pv;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.precal.ValidPath;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanCaPath;
import svc.webAdmin.web.beans.pv.BeanPreCalcul;
import svc.webAdmin.web.beans.pv.BeanPreCalculListPV;

/**
 * Launching a pre-calculation : construction dynamic of jsp. jsp :
 * lancementPreCal.jsp - lancement du precalcul for a DC (or not)
 */

public class LancementPreCalcul extends SecureAction {
  private static Logger logger = Logger.getLogger(LancementPreCalcul.class
      .getName());

  @Override
  public String process(HttpServletRequest request, HttpServletResponse response)
      throws Exception {

    PVService pService = new PVService();

    String idInfoDC = request.getParameter("dc");
    String idInfoPV = request.getParameter("idvp");

    // Missing parameters become "" so every later test can use equals without a null check.
    if (idInfoDC == null)
      idInfoDC = "";
    if (idInfoPV == null)
      idInfoPV = "";

    // the service is call only with request multipart type
    String idtrustdom = "";
    String version = "";
    if (idInfoDC.equals("") && idInfoPV.equals("")
        && FileUpload.isMultipartContent(request)) {

      DiskFileUpload upload = new DiskFileUpload();
      List items = upload.parseRequest(request);
      Iterator itr = items.iterator();
      // Field order in the body matters: a file part seen before both dc and idvp fields is
      // skipped, and the loop goes on to the next part. If no file triggers the call, control
      // falls through to the screen selection below with the fields read so far.
      while (itr.hasNext()) {
        FileItem item = (FileItem) itr.next();
        // field for dc and pv name
        if (item.isFormField()) {
          String fieldName = item.getFieldName();
          if (fieldName.equals("dc")) {
            idInfoDC = item.getString();
          }
          if (fieldName.equals("idvp")) {
            idInfoPV = item.getString();
          }
          if (fieldName.equals("idtrustdom")) {
            idtrustdom = item.getString();
          }
          if (fieldName.equals("version")) {
            version = item.getString();
          }
        }
        // else : read the uploaded file content
        else {

          upload.setSizeMax(-1);
          byte[] datafile = item.get();

          // call the service with the uploaded data
          if (!idInfoDC.equals("") && !idInfoPV.equals("") && datafile != null) {

            // build a table of service parameters
            Hashtable vTable = new Hashtable();
            // The "dc" entry carries the idtrustdom field, not the DC name; idInfoDC only gates
            // whether the call is made.
            vTable.put("dc", idtrustdom);
            vTable.put("idvp", idInfoPV);
            vTable.put("cert", datafile);
            vTable.put("version", version);

            try {
              Vector res = pService.loadCACalcul(vTable);

              BeanCaPath ben = new BeanCaPath();
              // A null vector is the service's failure signal, which sends the user back to the
              // menu with the Precal.calculko key.
              if (res != null) {
                // transform vector into string array (for bean)
                String[] dnPath = null;
                ValidPath validPath = null;
                ArrayList list = new ArrayList();
                Enumeration e = res.elements();
                // Each element is cast to ValidPath and only its DN is kept, in vector order; two
                // paths give a two-entry dnPath, while the bean still receives the full vector.
                while (e.hasMoreElements()) {
                  validPath = (ValidPath) e.nextElement();
                  list.add(validPath.getDnobject());
                }
                dnPath = new String[list.size()];
                list.toArray(dnPath);

                ben.setCapath(dnPath);
                ben.setVecPath(res);
                request.setAttribute("beanCaPath", ben);

                // store same data into session
                HttpSession session = request.getSession();
                // The same vector is stored in the session under "caPath", so it outlives this
                // request.
                session.setAttribute("caPath", res);

                return "/jsp/pv/caPath.jsp";
              }

              else {
                logger.error("Precalcule : loadCACalcul failure");
                getBeanError(request).setError("Precal.calculko");
                return "/jsp/admin/menu2.jsp";
              }

            }

            catch (RemoteException e) {
              logger.error("Precalcule : ", e);
              getBeanError(request).setErrorMessage(e);
              return "/jsp/admin/menu2.jsp";
            }

          }

        }
      } // end while(itr.hasNext())
    } // end multipart request

    /* display list of DC for choosing one of them */
    if (idInfoDC.equals("") && idInfoPV.equals("")) {
      String[] listDc = pService.getAllDC();
      BeanPreCalcul ben = new BeanPreCalcul();
      ben.setName("");
      ben.setListDC(listDc);

      request.setAttribute("beanPreCalcul", ben);
      return "/jsp/pv/lancementPreCal.jsp";
    }

    // display the list of PV, for a chosen DC
    else if (idInfoPV.equals("")) {
      try {
        // get list of PV
        XsqlRequest xr = new XsqlRequest();

        // for the pv service
        Hashtable dcHash = pService.getDCbyName(idInfoDC);
        idtrustdom = (String) dcHash.get("idtrustdom");
        String[] listD = pService.getPVbyDC(idtrustdom);

        // alert if no pv
        if (listD.length < 1)
          getBeanError(request).setError("nopv");

        // for the XSQL request
        StringReader listPV = xr.listPVBonFonc(idInfoDC);

        BeanPreCalculListPV bListPV = new BeanPreCalculListPV();
        bListPV.setListPV(listPV);
        bListPV.setListpV(listD);
        bListPV.setIdvp(idInfoPV);
        bListPV.setDc(idInfoDC);
        request.setAttribute("beanPreCalculListPV", bListPV);

        return "/jsp/pv/listPVPreCal.jsp";
      }

      catch (RemoteException e) {
        logger.error("Precalcule : ", e);
        getBeanError(request).setError("Precal.error");
        return "/jsp/pv/lancementPreCal.jsp";
      }

    }
    // screen to LOAD the CA cert...complete view
    else {

      // extract ids
      StringTokenizer idvpversion = new StringTokenizer(idInfoPV, ";");
      String idvp = idvpversion.nextToken();
      version = idvpversion.nextToken();
      String name = idvpversion.nextToken();
      String idTrustdom = idvpversion.nextToken();

      // display precal request
      // get list of DC for displaying them
      String[] listDc = pService.getAllDC();

      // display the JSP
      BeanPreCalcul ben = new BeanPreCalcul();
      String dc = idInfoDC;

      ben.setDc(dc);
      ben.setIdtrustdom(idTrustdom);
      ben.setListDC(listDc);
      ben.setVersion(version);
      ben.setName(name);
      ben.setIdvp(idvp);
      request.setAttribute("beanPreCalcul", ben);

      return "/jsp/pv/lancementPreCal.jsp";
    }

  }
}
