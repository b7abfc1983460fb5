/*
 * Checks a certificate's revocation status against an OCSP responder from the command line and
 * prints the outcome. main parses key=value arguments and loads the certificates from files. It
 * builds one ClientOCSP holding the responder URL, the optional signer certificate, the issuer and
 * the certificate to check. It then calls sendRequest or sendRequestWithRequestorName, and also
 * calls sendRequest2certs when a second certificate pair is supplied. Each request method builds a
 * request, sends it and prints the status, update dates and revocation details, and the label
 * helpers turn numeric codes into printable text.
 */
package svc.clients;

import codec.asn1.ASN1ObjectIdentifier;
import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.CertID;
import codec.ocsp.NonceExtension;
import codec.ocsp.OCSPApi;
import codec.ocsp.OCSPException;
import codec.ocsp.OCSPRequest;
import codec.ocsp.OCSPResponse;
import codec.ocsp.SingleResponse;
import codec.x509.GeneralName;

import java.io.FileInputStream;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

public class ClientOCSP {

		// adresse URL du répondeur
		private String _url = null;
		
		// Certificat de vérification de la signature de la Réponse OCSP
		private X509Certificate _vaCert = null;
		
		// Certificat de l'AC
		private X509Certificate _caCert = null ;
		
		// Certificat à vérifier
		private X509Certificate _Cert = null;
		
		/**
		 * Stores the four references as given, with no checks. vaCert may be null, which main
		 * passes when there is no certva= argument, and the request methods then skip signature
		 * verification.
		 */
		public ClientOCSP(String url,X509Certificate vaCert,X509Certificate caCert,X509Certificate cert) {
			_url = url;
			_vaCert = vaCert;
			_caCert = caCert;
			_Cert = cert;
		}

		/**
		 * Returns the certificate status code of the first single response, or -1 if that response
		 * is null or any exception is thrown along the way. result is assigned only after the
		 * response has been read, so every early failure leaves -1.
		 */
		public int sendRequest() {
			int result = -1;
			try {
				// The timing covers building, sending and receiving only; the parsing and printing
				// below come after the measurement ends.
				long ms = System.currentTimeMillis();
		        OCSPRequest request = new OCSPRequest();
		        NonceExtension nonce = new NonceExtension();
		        // Only the array's length of seven bytes matters, since nextBytes overwrites every
		        // element with random bytes and each request carries a fresh nonce.
		        byte[] b = {1,0,1,1,1,0,1};
		        new SecureRandom().nextBytes(b);
		        nonce.setValue(b);
		        request.setNonce(nonce);
		        request.addRequest(_Cert,_caCert);
		        OCSPResponse ocspr = OCSPApi.sendRequest(_url,request,_vaCert);
				ms = System.currentTimeMillis() - ms;
				System.out.println("temps total envoi et réception de la réponse  "+ms+" millisecondes");
				System.out.println("OcspResponseStatus="+this.giveLabelOcspResponse(ocspr.getStatus()));
				BasicOCSPResponse basicocspResponse = ocspr.getBasicOCSPResponse();
				// Only index 0 is read, because addRequest was called once, for _Cert alone.
				SingleResponse sr = basicocspResponse.getResponse(0);
		        if(sr == null)
		        	System.out.println("CertStatus=");
		        else {
		        	result = sr.getCertStatus().getStatus();
		        	System.out.println("CertStatus="+
					                this.giveLabelCertStatus(result));
		        	CertID res_certID = sr.getID();
		        	System.out.println("serialnumber  ="+res_certID.getSubjectSerialNumber());

		        	Date date = sr.getThisUpdate();
		        	if(date != null)
		        	System.out.println("this  ="+date.toString());
		        	date = sr.getNextUpdate();
		        	if(date != null)
		        	System.out.println("next  ="+date.toString());
		        	// 1 = révoqué
		        	if(sr.getCertStatus().getStatus() == 1)
		        	{
		        		// Revocation details are printed only for status 1, the revoked case. The
		        		// reason is printed twice, once as a code and once as text.
		        		System.out.println("revocationTime="+sr.getCertStatus().getRevocationTime());
		        		System.out.println("revocationReason="+sr.getCertStatus().getRevocationReason());
		        		System.out.println("revocationReason="+sr.getCertStatus().getRevocationReasonString());
			        	
		        	}
	        		// Verification runs only when a signer certificate was supplied and a single
	        		// response was present. Its result is printed but never changes the returned
	        		// status.
	        		if(_vaCert != null) {
	        			if(ocspr.verify(_vaCert))
	        				System.out.println("OcspResponse: signature ok");
	        			else
	        				System.out.println("OcspResponse: signature incorrecte");
	        		}
		        }
			} catch (Exception e) {
				System.out.println("Erreur envoi de requête: "+e.getMessage());
			}
			return result;
		}

		/**
		 * Follows the same flow as sendRequest, but the request also names the requestor as a
		 * registeredID general name built from soid, the requestorname= argument. If building the
		 * identifier throws, the catch block prints the message and -1 is returned.
		 */
		public int sendRequestWithRequestorName(String soid) {
			int result = -1;
			try {
				long ms = System.currentTimeMillis();
		        OCSPRequest request = new OCSPRequest();
		        NonceExtension nonce = new NonceExtension();
		        byte[] b = {1,0,1,1,1,0,1};
		        new SecureRandom().nextBytes(b);
		        nonce.setValue(b);
		        request.setNonce(nonce);
		        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(soid);
		        GeneralName requestorName = new GeneralName();
		        requestorName.setRegisteredID(oid);
		        request.setRequestorName(requestorName);

		        request.addRequest(_Cert,_caCert);
		        OCSPResponse ocspr = OCSPApi.sendRequest(_url,request,_vaCert);
				ms = System.currentTimeMillis() - ms;
				System.out.println("temps total envoi et réception de la réponse  "+ms+" millisecondes");
				BasicOCSPResponse basicocspResponse = ocspr.getBasicOCSPResponse();
				SingleResponse sr = basicocspResponse.getResponse(0);
				// Unlike in sendRequest, the response status is printed after the basic response
				// and first single response have been fetched. If either of those fetches throws,
				// this line is skipped.
				System.out.println("OcspResponseStatus="+this.giveLabelOcspResponse(ocspr.getStatus()));
		        if(sr == null)
		        	System.out.println("CertStatus=");
		        else {
		        	result = sr.getCertStatus().getStatus();
		        	System.out.println("CertStatus ="+
					        this.giveLabelCertStatus(result));
				    CertID res_certID = sr.getID();
				    System.out.println("serialnumber  ="+res_certID.getSubjectSerialNumber());
		        	Date date = sr.getThisUpdate();
		        	if(date != null)
		        	System.out.println("this  ="+date.toString());
		        	date = sr.getNextUpdate();
		        	if(date != null)
		        	System.out.println("next  ="+date.toString());
		        	if(sr.getCertStatus().getStatus() == 1)
		        	{
		        		System.out.println("revocationTime="+sr.getCertStatus().getRevocationTime());
		        		System.out.println("revocationReason="+sr.getCertStatus().getRevocationReason());
		        		System.out.println("revocationReason="+sr.getCertStatus().getRevocationReasonString());
			        	
		        	}
	        		if(_vaCert != null) {
	        			if(ocspr.verify(_vaCert))
	        				System.out.println("OcspResponse: signature ok");
	        			else
	        				System.out.println("OcspResponse: signature incorrecte");
	        		}
		        }
			} catch (Exception e) {
				System.out.println("Erreur envoi de requête: "+e.getMessage());
			}
			return result;
		}

		/**
		 * Checks _Cert and Cert2 in one request, each against its own issuer, through an OCSPApi
		 * instance rather than the static call. Responses are looked up by certificate rather than
		 * by index. Only OCSPException is caught, so other exceptions reach main's catch, and
		 * nothing is timed or returned.
		 */
		public void sendRequest2certs(X509Certificate Cert2,X509Certificate caCert2) {
			try {
		        OCSPApi oc = new OCSPApi(_url,_vaCert);
		        oc.addRequest(_Cert,_caCert);
		        oc.addRequest(Cert2,caCert2);
		        oc.sendRequest();
				OCSPResponse res = oc.getOCSPResponse();
				System.out.println("OcspResponseStatus="+this.giveLabelOcspResponse(res.getStatus()));
				// Single responses are read only when the status equals OCSPResponse.successful;
				// any other status is printed as its raw code.
				if(res.getStatus() == OCSPResponse.successful) {
					{
						SingleResponse sr = oc.getSingleResponse(_Cert);
						// A null lookup result prints nothing for this certificate, and the second
						// block still runs.
						if(sr != null) {
							System.out.println("CertStatus="+this.giveLabelCertStatus(sr.getCertStatus().getStatus()));
				        	Date date = sr.getThisUpdate();
				        	if(date != null)
				        	System.out.println("this  ="+date.toString());
				        	date = sr.getNextUpdate();
				        	if(date != null)
				        	System.out.println("next  ="+date.toString());
				        	if(sr.getCertStatus().getStatus() == 1)
				        	{
				        		System.out.println("revocationTime="+sr.getCertStatus().getRevocationTime());
				        		System.out.println("revocationReason="+sr.getCertStatus().getRevocationReason());
				        		System.out.println("revocationReason="+sr.getCertStatus().getRevocationReasonString());
					        	
				        	}
						}
					}
					{
						SingleResponse sr2 = oc.getSingleResponse(Cert2);
						if(sr2 != null) {
						        System.out.println("CertStatus="+this.giveLabelCertStatus(sr2.getCertStatus().getStatus()));
					        	Date date = sr2.getThisUpdate();
					        	if(date != null)
					        	System.out.println("this  ="+date.toString());
					        	date = sr2.getNextUpdate();
					        	if(date != null)
					        	System.out.println("next  ="+date.toString());
					        	if(sr2.getCertStatus().getStatus() == 1)
					        	{
					        		System.out.println("revocationTime="+sr2.getCertStatus().getRevocationTime());
					        		System.out.println("revocationReason="+sr2.getCertStatus().getRevocationReason());
					        		System.out.println("revocationReason="+sr2.getCertStatus().getRevocationReasonString());
						        	
					        	}
						}
					}
				} else {
					System.out.println("Code retour: "+res.getStatus());
				}
			} catch (OCSPException e) {
				System.out.println("Erreur envoi de requete: "+e.getMessage());
			}
		}

		/**
		 * Arguments are key=value pairs matched by a case-insensitive prefix. Each value keeps its
		 * case because it is cut from the original string, and unknown keys are ignored. The
		 * length check only counts arguments, so three arguments without cert= or ca= still pass
		 * it.
		 */
		public static void main(String[] argv) {
			// This is the default responder address, replaced when a url= argument is present.
			String url="http://203.0.113.10:8080/dgi/srvocsp";
			String vaFile = null;
			String caFile = null;
			String certFile = null;
			String caFile2 = null;
			String certFile2 = null;
			String requestorname=null;
			if(argv.length < 3) {
				System.out.println("Usage:\nurl=[url du repondeur] ca=[fichier du certificat AC] cert=[fichier du certificat utilisateur] ");
				System.out.println("requestorname=[oid du domaine de confiance] certva=[certificat pour verifier la signature serveur]\n\n");
				System.out.println("requestorname et certva sont optionnels.");
				System.out.println("Pour faire de l'OCSP etendue requestorname doit etre renseigné ou le parametre ?dc=... doit etre present dans l'url du repondeur");
				System.out.println("Si on donne certva alors la reponse doit etre obligatoirement signée: la politique de validation par defaut du domaine de confiance doit signer la réponse");
				return;
			}
			for(int i=0;i<argv.length;i++) {
				// The prefixes never overlap: ca= does not match ca2=, and cert= matches neither
				// cert2= nor certva=, so the order of these tests is harmless.
				if(argv[i].toLowerCase().startsWith("url="))
				{
					url=argv[i].substring(4);
				}
				else if(argv[i].toLowerCase().startsWith("ca="))
				{
						caFile=argv[i].substring(3);
				} else if(argv[i].toLowerCase().startsWith("cert="))
				{
					certFile=argv[i].substring(5);
				} else if(argv[i].toLowerCase().startsWith("ca2="))
				{
					caFile2=argv[i].substring(4);
				} else if(argv[i].toLowerCase().startsWith("cert2="))
				{
					certFile2=argv[i].substring(6);
				} else if(argv[i].toLowerCase().startsWith("requestorname=")) {
					requestorname = argv[i].substring(14);
					// An empty value, as in requestorname=, counts as absent, so the plain
					// sendRequest path is taken.
					if(requestorname.equals(""))
						requestorname = null;
				} else if(argv[i].toLowerCase().startsWith("certva=")) {
						vaFile = argv[i].substring(7);
						// An empty certva= likewise means no signer certificate, so verification
						// is skipped.
						if(vaFile.equals(""))
							vaFile = null;
				}
			}
			try {
				// The certificate and its issuer are read unconditionally. If cert= or ca= was
				// missing, opening a null path throws, and the catch prints the error before any
				// request is sent.
				CertificateFactory cf = CertificateFactory.getInstance("X.509","SUN");
				FileInputStream fis = new FileInputStream(certFile);
				X509Certificate cert_test = (X509Certificate)cf.generateCertificate(fis);
				fis.close();
				fis = new FileInputStream(caFile);
				X509Certificate cert_ca = (X509Certificate)cf.generateCertificate(fis);
				fis.close();
				// The second pair and the signer certificate are optional and stay null when their
				// argument is absent.
				X509Certificate cert_ca2 =null;
				if(caFile2 != null) {
					fis = new FileInputStream(caFile2);
					cert_ca2 = (X509Certificate)cf.generateCertificate(fis);
					fis.close();
				}
				X509Certificate cert2 = null;
				if(certFile2 != null) {
					fis = new FileInputStream(certFile2);
					cert2 = (X509Certificate)cf.generateCertificate(fis);
					fis.close();
				}
				X509Certificate certVA = null;
				if(vaFile != null) {
					fis = new FileInputStream(vaFile);
					certVA = (X509Certificate)cf.generateCertificate(fis);
					fis.close();
				}
			    ClientOCSP cli = new ClientOCSP(url,certVA,cert_ca,cert_test);
				// This measurement wraps the whole request method. It therefore includes the
				// network time the method already printed, plus parsing, printing and
				// verification.
				long ms = System.currentTimeMillis();
				if(requestorname != null) {
					System.out.println("Envoi de requete pour 1 certificat avec requestorname");
					cli.sendRequestWithRequestorName(requestorname);
				}
				else {
					System.out.println("Envoi de requete pour 1 certificat");
					cli.sendRequest();
				}
				ms = System.currentTimeMillis() - ms;
				System.out.println("temps total traitement la réponse "+ms+" millisecondes");
				// The two-certificate request runs only when both cert2= and ca2= are given;
				// either one alone is silently ignored.
				if(cert2 != null && cert_ca2 != null) {
					System.out.println("Envoi de requete pour 2 certificats");
					cli.sendRequest2certs(cert2,cert_ca2);
				}
			} catch (Exception e) {
				System.out.println("Erreur: "+e.getMessage());
			}
		}

		/**
		 * Maps 0, 1 and 2 to GOOD, REVOKED and UNKNOWN, prefixed by the code, so 1 gives
		 * 1-REVOKED. Any other value is returned as the bare number.
		 */
		private String giveLabelCertStatus(int certstatus) {

			String label;
			switch(certstatus) {
			case 0:
				label = certstatus+"-GOOD";
				break;
			case 1:
				label = certstatus+"-REVOKED";
				break;
			case 2:
				label = certstatus+"-UNKNOWN";
				break;
			default:
				label = String.valueOf(certstatus);
			}
			return label;
		}
		/**
		 * Maps response status codes 0 to 6 to labels prefixed by the code, so 3 gives 3-TRYLATER.
		 * Anything else, such as 9, becomes just 9, and the local constants only name the case
		 * values.
		 */
		private String giveLabelOcspResponse(int status) {
			final int SUCCESSFULL=0;
			final int MALFORMEDREQUEST=1;
			final int INTERNALERROR=2;
			final int TRYLATER=3;
			final int NOTUSED=4;
			final int SIGREQUIRED=5;
			final int UNAUTHORIZED=6;
			String label;
			switch(status) {
			case SUCCESSFULL:
				label=status+"-SUCCESSFULL";
				break;
			case MALFORMEDREQUEST:
				label=status+"-MALFORMEDREQUEST";
				break;
			case INTERNALERROR:
				label=status+"-INTERNALERROR";
				break;
			case TRYLATER:
				label=status+"-TRYLATER";
				break;
			case NOTUSED:
				label=status+"-NOTUSED";
				break;
			case SIGREQUIRED:
				label=status+"-SIGREQUIRED";
				break;
			case UNAUTHORIZED:
				label=status+"-UNAUTHORIZED";
				break;
			default:
				label=String.valueOf(status);
				break;
			}
			return label;
		}
}
