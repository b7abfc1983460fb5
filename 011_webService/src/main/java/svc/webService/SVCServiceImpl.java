/*
 * Implements the remote interface by passing most calls to static methods on crlService, caService
 * and pcService, after a one-time lazy init. certValidation is handled here instead: it parses the
 * submitted bytes as an X.509 certificate and sends it, through ClientSvc, to the validator URL
 * taken from WSEnvironment. Validation failures go into the response text rather than being
 * thrown.
 */
package svc.webService;

import codec.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;

import svc.clients.ClientSvc;
import svc.webService.beans.CAListResponse;
import svc.webService.beans.VPCACPListResponse;
import svc.webService.beans.VPCPListResponse;
import svc.webService.beans.ValidationResponse;
import svc.webService.beans.WS_AC;
import svc.webService.beans.WS_LCR;
import svc.webService.beans.WS_PC;
import svc.webService.tools.WSEnvironment;

public final class SVCServiceImpl implements SVCService {
  /**
   * Assigned only in init, so it is null until the first init call.
   */
  private static org.apache.log4j.Logger logger;

  private static boolean isInitialized = false;

  /**
   * Synchronized so that concurrent first calls do the setup only once; every public method except
   * getNewCRL calls this first.
   */
  private synchronized static void init() {
    if (!isInitialized) {
      // The logger is named after the caService class, so this class's output shares that category
      // and its configuration.
      logger = org.apache.log4j.Logger
          .getLogger(svc.webService.caService.class);
      // Called only to build the environment singleton early; the result is discarded.
      WSEnvironment.getInstance();
      isInitialized = true;
    }
  }

  public WS_LCR[] getLastCRL(String dn) {
    init();
    return crlService.getLastCRL(dn);
  }

  public WS_LCR[] getListCRLFileFromCA(String dn, String begin_date,
      String end_date) {
    init();
    return crlService.getListCRLFileFromCA(dn, begin_date, end_date);
  }

  /**
   * Returns a fresh empty object, with no init and no lookup.
   */
  public WS_LCR getNewCRL() {
    return new WS_LCR();
  }

  public WS_AC getCa(String dn) {
    init();
    return caService.getCa(dn);
  }

  public WS_AC[] getAllCA() {
    init();
    return caService.getAllCA();
  }

  public WS_AC[] getAllCAFromTrustDomain(String trustDomOid) {
    init();
    return caService.getAllCAFromTrustDomain(trustDomOid);
  }

  public CAListResponse getTermCAList(String trustDomOid, String pvOid) {
    init();
    return caService.getTermCAList(trustDomOid, pvOid);
  }

  public VPCPListResponse[] getVPCPFromCA(String dn) {
    init();
    return pcService.getVPCPFromCA(dn);
  }

  public VPCACPListResponse[] getAllVPCACP() {
    init();
    return pcService.getAllVPCACP();
  }

  public WS_PC getPCinfoFromCert(byte[] bv) {
    init();
    return pcService.getPCinfoFromCert(bv);
  }

  public WS_PC getPCinfoFromPC(String oidpc) {
    init();
    return pcService.getPCinfoFromPC(oidpc);
  }

  public ValidationResponse certValidation(byte[] certbuf, String trustdom,
      String vp, String nonce, String oidpc) {
    init();

    // certbuf.length is read before the try, so a null array throws out of the method instead of
    // becoming a response.
    logger.debug("certl:" + certbuf.length + " - tdom:" + trustdom + " - vp:"
        + vp + " - nonce:" + nonce + " - oidpc" + oidpc);

    ValidationResponse validationResponse;
    String reponse = "";

    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(certbuf);
      // The returned factory is discarded; if the SUN provider lacks X.509, the exception lands in
      // the catch below.
      CertificateFactory.getInstance("X.509", "SUN");
      X509Certificate cert = new X509Certificate(bais);

      String url = WSEnvironment.getInstance().getClientSVCUrl();
      reponse = ClientSvc.sendXmlRequest(url, cert, trustdom, vp, nonce, oidpc);
    } catch (Exception e) {
      logger.error("sendXmlRequest fail", e);
      // Any failure, whether parsing, configuration or sending, becomes the exception's toString
      // text, which is wrapped like a normal reply.
      reponse = e.toString();
    }

    validationResponse = new ValidationResponse(reponse);
    return validationResponse;
  }
}
