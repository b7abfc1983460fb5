/*
 * Identifies which PKI object a byte array holds (end-entity, CA or CRL-issuing certificate, CRL,
 * time-stamp token, PKCS#7 certificate or CRL bundle, OCSP response) and hands it to the matching
 * validator. check first rejects forbidden type/service/level combinations and unsupported
 * categories, then tries each parser in a fixed order. A stage runs only while the status still
 * equals UNRECOGNIZED_INPUT_FORMAT, unless the caller named that stage's type. The detected type
 * is written back into slot 0 of the caller's vector, and validators append their findings to the
 * shared results vector.
 */
package BV.validation;

import BV.parsing.FormatType;
import BV.parsing.ObjectType;
import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.x509.ValidationX509Certificate;

import codec.asn1.ASN1Boolean;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1Sequence;
import codec.asn1.DERDecoder;
import codec.ocsp.OCSPResponse;
import codec.pkcs7.SignedData1;
import codec.x509.X509Certificate;
import codec.x509.X509Crl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
  * Module de validation regroupant la méthode check
  * pour executer les tests contre les elements fournis en entree.
  */
public class Validation {
	
	private static Logger logger = Logger.getLogger(Validation.class);
	
	static{
		// Runs once at class load, so the BouncyCastle provider is registered before any parsing,
		// and is added only when no provider named "BC" is registered yet.
		Provider prov = Security.getProvider("BC");
		if(prov == null){
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	

	
	/**
	  * Méthode check appelante aux différentes méthodes spécifiques
	  * par objet à vérifier.
	  * 
	  * @param element  objet en entrée
	  * @param objectTypeTab  type de l'objet (mis à jour avec le type détecté)
	  * @param prop	  PrisProperties correspond à la catégorie, type, service, niveau
	  * @param results : vecteur des résultats de validation
	  * 
	  */
	public static int check( byte[] element, Vector<Integer> objectTypeTab, PrisProperties prop, Vector<ValidationResults> results){ 
		int objectType=objectTypeTab.get(0);
		logger.debug("Catégorie  : '"+prop.category+"'");
		logger.debug("objectType : '"+objectType+"'");
		logger.debug("Type       : '"+prop.type+"'");
		logger.debug("Service    : '"+prop.service+"'");		
		logger.debug("Level      : '"+prop.level+"'");
		
		// These rules run before the null and category checks, so a rejected combination wins even
		// for a null element. For example, type "Particulier" with service "Horodatage" returns
		// 273 before the level rules are reached, and any other type with "Horodatage" at level 1
		// returns 275.
		if (prop.type.equals("Particulier")) {
			if (prop.service.equals("Cachet")) return RETURN_CODE.INVALID_COMBINAISON1.getValue();
			if (prop.service.equals("Authentification Serveur SSL")) return RETURN_CODE.INVALID_COMBINAISON2.getValue();
			if (prop.service.equals("Authentification Serveur Client")) return RETURN_CODE.INVALID_COMBINAISON2.getValue();
			if (prop.service.equals("Horodatage")) return RETURN_CODE.INVALID_COMBINAISON3.getValue();
		}
		if (prop.service.equals("Authentification et signature") && prop.level == 3) {
			return RETURN_CODE.INVALID_COMBINAISON4.getValue();
		}
		if (prop.service.equals("Horodatage")) {
			if (prop.level == 1)
				return RETURN_CODE.INVALID_COMBINAISON5.getValue();
			if (prop.level == 2)
				return RETURN_CODE.INVALID_COMBINAISON6.getValue();
		}
		
		// 10 : aucun type d'objet détecté
		int objectTypeDetected = 10;
		int status_error;

		if(element==null){
			return RETURN_CODE.NULL_INPUT_ELEMENT.getValue();
		}
		
		logger.debug("**** Fonction check générale ****");

		// Starts as unrecognized so the detection chain below proceeds; every later stage tests
		// for exactly this value.
		status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
		
		// Three spellings are accepted; any other category stops here with 250.
		if(!prop.category.equals("PC Type v2.2") &&
		   !prop.category.equals("PRIS v2") &&
		   !prop.category.equals("PRISv2")){
			logger.error("Catégorie non prise en compte: '" + prop + "'");
			return RETURN_CODE.CATEGORY_NOT_HANDLED.getValue();
		}

		// Every parser below reads these bytes returned by FormatType.elementFormat, not the raw
		// input.
		byte[] decod_element = FormatType.elementFormat(element);
		
		// 0 : certificat EF, 1 : certificat AC, 3 : certificat AC CRL, 6 : type inconnu
		if(objectType == 0 || 
		   objectType == 1 || 
		   objectType == 3 || 
		   objectType == 6)
		{
			try{
				logger.debug("Cas X509Certificate");
				X509Certificate cert = FormatType.getX509Certificate(decod_element);
				
				String typeCert = typeCertificat(cert, objectType);
				
				// Under auto-detection (6) an end-entity certificate is refused with 284 rather
				// than validated.
				if (typeCert.equals("EF") && (objectType == 6)) {
					return RETURN_CODE.INVALID_AUTO_EE.getValue(); 
				}
				else{
					objectTypeDetected = ObjectType.getIntFromStrinForCert(typeCert);
					status_error = ValidationX509Certificate.check(cert, typeCert, prop, results );
				}
			}
			catch(Throwable e)
			{
				logger.debug("Exception dans le traitement",e);
				// objectTypeDetected moves off 10 only once the certificate has parsed and been
				// typed. A value other than 10 therefore means the failure came from validation,
				// and it is reported as a format error with a results entry. Otherwise the input
				// is treated as not being a certificate, and the later stages still run.
				if(objectTypeDetected!=10)
				{
					results.add(new ValidationResults("Erreur", 244, "Un élément dans le format du certificat ne peut être traité et provoque une erreur", 27));
					status_error = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
				}
				else status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
			}
		}
		
		logger.debug("status_error apres x509cert : " + status_error);

		// 2 : CRL
		if(status_error==RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue()
				&& objectType==6
				|| objectType == 2 ){
			// Because && binds tighter than ||, this branch runs for every CRL request (2). Under
			// auto-detection (6) it runs only when the certificate attempt left the status
			// unrecognized.
			try{	
				logger.debug("Cas crl");
				X509Crl crl = FormatType.getX509CRL(decod_element);
				
				objectTypeDetected = 2;
				status_error =ValidationX509CRL.check(crl, prop, results);

			}catch(Exception e){
				logger.debug("Exception dans le traitement",e);
				status_error=RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
			}	
		}
		
		logger.debug("status_error apres x509crl : " + status_error);

		// 5 : jeton d'horodatage
		if(status_error==RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue()
				&& (objectType==6 
				    || objectType == 5 
				    || objectType == 3 
				    || objectType == 2)){
			
			// For types 2 and 3 only the bundle attempts below apply. The time-stamp attempt is
			// reserved for 5 and 6.
			try{
				logger.debug("Cas pkcs7");

				if(objectType == 6 
				   || objectType == 5) {
					try{
						logger.debug("tsp");
						SignedData1 tstc = FormatType.getTSTInfoContent(decod_element);									
	                            status_error = ValidationTsp.check(tstc, prop, results);
	                            objectTypeDetected = 5;	
					}catch(ASN1Exception e){
						// The failing decoding step is inferred from the exception's stack trace.
						// A TSTInfo or signed-structure failure records an error entry and marks
						// the object as a time-stamp token.
						String description = detectStepInvalidDecoding(e);
						logger.debug("description : "+description);
						if(description.equals("Le format de la structure TSTInfo est invalide") ||
								description.equals("Le PKCS7 signé ne contient pas de structure TSTInfo") ||
								description.equals("Le PKCS7 signé a une structure invalide") ){
							
							results.add(new ValidationResults("Erreur", 242, description, 80));
							objectTypeDetected = 5;
							logger.debug("Exception dans le traitement:"+description,e);
						}
						
						// Only a TSTInfo failure is final. Every other outcome leaves the status
						// unrecognized, so the certificate-list and CRL-list attempts still run.
						if(description.equals("Le format de la structure TSTInfo est invalide")){								
							status_error = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
	                    }else{
	                    	status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
	                    }
						
					}catch(Exception e){
						logger.debug("Exception dans le traitement",e);
						status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
					}									
				}
				logger.debug("status_error apres tsp: " + status_error);
				
				// Success here depends only on getCertList not throwing; the parsed list is
				// discarded. Results are cleared, so an entry added by a failed time-stamp attempt
				// does not survive a P7_CERT (279) outcome.
				if(status_error==RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue()){
					try{
					    logger.debug("certList");
						FormatType.getCertList(decod_element);
							results.clear();
							status_error = RETURN_CODE.P7_CERT.getValue();
					}catch(Exception e){
						logger.debug("Exception dans le traitement",e);
						status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
					}
					logger.debug("status_error apres certlist: " + status_error);
				}
				
				// Same pattern as the certificate list, returning P7_CRL (280).
				if(status_error==RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue()){
					try{
						logger.debug("crlList");
						FormatType.getCrlList(decod_element);
							results.clear();
							status_error = RETURN_CODE.P7_CRL.getValue();
					}catch(Exception e){
						status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
					}
					logger.debug("status_error apres crllist: " + status_error);
				}						
					
			}catch(Exception e){
				logger.debug("Exception dans le traitement",e);
				status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
			}
		}

		logger.debug("status_error apres pkcs7 : " + status_error);
						
		// 4 : réponse OCSP
		if(status_error==RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue()
				&& objectType==6 
				||  objectType == 4)
		{
			// Same precedence as the CRL branch: always tried for type 4, and for type 6 only
			// while unrecognized. Results are cleared only after the OCSP parse succeeds.
			try{
				logger.debug("Cas ocsp");
	            OCSPResponse ocsp = FormatType.getOCSP(decod_element);
	            objectTypeDetected = 4;
	            results.clear();
	            status_error = ValidationOCSPResponse.check(ocsp, prop, results);
	            
	        }catch(Exception e){
	        	logger.debug("Exception dans le traitement",e);
	        	status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
	            // A failed OCSP parse under auto-detection resets the type to 10, which also drops
	            // a 5 set by an earlier failed time-stamp attempt.
	            if(objectType == 6)
	            	objectTypeDetected = 10;
	        }
			logger.debug("status_error apres ocsp: " + status_error);
	    }
	
		logger.debug("**** Fonction check générale ****");
		// objectTypeTab acts as an in/out parameter: the requested type is read from slot 0 and
		// the detected type (10 for none) replaces it.
		objectTypeTab.set(0, objectTypeDetected);
		logger.debug("objectTypeTab.get(0) : " + ObjectType.getDescription(objectTypeTab.get(0)));
		if(objectType == 6){
			logger.debug("\n*********************************************************************");
			logger.debug("Type d'objet détecté : " + ObjectType.getDescription(objectTypeDetected));
			logger.debug("*********************************************************************");
		}
		return status_error;
	}
	
	
	

	
	private static String detectStepInvalidDecoding(ASN1Exception e){
		
		// getStackTrace lists the innermost frame first, so the deepest frame whose class name
		// contains either fragment decides the message. With no match, the element is reported as
		// not a signed PKCS#7.
		for(StackTraceElement el : e.getStackTrace()){
			if(el.getClassName().contains("codec.pkcs.TSTInfo"))
				return "Le format de la structure TSTInfo est invalide";
			if(el.getClassName().contains("codec.pkcs7.SignedData1"))
				return "Le PKCS7 signé a une structure invalide";
		}		
		return "L'élément n'est pas un PKCS7 signé";
	}
	
	

	/**
	  * Retourne le type de certificat : AC (autorité de certification), EF (entité finale), ACCRL (autorité de certification de CRL).  
	  */
	public static String typeCertificat(X509Certificate cert, int objectType) throws ASN1Exception, IOException {
		 String res = null;
		 
		logger.debug("**** Fonction typeCertificat ****");
		 
		// Under auto-detection the key usage decides: keyCertSign (bit 5) gives AC, else cRLSign
		// (bit 6) gives ACCRL, else EF. For example, bits 0 and 6 set gives "ACCRL". An array too
		// short for an index counts as false through the catch.
		if(objectType == 6){
			boolean[] ku = cert.getKeyUsage();
			if(ku!=null){
				boolean keyCertSign;
				try {
					// bit 5 : keyCertSign
					keyCertSign = cert.getKeyUsage()[5];
				} catch(Exception e){
					keyCertSign = false;
				}
				
				boolean cRLSign ;
				try {
					// bit 6 : cRLSign
					cRLSign = cert.getKeyUsage()[6];
				}catch (Exception e){
					cRLSign = false;
				}
				
				if(keyCertSign) res = "AC";
				else{
					if(cRLSign) res = "ACCRL";
					else res ="EF";
				}
				
			}else{
				// Without key usage, a basic-constraints value of zero or more is taken as a CA.
				int bc = cert.getBasicConstraints();
				if(bc >= 0) res = "AC";
				else res = "EF";
			}
		}else {
			// For types other than 0, 1, 3 and 6 the result stays null. check only calls this with
			// those four.
			if(objectType == 0) res ="EF";
			if(objectType == 1) res ="AC";
			if(objectType == 3) res ="ACCRL";
		}
		
		logger.debug("**** Fonction typeCertificat : fin ****");
		return res;
	}
	
	
	/**
	  * Vérifie si l'extension Basic Constraints du certificat indique une AC (cA à vrai)
	  */
	public static boolean bcAC(X509Certificate cert) {
		logger.debug("**** Fonction bcAC ****");
		// The extension value is decoded as a SEQUENCE of an optional BOOLEAN and an optional
		// INTEGER. Absence of the extension returns false early, and any exception, including from
		// decoding or reading the BOOLEAN, also yields false.
		byte[] extValue = cert.getExtensionValue("2.5.29.19");
		if(extValue == null){
			logger.debug("**** Fonction bcAC : fin ****");
			return false;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
		boolean res = false;
		try{
			ASN1Sequence seq = new ASN1Sequence();
			ASN1Boolean ca = new ASN1Boolean();
			ca.setOptional(true);
			seq.add(ca);
			ASN1Integer pathLen = new ASN1Integer();
			pathLen.setOptional(true);
			seq.add(pathLen);
			
			DERDecoder dec = new DERDecoder(bais);
			dec.readCollection(seq);
			
			bais.close();
			
			res = ca.getValue().equals(new Boolean(true));
			
		} catch(Exception e){
			res = false;
		}
		logger.debug("**** Fonction bcAC : fin ****");
		return res;
	}
}
