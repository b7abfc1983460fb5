/*
 * Handles the CA creation form. A request without multipart content only shows the form with the
 * policy names. A multipart post carries a certificate file plus the idpol and oidpc fields. The
 * uploaded bytes are parsed as X.509 and checked remotely through ClientSvc, using the responder
 * URL, trust domain and id taken from Environment. Only a response with error code 0 and
 * certificate status 0 lets AdminCaService.putCa store the file. Every failure puts an error key
 * or message on the error bean and returns to createCa.jsp. Success writes the new DN to the
 * database log and forwards to ListCa with that DN as a request attribute.
 */
package svc.webAdmin.web.actions.ca;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import svc.clients.ClientSvc;
import svc.clients.SvcSimpleResponse;
import svc.common.environment.Environment;
import svc.common.modeles.db.Ca;
import svc.common.tools.Misc;
import svc.crl2db.CAProcessException;
import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanCreateCa;

public class CreateCa extends SecureAction {
  private static Logger logger = Logger.getLogger(CreateCa.class.getName());

  public CreateCa () {
  }

  public String process (HttpServletRequest request,
                         HttpServletResponse response
      ) throws Exception
  {

    Iterator itr;
    byte[] datafile = null;
    String idpol=null;
    String oidpc=null;
    String dn=null;

    // The policy names are loaded before any parsing, so the first form display and the
    // CAProcessException and RemoteException paths, which do not reload them, still have the list.
    BeanCreateCa beanCreateCa = new BeanCreateCa();
    AdminCaService adminCaService=new AdminCaService();
    beanCreateCa.setPolicies(adminCaService.getAllPolicyName());

    try {
      if (!FileUpload.isMultipartContent(request)) {
        request.setAttribute("beanCreateCa", beanCreateCa);
        return "/jsp/ca/createCa.jsp";
      }

      DiskFileUpload upload = new DiskFileUpload();
      List items = upload.parseRequest(request);
      itr = items.iterator();

      // Fields are matched by name and a repeated field keeps its last value; if several file
      // parts are sent, datafile holds only the last one.
      while (itr.hasNext()) {
        FileItem item = (FileItem) itr.next();

        if (item.isFormField()) {
          String fieldName = item.getFieldName();

          if (fieldName.equals("idpol")) {
            idpol = item.getString();
          }
          if (fieldName.equals("oidpc")) {
            oidpc = item.getString();
          }
        }
        else {
          //A file
          upload.setSizeMax(-1);
          datafile = item.get();
        }
      }

      // An empty oidpc skips the OID syntax check and is forwarded empty to both the responder and
      // putCa.
      if (!oidpc.equals("") && !Misc.isValidOID(oidpc)) {
        logger.error("OIDPC invalid: " + oidpc);
        getBeanError(request).setError("createCa.errorOIDInvalid");
        beanCreateCa.setPolicies(adminCaService.getAllPolicyName());
        request.setAttribute("beanCreateCa", beanCreateCa);
        return "/jsp/ca/createCa.jsp";
      }

      SvcSimpleResponse reponse;
      // Parsing and the remote check share this outer try, so an unreadable upload
      // (CertificateException) and a malformed response (SAXException) map to the same generic
      // key, while an IOException from the responder gets its own key.
      try {
        CertificateFactory certificateFactory = Environment.
            getSunCertificateFactory();
        ByteArrayInputStream bais = new ByteArrayInputStream(datafile);
        X509Certificate x509CA = (X509Certificate) certificateFactory.
            generateCertificate(bais);

        String idInfoPV = Environment.getInstance().getIdPvSvcAdmin();
        String idtrustdom = Environment.getInstance().getIdTrustdomSvc();
        String url = Environment.getInstance().getClientSVCUrl();
        try {
          // The request carries the parsed certificate, the trust domain, the configured id with
          // ".1" appended, an empty string and the oidpc.
          reponse = ClientSvc.sendAndParseXmlRequest(url, x509CA, idtrustdom,
              idInfoPV + ".1", "", oidpc);
        }
        catch (IOException e) {
          logger.error("Check CA", e);
          getBeanError(request).setError("responderunavailable");
          beanCreateCa.setPolicies(adminCaService.getAllPolicyName());
          request.setAttribute("beanCreateCa", beanCreateCa);
          return "/jsp/ca/createCa.jsp";
        }
      }
      catch (SAXException e) {
        logger.error("Check CA", e);
        getBeanError(request).setError("createCa.errorBonFonctionnement");
        beanCreateCa.setPolicies(adminCaService.getAllPolicyName());
        request.setAttribute("beanCreateCa", beanCreateCa);
        return "/jsp/ca/createCa.jsp";
      }
      catch (CertificateException e) {
        logger.error("Check CA", e);
        getBeanError(request).setError("createCa.errorBonFonctionnement");
        beanCreateCa.setPolicies(adminCaService.getAllPolicyName());
        request.setAttribute("beanCreateCa", beanCreateCa);
        return "/jsp/ca/createCa.jsp";
      }

      int error = reponse.getErrorCode();
      int certstatus = reponse.getCertStatus();

      // Both values must be zero. For example, error code 0 with certificate status 1 is still
      // rejected, and the responder's own message text is shown rather than a resource key.
      if (error != 0 || certstatus != 0) {
        getBeanError(request).setErrorMessage(reponse.getErrorMessage());
        beanCreateCa.setPolicies(adminCaService.getAllPolicyName());
        request.setAttribute("beanCreateCa", beanCreateCa);
        return "/jsp/ca/createCa.jsp";
      }


      AdminCaService admCa = new AdminCaService();
      logger.error("createCa putCa "+Integer.parseInt(idpol)+" pol("+oidpc+")");
      // putCa receives the raw uploaded bytes, not the parsed certificate, and the returned Ca
      // supplies the DN used for the log entry and the list filter.
      Ca myca = admCa.putCa(datafile, Integer.parseInt(idpol),oidpc);
      dn = myca.getDn();
    }
    catch (CAProcessException e) {
      logger.error("createCa import", e);
      // The exception type selects the message: CA already present, unusable file, or a generic
      // error for any other type.
      switch (e.getType()) {
        case CAProcessException.ERROR_CA_ALREADY_EXIST:
          getBeanError(request).setError("createCa.error.caAlreadyExist");
          break;
        case CAProcessException.ERROR_CA_WRONG_FILE:
          getBeanError(request).setError("createCa.error.wrongFile");
          break;
        default:
          getBeanError(request).setError("createCa.error");
      }
      request.setAttribute("beanCreateCa", beanCreateCa);
      return "/jsp/ca/createCa.jsp";
    }
    catch (RemoteException e) {
      logger.error("createCa import", e);
      getBeanError(request).setError("createCa.error");
      request.setAttribute("beanCreateCa", beanCreateCa);
      return "/jsp/ca/createCa.jsp";
    }

    createDataBaseLog(request, "Création AC dn=" + dn);

    request.setAttribute("dn", dn);
    // ListCa reads the dn attribute when no dn parameter is present, so the list that follows is
    // filtered on the new CA.
    return new ListCa().process(request, response);
  }
}
