/*
 * Answers certificate revocation queries in two forms: a binary OCSP response and an XML summary
 * with a module error. getOCSPResponse passes the request's TBS part to
 * RevocationChecker.validate, wraps the results in response data with the request's nonce and a
 * no-check extension, and maps failures to OCSP error statuses. getXmlOCSPResponse finds the
 * issuing CA in the front-office database, builds a one-certificate OCSP request, runs it through
 * getOCSPResponse, and turns the first single response into XML. The crypto instance supplies the
 * responder name and is fetched when the container sets the session context, so that call must
 * come before either query method.
 */
package svc.responders.valrev.ejb;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1ObjectIdentifier;
import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.CertID;
import codec.ocsp.CertStatus;
import codec.ocsp.OCSPException;
import codec.ocsp.OCSPRequest;
import codec.ocsp.OCSPResponse;
import codec.ocsp.ResponseData;
import codec.ocsp.SingleResponse;
import codec.ocsp.TBSRequest;
import codec.x509.X509Certificate;
import codec.x509.X509Extension;

import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

import svc.common.crypto.Crypto;
import svc.common.errors.ErrorTypes;
import svc.common.errors.SVCError;
import svc.common.modeles.db.ValidationPolicy;
import svc.common.snmp.SnmpTrapper;
import svc.common.tools.DBSource;
import svc.crl2db.CAManager;
import svc.responders.objects.XmlModuleResponse;
import svc.responders.valrev.RevocationChecker;

/**
 * Bean Session EJB 2.0
 */

public class SesValrevBean implements javax.ejb.SessionBean {

	public static final String TYPE = "TYPE";

	public static final String CRYPTO = "CRYPTO";

	public static final String HTTPV = "HTTP/1.0";
	/**
	 * Compared case-insensitively with an OCSPException message; a match yields a malformedRequest
	 * status instead of internalError.
	 */
	public static final String REQUEST_EXCEPTION = "OCSPRequestException";
	/**
	 * A case-insensitive match on the exception message yields a tryLater status.
	 */
	private static final String TRYLATER_EXCEPTION = "tryLater";

	private static Logger logger = Logger.getLogger(SesValrevBean.class);
	private static final boolean DEBUG = logger.isDebugEnabled();
	private static final int HTTP_RETURNCODE_OK = 200;
	private static final int HTTP_RETURNCODE_ERROR = 500;

	private SessionContext ctx;

	/**
	 * Null when Crypto.getInstance returned null, because loadContext then only logs and sends a
	 * trap.
	 */
	private Crypto crypto;

	

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext contexte) {
		ctx = contexte;
		// Runs here so the crypto instance is in place before any business method reads the
		// responder name.
		loadContext();
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() {
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbActivate()
	 */
	public void ejbActivate() {
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbPassivate()
	 */
	public void ejbPassivate() {
	}

	public void ejbCreate() {
	}

	/**
	 * Sends a critical SNMP trap instead of throwing, so the bean is still created when the crypto
	 * module fails to start.
	 */
	private void loadContext() {
		crypto = Crypto.getInstance();
		if (crypto == null) {
			logger.error("probleme d'initialisation du module de signature");
			SnmpTrapper trapper = new SnmpTrapper();
			trapper.trap("SIGREP", "connexionsigrep", SnmpTrapper.CRITICAL);
		}
	}

	/**
	 * generate a <code>OCSPResponse</code> for a given OCSPRequest.
	 */
	public OCSPResponse getOCSPResponse(OCSPRequest ocspRequest) {

		OCSPResponse ocspResponse = null;

		X509Extension nonce = null;

		// Taken once, before validation, and passed to ResponseData, so every single response in
		// one reply shares this time.
		Date now = new Date();

		TBSRequest tbsRequest = ocspRequest.getTBSRequest();

		// A request with no TBS part is answered as malformed without touching the crypto instance
		// or the checker.
		if (tbsRequest == null) {

			ocspResponse = new OCSPResponse(OCSPResponse.malformedRequest);

		} else {

			try {

				// Read before validation so it can be copied into the response's extensions.
				nonce = getNonce(tbsRequest);

				List singleResponsesList = RevocationChecker
						.validate(tbsRequest);

				ResponseData response = new ResponseData(singleResponsesList,
						now, this.crypto.getResponderName(),
						1);

				addExtensions(response, nonce);

				BasicOCSPResponse basicOCSPResponse = new BasicOCSPResponse(
						response);

				ocspResponse = new OCSPResponse(basicOCSPResponse);

			} catch (OCSPException e) {

				String errorMsg = e.getMessage();
				// For example, "tryLater" or "TRYLATER" gives tryLater, and any other message
				// gives internalError; unlike the IO and ASN.1 branches, these cases are not
				// logged.
				if (errorMsg.equalsIgnoreCase(REQUEST_EXCEPTION)) {
					ocspResponse = new OCSPResponse(
							OCSPResponse.malformedRequest);
				} else if (errorMsg.equalsIgnoreCase(TRYLATER_EXCEPTION)) {
					ocspResponse = new OCSPResponse(OCSPResponse.tryLater);
				} else {
					ocspResponse = new OCSPResponse(OCSPResponse.internalError);
				}

			} catch (IOException e) {
				ocspResponse = new OCSPResponse(OCSPResponse.internalError);
				logger.warn(e.getMessage(), e);
			} catch (ASN1Exception e) {
				ocspResponse = new OCSPResponse(OCSPResponse.internalError);
				logger.warn(e.getMessage(), e);
			}
		}

		return ocspResponse;
	}

	/**
	 * The nonce is added only when the request carried one. The no-check extension (OID
	 * id-pkix-ocsp-nocheck) is always attempted; if adding it fails, the error is logged and the
	 * response goes out without it.
	 */
	private void addExtensions(ResponseData responseData, X509Extension nonce) {
		if (nonce != null) {
			responseData.addExtension(nonce);
		}

		ASN1ObjectIdentifier noCheckAsnId=new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.1.5");
		try {
			X509Extension noCheckExtension=new X509Extension();
			noCheckExtension.setCritical(false);
			noCheckExtension.setOID(noCheckAsnId);
			responseData.addExtension(noCheckExtension);
		} catch (Exception e) {
			logger.error("unable to add the nocheckExtension to the responseData",e);
		}
	}

	/**
	 * Scans the request extensions in order and returns the first one with the OCSP nonce OID. It
	 * returns null when the request has zero extensions or none matches.
	 */
	private X509Extension getNonce(TBSRequest tbsRequest) {
		int nbe = tbsRequest.getNumberOfExtensions();

		X509Extension extension = null;
		boolean isFound = false;
		for (int i = 0; i < nbe && !isFound; i++) {
			extension = tbsRequest.getExtension(i);
			extension.getOID().toString();
			if (extension.getOID().toString().equals("1.3.6.1.5.5.7.48.1.2")) {

				isFound = true;
				return extension;
			}

		}

		return null;
	}

	/**
	 * Interroge le service valrev en interne
	 * 
	 * @param certx509
	 *            -in
	 * @param validationPolicy
	 *            -in
	 * @return XmlModulResponse qui contient l'erreur module et la reponse xml
	 *         valrev
	 */
	public XmlModuleResponse getXmlOCSPResponse(X509Certificate certx509,
			ValidationPolicy validationPolicy) {
		SVCError valrevError = null;
		
		// Read first, so a missing crypto instance stops this method before any database work.
		String responderId = this.crypto.getResponderName().getName();
		int certStatusInt = -1;
		Date thisUpdate = null;
		Date nextUpdate = null;
		Date revocationTime = null;
		Date downloadTime = null;

		X509Certificate x509CA = null;
		Connection con = null;
		// The connection serves only the CA lookup and is closed right after it, before the
		// internal OCSP call.
		con = DBSource.getFrontOfficeConnection();
		// Lowercased before the lookup; the same string is later used for the download-time
		// queries.
		String issuerDN = certx509.getIssuerDN().toString().toLowerCase();
		x509CA = CAManager.getCertificateCA(con, issuerDN);
		DBSource.close(con);
		// Unknown issuer: no OCSP call is made and every date stays null, so the XML date elements
		// are empty. For example, policy "V" gives status 0 with no error, and any other value
		// gives 1 with VALREV_REVOQUED.
		if(x509CA == null){
			certStatusInt = handleUnknownStatus(validationPolicy);
			thisUpdate = null;
			nextUpdate = null;
			revocationTime = null;
			downloadTime = null;
			if (certStatusInt == 1) {
				valrevError = ErrorTypes.VALREV_REVOQUED;
			}
		}else{
			//appel en interne
			OCSPResponse ocspResponse = null;
			OCSPRequest ocspReq = null;
			try {
				ocspReq = new OCSPRequest();
				ocspReq.addRequest(certx509, x509CA);
				ocspResponse = this.getOCSPResponse(ocspReq);
				// Only the first single response is read, since the internal request was built
				// with one addRequest call.
				if (ocspResponse.getStatus() == OCSPResponse.successful) {
					BasicOCSPResponse basicOCSPResponse = ocspResponse
							.getBasicOCSPResponse();
					SingleResponse sr = basicOCSPResponse.getResponse(0);
					CertStatus certStatus = sr.getCertStatus();
					certStatusInt = certStatus.getStatus();
					thisUpdate = sr.getThisUpdate();
					nextUpdate = sr.getNextUpdate();
					revocationTime = sr.getCertStatus().getRevocationTime();
					// Revoked (1) takes the download time recorded for this serial's CRL entry.
					// Good (0) takes the CA's last download time with no error. Codes 4 and 5 add
					// the expired and not-yet-valid errors. Any other code, for example 2, is
					// logged as an internal error.
					switch (certStatusInt) {
					case 1:
						CertID certID = sr.getID();
						// Turns the serial number into its string form for the CRL download-time
						// lookup.
						String certSerialNumber = new StringBuilder()
								.append(certID.getSubjectSerialNumber())
								.toString();
						downloadTime = RevocationChecker.getLcrDownloadTime(
								issuerDN, certSerialNumber);
						valrevError = ErrorTypes.VALREV_REVOQUED;
						break;
					case 0:
						downloadTime = RevocationChecker
								.getACLastDownloadTime(issuerDN);
						break;
					case 4:
						downloadTime = RevocationChecker
								.getACLastDownloadTime(issuerDN);
						valrevError = ErrorTypes.VALREV_EXPIRED;
						break;
					case 5:
						downloadTime = RevocationChecker
								.getACLastDownloadTime(issuerDN);
						valrevError = ErrorTypes.VALREV_NOTYETVALID;
						break;
					default:
						downloadTime = RevocationChecker
								.getACLastDownloadTime(issuerDN);
						valrevError = ErrorTypes.VALREV_INTERNAL_ERROR;
						logger.error("XML : statut du certificat inattendu :"
								+ certStatusInt + "=>r\u00e9ponse xml : "
								+ valrevError.getMessage());
					}
				} else if (ocspResponse.getStatus() == OCSPResponse.tryLater) {
					valrevError = ErrorTypes.VALREV_TRY_LATER;
				} else {
					valrevError = ErrorTypes.VALREV_INTERNAL_ERROR;
				}
			} catch (Exception e) {
				valrevError = ErrorTypes.VALREV_INTERNAL_ERROR;
				logger.error(valrevError.getMessage(), e);
			}
		}
		// build the xml
		StringBuffer strBuf = buildRevocationXml(responderId, certStatusInt,
				thisUpdate, downloadTime, revocationTime, nextUpdate);
		// creation de la reponse
		XmlModuleResponse valrevXMLResponse = new XmlModuleResponse(strBuf,
				valrevError);
		return valrevXMLResponse;
	}
	
	
	
	
	
	/**
	 * handle the unknown status  
	 * @param validationPolicy
	 * @return
	 */
	private static int handleUnknownStatus(ValidationPolicy validationPolicy){
		// A missing "unknown" parameter is null, which fails the "V" test, so the certificate is
		// treated as revoked (1).
		int certStatus;
		String valrevUnknownPolicy = validationPolicy
				.getPolParam("unknown");
		if ("V".equals(valrevUnknownPolicy)) {
			certStatus = 0;
		} else {
			certStatus = 1;
		}
		return certStatus;
	}
	
	

	
	
	/**
	 * 
	 * @param responderId
	 * @param certStatus certstatus.good(0) cert good/ certstatus.revoked cert revoked/ certstatus.unknown cert unknown by valrev
	 * @param thisUpdate date az which valrev respond
	 * @param downloadTime last until valrev do not download lcr
	 * @param revocationTime time when ce cert become not valid
	 * @param nextUpdate next update of response
	 * @return
	 */
	private static StringBuffer buildRevocationXml(String responderId,
			int certStatus, Date thisUpdate, Date downloadTime,
			Date revocationTime,Date nextUpdate) {
		// Each null date becomes an empty element, and nocheck is always empty. For example,
		// status -1 with no dates gives <certstatus>-1</certstatus> and empty thisupdate through
		// downloadtime elements. The value 337 is only the buffer's starting capacity; the buffer
		// grows as needed.
		String version = "1";
		int initSize = 337;
		// Kept local to each call, since SimpleDateFormat is not thread-safe. Times are shown in
		// GMT with a literal Z suffix.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		String noCheck = "";
		String strRevocationTime = "";
		String strNextUpdate="";
		String strThisUpdate="";
		String strDownloadTime="";
		
		if (revocationTime != null) {
			strRevocationTime = df.format(revocationTime);
		}
		
		if (nextUpdate != null) {
			strNextUpdate = df.format(nextUpdate);
		}
		
		if (thisUpdate != null) {
			strThisUpdate = df.format(thisUpdate);
		}

		if (downloadTime != null) {
			strDownloadTime = df.format(downloadTime);
		}
		// Add informations exchanged
		StringBuffer strBuf = new StringBuffer(initSize);
		strBuf.append("<revocation>\n");
		strBuf.append("<version>" + version + "</version>\n");
		strBuf.append(new StringBuilder("<responderid>").append(responderId)
				.append("</responderid>").append("\n").toString());
		strBuf.append(new StringBuilder("<certstatus>").append(certStatus)
				.append("</certstatus>").append("\n").toString());
		strBuf.append(new StringBuilder("<thisupdate>").append(strThisUpdate)
				.append("</thisupdate>").append("\n").toString());
		strBuf.append(new StringBuilder("<nextupdate>").append(strNextUpdate)
				.append("</nextupdate>").append("\n").toString());
		strBuf.append(new StringBuilder("<revocationtime>")
				.append(strRevocationTime).append("</revocationtime>")
				.append("\n").toString());

		strBuf.append(new StringBuilder("<downloadtime>")
				.append(strDownloadTime).append("</downloadtime>")
				.append("\n").toString());

		strBuf.append(new StringBuilder("<nocheck>").append(noCheck)
				.append("</nocheck>").append("\n").toString());
		strBuf.append("</revocation>\n");
		return strBuf;
	}

	

}
