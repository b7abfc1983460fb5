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
 * Classe pour la validation générale.
 */
public class Validation {

	static {
		/*
		 * Ajout du provider de bouncy castle pour que tous les objets qui utilisent le provider puissent être reconnus.
		 */
		Provider prov = Security.getProvider("BC");
		// The provider is registered only when no "BC" provider is installed yet, so loading this
		// class never adds a second instance.
		if (prov == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private static Logger logger = Logger.getLogger(Validation.class);

	/**
	 * Fonction check générale, appelée par l'application.
	 * 
	 * @param element
	 *            byte[] : Chaine de byte à traiter : x509 cert, pkcs7, crl, ocsp
	 * @param objectTypeTab
	 *            La table de un élément contient le type de l'objet en entrée de cette fonction. La variable
	 *            sera modifiée et initialisée par le type de l'objet détecté.
	 * @param prop
	 *            PrisProperties : Contient les différentes informations concernant les propriétés de l'autorité de certification dont :
	 * <ul>
	 * <li>String category : Catégorie à laquelle correspond l'ensemble de correspondance pris en compte dans cette opération de validation.
	 * <li>String type, String service, int level : combinaison à valider.
	 * </ul>
	 * @param results
	 *            Vector<ValidationResults> : Le vecteur des résultats (contenant toutes les anomalies) de la validation de l'élément placé en entrée.
	 * @return int : Valeur du traitement (code RETURN_CODE)
	 */
	public static int check(byte[] element, Vector<Integer> objectTypeTab, PrisProperties prop, Vector<ValidationResults> results) {

		// objectTypeTab must hold at least one element, and prop.type, prop.service and
		// prop.category must be non-null, or the equals calls below throw.
		int objectType = objectTypeTab.get(0).intValue();
		logger.debug("Catégorie  : '" + prop.category + "'");
		logger.debug("objectType : '" + objectType + "'");
		logger.debug("Type       : '" + prop.type + "'");
		logger.debug("Service    : '" + prop.service + "'");
		logger.debug("Level      : '" + prop.level + "'");

		// The combination checks run before the null check on element, so a forbidden combination
		// is reported even for a null element.
		if (prop.type.equals("Particulier")) {
			if (prop.service.equals("Cachet")) {
				return RETURN_CODE.INVALID_COMBINAISON1.getValue();
			} else if (prop.service.equals("Authentification Serveur SSL")) {
				return RETURN_CODE.INVALID_COMBINAISON2.getValue();
			} else if (prop.service.equals("Authentification Serveur Client")) {
				return RETURN_CODE.INVALID_COMBINAISON2.getValue();
			} else if (prop.service.equals("Horodatage")) {
				return RETURN_CODE.INVALID_COMBINAISON3.getValue();
			}
		}
		if (prop.service.equals("Authentification et signature")) {
			if (prop.level == 3) {
				return RETURN_CODE.INVALID_COMBINAISON4.getValue();
			}
		}

		/*
		 * Partie Contrôle Général
		 */
		int objectTypeDetected = ObjectType.UNRECOGNIZED_INPUT_FORMAT;

		/*
		 * Contrôle Général
		 */
		if (element == null) {
			return RETURN_CODE.NULL_INPUT_ELEMENT.getValue();
		}

		/*
		 * Fin Partie Contrôle Général
		 */

		logger.debug("**** Fonction check générale ****");

		/*
		 * Partie analyse du format de "element", contrôle global de recherche d'un certificat, ...
		 */

		int status_error;

		/*
		 * Catégorie non prise en compte
		 */
		status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue(); // Erreur lors de la détection et du traitement du type de l'objet
		// Only these four category spellings are accepted; any other category returns
		// CATEGORY_NOT_HANDLED before any decoding.
		if (!prop.category.equals("PC Type v2.3") && !prop.category.equals("PC Type v2.2") && !prop.category.equals("PRIS v2")
				&& !prop.category.equals("PRISv2")) {
			logger.error("Catégorie non prise en compte: '" + prop + "'");
			return RETURN_CODE.CATEGORY_NOT_HANDLED.getValue();
		}

		byte[] decod_element;
		// The input is normalized once and the same bytes feed every probe below.
		decod_element = FormatType.elementFormat(element);
		/*
		 * Contrôle Certificat x509
		 */

		if (objectType == ObjectType.X509_END_ENTITY || objectType == ObjectType.X509_CA || objectType == ObjectType.X509_CA_SIGN_CRL || objectType == ObjectType.AUTO_DETECT) {
			try {
				logger.debug("Cas X509Certificate");

				X509Certificate cert;
				cert = FormatType.getX509Certificate(decod_element);

				String typeCert = typeCertificat(cert, objectType);
				// Auto-detection never validates an end-entity certificate; it must be requested
				// explicitly as X509_END_ENTITY.
				if (typeCert.equals("EF") && objectType == ObjectType.AUTO_DETECT) {
					return RETURN_CODE.INVALID_AUTO_EE.getValue();
				}
				// The detected type is set before validation runs, so an exception thrown inside
				// ValidationX509Certificate.check reports INVALID_INPUT_FORMAT with entry 244,
				// while a failure during parsing or typing leaves the input unrecognized and lets
				// the CRL probe try it.
				objectTypeDetected = ObjectType.getIntFromStrinForCert(typeCert);
				status_error = ValidationX509Certificate.check(cert, typeCert, prop, results);
			}
			catch (Throwable e) {

				logger.debug("Exception dans le traitement", e);
				if (objectTypeDetected != ObjectType.UNRECOGNIZED_INPUT_FORMAT) {
					results.add(new ValidationResults("Erreur", 244, "Un élément dans le format du certificat ne peut être traité et provoque une erreur", 27));
					status_error = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
				}
				else {
					status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue(); // Erreur lors de la détection et du traitement du type de l'objet
				}
			}
		}
		// Because && binds tighter than ||, an explicit X509_CRL type always enters the CRL block,
		// whatever status the certificate step left; AUTO_DETECT enters it only while the status
		// is still UNRECOGNIZED_INPUT_FORMAT.
		logger.debug("status_error apres x509cert : " + status_error);
		/*
		 * Contrôle CRL
		 */

		if (status_error == RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue() && objectType == ObjectType.AUTO_DETECT || objectType == ObjectType.X509_CRL) {
			try {
				logger.debug("Cas crl");

				X509Crl crl;
				crl = FormatType.getX509CRL(decod_element);
				objectTypeDetected = ObjectType.X509_CRL;
				status_error = ValidationX509CRL.check(crl, prop, results);

			}
			catch (Exception e) {
				logger.debug("Exception dans le traitement", e);
				status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue(); // Erreur lors de la détection et du traitement du type de l'objet
			}
		}
		logger.debug("status_error apres x509crl : " + status_error);
		/*
		 * Contrôle pkcs7 certificat(s), crl et tsp
		 */

		if (status_error == RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue()
				&& (objectType == ObjectType.AUTO_DETECT || objectType == ObjectType.TSP_TOKEN || objectType == ObjectType.X509_CA_SIGN_CRL || objectType == ObjectType.X509_CRL)) {
			try {
				logger.debug("Cas pkcs7");

				SignedData1 tstc;

				if (objectType == ObjectType.AUTO_DETECT || objectType == ObjectType.TSP_TOKEN) {
					try {
						logger.debug("tsp");
						tstc = FormatType.getTSTInfoContent(decod_element);
						status_error = ValidationTsp.check(tstc, prop, results);
						objectTypeDetected = ObjectType.TSP_TOKEN;
					}
					catch (ASN1Exception e) {
						String description = detectStepInvalidDecoding(e);
						logger.debug("description : " + description);
						if (description.equals("Le format de la structure TSTInfo est invalide") || description.equals("Le PKCS7 signé ne contient pas de structure TSTInfo")
								|| description.equals("Le PKCS7 signé a une structure invalide")) {
							results.add(new ValidationResults("Erreur", 242, description, 80));
							objectTypeDetected = ObjectType.TSP_TOKEN;
							logger.debug("Exception dans le traitement:" + description, e);
						}
						// Only an invalid TSTInfo stops the probing; any other decoding failure
						// keeps UNRECOGNIZED_INPUT_FORMAT so the certificate list and CRL list
						// probes still run.
						if (description.equals("Le format de la structure TSTInfo est invalide")) {
							status_error = RETURN_CODE.INVALID_INPUT_FORMAT.getValue(); // Format invalide

						}
						else {
							status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue(); // Erreur lors de la détection et du traitement du type de l'objet
						}

					}
					catch (Exception e) {
						logger.debug("Exception dans le traitement", e);
						status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue(); // Erreur lors de la détection et du traitement du type de l'objet
					}
				}

				logger.debug("status_error apres tsp: " + status_error);
				if (status_error == RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue()) {
					try {
						logger.debug("certList");
						FormatType.getCertList(decod_element);
						// Entries added by the failed TSP probe are discarded; a bare certificate
						// list is only reported as P7_CERT, not validated.
						results.clear();
						status_error = RETURN_CODE.P7_CERT.getValue();
					}
					catch (Exception e) {
						logger.debug("Exception dans le traitement", e);
						status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue(); // Erreur lors de la détection et du traitement du type de l'objet
					}
					logger.debug("status_error apres certlist: " + status_error);
				}

				if (status_error == RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue()) {
					try {
						logger.debug("crlList");
						FormatType.getCrlList(decod_element);
						results.clear();
						status_error = RETURN_CODE.P7_CRL.getValue();
					}
					catch (Exception e) {
						status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue(); // Erreur lors de la détection et du traitement du type de l'objet
					}
					logger.debug("status_error apres crllist: " + status_error);
				}

			}
			catch (Exception e) {
				logger.debug("Exception dans le traitement", e);
				status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue(); // Erreur lors de la détection et du traitement du type de l'objet
			}

		}

		// The OCSP condition has the same precedence: OCSP_TOKEN always enters, AUTO_DETECT only
		// while nothing has been recognized yet.
		logger.debug("status_error apres pkcs7 : " + status_error);

		/*
		 * Contrôle ocsp
		 */
		if (status_error == RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue() && objectType == ObjectType.AUTO_DETECT || objectType == ObjectType.OCSP_TOKEN) {
			try {
				logger.debug("Cas ocsp");

				OCSPResponse ocsp;
				ocsp = FormatType.getOCSP(decod_element);
				objectTypeDetected = ObjectType.OCSP_TOKEN;
				// Results are cleared before OCSP validation so entries from earlier failed probes
				// do not mix with the OCSP findings.
				results.clear();
				status_error = ValidationOCSPResponse.check(ocsp, prop, results);

			}
			catch (Exception e) {
				logger.debug("Exception dans le traitement", e);
				status_error = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue(); // Erreur lors de la détection et du traitement du type de l'objet
				// Under auto-detection a failed OCSP probe reports the input as unrecognized even
				// if an earlier probe had set a type; an explicit type keeps the value set
				// earlier.
				if (objectType == ObjectType.AUTO_DETECT) {
					objectTypeDetected = ObjectType.UNRECOGNIZED_INPUT_FORMAT;
				}
			}
			logger.debug("status_error apres ocsp: " + status_error);
		}

		/*
		 * Fin Partie analyse du format de "element", contrôle global de recherche d'un certificat, ...
		 */

		logger.debug("**** Fonction check générale ****");

		/*
		 * Sauvegarde du type d'objet détecté (pour les objets valides ou non)
		 */
		objectTypeTab.set(0, objectTypeDetected);
		logger.debug("objectTypeTab.get(0) : " + ObjectType.getDescription(objectTypeTab.get(0)));
		if (objectType == ObjectType.AUTO_DETECT) {
			logger.debug("\n*********************************************************************");
			logger.debug("Type d'objet détecté : " + ObjectType.getDescription(objectTypeDetected));
			logger.debug("*********************************************************************");
		}
		return status_error;
	}

	/**
	 * Détecte l'étape à laquelle a eu lieu une exception et renvoie la description de l'erreur.
	 */
	private static String detectStepInvalidDecoding(ASN1Exception e) {
		// Frames are scanned from the innermost call outward and the first matching class decides,
		// so a TSTInfo failure inside SignedData1 decoding is reported as a TSTInfo error.
		for (StackTraceElement el : e.getStackTrace()) {
			if (el.getClassName().contains("codec.pkcs.TSTInfo")) {
				return "Le format de la structure TSTInfo est invalide";
			}
			else if (el.getClassName().contains("codec.pkcs7.SignedData1")) {
				return "Le PKCS7 signé a une structure invalide";
			}
		}
		return ("L'élément n'est pas un PKCS7 signé");
	}

	/**
	 * Recherche du type du certificat
	 * 
	 **/
	public static String typeCertificat(X509Certificate cert, int objectType) throws ASN1Exception, IOException {
		String res = null;
		logger.debug("**** Fonction typeCertificat ****");
		/*
		 * Type du certificat
		 */
		/* Pour un autodetect, on regarde si le certificat a l'air d'une AC ou d'un EF */
		if (objectType == ObjectType.AUTO_DETECT) {

			boolean[] ku = cert.getKeyUsage();
			if (ku != null) {
				boolean keyCertSign;
				try {
					// Index 5 is keyCertSign and index 6 is cRLSign in the X.509 KeyUsage bit
					// order; a shorter array throws and the bit counts as false.
					keyCertSign = cert.getKeyUsage()[5];
				}
				catch (Exception e) {
					keyCertSign = false;
				}
				boolean cRLSign;
				try {
					cRLSign = cert.getKeyUsage()[6];
				}
				catch (Exception e) {
					cRLSign = false;
				}
				// keyCertSign takes precedence, so a key allowed to sign both certificates and
				// CRLs is typed "AC", not "ACCRL".
				if (keyCertSign) {
					res = "AC";
				}
				else if (cRLSign) {
					res = "ACCRL";
				}
				else {
					res = "EF";
				}
			}
			else {
				// Without a KeyUsage extension only BasicConstraints decides; a non-negative value
				// is taken as a CA.
				int bc = cert.getBasicConstraints();
				if (bc >= 0) {
					res = "AC";
				}
				else {
					res = "EF";
				}
			}
		}
		else {
			// For any type other than these three, res stays null; check only calls this with
			// these types or AUTO_DETECT, which always sets a value.
			if (objectType == ObjectType.X509_END_ENTITY) {
				res = "EF";
			}
			if (objectType == ObjectType.X509_CA) {
				res = "AC";
			}
			if (objectType == ObjectType.X509_CA_SIGN_CRL) {
				res = "ACCRL";
			}
		}
		logger.debug("**** Fonction typeCertificat : fin ****");
		return res;
	}

	/**
	 * Fonction pour faire le test du champ cA de l'extension BasicConstraints.
	 * 
	 * @param cert
	 *            X509Certificate : le certificat à tester
	 * @return boolean vrai s'il est une AC
	 */

	public static boolean bcAC(X509Certificate cert) {
		logger.debug("**** Fonction bcAC ****");
		byte[] extValue = cert.getExtensionValue("2.5.29.19");
		boolean res = false;
		try {
			// A missing extension makes extValue null; the resulting exception is caught and the
			// method returns false.
			ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
			ASN1Sequence seq = new ASN1Sequence();
			ASN1Boolean ca = new ASN1Boolean();
			// Both fields are optional in BasicConstraints, so an empty sequence still decodes.
			ca.setOptional(true);
			seq.add(ca);
			ASN1Integer pathLen = new ASN1Integer();
			pathLen.setOptional(true);
			seq.add(pathLen);

			DERDecoder dec = new DERDecoder(bais);
			dec.readCollection(seq);
			bais.close();
			// Any failure here, including an absent cA field, yields false.
			res = ca.getValue().equals(true);
		}
		catch (Exception e) {
			res = false;
		}
		logger.debug("**** Fonction bcAC : fin ****");
		return res;
	}

}
