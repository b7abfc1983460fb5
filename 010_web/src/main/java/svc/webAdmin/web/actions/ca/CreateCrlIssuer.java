/*
 * Registers a CRL issuer certificate for an existing CA. Without multipart content it only renders
 * the form for the idca request parameter. A multipart post supplies the file and the idpol, idca
 * and oidpc fields. The certificate must parse, have a subject DN equal to the target CA's DN
 * ignoring case, and carry the cRLSign key usage. It must also pass ValidationX509Certificate
 * against the CA's policy parameters unless that policy's category is bypassed. It is then stored
 * with putCa and linked to the CA through associateCRLissuer, and the upload path ends in ListCa.
 */
package svc.webAdmin.web.actions.ca;

import BV.parsing.PrisProperties;
import BV.validation.RETURN_CODE;
import BV.validation.x509.ValidationX509Certificate;

import codec.asn1.ASN1Exception;
import codec.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.modeles.db.Ca;
import svc.common.modeles.db.CertificatePolicyManager;
import svc.crl2db.CAProcessException;
import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.ca.BeanCreateCrlIssuer;

public class CreateCrlIssuer extends SecureAction {
  private static Logger logger = Logger.getLogger(CreateCrlIssuer.class.getName());

  public CreateCrlIssuer() {
  }

  public String process(HttpServletRequest request,
                        HttpServletResponse response
  ) throws Exception {

    Iterator itr;
    byte[] datafile = null;
    String idpol = null;
    String idca = null;
    String oidpc = null;
    String dn = null;
    AdminCaService adminCaService = new AdminCaService();
    BeanCreateCrlIssuer beanCreateCrlIssuer = new BeanCreateCrlIssuer();
    beanCreateCrlIssuer.setPolicies(adminCaService.getAllPolicyName());


    if (FileUpload.isMultipartContent(request)) {
      DiskFileUpload upload = new DiskFileUpload();
      List items = upload.parseRequest(request);
      itr = items.iterator();

      while (itr.hasNext()) {
        FileItem item = (FileItem) itr.next();

        if (item.isFormField()) {
          String fieldName = item.getFieldName();

          if (fieldName.equals("idpol")) {
            idpol = item.getString();
          }
          if (fieldName.equals("idca")) {
            idca = item.getString();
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

      X509Certificate crlIssuer;
      try {
        CertificateFactory certificateFactory = Environment.
            getSunCertificateFactory();
        ByteArrayInputStream bais = new ByteArrayInputStream(datafile);
        // The platform factory parses the upload and the result is re-decoded from its encoding
        // into the codec X509Certificate type, which the key usage and validation calls below use;
        // an exception from either step is reported as a wrong file.
        crlIssuer = new X509Certificate(certificateFactory.generateCertificate(
            bais).getEncoded());
      }
      catch (Exception e) {
        logger.warn("Parse crl issuer", e);
        getBeanError(request).setError("createCrlIssuer.error.wrongFile");
        request.setAttribute("beanCreateCrlIssuer", beanCreateCrlIssuer);
        return "/jsp/ca/createCrlIssuer.jsp";
      }

      // idca is set on the bean before the checks, so a rejected form still targets the same CA.
      beanCreateCrlIssuer.setIdca(Integer.parseInt(idca));
      Ca ca = adminCaService.getCa(Integer.parseInt(idca));
      // The issuer must name the same subject as the CA it serves; the CA's stored DN is compared
      // with the subject's string form, ignoring case.
      if (!ca.getDn().equalsIgnoreCase(crlIssuer.getSubjectDN().toString())) {
        getBeanError(request).setError("createCrlIssuer.error.notsamedn");
        request.setAttribute("beanCreateCrlIssuer", beanCreateCrlIssuer);
        return "/jsp/ca/createCrlIssuer.jsp";
      }
     boolean []ku = crlIssuer.getKeyUsage();
     // Index 6 is cRLSign in the X.509 KeyUsage bit order; a certificate without a key usage
     // extension yields null and is rejected.
     boolean CrlSign=(ku!=null)&&ku[6];      
      if (!CrlSign) {
          getBeanError(request).setError("createCrlIssuer.error.nocrlsigninkeyusage");
        request.setAttribute("beanCreateCrlIssuer", beanCreateCrlIssuer);
        return "/jsp/ca/createCrlIssuer.jsp";
      }

      // calcul de validation du CRLISSUER
        PrisProperties prop = null;
        if (ca.getOidPC() != null && ca.getOidPC() != "") {
          try {
            prop = CertificatePolicyManager.getPCParam(ca.getOidPC());
          }
          catch (SQLException ex) {
          }
        }
      // res starts at a non-OK code and stays there when no policy parameters were found or
      // validation threw. Because the bypass below also needs prop, a CA without policy parameters
      // always gets this rejection.
      int res = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
        if (prop != null) {
          boolean []keyUsage =crlIssuer.getKeyUsage();
          boolean isKeyCertSignEnabled = false;
          // Index 5 is keyCertSign. An issuer that can also sign certificates is checked with the
          // "AC" profile, one that only signs CRLs with "ACCRL".
          if(keyUsage!=null)  isKeyCertSignEnabled = (keyUsage.length >= 6 && keyUsage[5]) ;
          try {
            if (isKeyCertSignEnabled) 
               res =ValidationX509Certificate.check(crlIssuer, "AC", prop, null);
            else
                res =ValidationX509Certificate.check(crlIssuer, "ACCRL", prop, null);
          }
          catch (codec.asn1.ASN1Exception ex) {
          }
          catch (IOException ex) {
          }
        }
       // bypass des catégories Indéterminée et PRISv1
        if(prop != null && (prop.category.equals("Indetermin\u00e9")||prop.category.equals("PRIS v1")))  res=RETURN_CODE.STATUS_OK.getValue();      
        // Reached with OK either from validation or from the category bypass on the line above,
        // which overrides any validation result.
        if (res != RETURN_CODE.STATUS_OK.getValue()) {
            getBeanError(request).setError("createCrlIssuer.error.bv");
            request.setAttribute("beanCreateCrlIssuer", beanCreateCrlIssuer);
            return "/jsp/ca/createCrlIssuer.jsp";
          }

      try {
        // If putCa throws, the association is skipped and only the error key is set. The method
        // still writes the database log and calls ListCa with dn null, so the list is filtered
        // only by a dn parameter if one was sent.
        Ca myCrlissuer = adminCaService.putCa(datafile,
                                              Integer.parseInt(idpol), oidpc);
        dn = myCrlissuer.getDn();
        adminCaService.associateCRLissuer(Integer.parseInt(idca),
                                          myCrlissuer.getIdca());
      }
      catch (CAProcessException e) {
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
      }

      createDataBaseLog(request, "Création CRLISSUER dn=" + dn);
      request.setAttribute("dn", dn);
      return new ListCa().process(request, response);
    }

    // For the plain form display, idca comes as a request parameter and is parsed as an integer.
    String strIdca = request.getParameter("idca");
    beanCreateCrlIssuer.setIdca(Integer.parseInt(strIdca));
    request.setAttribute("beanCreateCrlIssuer", beanCreateCrlIssuer);
    return "/jsp/ca/createCrlIssuer.jsp";

  }
}
