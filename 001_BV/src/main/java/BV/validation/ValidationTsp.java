/*
 * Validates an RFC 3161 time-stamp token carried as a PKCS#7 SignedData. The checks cover the
 * SignedData and its single SignerInfo, then the signed and unsigned attributes, then the TSTInfo
 * content, and finally the TSA name against the embedded certificates. Each failed check appends a
 * ValidationResults entry to the caller's vector and sets a return code. Most checks go on after a
 * failure so that one call can report several problems, but a wrong content type or a wrong signer
 * count returns at once. check(SignedData1,...) hands the TSTInfo content to
 * check(TSTInfoContent,...), which uses checkRfc3161GenTime for the genTime format.
 */
package BV.validation;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.utils.Asn1;
import BV.validation.x509.v23.CheckBasev23;
import BV.validation.x509.v23.CheckDNv23;
import BV.validation.x509.v23.CheckExtensionv23;

import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;
import codec.ess.SigningCertificateAttribute;
import codec.pkcs.TSTInfo;
import codec.pkcs.TSTInfoContent;
import codec.pkcs7.SignedData1;
import codec.pkcs7.SignerInfo;
import codec.pkcs9.Attributes;
import codec.util.OIDs;
import codec.x501.Attribute;
import codec.x501.Name;
import codec.x509.GeneralName;
import codec.x509.GeneralNames;
import codec.x509.X509Certificate;
import codec.x509.X509Exception;
import codec.x509.X509Extension;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 
 * @see RFC 3161
 * 
 */
public class ValidationTsp {

	private static Logger logger = Logger.getLogger(ValidationTsp.class);

	/**
	 * <b>A COMPLETER</b> : noter que tout est fait sur le SignerInfo unique du
	 * SignedData et pas sur la liste de SignerInfo
	 * 
	 * @param sd1
	 * @param prop
	 * @param results
	 * @return
	 */
	@SuppressWarnings("null")
	public static int check(SignedData1 sd1, PrisProperties prop, Vector<ValidationResults> results) {

		// Becomes true once a signingCertificate attribute with at least one certificate is found
		// in either the signed or the unsigned attributes.
		boolean esscertidPresent = false;
		// Starts at 0 and is overwritten by every failing check, so the caller gets the code of
		// the last failure while results keeps them all.
		int result = 0;
		int tmpres = 0;
		String element = null;
		// Becomes true once any embedded certificate matches the TSA name, either by subject DN or
		// by one of its subjectAltName entries.
		boolean tsaOK = false;

		/*
		 * Partie 1 : Traitement des [PKCS #7] SignedData : version
		 */
		ASN1Integer version = sd1.getVersion();
		BigInteger verBI = version.getBigInteger();
		logger.debug("SignedData1 : Version : " + version);
		logger.debug("SignedData1 : Version : " + verBI);
		// The SignedData version must be exactly 3. The message prints the value in hex, so a
		// version of 17 is shown as "11 (hex)".
		if (verBI.compareTo(BigInteger.valueOf(3)) != 0) {
			element = "TimeStampToken : Numéro de version : non valide: " + verBI.toString(16) + " (hex) ";
			results.add(new ValidationResults("Erreur", 242, element, 107));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}
		// A non-minimal INTEGER encoding is reported separately from the value check, so a wrong
		// and badly encoded version adds two entries.
		if (!version.isNormalized()) {
			element = "TimeStampToken : Numéro de version : Non conforme à la représentation BER ";
			results.add(new ValidationResults("Erreur", 242, element, 104));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		/*
		 * Partie 2 : Traitement du champ « contentInfo » [PKCS #7] : le type de
		 * données encapsulées doit être TSTInfo :
		 */
		ASN1Type ctt = sd1.getContent();
		// The class comparison is exact. The return here is needed because the content is later
		// cast to TSTInfo without any further test.
		if (ctt.getClass() != TSTInfo.class) {
			element = "Le contenu du pkcs#7 signé en entrée est du type "
					+ checkFormat.truncClassName(ctt.getClass().toString()) + " au lieu d'une structure TSTInfo";

			results.add(new ValidationResults("Erreur", 239, element, 80));
			result = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
			return result;
		}

		/*
		 * Traitement du champ SignedData.signerInfos : un seul signerInfo
		 */
		List si = sd1.getSignerInfos();
		// Exactly one signer is accepted. Zero or several signers return immediately, so the
		// get(0) below always has an element.
		if (si.size() != 1) {
			element = "Le nombre de signataires du pkcs#7 signé en entrée est " + si.size();
			results.add(new ValidationResults("Erreur", 240, element, 80));
			result = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
			return result;
		}
		// The raw List yields Object, so the element is viewed as ASN1Type to test its class
		// before the SignerInfo cast.
		ASN1Type info1 = (ASN1Type) si.get(0);
		if (info1.getClass() != SignerInfo.class) {
			element = "Le contenu du pkcs#7 signé en entrée est du type "
					+ checkFormat.truncClassName(info1.getClass().toString()) + " au lieu d'une structure SignerInfo";
			results.add(new ValidationResults("Erreur", 240, element, 80));
			result = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
			return result;
		}
		SignerInfo info = (SignerInfo) si.get(0);

		/*
		 * Partie 3. Traitement d'un signerInfo
		 */
		ASN1Integer inf_version = info.getVersion();
		// Only SignerInfo versions 1 and 3 pass. A version of 2, for example, is reported as
		// invalid.
		if (inf_version.getBigInteger().compareTo(BigInteger.valueOf(1)) != 0
				&& inf_version.getBigInteger().compareTo(BigInteger.valueOf(3)) != 0) {
			element = "TimeStampToken : SignerInfo : Numéro de version : non valide: "
					+ inf_version.getBigInteger().toString(16) + " (hex) ";
			results.add(new ValidationResults("Erreur", 242, element, 108));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}
		if (!inf_version.isNormalized()) {
			element = "TimeStampToken : SignerInfo : Numéro de version : Non conforme à la représentation BER ";
			results.add(new ValidationResults("Erreur", 242, element, 104));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		/*
		 * On parse les attributs signés
		 */
		Attributes auth = info.authenticatedAttributes();

		// signing-time is optional. When present it must hold exactly one value, which
		// checkRFC_PKIX_4125 validates, and any exception it throws is reported as an invalid
		// format.
		Attribute signingTime = auth.getAttribute("1.2.840.113549.1.9.5");
		if (signingTime != null) {
			if (signingTime.valueCount() != 1) {
				element = "TimeStampToken : SignerInfo : Attribut signing-time : Une et une seule valeur doit être présente";
				results.add(new ValidationResults("Erreur", 242, element, 108));
				result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			} else {
				try {
					tmpres = CheckBasev23.checkRFC_PKIX_4125(signingTime.valueAt(0),
							"TimeStampToken : SignerInfo : Attribut signing-time", results);
					if (tmpres != 0) {
						result = tmpres;
					}
				} catch (Exception e) {
					element = "TimeStampToken : SignerInfo : Attribut signing-time : Format invalide";
					results.add(new ValidationResults("Erreur", 242, element, 109));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			}
		}

		// The ESS signingCertificate and contentType attributes are both looked up in the signed
		// attributes.
		Attribute signingCert = auth.getAttribute("1.2.840.113549.1.9.16.2.12");
		Attribute contentType = auth.getAttribute("1.2.840.113549.1.9.3");

		// When the attribute is absent, sca is null, and the getNumberOfCerts call below throws
		// inside its try, leaving esscertidPresent false.
		SigningCertificateAttribute sca = (SigningCertificateAttribute) (Object) signingCert;

		// The branches are chained, so only the first problem is reported. Absent, multi-valued or
		// non-OID values fail, and so does any OID other than the TSTInfo content type.
		if (contentType == null) {
			element = "L'attribut contentType (1.2.840.113549.1.9.3) est absent";
			results.add(new ValidationResults("Erreur", 243, element, 80));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();

		} else if ((contentType.valueCount() != 1) || ((contentType.valueAt(0)).getClass() != ASN1ObjectIdentifier.class)) {
			element = "L'attribut contentType (1.2.840.113549.1.9.3) est invalide";
			results.add(new ValidationResults("Erreur", 243, element, 80));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		} else if (!((ASN1ObjectIdentifier) contentType.valueAt(0)).toString().equals("1.2.840.113549.1.9.16.1.4")) {
			element = "L'attribut contentType (1.2.840.113549.1.9.3) n'identifie pas un TSTInfo";
			results.add(new ValidationResults("Erreur", 243, element, 80));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		// Exceptions here are only logged; absence is reported once, after both attribute sets are
		// searched.
		try {
			if (sca.getNumberOfCerts() != 0)
				esscertidPresent = true;
		} catch (Exception e) {
			logger.debug("Exception - sca.getNumberOfCerts", e);
		}

		Attributes unauth = info.unauthenticatedAttributes();
		// A signingCertificate in the unsigned attributes also counts, so either location is
		// enough.
		signingCert = unauth.getAttribute("1.2.840.113549.1.9.16.2.12");
		sca = (SigningCertificateAttribute) (Object) signingCert;

		try {
			if (sca.getNumberOfCerts() != 0)
				esscertidPresent = true;
		} catch (Exception e) {

			logger.debug("Exception - sca2.getNumberOfCerts");
		}

		// Reached only when neither location gave a signingCertificate with at least one
		// certificate.
		if (esscertidPresent == false) {
			element = "Absent";
			results.add(new ValidationResults("Erreur", 205, element, 80));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		/*
		 * Partie 4. Contrôle du contenu TSTInfo
		 */

		TSTInfo tst = (TSTInfo) ctt;
		TSTInfoContent tstc = tst.getTSTInfoContent();
		// A non-zero code from the TSTInfo checks replaces the current result; its detailed
		// entries are already in results.
		tmpres = check(tstc, prop, results);
		if (tmpres != 0) {
			result = tmpres;
		}

		// The certificates carried in the SignedData are the candidates for matching the TSA name.
		List certs = sd1.getCertificates();
		GeneralName tsa = null;

		/*
		 * Partie 5. Ne traite le champ TSTInfo.tsa que si présent
		 */
		try {
			// The tsa field is optional: a null inner type means it is absent, and the whole name
			// check is skipped. An exception thrown here or below is reported through the catch
			// clauses at the end.
			tsa = tstc.getTsa();
			logger.debug("tstc.getTsa().isOptional() : " + tstc.getTsa().isOptional());
			if (tsa.getInnerType() != null) {

			// Only a directory-name form goes through the DN check. An X509Exception from that
			// check is ignored, and tmpres then keeps its previous value.
			if ((tsa.getGeneralName()).getClass() == Name.class) {
				try {
					tmpres = CheckDNv23.checkDN(prop, results, "EF", (Name) tsa.getGeneralName(), "issuerDN", null);
				} catch (X509Exception e) {
					// nothing
				}
				if (tmpres != 0) {
					result = tmpres;
				}
			}

			// Every form of GeneralName, not just directory names, is checked against the SAN/IAN
			// format rules.
			tmpres = CheckExtensionv23.check_SAN_IAN_format(tsa, results, false, "");
			if (tmpres != 0) {
				result = tmpres;
			}

			// With no embedded certificates, no match is required and no error is added. The loop
			// does not stop at the first match.
			if (certs.size() != 0) {
				for (int i = 0; i < certs.size(); i++) {
					X509Certificate cert = (X509Certificate) certs.get(i);
					Name subjectDNName = (Name) cert.getSubjectDN();
					logger.debug("subjectDN : " + subjectDNName);
					logger.debug("tsa       : " + tsa);
					logger.debug("subjectDN == tsa : " + subjectDNName.equals(tsa.getGeneralName()));

					if (subjectDNName.equals(tsa.getGeneralName())) {
						tsaOK = true;
					}

					// The subjectAltName extension value is decoded as GeneralNames. An entry
					// matches when its DER encoding is byte-identical to that of tsa.
					byte[] san = cert.getExtensionValue("2.5.29.17");
					if (san != null) {
						GeneralNames gns = new GeneralNames();
						ByteArrayInputStream bais = new ByteArrayInputStream(san);
						gns.decode(new DERDecoder(bais));
						for (Object o : gns) {
							GeneralName gn = (GeneralName) o;
							if (Asn1.compareEncoded(Asn1.getEncoded(gn), Asn1.getEncoded(tsa))) {
								tsaOK = true;
							}
						}
					}
				}

				// The error is added only when certificates exist and none of them matched by DN
				// or by SAN.
				if (tsaOK == false) {
					element = "Absent";
					results.add(new ValidationResults("Erreur", 206, element, 82));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			}
			}
		} catch (X509Exception e) {
			// The message shows the GeneralName tag in hex, so a tag of 4 prints as "0x4".
			element = "TSA Tag Invalide : 0x" + Integer.toHexString(tsa.getTag());
			results.add(new ValidationResults("Erreur", 206, element, 82));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			logger.debug("Exception - pas de tsa");
		} catch (Exception e) {
			// Any other exception is reported with its message as the detail.
			element = "TSA Tag Invalide : " + e.getMessage();
			results.add(new ValidationResults("Erreur", 206, element, 82));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			logger.debug("Exception - pas de tsa");
		}

		logger.debug("**** Fonction getTSTInfoContent : fin ****");

		return result;
	}

	/**
	 * Méthode qui applique les contrôles suivants : <b>A
	 * COMPLETER</b>, éventuellement inclure le controle de tsa...
	 * 
	 * @param tstc
	 * @param prop
	 * @param results
	 * @todo Incomplet
	 * @return
	 */
	public static int check(TSTInfoContent tstc, PrisProperties prop, Vector<ValidationResults> results) {

		logger.debug("**** Fonction check de ValidationTsp ****");

		String element = null;
		int result = 0;
		/*
		 * Partie 1 : version
		 */
		ASN1Integer version = tstc.getVersion();
		BigInteger verBI = version.getBigInteger();
		logger.debug("CheckTST : Version : " + version);
		logger.debug("CheckTST : Version : " + verBI);
		// The TSTInfo version must be exactly 1; the encoding is checked next, as for the
		// SignedData version.
		if (verBI.compareTo(BigInteger.valueOf(1)) != 0) {
			element = "Numéro de version non valide: " + verBI.toString(16) + " (hex) ";
			results.add(new ValidationResults("Erreur", 110, element, 78));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}
		if (!version.isNormalized()) {
			element = "Champ de base : Numéro de version : Non conforme à la représentation BER ";
			results.add(new ValidationResults("Erreur", 238, element, 104));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		/*
		 * Partie 2 : policy
		 * 
		 */
		logger.debug("tstc.getpolicy() . " + tstc.getPolicy());
		// An error is added only if the first getPolicy call throws and the second call in the
		// handler then returns non-null.
		try {
			tstc.getPolicy();
		} catch (Exception e) {

			logger.debug("Exception - Champ policy absent");
			if (tstc.getPolicy() != null) {
				element = "Pas de type OID";
				results.add(new ValidationResults("Erreur", 111, element, 78));
				result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}
		}

		/*
		 * Partie 3 : messageImprint : algorithme de hachage
		 * 
		 */
		ASN1ObjectIdentifier algOID = tstc.getMessageImprint().getHashAlgorithm().getAlgorithmOID();
		// The hash algorithm OID must appear in the list from OIDs.getAuthorizedAlgoOIDs. MD5 is
		// reported separately, so an MD5 OID missing from that list produces two entries.
		Vector<String> authorizedAlgoOIDs = OIDs.getAuthorizedAlgoOIDs();

		if (!authorizedAlgoOIDs.contains(algOID.toString())) {
			element = "Algorithme de hachage : " + algOID.toString();
			results.add(new ValidationResults("Erreur", 113, element, 79));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}
		if (algOID.toString().equals("1.2.840.113549.2.5")) {
			element = "Algorithme de hachage : MD5";
			results.add(new ValidationResults("Erreur", 112, element, 79));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		/*
		 * Partie 4 : serial number
		 */
		int resultBase = CheckBasev23.checkSerialNumber(tstc.getSerialNumber(), "TSTInfo : Champ de base : ", results);
		if (resultBase != 0) {
			result = resultBase;
		}

		/*
		 * Partie 5 : genTime
		 */
		try {
			// A genTime that cannot be read, for example when the getter throws, is reported as
			// "Format invalide" instead of failing the pattern check.
			ASN1GeneralizedTime gt = tstc.getGenTime();
			if (checkRfc3161GenTime(gt) == false) {
				results.add(new ValidationResults("Erreur", 115, "Le champ GeneralizedTime devrait être au format "
						+ "YYYYMMDDhhmmss[.s...]Z : " + gt.getValue(), 80));
				result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}
		} catch (Exception e) {
			logger.debug("Exception - tstc.getGenTime()");
			results.add(new ValidationResults("Erreur", 115, "Format invalide", 80));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		/*
		 * Partie 6 : accuracy
		 */
		try {
			// Each accuracy subfield is read in its own try, so a missing one leaves its
			// BigInteger null without skipping the others. If reading the accuracy itself fails,
			// the outer catch skips every accuracy check.
			TSTInfoContent.Accuracy acc = tstc.getAccuracy();
			ASN1Integer seconds = null, millis = null, micros = null;
			BigInteger secBI = null, milBI = null, micBI = null;
			try {
				seconds = acc.getSeconds();
				secBI = seconds.getBigInteger();
				logger.debug("CheckTST : seconds : " + seconds);
				logger.debug("CheckTST : secBI : " + secBI);
				if (!seconds.isNormalized()) {
					element = "Champ seconds : Non conforme à la représentation BER ";
					results.add(new ValidationResults("Erreur", 241, element, 104));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			} catch (Exception e) {
				logger.debug("Exception : getSeconds");
			}
			try {
				millis = acc.getMillis();
				milBI = millis.getBigInteger();
				logger.debug("CheckTST : millis : " + millis);
				logger.debug("CheckTST : millis : " + milBI);
				if (!millis.isNormalized()) {
					element = "Champ millis : Non conforme à la représentation BER ";
					results.add(new ValidationResults("Erreur", 241, element, 104));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			} catch (Exception e) {
				logger.debug("Exception : getMillis");
			}
			try {
				micros = acc.getMicros();
				micBI = micros.getBigInteger();
				logger.debug("CheckTST : micros : " + micros);
				logger.debug("CheckTST : micros : " + micBI);
				if (!micros.isNormalized()) {
					element = "Champ micros : Non conforme à la représentation BER ";
					results.add(new ValidationResults("Erreur", 241, element, 104));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			} catch (Exception e) {
				logger.debug("Exception - getMicros");
			}
			// Les valeurs "undefined" sont nulles et ces tests valent false
			logger.debug("secBI : " + secBI + ", milBI : " + milBI + ", micBI : " + micBI);
			// The detail lists only the fields that are present; for seconds 1 and millis 500 it
			// reads "accuracy : 1 seconde(s) 500 milliseconde(s) ".
			element = "accuracy : ";
			if (secBI != null)
				element += secBI + " seconde(s) ";
			logger.debug(milBI);
			if (milBI != null)
				element += milBI + " milliseconde(s) ";
			if (micBI != null)
				element += micBI + " microseconde(s)";
			// Information 144 is added when the accuracy is exactly one second: seconds equal 1
			// and millis and micros are absent or zero.
			if (((secBI != null) && (secBI.compareTo(BigInteger.ONE) == 0))
					&& ((milBI == null) || (milBI.compareTo(BigInteger.ZERO) == 0))
					&& ((micBI == null) || (micBI.compareTo(BigInteger.ZERO) == 0))) {
				results.add(new ValidationResults("Information", 144, element, 83));
			}
			// Information 145 is added when the accuracy exceeds one second. This is when seconds
			// are above 1, or seconds equal 1 with positive millis or micros; seconds 0 with
			// millis 500 gives neither entry. BigInteger.compareTo returns only -1, 0 or 1, so ==
			// 1 means greater.
			if (((secBI != null) && (secBI.compareTo(BigInteger.ONE) > 0))
					|| (((secBI != null) && (secBI.compareTo(BigInteger.ONE) == 0))
					&& (((milBI != null) && (milBI.compareTo(BigInteger.ZERO) == 1))
					|| ((micBI != null) && (micBI.compareTo(BigInteger.ZERO) == 1))))) {
				results.add(new ValidationResults("Information", 145, element, 106));
			}
		} catch (Exception e) {
			logger.debug("Exception : getAccuracy");
			e.printStackTrace();
		}

		/*
		 * Partie 7 : ordering
		 */

		logger.debug("ici");
		// isOptional being true marks ordering as absent. The resulting text is compared below to
		// decide whether the flag is read at all.
		boolean optional = tstc.getOrdering().isOptional();
		element = "Champ ordering : " + (optional ? "absent" : tstc.getOrdering());
		logger.debug("Optional : " + tstc.getOrdering().isOptional());
		logger.debug("element : " + element);

		try {
			if (!element.equals("Champ ordering : absent")) {
				// A present ordering of false adds both a warning and an error.
				boolean ord = tstc.getOrdering().isTrue();
				logger.debug("ord : " + ord);
				if (ord == false) {
					element = "ordering = false";
					results.add(new ValidationResults("Avertissement", 118, element, 44));
					results.add(new ValidationResults("Erreur", 119, element, 35));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			}
		} catch (Exception e) {
			logger.debug("Exception - ordering");
		}

		/*
		 * Partie 8 : Extensions du TSTInfo
		 */

		ASN1Sequence se = ((ASN1Sequence) tstc.getExtensions().getValue());

		// Extensions are scanned in order. A repeated OID is an error, and the first occurrence of
		// an OID is an error when its critical set contains that OID.
		logger.debug("se.size() : " + se.size());
		if (!(se.size() == 0)) {
			ASN1ObjectIdentifier oid = null;
			Vector<String> extensionsSeen = new Vector<String>();
			for (int i = 0; i < se.size(); i++) {
				X509Extension x = (X509Extension) se.get(i);
				oid = x.getOID();
				Set cex = x.getCriticalExtensionOIDs();
				String oidString = oid.toString();
				if (extensionsSeen.contains(oidString)) {
					element = "OID de l'extension : " + oid;
					logger.debug("element : " + element);
					results.add(new ValidationResults("Erreur", 221, element, 119));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();
				} else {
					extensionsSeen.addElement(oidString);
					if (cex.contains(oid)) {
						element = "OID de l'extension : " + oid.toString();
						results.add(new ValidationResults("Erreur", 146, element, 20));
						result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
					}
				}
			}
			// Dumps the distinct extension OIDs that were collected, for debugging.
			logger.debug("extensionsSeen : ");
			for (int a = 0; a < extensionsSeen.size(); a++) {
				logger.debug(extensionsSeen.elementAt(a));
			}
		}

		logger.debug("**** Fonction check de ValidationTsp : fin ****");

		return result;
	}

	/**
	 * Retourne true si la date est au format : YYYYMMDDhhmmss[.s...]Z
	 * 
	 * @param gt
	 * @return
	 */
	private static Boolean checkRfc3161GenTime(ASN1GeneralizedTime gt) {
		// Returns false for a non-String or null value, since the cast or matches call throws and
		// the exception is swallowed.
		try {
			String time = (String) gt.getValue();
			// The pattern requires exactly fourteen digits, each bounded only individually, then
			// an optional fraction and a trailing Z; there is no local offset or comma.
			if (time.matches("[0-9][0-9][0-9][0-9][0-1][0-9][0-3][0-9][0-2][0-9][0-5][0-9][0-6][0-9](.[0-9]*+)?Z")) {
				return true;
			}
		} catch (Exception ex) {
			// nothing
		}

		return false;
	}
}
