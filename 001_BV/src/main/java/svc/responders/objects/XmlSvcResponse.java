/*
 * Builds the XML text of a certificate validation response. Each constructor gathers the fields,
 * either by merging the per-module results or by taking a single technical error, and then renders
 * the body string once; later calls read only that stored body. getmessageToSign returns the body
 * alone, and setSignature stores a signature with two certificates. getMessage wraps the body in
 * an XML declaration and a certvalidation element, adding the signature block only after
 * setSignature has been called.
 */
package svc.responders.objects;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import svc.common.environment.Environment;
import svc.common.errors.SVCError;

public class XmlSvcResponse {
	public static final String VALIDATED = "validated";
	public static final String REJECTED = "rejected";
  public static final String SVC_VERSION = "2.50";
	/**
	 * Shared by every instance; SimpleDateFormat is not thread-safe, hence the synchronized format
	 * call in buildBodyMessage.
	 */
	private static SimpleDateFormat df = Environment.getResponseXMLDateFormat();

  private String svcversion;
  private String validationpolicy;
  private BigInteger certid;
  private String responsestatus;
  private Date date;
  private String nonce;
  private Vector xmlModuleResponses;

  private String xmlError;
  private String xmlModules;
  private String bodyMessage;
  private String signature;
  private String svcCertificate;
  private String caCertificate;
  private boolean isSigned;

  /**
   * Joins the policy id and version with a dot, e.g. idvp "1.2" and version 3 give "1.2.3"; the
   * buffer capacity of 3 is only an initial size.
   */
  public XmlSvcResponse(String idvp, int version,
                        BigInteger certserialnumber,
                        Date date,
                        String nonce,
                        Vector xmlModuleResponses) {
    StringBuffer validationpolicyOid = new StringBuffer(3);
    validationpolicyOid.append(idvp);
    validationpolicyOid.append(".");
    validationpolicyOid.append(version);

    initConstructor(SVC_VERSION, validationpolicyOid.toString(), certserialnumber,date, nonce,xmlModuleResponses);

    // With no vector, the status stays null and the module text stays empty, so the responsestatus
    // element is written empty.
    if (xmlModuleResponses!= null)
      this.getModulesMessages();


    // Must run last, since the body reads the status, error and module text set above.
    this.buildBodyMessage();
  }

  public XmlSvcResponse(String validationpolicy,
                        BigInteger certserialnumber,
                        Date date,
                        String nonce,
                        SVCError technicalError) {

    XmlModuleResponse error = new XmlModuleResponse(technicalError);
    // No modules are passed, so the body holds only the error XML.
    this.initConstructor(SVC_VERSION, validationpolicy, certserialnumber,date, nonce,null);
    this.responsestatus = REJECTED;
    this.xmlError = technicalError.toXml().toString();
    this.buildBodyMessage();
  }


  private void initConstructor(String svcversion,
                               String validationpolicy,
                               BigInteger certserialnumber,
                               Date date,
                               String nonce,
                               Vector xmlModuleResponses) {
    this.svcversion = svcversion;
    this.validationpolicy = validationpolicy;
    this.certid = certserialnumber;
    this.date = date;
    this.nonce = nonce;
    this.xmlModuleResponses = xmlModuleResponses;
    // Empty rather than null so buildBodyMessage can append them without checks.
    this.xmlError = "";
    this.xmlModules = "";
    this.isSigned = false;
  }

  private void buildBodyMessage() {
    StringBuffer sb = new StringBuffer();

    sb.append("<svcresponse>");
    sb.append("\n");
    sb.append("<svc");
    sb.append(" version=\"");
    if (this.svcversion != null)
      sb.append(svcversion);
    sb.append("\"");
    sb.append("/>\n");
    sb.append("<certid>");
    if (this.certid != null)
      sb.append(this.certid.toString());
    sb.append("</certid>\n");
    sb.append("<validationpolicy>");
    if (this.validationpolicy != null)
      sb.append(this.validationpolicy);
    sb.append("</validationpolicy>\n");
    sb.append("<responsestatus>");
    if (this.responsestatus != null)
      sb.append(this.responsestatus);
    sb.append("</responsestatus>\n");
    // The error XML sits between responsestatus and producedat, and the module XML comes after
    // nonce; only the nonce is escaped, and the rest is appended as given.
    sb.append(this.xmlError);
    sb.append("<producedat>");
    if (this.date!= null)
      synchronized (df) { sb.append(df.format(this.date)); }
    sb.append("</producedat>\n");
    sb.append("<nonce>");
      if (this.nonce != null)
        sb.append(escapeXml(this.nonce));
    sb.append("</nonce>\n");

    sb.append(this.xmlModules);

    sb.append("</svcresponse>");

    this.bodyMessage = sb.toString();
  }

  public String getMessage() {

    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\"");
    sb.append(" encoding=\"UTF-8\"?>");
    sb.append("\n");
    sb.append("<certvalidation>");
    sb.append("\n");

    sb.append(this.bodyMessage);
    sb.append("\n");

    // isSigned becomes true only in setSignature, which does not rebuild the body, so the signed
    // text and the embedded body stay identical.
    if (this.isSigned) {
      sb.append("<signature>");
      sb.append(this.signature);
      sb.append("</signature>\n");
      sb.append("<certs>\n");
      sb.append("<certificate>");
      sb.append(this.svcCertificate);
      sb.append("</certificate>\n");
      sb.append("<cacertificate>");
      sb.append(this.caCertificate);
      sb.append("</cacertificate>\n");
      sb.append("</certs>\n");
    }

    sb.append("</certvalidation>\n");

    return sb.toString();
  }

  public void setSignature(final String signature,
                        final String svcCertificate,
                        final String caCertificate) {

    this.signature = signature;
    this.svcCertificate = svcCertificate;
    this.caCertificate = caCertificate;
    this.isSigned = true;
  }


  public String getmessageToSign() {

    return this.bodyMessage;
  }

  private static String escapeXml(String s) {
    // Replaces the five XML special characters, e.g. a<b&c becomes a&lt;b&amp;c; a null argument
    // would throw, which the caller prevents with its null check.
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '&': out.append("&amp;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&apos;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  // Concatenates the modules' XML; status and error come from the first module in error, otherwise from the last module
  private void getModulesMessages() {
    StringBuffer xmlResultat = new StringBuffer();
    XmlModuleResponse xmlMsg = null;
    XmlModuleResponse errorMsg = null;
    Enumeration e = this.xmlModuleResponses.elements();

    // An empty vector leaves the status null and the module text empty, just as a null vector
    // does.
    if (!e.hasMoreElements())
      return;

    while (e.hasMoreElements()) {
      xmlMsg = (XmlModuleResponse) e.nextElement();
      xmlResultat.append(xmlMsg.getXmlSimpleResponse());
      // Only the first module in error is kept; later modules in error still add their XML to the
      // concatenation.
      if (errorMsg == null && xmlMsg.isInError())
        errorMsg = xmlMsg;
    }
    if (errorMsg != null) {
      this.responsestatus = REJECTED;
      this.xmlError = errorMsg.getXmlerror();
    }
    else {
      this.responsestatus = VALIDATED;
      // xmlMsg still holds the last element read by the loop.
      this.xmlError = xmlMsg.getXmlerror();
    }
    this.xmlModules =  xmlResultat.toString();
  }

}
