/*
 * Checks a decoded X.509 CRL against a fixed profile, adds each finding as a ValidationResults
 * entry to the caller's vector, and returns one integer status. check runs its steps in order:
 * version, signature algorithm with a SHA-1 cutoff read from properties, issuer name through
 * CheckDN, thisUpdate and nextUpdate encodings, the CRL extensions through check_ExtensionCrl,
 * then each revoked entry and its entry extensions. Every failing step overwrites the shared
 * status, so the value returned comes from the last failure found, not the first or the most
 * severe. Repeated per-entry errors are merged into one summary entry at the end. testCritical and
 * isdeltacrl are small lookups on the CRL's extension data, used by the two larger methods.
 */
package BV.validation;

import BV.parsing.PrisProperties;
import BV.parsing.PropertyLoader;
import BV.parsing.ValidationResults;
import BV.validation.x509.CheckBase;
import BV.validation.x509.CheckDN;
import BV.validation.x509.CheckExtension;

import codec.asn1.ASN1Enumerated;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1UTCTime;
import codec.asn1.DERDecoder;
import codec.util.OIDs;
import codec.x501.Name;
import codec.x509.AlgorithmIdentifier;
import codec.x509.CRLEntry;
import codec.x509.X509Crl;
import codec.x509.X509Extension;
import codec.x509.extensions.IssuingDistributionPoint;
import codec.x509.extensions.IssuingDistributionPointsExtension;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ValidationX509CRL {

	private static Logger logger = Logger.getLogger(ValidationX509CRL.class);

	/**
	 * Returns 0 when every check passes, otherwise a RETURN_CODE value. Results are appended in
	 * check order, but the vector is also edited in place near the end, when duplicate entry
	 * errors are merged. ASN1Exception and IOException from check_ExtensionCrl are caught inside
	 * and become INVALID_INPUT_FORMAT instead of leaving this method.
	 */
	public static int check(X509Crl crl, PrisProperties prop, Vector results) throws ASN1Exception, IOException {
		logger.debug("**** Fonction check de ValidationX509CRL ****");
		String element = null;
		int result = 0;
		int tmpres = 0;

		// Controle du champ Version
		logger.debug("version de crl : " + crl.getASN1Version());
		// Only a version number equal to 1 passes; any other value, including 0, is reported with
		// the number shown.
		if (crl.getASN1Version().compareTo(new BigInteger("1")) != 0) {
			element = "Version : " + crl.getASN1Version();
			results.add(new ValidationResults("Erreur", 120, element, 64));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		/*
		 * SHA-1 est une erreur pour les CRL dont thisUpdate est postérieur à RGS_CUTOFF_DATE, un avertissement sinon.
		 */
		boolean disable160bitSecurity = true;
		// disable160bitSecurity starts true, so SHA-1 stays an error if loading the BV properties
		// fails, the RGS_CUTOFF_DATE key is missing, or the conversion returns null or throws.
		// Example: a thisUpdate later than the cutoff gives true and so an error; one on or before
		// the cutoff gives false and only a warning.
		try
		{
			Properties propertis = PropertyLoader.loadProperties("/BV");
			String cutoffDateStr = propertis.getProperty("RGS_CUTOFF_DATE");
			Date cutoffDate = PropertyLoader.stringToDate(cutoffDateStr);
			if(null != cutoffDate)
			{
				disable160bitSecurity = crl.getThisUpdate().after(cutoffDate);
				logger.debug("notBefore :\n  "+crl.getThisUpdate()+"\ncutoffdate :\n  " + cutoffDate+"\nwithinPRIS :\n  "+disable160bitSecurity);
			}

		}
		catch (Exception e)
		{
			// Pas d'alerte si la conversion de la date echoue
			logger.debug("Echec loader");
		}

		// Controle du champ signature
		// Si pas d'algorithme de signature, on ajoute ValidationResults(Erreur,
		// 134,Champ absent)
		try {
			String sigAlgOid = crl.getSigAlgOID();

			logger.debug("algo de signature crl : " + sigAlgOid);

			// The algorithm of the outer signatureAlgorithm field is read separately so it can be
			// compared below; if either getter throws or yields null, the catch reports the field
			// as absent with 134.
			AlgorithmIdentifier sigAlgId = crl.getSignatureAlgorithmCertificateList();
			logger.debug("Algorithme du champ signatureAlgorithm dans la crl = " + sigAlgId.getAlgorithmOID());

			// 5 : bad algo. 248 : SHA-1. 107 : incoherent OID.
			if (!sigAlgOid.equals("1.2.840.113549.1.1.5") && !sigAlgOid.equals("1.2.840.10040.4.3") && !sigAlgOid.equals("1.2.840.10045.4.1") // SHA-1
							&& !sigAlgOid.equals("1.2.840.113549.1.1.11") && !sigAlgOid.equals("2.16.840.1.101.3.4.3.2") && !sigAlgOid.equals("1.2.840.10045.4.3.2")// SHA-256
			)
			{
				// Any OID outside the six listed SHA-1 and SHA-256 identifiers is rejected; the
				// readable name from OIDs is appended only when that table knows the OID.
				element = "Algorithme de signature : " + sigAlgOid;
				String descAlg = OIDs.getAlgorithm(sigAlgOid);
				if (descAlg != null) {
					element += " (" + OIDs.getAlgorithm(sigAlgOid) + ")";
				}
				results.add(new ValidationResults("Erreur", 5, element, 65));
				result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

			// SHA-1 passes the allow-list above but gets its own finding: an error when
			// disable160bitSecurity is true, a warning otherwise. A warning leaves result
			// unchanged.
			if (sigAlgOid.equals("1.2.840.113549.1.1.5") || sigAlgOid.equals("1.2.840.10040.4.3") 
					|| sigAlgOid.equals("1.2.840.10045.4.1")) {
				element = "Algorithme de hash du champ signature : SHA-1";
				results.add(new ValidationResults(disable160bitSecurity ? "Erreur" : "Avertissement", 248, element, 110));
				result = disable160bitSecurity ? RETURN_CODE.INVALID_BASIC_FIELD.getValue() : result;
			}

			// 107 : OID du champ signature et du champ signatureAlgorithm differents
			String sigAlgValue = sigAlgId.getAlgorithmOID().toString();
			// The OID from the signed part and the one from the outer field are compared as dotted
			// strings; any difference is error 107.
			if (!sigAlgOid.equals(sigAlgValue)) {
				element = "OID de l'algorithme du champ signature : " + sigAlgValue + " - OID de l'algorithme du champ signatureAlgorithm : " + sigAlgOid;
				results.add(new ValidationResults("Erreur", 107, element, 65));
				result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

		} catch (Exception e) {
			results.add(new ValidationResults("Erreur", 134, "Champ absent", 65));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		// Controle issuerDN
		Name issuerDN = (Name) crl.getIssuerDN();
		// The issuer name is checked under the "AC" profile; a nonzero status from CheckDN
		// replaces result.
		tmpres = CheckDN.checkDN(prop, results, "AC", issuerDN, "issuerDN", null);
		if (tmpres != 0) {
			result = tmpres;
		}

		// Date: constante
		Date X400YEAR = new Date(149, 1, 1, 0, 0, 0);

		// Controle thisUpdate
		// 135 : ValidationResults(Erreur,135,UTCTime invalid,66)
		// 136 : ValidationResults(Erreur,136,GeneralizedTime invalid,66)

		try {
			Date thisUpdate = crl.getThisUpdate();
			if (thisUpdate.before(X400YEAR)) {
				if (crl.getThisUpdateTag() != 23) {
					element = "ThisUpdate";
					results.add(new ValidationResults("Erreur", 135, element, 66));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}

				// Setting the date on a new ASN1UTCTime tests whether the value fits that type. A
				// failure is reported with the same code 135 as a wrong tag, so one date can
				// produce two 135 entries.
				try {
					ASN1UTCTime utc = new ASN1UTCTime();
					utc.setDate(thisUpdate);
				} catch (Exception e) {
					element = "ThisUpdate";
					results.add(new ValidationResults("Erreur", 135, element, 66));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			}
			if (thisUpdate.after(X400YEAR)) {
				if (crl.getThisUpdateTag() != 24) {
					element = "ThisUpdate";
					results.add(new ValidationResults("Erreur", 136, element, 66));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}

				try {
					ASN1GeneralizedTime gt = new ASN1GeneralizedTime();
					gt.setDate(thisUpdate);

				} catch (Exception e) {
					element = "ThisUpdate";
					results.add(new ValidationResults("Erreur", 136, element, 66));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			}
		} catch (Exception e) {
			// A missing or unreadable thisUpdate is only logged and adds no finding, unlike
			// nextUpdate below.
			logger.debug("champ thisUpdate absent");
		}

		// Controle nextUpdate
		// 122 : ValidationResults(Erreur,122,Absent,67)
		// 135 : ValidationResults(Erreur,135,UTCTime invalid,67)
		// 136 : ValidationResults(Erreur,136,GeneralizedTime invalid,67)
		try {
			// Any exception in this block, including a missing nextUpdate, reaches the catch and
			// is reported as absent (122). Otherwise the branches repeat the thisUpdate checks
			// with location 67.
			Date nextUpdate = crl.getNextUpdate();
			if (nextUpdate.before(X400YEAR)) {
				if (crl.getNextUpdateTag() != 23) {
					element = "NextUpdate";
					results.add(new ValidationResults("Erreur", 135, element, 67));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}

				try {
					ASN1UTCTime utc = new ASN1UTCTime();
					utc.setDate(nextUpdate);
				} catch (Exception e) {
					element = "NextUpdate";
					results.add(new ValidationResults("Erreur", 135, element, 67));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			}
			if (crl.getNextUpdate().after(X400YEAR)) {
				if (crl.getNextUpdateTag() != 24) {
					element = "NextUpdate";
					results.add(new ValidationResults("Erreur", 136, element, 67));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}

				try {
					ASN1GeneralizedTime gt = new ASN1GeneralizedTime();
					gt.setDate(nextUpdate);

				} catch (Exception e) {
					element = "NextUpdate";
					results.add(new ValidationResults("Erreur", 136, element, 67));
					result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				}
			}
		} catch (Exception e) {
			element = "Absent";
			results.add(new ValidationResults("Erreur", 122, element, 67));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		// Controle extensions
		try {
			// A nonzero status from the extension checks replaces result; their own findings go
			// into the same results vector before the entry findings.
			tmpres = ValidationX509CRL.check_ExtensionCrl(crl, prop, results);
			if (tmpres != 0) {
				result = tmpres;
			}

		} catch (ASN1Exception e) {
			logger.debug("Validation extension crl : exception", e);
			result = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
		} catch (IOException e) {
			logger.debug("Validation extension crl : exception", e);
			result = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
		}

		// Controle revokedCertificates
		// 183 : ValidationResults(Erreur,183,CRLEntry invalid,68)
		// 137 : ValidationResults(Erreur,137,UserCertificate invalid,68)
		// 138 : ValidationResults(Erreur,138,revocationDate invalid,68)
		// 184 : ValidationResults(Erreur,184,removeFromCRL,97)
		// 235 : ValidationResults(Erreur,235,CRLReason non décodé,97)
		try {
			int resultEntriesErrorIdx;
			int idx;
			Set revCert = crl.getRevokedCertificates();

			// The entry loop runs when the set has entries or when the field is absent altogether;
			// in the second case the iterator is empty and nothing is added. Only a
			// revokedCertificates field that is present but empty reaches the else branch and
			// error 123.
			if ((revCert.size() != 0) || crl.isRevokedCertificatesAbsent()) {
				// Marks where entry findings start, so the merging pass below only touches results
				// produced by this loop and leaves earlier findings alone.
				resultEntriesErrorIdx = results.size();
				Iterator it = revCert.iterator();
				// count is the 1-based entry number used in messages. It is advanced on every
				// path, including the skip after a failed cast, so numbers stay aligned with
				// positions in the set.
				int count = 1;
				while (it.hasNext()) {
					CRLEntry crlEntry = null;
					try {
						crlEntry = (CRLEntry) it.next();
					} catch (Exception e) {
						results.add(new ValidationResults("Erreur", 183, "revokedCertificates : CRLEntry n°" + count + " invalid ", 68));
						result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
						count++;
						continue;
					}

					try {
						// A null serial number is turned into an exception so it shares report 137
						// with decoding failures. checkSerialNumber adds its own findings and a
						// nonzero status that replaces result.
						ASN1Integer userCertificate = crlEntry.getUserCertificate();
						logger.debug("UserCertificate : " + userCertificate);
						if (userCertificate == null) {
							throw new Exception("userCertificate == null");
						}
						tmpres = CheckBase.checkSerialNumber(userCertificate, "revokedCertificates : CRLEntry n°" + count + " : ", results);
						if (tmpres != 0) {
							result = tmpres;
						}

					} catch (Exception e) {
						results.add(new ValidationResults("Erreur", 137, "revokedCertificates : CRLEntry n°" + count + " : Champ UserCertificate invalid ", 68));
						result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
					}

					try {
						Date revocationDate = crlEntry.getRevocationDate();
						logger.debug("RevocationDate : " + revocationDate);
						if (revocationDate == null) {
							throw new Exception("RevocationDate == null");
						}
					} catch (Exception e) {
						results.add(new ValidationResults("Erreur", 138, "revokedCertificates : CRLEntry n°" + count + " : Champ revocationDate invalid ", 68));
						result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
					}

					ASN1Sequence crlEntryext = (ASN1Sequence) crlEntry.getExtensions();
					String oid = null;
					boolean reasonCodePresent = false;

					for (int n = 0; n < crlEntryext.size(); n++) {
						X509Extension x = (X509Extension) crlEntryext.get(n);
						oid = x.getOID().toString();
						// Each entry extension is labelled by OID for messages; unrecognised OIDs
						// are named by their dotted value.
						element = "revokedCertificates : CRLEntry n°" + count + " : Extension ";
						if (oid.equals("2.5.29.21")) {
							element += "reasonCode :";
						} else if (oid.equals("2.5.29.23")) {
							element += "holdInstructionCode :";
						} else if (oid.equals("2.5.29.24")) {
							element += "invalidityDate :";
						} else if (oid.equals("2.5.29.29")) {
							element += "certificateIssuer :";
						} else {
							element += "non reconnue OID." + oid + " :";
						}

						if (x.isCritical()) {
							if (oid.equals("2.5.29.29")) {
								// the certificateIssuer CRL entry extension is
								// allowed to be critical
							} else {
								results.add(new ValidationResults("Erreur", 185, element + " Critique", 76));
								result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
							}
						} else {
							if (oid.equals("2.5.29.29")) {
								results.add(new ValidationResults("Erreur", 186, element + " Non critique", 77));
								result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
							}
						}

						if (oid.equals("2.5.29.21")) {
							/*
							 * Validation tag reasonCode
							 */
							logger.debug("oid pour reasonCode : " + oid);
							reasonCodePresent = true;
							try {
								// reasonCode value 8 (removeFromCRL) is accepted only when
								// isdeltacrl finds the delta indicator, value 6 (certificateHold)
								// is always reported, and values above 10 are reported as unknown.
								// A value that is not an ASN1Enumerated fails the cast and goes to
								// report 235.
								ASN1Enumerated crlreason = (ASN1Enumerated) x.getValue();
								BigInteger tag = crlreason.getBigInteger();
								logger.debug("tag : " + tag);
								if ((tag.compareTo(new BigInteger("8")) == 0) && !isdeltacrl(crl)) {
									element += " Vaut removeFromCRL en dehors d'une delta CRL";
									results.add(new ValidationResults("Erreur", 184, element, 97));
									result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
								}
								if (tag.compareTo(new BigInteger("6")) == 0) {
									element += " Vaut certificateHold";
									results.add(new ValidationResults("Erreur", 143, element, 71));
									result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
								}
								if (tag.compareTo(new BigInteger("10")) > 0)
								{
									element = " Valeur inconnu (" + tag.toString() + ")";
									results.add(new ValidationResults("Erreur", 184, element, 97));
									result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
								}
							} catch (Exception e) {
								logger.debug("crlReason non décodé");
								element += " Format non valide pour CRLReason :" + x.getValue().toString();
								results.add(new ValidationResults("Erreur", 235, element, 97));
								result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
							}

						}

					}
					count++;
				}
				// Regroupement des erreurs repetees sur les entrees de la CRL
				Hashtable CRLErrorsCount = new Hashtable();
				Hashtable CRLErrorsType = new Hashtable();
				idx = resultEntriesErrorIdx;
				while (idx < results.size()) {
					ValidationResults vr = (ValidationResults) results.get(idx);
					Integer number = (Integer) CRLErrorsCount.get(vr.idElement);
					if (number == null) {
						CRLErrorsCount.put(vr.idElement, new Integer(1));
						CRLErrorsType.put(vr.idElement, vr.typeInfo);
						idx++;
						continue;
					}
					CRLErrorsCount.put(vr.idElement, number + 1);
					results.remove(idx);
				}
				// The keys are cast back to Integer, so idElement values must be Integers.
				// Hashtable key order is not defined, so the order of the appended summaries can
				// vary.
				Set errkeys = CRLErrorsCount.keySet();
				Iterator itr = errkeys.iterator();
				Integer number;
				while (itr.hasNext()) {
					number = (Integer) itr.next();
					if (((Integer) CRLErrorsCount.get(number)).intValue() > 1) {
						results.add(new ValidationResults(CRLErrorsType.get(number).toString(), number, "erreur répétée " + CRLErrorsCount.get(number).toString() + " fois", 0));
					}
				}
			} else {
				element = "Champ revokedCertificates dans TBSCertList présent mais vide";
				results.add(new ValidationResults("Erreur", 123, element, 68));
				result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

		} catch (Exception e) {
			// An exception not caught per entry stops the remaining entries and the merging pass,
			// and sets INVALID_INPUT_FORMAT.
			logger.debug("Validation crl : exception", e);
			result = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
		}

		logger.debug("**** Fonction check de ValidationX509CRL : fin ****");
		return result;
	}

	public static boolean isdeltacrl(X509Crl crl) {
		byte[] extValue = crl.getExtensionValue("2.5.29.27");
		if (extValue != null)
			return true;
		return false;
	}

	/**
	 * Walks the CRL extensions in collection order, checking that each OID appears once, its
	 * criticality, and the decoded content of CRLNumber, FreshestCRL, deltaCRLIndicator and
	 * issuingDistributionPoint. Returns STATUS_OK unless a check fails, and later failures
	 * overwrite earlier codes. The missing-AKI and missing-CRLNumber checks run after the loop, so
	 * MISSING_EXTENSION is returned whenever either is set.
	 */
	public static int check_ExtensionCrl(X509Crl crl, PrisProperties prop, Vector<ValidationResults> internalResults) throws ASN1Exception,
					IOException {
		int result = RETURN_CODE.STATUS_OK.getValue();

		logger.debug("\n**** CheckExtension : check_ExtensionCrl ****");

		boolean AKIPresent = false;
		boolean CRLNumberPresent = false;
		boolean FCRLPresent = false;
		boolean isdeltacrl = false;
		Vector<String> extensionsSeen = new Vector<String>();

		Collection allExt = crl.getExtensions();
		Iterator it = allExt.iterator();
		String oid = null;
		X509Extension xe;
		String element = null;

		// Pour chaque extension :
		// IAN - critique :ValidationResults("Erreur",49,Extension
		// issuerAltName : Critique,69)

		while (it.hasNext()) {
			xe = (X509Extension) it.next();
			oid = xe.getOID().toString();
			// extValue holds the bytes the CRL returns for this OID. The decoding branches below
			// decode them into an X509Extension or IssuingDistributionPointsExtension, then ask
			// that object for the inner value under the same OID.
			byte[] extValue = crl.getExtensionValue(oid);
			logger.debug("OID " + oid);

			/*
			 * On vérifie bien l'unicité de l'extension.
			 */
			if (extensionsSeen.contains(oid)) {
				// Reached for the second and later copies of an OID: they get error 220 and skip
				// every other check, so only the first copy is inspected.
				element = "OID de l'extension : " + oid;
				logger.debug("element : " + element);
				internalResults.add(new ValidationResults("Erreur", 220, element, 119));
				result = RETURN_CODE.INVALID_EXTENSION.getValue();
				continue;
			} else {
				extensionsSeen.addElement(oid);
			}

			if (oid.equals("2.5.29.35")) {
				/*
				 * Extension AKI
				 */

				logger.debug("Extension AKI");
				// For the AKI, only its presence and that it is not critical are checked; its
				// contents are not examined here.
				AKIPresent = true;
				// Si critique
				if (testCritical(crl, oid)) {
					internalResults.add(new ValidationResults("Erreur", 96, "Extension authorityKeyIdentifier : Critique", 69));
					result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
				}
			} else if (oid.equals("2.5.29.18")) { // IAN
				/*
				 * Extension IAN
				 */

				logger.debug("Extension IAN");
				if (testCritical(crl, oid)) {
					internalResults.add(new ValidationResults("Erreur", 49, "Extension issuerAltName : Critique", 69));
					result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
				}
			} else if (oid.equals("2.5.29.20")) { // CRLNumber
				/*
				 * Extension CRLNumber
				 */
				logger.debug("Extension CRLNumber");
				CRLNumberPresent = true;
				// CRLNumber must decode as an INTEGER and be non-negative. A negative value is
				// thrown so it shares report 255 with decoding failures. Criticality is tested
				// separately, so one extension can produce both 255 and 139.
				try {
					X509Extension idpe = new X509Extension();
					ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
					idpe.decode(new DERDecoder(bais));

					ASN1Integer idp = new ASN1Integer();
					bais = new ByteArrayInputStream(idpe.getExtensionValue("2.5.29.20"));
					idp.decode(new DERDecoder(bais));
					if (idp.getBigInteger().signum() < 0)
						throw new ASN1Exception(" cRLNumber négatif");
				} catch (Exception e) {
					internalResults.add(new ValidationResults("Erreur", 255, "Extension CRLNumber invalide", 123));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();
				}

				if (testCritical(crl, oid)) {
					internalResults.add(new ValidationResults("Erreur", 139, "Extension CRLNumber : Critique", 70));
					result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
				}
			} else if (oid.equals("2.5.29.46")) {
				/**
				 * ========================================================================== Extension Freshest CRL
				 * ==========================================================================
				 */
				logger.debug("Extension FCRL");
				FCRLPresent = true;
				try {
					X509Extension idpe = new X509Extension();
					ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
					idpe.decode(new DERDecoder(bais));

					// A FreshestCRL inside a delta CRL is rejected through the same catch, and the
					// exception message is added to the finding text.
					if (isdeltacrl(crl)) {
						throw new Exception("Freshest CRL interdit dans une delta CRL");
					}

					int result1 = CheckExtension.checkFreshestCrl(idpe.getExtensionValue("2.5.29.46"), true, internalResults);
					if (result1 != 0) {
						result = result1;
					}

				} catch (Exception e) {
					internalResults.add(new ValidationResults("Erreur", 255, "Extension FreshestCrl invalide. " + e.getMessage(), 125));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();
				}

				if (testCritical(crl, oid)) {
					internalResults.add(new ValidationResults("Erreur", 204, "Extension FreshestCrl : Critique", 125));
					result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
				}
			} else if (oid.equals("2.5.29.27")) {
				/**
				 * ========================================================================== Extension deltaCrlIndicator ==========================================================================
				 */
				if (!testCritical(crl, oid)) {
					internalResults.add(new ValidationResults("Erreur", 255, "Extension deltaCRLIndicator : Non critique", 124));
					result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
				}

				// The deltaCRLIndicator value is held to the same non-negative INTEGER rule as
				// CRLNumber. Its criticality check above runs first, so a non-critical, malformed
				// indicator yields two entries.
				isdeltacrl = true;
				try {
					X509Extension idpe = new X509Extension();
					ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
					idpe.decode(new DERDecoder(bais));

					ASN1Integer idp = new ASN1Integer();
					bais = new ByteArrayInputStream(idpe.getExtensionValue("2.5.29.27"));
					idp.decode(new DERDecoder(bais));
					if (idp.getBigInteger().signum() < 0)
						throw new ASN1Exception(" cRLNumber négatif");
				} catch (Exception e) {
					internalResults.add(new ValidationResults("Erreur", 255, "Extension deltaCRLIndicator invalide", 123));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();
				}
			} else if (oid.equals("2.5.29.28")) {
				/**
				 * ========================================================================== Extension Issuing Distribution Point ==========================================================================
				 */
				if (!testCritical(crl, oid)) {
					// issuingDistributionPoint must be critical; the content checks below still
					// run when it is not.
					internalResults.add(new ValidationResults("Erreur", 255, "Extension issuingDistributionPoint : Non critique", 123));
					result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
				}
				try {
					IssuingDistributionPointsExtension idpe = new IssuingDistributionPointsExtension();
					ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
					idpe.decode(new DERDecoder(bais));

					IssuingDistributionPoint idp = new IssuingDistributionPoint();
					bais = new ByteArrayInputStream(idpe.getExtensionValue("2.5.29.28"));
					idp.decode(new DERDecoder(bais));
					// An empty IDP, one with onlyContainsAttributeCerts true, and one with more
					// than one onlyContains flag are tested independently, so a single IDP can add
					// several 255 entries.
					if (idp.getNumElements() < 1) {
						internalResults.add(new ValidationResults("Erreur", 255, "Extension issuingDistributionPoint vide", 123));
						result = RETURN_CODE.INVALID_EXTENSION.getValue();
					}
					if (idp.getOnlyContainsAttributeCerts()) {
						internalResults.add(new ValidationResults("Erreur", 255, "issuingDistributionPoint ne peut contenir d'élément onlyContainsAttributeCerts à vrai.",
										123));
						result = RETURN_CODE.INVALID_EXTENSION.getValue();
					}
					if (idp.getNumElementsOnlyContains() > 1) {
						internalResults.add(new ValidationResults("Erreur", 255,
										"issuingDistributionPoint peut contenir au plus un élément parmi onlyContainsUserCerts, onlyContainsCACerts,  et onlyContainsAttributeCerts.", 123));
						result = RETURN_CODE.INVALID_EXTENSION.getValue();
					}
				} catch (Exception e) {
					internalResults.add(new ValidationResults("Erreur", 255, "Extension issuingDistributionPoint invalide", 123));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();
				}
			} else {
				// Unrecognised extensions pass when not critical; a critical unknown OID gives
				// 187.
				if (testCritical(crl, oid)) {
					internalResults.add(new ValidationResults("Erreur", 187, "Extension inconnue OID." + oid + " : Critique", 98));
					result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
				}
			}
		}

		/*
		 * On vérifie les différentes extensions obligatoires.
		 */
		logger.debug("extensionsSeen : ");
		for (int i = 0; i < extensionsSeen.size(); i++) {
			logger.debug(extensionsSeen.elementAt(i));
		}
		// AKI and CRLNumber are required. A missing FreshestCRL is recorded only as Information
		// and does not change result.
		if (!AKIPresent) {
			internalResults.add(new ValidationResults("Erreur", 31, "Extension AuthorityKeyIdentifier : Absente", 69));
			result = RETURN_CODE.MISSING_EXTENSION.getValue();
		}
		if (!CRLNumberPresent) {
			internalResults.add(new ValidationResults("Erreur", 140, "Extension CRLNumber : Absente", 70));
			result = RETURN_CODE.MISSING_EXTENSION.getValue();
		}
		if (!FCRLPresent) {
			internalResults.add(new ValidationResults("Information", 141, "Absente", 69));
		}
		logger.debug("**** Fin de checkExtension ****\n");
		return result;
	}

	/**
	 * True when the given dotted OID string is in the CRL's set of critical extension OIDs,
	 * matched with contains; extensions not in that set count as non-critical.
	 */
	public static boolean testCritical(X509Crl crl, String oid) {
		logger.debug("**** Fonction testCritical ****");

		boolean res = false;
		Set criticalOID = crl.getCriticalExtensionOIDs();
		if (criticalOID.contains(oid)) {
			res = true;
		}

		logger.debug("**** Fonction testCritical : fin ****");
		return res;
	}

}
