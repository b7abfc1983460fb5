/*
 * Checks the structure of a BasicOCSPResponse, and of each SingleResponse in it, against fixed
 * rules. It records findings in the caller's results vector as ValidationResults entries, which
 * are either "Erreur" or "Avertissement". It returns an int code that starts at 0. Each error
 * overwrites that code, so the last error found decides the return value, while warnings leave it
 * unchanged. The checks run in a fixed order: version, responderID and producedAt first, then
 * per-response fields, then the extensions of the response data, then the extensions of each
 * single response.
 */
package BV.validation;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.x509.v23.CheckBasev23;

import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1Integer;
import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.CertID;
import codec.ocsp.ResponseData;
import codec.ocsp.SingleResponse;
import codec.x501.Name;
import codec.x509.X509Extension;
import codec.x509.X509Extensions;

import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ValidationBasicOCSPResponse {

	private static Logger logger = Logger.getLogger(ValidationBasicOCSPResponse.class);

	/**
	 * Fonction check de BasicOCSPResponse
	 * 
	 * @param token
	 *            BasicOCSPResponse : L'objet
	 * @param prop
	 *            PrisProperties : Contient les différents informations concernant les caractéristiques de l'autorité de certification utilisées
	 *            dans cette opération de validation.
	 * @param results
	 *            Vector : Vecteur qui contiendra toutes les erreurs détectées
	 * @return Value : Valeur du traitement : OK ou erreur (retour du code RETURN_CODE)
	 */
	public static int check(BasicOCSPResponse token, PrisProperties prop, Vector results) {
		logger.debug("**** Fonction check de ValidationBasicOCSPResponse ****");

		String element = null;

		// Holds the returned code, which stays 0 when no error is found. For example, a bad
		// version sets INVALID_BASIC_FIELD, and a later duplicate extension replaces it with
		// INVALID_EXTENSION, which is what gets returned.
		int result = 0;

		/*
		 * La version du format ResponseData vaut par défaut v1.
		 */

		try {
			// A null value adds no entry, because the field defaults to v1. A zero value is
			// accepted with a warning, since the default is encoded explicitly. Any other value is
			// an error. An exception while reading the field is also reported as an error.
			Object version = token.getVersion().getValue();
			logger.debug("Version : " + version);

			if (version != null) {
				if (((BigInteger) version).equals(BigInteger.ZERO)) {
					element = "Champ version : Présent avec pour valeur sa valeur par défaut 0";
					results.add(new ValidationResults("Avertissement", 124, element, 44));
				}
				else {
					element = "Champ version : " + version;
					results.add(new ValidationResults("Erreur", 124, element, 64));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			}
			logger.debug("res = " + result);

		}
		catch (Exception e) {
			logger.debug("Version pas bon ! ");
			element = "Champ version : null";
			results.add(new ValidationResults("Erreur", 124, element, 64));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		logger.debug("res = " + result);

		/*
		 * ResponderId
		 */

		int compteur = 0;
		Name responderName = null;
		byte[] hache = null;
		// The responderID must carry exactly one of its two forms. Each getter is wrapped in its
		// own try, so a failure in one still lets the other be counted.
		ResponseData.ResponderID respID = token.getResponderID();
		try {
			responderName = respID.getResponderName();
			if (responderName != null) {
				compteur++;
			}
		}
		catch (Exception e) {
			logger.debug("Pas de responderName");
		}
		try {
			hache = respID.getResponderKeyHash();
			if (hache != null) {
				compteur++;
			}
		}
		catch (Exception e) {
			logger.debug("Pas de hache");
		}
		// Zero means neither form is present, and 2 means both are present; both cases are
		// rejected. For example, a response with a name and a key hash gives compteur 2 and
		// produces one error.
		if (compteur == 0 || compteur == 2) {
			element = "responderID : DN = " + responderName + ", haché = " + hache;
			results.add(new ValidationResults("Erreur", 193, element, 73));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		/*
		 * ProducedAt
		 */
		Date pa = null;
		try {
			pa = token.getProduceAt();
		}
		catch (Exception e) {
			element = "Champ vide";
			results.add(new ValidationResults("Erreur", 125, element, 73));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}
		// Validity is tested by loading the date into an ASN1GeneralizedTime. This block runs even
		// when the fetch above failed and pa is still null.
		try {
			ASN1GeneralizedTime gt = new ASN1GeneralizedTime();
			gt.setDate(pa);
		}
		catch (Exception e) {
			logger.debug("Pas GeneralizedTime");
			element = "Champ producedAt : " + pa;
			results.add(new ValidationResults("Erreur", 203, element, 73));
			result = RETURN_CODE.INVALID_GENERALIZEDTIME_FORMAT.getValue();
		}

		/*
		 * Boucle sur chaque réponse
		 */
		for (int i = 0; i < token.getNumberOfResponses(); i++) {

			String repi = "Réponse numéro " + i + " : ";

			/*
			 * CertID
			 */

			CertID certID = token.getResponse(i).getID();

			// Each CertID field is read in its own try, so one unreadable field does not hide the
			// others. Each field that is still null afterwards produces its own error.
			byte[] issuerNameHash = null;
			byte[] issuerKeyHash = null;
			ASN1Integer subjectSerialNumber = null;
			try {
				issuerNameHash = certID.getIssuerNameHash();
			}
			catch (Exception e) {
				logger.debug("Pas d'IssuerNameHash");
			}
			try {
				issuerKeyHash = certID.getIssuerKeyHash();
			}
			catch (Exception e) {
				logger.debug("Pas d'issuerKeyHash");
			}
			try {
				subjectSerialNumber = certID.getASN1SubjectSerialNumber();
			}
			catch (Exception e) {
				logger.debug("Pas de subjectSerial Number");
			}

			if (issuerNameHash == null) {
				element = repi + "certID : issuerNameHash = null";
				results.add(new ValidationResults("Erreur", 194, element, 72));
				result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}
			if (issuerKeyHash == null) {
				element = repi + "certID : issuerKeyHash = null";
				results.add(new ValidationResults("Erreur", 195, element, 72));
				result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}
			if (subjectSerialNumber == null) {
				element = repi + "certID : subjectSerialNumber = null";
				results.add(new ValidationResults("Erreur", 196, element, 72));
				result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}
			element = repi + "certID : ";
			// The serial number is passed on even when it is null. A non-zero code from that check
			// replaces result. The element text gives the response index as context.
			int resultBase = CheckBasev23.checkSerialNumber(subjectSerialNumber, element, results);
			if (resultBase != 0) {
				result = resultBase;
			}

			/*
			 * ThisUpdate
			 */

			Date thisUpdate = null;
			try {
				thisUpdate = token.getResponse(i).getThisUpdate();
			}
			catch (Exception e) {
				logger.debug("Pas de nextUpdate");
			}
			// The format test runs before the null test, so thisUpdate gets the same
			// GeneralizedTime check as producedAt. A missing value is reported separately below.
			try {
				ASN1GeneralizedTime gt = new ASN1GeneralizedTime();
				gt.setDate(thisUpdate);
			}
			catch (Exception e) {
				logger.debug("Pas GeneralizedTime");
				element = "Champ thisUpdate : " + thisUpdate;
				results.add(new ValidationResults("Erreur", 203, element, 73));
				result = RETURN_CODE.INVALID_GENERALIZEDTIME_FORMAT.getValue();
			}

			if (thisUpdate == null) {
				element = "Champ vide";
				results.add(new ValidationResults("Erreur", 197, element, 73));
				result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

			/*
			 * NextUpdate
			 */

			Date nextUpdate = null;
			try {
				nextUpdate = token.getResponse(i).getNextUpdate();
			}
			catch (Exception e) {
				logger.debug("Pas de nextUpdate");
			}

			// nextUpdate is optional, so it is only format-checked when present.
			if (nextUpdate != null) {
				try {
					ASN1GeneralizedTime gt = new ASN1GeneralizedTime();
					gt.setDate(nextUpdate);
				}
				catch (Exception e) {
					logger.debug("Pas GeneralizedTime");
					element = "Champ nextUpdate : " + nextUpdate;
					results.add(new ValidationResults("Erreur", 203, element, 73));
					result = RETURN_CODE.INVALID_GENERALIZEDTIME_FORMAT.getValue();
				}
			}

		}

		/*
		 * Extensions de ResponseData
		 */

		Vector<String> extensionsSeenResponseData = new Vector<String>();

		// At the response-data level, a repeated OID is an error. A critical extension raises only
		// a warning, and only on the first time its OID is seen.
		for (int i = 0; i < token.getNumberOfExtensions(); i++) {
			X509Extension extensioni = token.getExtension(i);

			String oid = extensioni.getOID().toString();
			if (extensionsSeenResponseData.contains(oid)) {
				element = "OID de l'extension : " + oid;
				logger.debug("element : " + element);
				results.add(new ValidationResults("Erreur", 221, element, 119));
				result = RETURN_CODE.INVALID_EXTENSION.getValue();
			}
			else {
				extensionsSeenResponseData.addElement(oid);

				if (extensioni.isCritical()) {
					element = "Extension " + extensioni.getOID() + " critique";
					results.add(new ValidationResults("Avertissement", 199, element, 74));
				}

			}

		}

		/*
		 * Extensions de SingleResponse
		 */

		Vector<String> extensionsSeenSingleResponse = new Vector<String>();

		for (int i = 0; i < token.getNumberOfResponses(); i++) {
			// Clearing the set per response means duplicates are only detected within one
			// SingleResponse. The same OID in two different responses is allowed.
			extensionsSeenSingleResponse.clear();

			SingleResponse responsei = token.getResponse(i);
			X509Extensions extensions = responsei.getExtensions();
			String oid = null;

			if (extensions != null) {

				for (int j = 0; j < extensions.size(); j++) {

					X509Extension singleResponseExtensionj = (X509Extension) extensions.get(j);
					oid = singleResponseExtensionj.getOID().toString();

					if (extensionsSeenSingleResponse.contains(oid)) {
						element = "OID de l'extension : " + oid;
						logger.debug("element : " + element);
						results.add(new ValidationResults("Erreur", 221, element, 119));
						result = RETURN_CODE.INVALID_EXTENSION.getValue();
					}
					else {
						extensionsSeenSingleResponse.addElement(oid);

						// Three OIDs must not be critical and one must be critical, and a breach
						// of either rule is an error. Every other case is a warning, including
						// those four OIDs when their criticality is as required.
						if ((oid.equals("2.5.29.21") || oid.equals("2.5.29.23") || oid.equals("2.5.29.24"))
								&& singleResponseExtensionj.isCritical()) {
							element = "Extension " + singleResponseExtensionj.getOID() + " critique";
							results.add(new ValidationResults("Erreur", 200, element, 76));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
						}
						else if (oid.equals("2.5.29.29") && !singleResponseExtensionj.isCritical()) {
							element = "Extension " + singleResponseExtensionj.getOID() + " non critique";
							results.add(new ValidationResults("Erreur", 201, element, 77));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
						}
						else {
							element = "Extension " + oid;
							results.add(new ValidationResults("Avertissement", 202, element, 75));
						}
					}

				}

			}

		}

		logger.debug("extensionsSeenResponseData : ");
		for (int a = 0; a < extensionsSeenResponseData.size(); a++) {
			logger.debug(extensionsSeenResponseData.elementAt(a));
		}
		// Because the set is cleared for each response, this logs only the OIDs of the last
		// SingleResponse that was processed.
		logger.debug("extensionsSeenSingleResponse : ");
		for (int a = 0; a < extensionsSeenSingleResponse.size(); a++) {
			logger.debug(extensionsSeenSingleResponse.elementAt(a));
		}

		logger.debug("**** Fonction check de ValidationBasicOCSPResponse : fin ****");
		logger.debug("res = " + result);
		return result;
	}

}
