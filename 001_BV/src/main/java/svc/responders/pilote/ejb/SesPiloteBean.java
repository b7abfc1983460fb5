/*
 * Answers two kinds of certificate-validation requests read from an input stream: binary OCSP
 * requests and XML requests. ocspRequest parses the OCSP request and gets a response from
 * ValrevService. If the request names a requestor, or a trust-domain id came from the URL, the
 * domain's default validation policy then applies: VERCAC may turn a good status into revoked, and
 * SIGREP decides whether the response is signed. With neither name nor id, a successful response
 * is signed unconditionally. xmlRequest looks up the named policy, runs the VERCER, VALREV and
 * VERCAC modules in that order while no module reports an error, and may sign the combined result
 * using the Crypto instance loaded when the container sets the session context.
 */
package svc.responders.pilote.ejb;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Type;
import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.CertID;
import codec.ocsp.CertStatus;
import codec.ocsp.OCSPRequest;
import codec.ocsp.OCSPResponse;
import codec.ocsp.SingleResponse;
import codec.x509.GeneralName;
import codec.x509.X509Certificate;
import codec.x509.X509Exception;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

import svc.common.crypto.Crypto;
import svc.common.crypto.SigRep;
import svc.common.environment.Environment;
import svc.common.errors.ErrorTypes;
import svc.common.modeles.db.ValidationPolicy;
import svc.common.modeles.db.ValidationPolicyManager;
import svc.common.snmp.SnmpTrapper;
import svc.responders.ejbservice.ValrevService;
import svc.responders.ejbservice.VercacService;
import svc.responders.ejbservice.VercerService;
import svc.responders.objects.PiloteResponse;
import svc.responders.objects.XmlModuleResponse;
import svc.responders.objects.XmlSvcResponse;
import svc.responders.pilote.parser.SvcRequest;
import svc.responders.tools.PiloteTransformation;

public class SesPiloteBean implements SessionBean{


    private SessionContext ctx;

    /**
     * Set once in loadContext and read in xmlRequest to attach the service and CA certificates to
     * a signed XML response.
     */
    private Crypto crypto;

    static private Logger logger=Logger.getLogger(SesPiloteBean.class);
    static private final boolean DEBUG = logger.isDebugEnabled();
    static private final boolean INFO = logger.isInfoEnabled();

    /**
     * Initial capacity of the module-response vector, one slot for each of VERCER, VALREV and
     * VERCAC.
     */
    static private final int MAX_MODULES=3;

    /**
     * The container calls this before any business method, so crypto is loaded before ocspRequest
     * or xmlRequest can run.
     */
    public void setSessionContext(SessionContext ctx){
	this.ctx = ctx;
	loadContext();
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbCreate() {
    }

    /**
     * A null Crypto instance is not fatal: the error is logged and a critical SNMP trap is sent,
     * but the bean stays in service.
     */
    private void loadContext(){

        crypto=Crypto.getInstance();

        if (crypto==null){
        	logger.error("probleme d'initialisation du module de signature" );
		new SnmpTrapper().trap("SIGREP","connexionsigrep",SnmpTrapper.CRITICAL);

        }
    }
    
    /**
     * Failures return prebuilt PiloteResponse constants (malformed request or internal error)
     * rather than throwing.
     */
    public PiloteResponse ocspRequest (InputStream sis, String contentType, int contentLength, String idFromUrlTrustdomain){
        
        PiloteResponse piloteResponse=new PiloteResponse();
        ValrevService valrevService = new ValrevService();
       
        OCSPRequest ocspRequest=null;
        ocspRequest=PiloteTransformation.convertBinaryToOcspRequest(sis);
        if (ocspRequest==null){
            return PiloteTransformation.MALFORMED_REQUEST_PILOTRESPONSE;
        }
    
        OCSPResponse ocspResponse = valrevService.getOCSPResponse(ocspRequest);
        if (ocspResponse==null){
            return PiloteTransformation.INTERNAL_ERROR_PILOTRESPONSE;
        }

        // A non-successful OCSP status is passed back as is, without policy checks or signing.
        if (ocspResponse.getStatus()!= OCSPResponse.successful){

            return PiloteTransformation.giveResponseOcsp(ocspResponse);
        }

        String requestorName= getRequestorName(ocspRequest);

        // With no policy to consult, a successful response is always signed, and a signing failure
        // becomes an internal error.
        if ((requestorName==null)&&(idFromUrlTrustdomain==null)){
            ocspResponse=signOcsp(ocspResponse);

            if (ocspResponse==null){
                return PiloteTransformation.INTERNAL_ERROR_PILOTRESPONSE;
            }
        } else {

            if (requestorName==null){
                // The URL id is appended directly to the configured trust-domain prefix with no
                // separator added, so prefix P and id 7 give P7.
                requestorName=Environment.getInstance().getOIDTrustDom()+idFromUrlTrustdomain;
            }

            ValidationPolicy vp= ValidationPolicyManager.findDefaultValidationPolicy(requestorName);

          
            if (vp==null){

                return PiloteTransformation.INTERNAL_ERROR_PILOTRESPONSE;
            } 
            
            // The default policy must have VALREV on and VERCER off; either breach is logged and
            // answered with an internal error.
            if (!vp.isValrevActivated()){
            	logger.error("VALREV doit obligatoirement etre actif dans la pv par defaut pour le domaine dc:"+requestorName);
                return PiloteTransformation.INTERNAL_ERROR_PILOTRESPONSE;
            }
           

            if (vp.isVercerActivated()) {
                logger.error("VERCER ne doit pas etre actif dans la pv par defaut pour le domaine dc:"+requestorName);
                return PiloteTransformation.INTERNAL_ERROR_PILOTRESPONSE;
            }
            
            BasicOCSPResponse basicOCSPResponse=ocspResponse.getBasicOCSPResponse();
            // Only the first single response is examined, and the path check below uses only the
            // first CertID of the request.
            SingleResponse singleResponse=basicOCSPResponse.getResponse(0);


            CertStatus certStatus=singleResponse.getCertStatus();


            // Status 0 is the OCSP "good" choice, so the CA path is checked only for certificates
            // VALREV reported as good.
            if ((vp.isVercacActivated())&&(certStatus.getStatus()==0)){

                CertID certId=ocspRequest.getTBSRequest().getCertID(0);

                VercacService vercacService = new VercacService();
                boolean isCaPathOk = vercacService.isValidPathOCSPMode(certId,vp, requestorName);

                if (!isCaPathOk) {
                    // the CA path is invalid: report the certificate as revoked
                    SingleResponse sr = ocspResponse.getBasicOCSPResponse().getResponse(0);
                    CertStatus status = sr.getCertStatus();
                    // Marks the certificate revoked at the current time with reason code 0.
                    status.setRevoked(new Date(), 0);

                    try {
                        // The outer response is rebuilt from the modified basic response; an
                        // encoding failure yields an internal error.
                        ocspResponse = new OCSPResponse(ocspResponse.getBasicOCSPResponse());
                    } catch (ASN1Exception e2) {
                        logger.warn("OCSPResponse",e2); 
                        logger.error("impossible de modifier la reponse oscp pour vercac" );
                        return PiloteTransformation.INTERNAL_ERROR_PILOTRESPONSE;
                    } catch (IOException e1) {
                        logger.warn("OCSPResponse",e1);
                        logger.error("impossible de modifier la reponse oscp pour vercac" );
                        return PiloteTransformation.INTERNAL_ERROR_PILOTRESPONSE;
                    }

                }

            }


            // With SIGREP off the policy-driven response is returned unsigned.
            if (vp.isSigrepActivated()){
                ocspResponse=signOcsp(ocspResponse);
                if (ocspResponse==null){
                    return PiloteTransformation.INTERNAL_ERROR_PILOTRESPONSE;
                }
            }

        }

        return PiloteTransformation.giveResponseOcsp(ocspResponse);
    }

    /**
     * Returns the dotted OID string only when the requestor GeneralName holds an object
     * identifier. An absent name, any other name form, or a decode error gives null, which
     * ocspRequest treats as no requestor.
     */
    private String getRequestorName(OCSPRequest ocspRequest) {
        String requestorName = null;
        
        GeneralName rn = ocspRequest.getRequestorName();
        if (rn != null) {
            try {
                ASN1Type type=rn.getGeneralName();
                if (type instanceof ASN1ObjectIdentifier){
                    ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) type;
                    requestorName = oid.toString();
                }
            } catch (X509Exception e1) {
                logger.warn("getRequestorName",e1);
                requestorName = null;
            }
        }
        return requestorName;
    }

   

    /**
     * Any exception from SigRep.sign is logged and turned into null; each caller maps null to an
     * internal-error response.
     */
    private OCSPResponse signOcsp(OCSPResponse oscp) {

        OCSPResponse res=null;

        try {
            res=SigRep.sign(oscp);

        }catch(Exception e){
            logger.error("signOcsp",e);
        }
        return res;

    }


    /**
     * Every failure is returned as an XML error response; those built before the certificate is
     * parsed carry no serial number.
     */
    public PiloteResponse xmlRequest (InputStream sis, String contentType, int contentLength){

        SvcRequest svcRequest=null;

        svcRequest=PiloteTransformation.convertBinaryToXmlRequest(sis);
        if (svcRequest==null){

            XmlSvcResponse xmlSvcResponse = new XmlSvcResponse(null,null,new Date(),null,ErrorTypes.PILOTE_UNABLE_TO_PARSE_REQUEST);

            return PiloteTransformation.giveResponseXml(xmlSvcResponse.getMessage());
        }


        String idtrustdom=svcRequest.getTrustdom();
        String oidVp=svcRequest.getValidationpolicy();
        String resquestVersion=svcRequest.getSvcversion();

        String acoid=svcRequest.getCertPC();

        // Trust domain, policy OID and version are required, while the certificate policy id
        // (acoid) may be null.
        if ((idtrustdom==null)||(oidVp==null)||(resquestVersion==null)) {

            XmlSvcResponse xmlSvcResponse = new XmlSvcResponse(null,null,new Date(),null,ErrorTypes.PILOTE_INCOMPLETE_XML_REQUEST);
            return PiloteTransformation.giveResponseXml(xmlSvcResponse.getMessage());

        }

        // The check is a substring search in the configured value, not a match against separate
        // entries.
        if (Environment.getInstance().getSupportedXmlRequestVersion().indexOf(resquestVersion)==-1){

            XmlSvcResponse xmlSvcResponse = new XmlSvcResponse(null,null,new Date(),null,ErrorTypes.PILOTE_NOT_SUPPORTED_XML_REQUEST_VERSION);
            return PiloteTransformation.giveResponseXml(xmlSvcResponse.getMessage());

        }

        String idvp= oidVp.substring(0,oidVp.lastIndexOf("."));

        X509Certificate certx509=null;
        try {
            certx509=svcRequest.getX509Certificate();
        } catch (CertificateException e1) {
            logger.error("svcRequest.getX509Certificate",e1);
            XmlSvcResponse xmlSvcResponse = new XmlSvcResponse(null,null,new Date(),null,ErrorTypes.PILOTE_UNABLE_TO_PARSE_CERT);
            return PiloteTransformation.giveResponseXml(xmlSvcResponse.getMessage());
        }

        ValidationPolicy vp;
        try {
            vp = ValidationPolicyManager.findValidationPolicy(idtrustdom, idvp);
        } catch (SQLException e) {
            logger.warn("ValidationPolicyManager.findValidationPolicy",e);
            XmlSvcResponse xmlSvcResponse = new XmlSvcResponse(null,certx509.getSerialNumber(),new Date(),null,ErrorTypes.PILOTE_SQL_EXCEPTION);
            return PiloteTransformation.giveResponseXml(xmlSvcResponse.getMessage());
        }

        if (vp==null){
            XmlSvcResponse xmlSvcResponse = new XmlSvcResponse(null,certx509.getSerialNumber(),new Date(),null,ErrorTypes.PILOTE_UNKNOWN_PV);
            return PiloteTransformation.giveResponseXml(xmlSvcResponse.getMessage());
        }

        // A policy with none of the three modules active is rejected as invalid.
        if ((!vp.isVercerActivated()) && (!vp.isVercacActivated()) && (!vp.isValrevActivated()) ) {
             XmlSvcResponse xmlSvcResponse = new XmlSvcResponse(null,certx509.getSerialNumber(),new Date(),null,ErrorTypes.PILOTE_INVALID_PV);
             return PiloteTransformation.giveResponseXml(xmlSvcResponse.getMessage());
        }

        XmlModuleResponse currentResponse = null;
        Vector xmlModuleResponses = new Vector(MAX_MODULES);

        // Each later module runs only if the most recent response is null or not in error. A
        // VERCER error therefore skips both VALREV and VERCAC. A null VALREV result resets
        // currentResponse, so VERCAC still runs. Null responses are never added to the vector.
        if (vp.isVercerActivated()) {
            VercerService vercerService = new VercerService();
            currentResponse = vercerService.validate(certx509,vp,acoid);
            if (currentResponse!=null) xmlModuleResponses.add(currentResponse);
        }

        if (vp.isValrevActivated()&&((currentResponse==null)||(!currentResponse.isInError()))){
            ValrevService valrevService = new ValrevService();
            currentResponse=valrevService.getXmlOCSPResponse(certx509,vp);
            if (currentResponse!=null) xmlModuleResponses.add(currentResponse);
        }

        if (vp.isVercacActivated()&&((currentResponse==null)||(!currentResponse.isInError()))) {
            VercacService vercacService =new VercacService();
            // VERCAC checks the path from the certificate's issuer DN string within the requested
            // trust domain.
            currentResponse=vercacService.xmlValidPath(certx509.getIssuerDN().toString(),vp,idtrustdom);
            if (currentResponse!=null) xmlModuleResponses.add(currentResponse);
        }

        // Module responses appear in the order they ran, and the request nonce is echoed back.
        XmlSvcResponse xmlSvcResponse = new XmlSvcResponse(vp.getIdvp(), vp.getVersion(),certx509.getSerialNumber(), new Date(), svcRequest.getNonce(),xmlModuleResponses);

        if (vp.isSigrepActivated()){
            String xmlToSign=xmlSvcResponse.getmessageToSign();
            // The signature covers the text from getmessageToSign. If signing returns null, the
            // response is sent unsigned with no error code.
            String mySign=SigRep.signAndBase64(xmlToSign);
            if (mySign!=null){
                xmlSvcResponse.setSignature(mySign,crypto.getSvcCertificatePem(),crypto.getSvcCaCertificatePem());
            }
        }

        return PiloteTransformation.giveResponseXml(xmlSvcResponse.getMessage());

    }

}
