package BV.validation.x509;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.utils.x509.extensions;
import BV.validation.RETURN_CODE;
import BV.validation.checkFormat;

import codec.asn1.ASN1BitString;
import codec.asn1.ASN1Boolean;
import codec.asn1.ASN1Choice;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.asn1.DERDecoder;
import codec.x501.Attribute;
import codec.x501.Name;
import codec.x509.GeneralName;
import codec.x509.GeneralNames;
import codec.x509.X509Certificate;
import codec.x509.X509Extension;
import codec.x509.extensions.AuthorityInformationAccessExtension;
import codec.x509.extensions.CertificatePoliciesExtension;
import codec.x509.extensions.DistributionPoint;
import codec.x509.extensions.PolicyConstraintsExtension;
import codec.x509.extensions.QualifiedCertificateExtension;
import codec.x509.extensions.policyMappingsExtension;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <html>
 * Classe contenant la definition de la fonction check_ExtensionCertificate
 * </html>
 */
public class CheckExtension {

	/**
	 * Pour la gestion des logs
	 */
	private static Logger logger = Logger.getLogger(CheckExtension.class);

	/**
	 * Controle des extensions d'un certificat x509
	 * 
	 *@param cert
	 *            Le certificat
	 *@param prop
	 *            Les proprietes de la prestation
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *@param typeCert
	 *            le type du certificat
	 *
	 *@exception ASN1Exception
	 *             exception de codage asn1
	 *@exception IOException
	 *             exception d'entree sortie
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see checkFormat
	 * @see extensions
	 * 
	 */
	public static int check_ExtensionCertificate(X509Certificate cert,
			PrisProperties prop, Vector<ValidationResults> internalResults,
			String typeCert) throws ASN1Exception, IOException {
		// The result starts as OK, and each failing check overwrites it. The code returned is
		// therefore that of the last failure met, not the first or the most serious. Every failure
		// is also appended to internalResults, which is the full record.
		int result = RETURN_CODE.STATUS_OK.getValue();
		logger.debug("\n**** CheckExtension : check_ExtensionCertificate ****");

		boolean AKIPresent = false; // présence AKI
		boolean SKIPresent = false;
		boolean BCPresent = false; // présence BC dans le certif
		boolean CPPresent = false; // présence CP dans le certif
		boolean CRLDPPresent = false; // présence CRLDP dans le certif
		boolean FCRLPresent = false; // présence FreshestCRL dans le certif
		boolean EKUPresent = false; // présence extendedKeyUsage dans le certif
		boolean KUPresent = false; // présence KeyUsage dans le certif
		boolean QCPresent = false; // présence QCS dans le certif
		// isAC matches every type that starts with "AC", including "ACCRL". isCertSigner is true
		// only for exactly "AC" and isCRLSigner only for exactly "ACCRL". isServeur covers the SSL
		// server and "Cachet" services but not the client-server service. A certificate counts as
		// porteur only when it is not a CA, not a server and not for time-stamping.
		boolean isAC = typeCert.startsWith("AC");
		boolean isCertSigner = typeCert.equals("AC"); // certificat de signature
														// AC
		boolean isCRLSigner = typeCert.equals("ACCRL"); // certificat de
														// signature de LCR
		boolean isEF = typeCert.equals("EF");
		boolean isHoro = prop.service.equals("Horodatage");
		boolean isServeurSSL = prop.service.equals("Authentification Serveur SSL");
		boolean isServeurSSLClient = prop.service.equals("Authentification Serveur Client");
		boolean isServeurSSLALL =  isServeurSSL || isServeurSSLClient;
		boolean isServeur = isServeurSSL || prop.service.equals("Cachet");
		boolean isPorteur = !typeCert.startsWith("AC") && !isServeur && !isHoro;
		// This holds the OIDs already met. A repeated OID gets error 220, and its content,
		// criticality and presence flag are not examined again. Every check therefore applies to
		// the first occurrence only.
		Vector<String> extensionsSeen = new Vector<String>(); // contiendra
																// toutes les
																// extensions
																// vues pour
																// tester leur
																// doublon
		String element = null;

		try {
			// récupération de toutes les extensions
			Collection allExt = cert.getExtensions();
			// "it" stays null when the collection is null or empty. The loop is then skipped and
			// only the absence checks run, so such a certificate collects a missing-extension
			// error for each mandatory extension.
			Iterator it = null;
			if (allExt != null) {
				if (allExt.size() > 0) {
					it = allExt.iterator();
				}
			}
			String oid = null;
			// -------------------------------------------------
			// parcours de toutes les extensions
			// -------------------------------------------------
			while ((it != null) && it.hasNext()) {
				X509Extension xe = (X509Extension) it.next();
				oid = xe.getOID().toString();
				// The decoders below read these bytes directly as the extension's own ASN.1
				// structure.
				byte extValue[] = cert.getExtensionValue(oid);

				logger.debug("OID " + oid);

				//
				// [CA] Test sur la présence d'une double occurrence d'une
				// extension dans l'extension.
				//
				if (extensionsSeen.contains(oid)) {
					element = "OID de l'extension : " + oid;
					logger.debug("element : " + element);
					internalResults.add(new ValidationResults("Erreur", 220,
							element, 119));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();
				} else {
					extensionsSeen.addElement(oid);

					if (oid.equals("2.5.29.35")) {
						// **************************************************************************************//
						// ****************************** AUTHORITY KEY IDENTIFIER ******************************//
						// **************************************************************************************//
						logger.debug("Extension AKI");
						AKIPresent = true;
						int result1 = CheckAKI(cert, internalResults,
								extValue);
						if (result1 != 0) {
							result = result1;
						}
						//
						// [TEST] Qualification de l'extension Authority Key
						// Identifier : l'extension doit-être non critique
						//
						if (testCritical(cert, oid)) {
							element = "Extension AuthorityKeyIdentifier critique";
							internalResults.add(new ValidationResults("Erreur",
									55, element, 39));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
									.getValue();
						}

					} else if (oid.equals("2.5.29.14")) {

						// **************************************************************************************//
						// ****************************** SUBJECT KEY IDENTIFIER
						// ******************************//
						// **************************************************************************************//
						logger.debug("Extension SKI");
						SKIPresent = true;

						//
						// [TEST] Qualification de l'extension Subject Key
						// Identifier : l'extension doit-être non critique
						//
						if (testCritical(cert, oid)) {
							element = "Extension SubjectKeyIdentifier critique";
							internalResults.add(new ValidationResults("Erreur",
									55, element, 39));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
									.getValue();
						}

					} else if (oid.equals("2.5.29.19")) {

						// **************************************************************************************//
						// ****************************** BASIC CONSTRAINTS *************************************//
						// **************************************************************************************//
						logger.debug("Extension BC");
						BCPresent = true;

						/**
						 * Obtention du contenu de l'extension
						 */
						ByteArrayInputStream bais = new ByteArrayInputStream(
								extValue);

						// _________________________________________________________________//
						//
						// RFC semantics as follows:
						// id-ce-basicConstraints OBJECT IDENTIFIER ::=
						// { id-ce 19 }
						//
						// BasicConstraints ::= SEQUENCE
						// {
						// cA BOOLEAN DEFAULT FALSE,
						// pathLenConstraint INTEGER (0..MAX) OPTIONAL
						// }
						//_________________________________________________________________//

						// Initialisation de la structure a parser
						try {

							// The template marks both fields optional. After readCollection,
							// isOptional() still true means the field was absent from the
							// encoding, and the tests below rely on that meaning. setTrue(false)
							// gives an absent cA the value false. For example, an empty SEQUENCE
							// reports cA as "absent", but getValue() is false, so an "AC"
							// certificate gets error 179.
							boolean isValidFormat = true;
							ASN1Sequence seq = new ASN1Sequence();
							ASN1Boolean ca = new ASN1Boolean();
							ca.setOptional(true); // valeur par défaut : false
							ca.setTrue(false);
							seq.add(ca);
							ASN1Integer pathLen = new ASN1Integer();
							pathLen.setOptional(true);
							seq.add(pathLen);

							// tentative de decodage. Renvoie une erreur si
							// incompatible
							try {
								DERDecoder dec = new DERDecoder(bais);
								dec.readCollection(seq);
								bais.close();
							} catch (Exception e) {
								internalResults.add(new ValidationResults(
										"Erreur",
										30,
										"Format invalide de l'extension Basic Constraints",
										43));
								result = RETURN_CODE.INVALID_EXTENSION
										.getValue();

								isValidFormat = false;
							}

							//
							// [TEST] Validité du format de l'extension
							//
							if (isValidFormat) {
								//
								// [TEST] Qualification de la valeur associée à
								// l'extension Basic Constraints
								//
								element = "Champ CA : "
										+ (ca.isOptional() ? "absent" : ca
												.getValue())
										+ ", Champ pathLenConstraint : "
										+ (pathLen.isOptional() ? "absent"
												: pathLen.getBigInteger()
														.toString());

								//
								// [TEST] Valeur cA de l'extension pour un
								// certificat d'EC
								//
								if (isCertSigner) {
									// Only exactly "AC" must assert cA and be critical, while an
									// "ACCRL" certificate is not held to either.
									if (ca.getValue().equals(false)) {
										internalResults.add(new ValidationResults(
												"Erreur", 179, element, 43));
										result = RETURN_CODE.INVALID_EXTENSION
												.getValue();
									}
									//
									// [TEST] Vérification de la criticité de
									// l'extension Basic Constraints
									//
									if (!testCritical(cert, oid)) {
										internalResults.add(new ValidationResults(
												"Erreur", 0, "Non critique",
												39));
										result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
												.getValue();
									}
								}

								//
								// [TEST] Position de pathLen selon le type de
								// CA demandé.
								//
								if (isEF || isCRLSigner) {
									// pathLenConstraint must be absent for EF and CRL-signing
									// certificates. Any value, even 0, gives error 99.
									if (pathLen.isOptional() == false) {
										internalResults.add(new ValidationResults(
												"Erreur", 99, element, 43));
										result = RETURN_CODE.INVALID_EXTENSION
												.getValue();
									}
								}

								//
								// [TEST] Valeur cA de l'extension pour un
								// certificat de SF
								//
								if (isEF) {
									// cA TRUE on an EF certificate is only a warning (256) and
									// does not change the result.
									if (ca.getValue().equals(true)) {
										internalResults
												.add(new ValidationResults(
														"Avertissement",
														256,
														"Veuillez vous assurer que la présence du drapeau cA à vrai est valide pour le contexte de l’usage auquel ce certificat est destiné. La RFC5280 indique que "
																+ " « The cA boolean indicates whether the certified public key may be used to verify certificate signatures » "
																+ "et « This extension MAY appear as a critical or non-critical extension in CA certificates that contain public keys used exclusively for purposes other than validating digital signatures on certificates.   Such CA certificates include ones that contain public keys used exclusively for validating digital signatures on CRLs and ones that contain key management public keys used with certificate enrollment protocols.",
																43));
									}
								}

								//
								// [TEST] Qualification de la valeur associée à
								// l'extension Basic Constraints
								//
								if (ca.isOptional() == false
										&& ca.getValue().equals(false)) {
									element = "Champ CA : " + ca.getValue();
									internalResults.add(new ValidationResults(
											"Avertissement", 100, element, 44));
								}

							}
						} catch (Exception e) {
							internalResults.add(new ValidationResults("Erreur",
									30,
									"Extension : Basic Constraint : Erreur dans le traitement",
									43));
							result = RETURN_CODE.INVALID_EXTENSION.getValue();
						}

					} else if (oid.equals("2.5.29.17") || oid.equals("2.5.29.18")) {

						// **************************************************************************************//
						// ****************************** SUBJECT ALT NAMES
						// ******************************//
						// **************************************************************************************//
						// **************************************************************************************//
						// ****************************** ISSUER ALT NAMES
						// ******************************//
						// **************************************************************************************//
						logger.debug("Extension SAN ou IAN");
						GeneralNames gns = new GeneralNames();
						ByteArrayInputStream bais = new ByteArrayInputStream(
								extValue);
						// This decode has no local try, so a malformed SAN or IAN aborts the whole
						// extension check through the outer catch. Keep it outside a try only if
						// that is the wanted outcome.
						gns.decode(new DERDecoder(bais));
						// on teste chaque general name
						for (int i = 0; i < gns.size(); i++) {
							GeneralName gn = (GeneralName) gns.get(i);

							int result1 = check_SAN_IAN_format(gn,
									internalResults, isPorteur, oid);
							if (result1 != 0) {
								result = result1;
							}

						}
						//
						// [TEST] Qualification de l'extension Issuer Alt Name
						// : l'extension doit-être non critique
						//
						if (oid.equals("2.5.29.18")) {

							if (testCritical(cert, oid)) {
								element = "Extension IssuerAltName critique";
								internalResults.add(new ValidationResults(
										"Erreur", 55, element, 39));
								result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
										.getValue();
							}
						}

						if (oid.equals("2.5.29.17")) {

							logger.debug("Extension SAN");
							if (testCritical(cert, oid)) {
								element = "Extension SubjectAltName critique";
								internalResults.add(new ValidationResults(
										"Erreur", 55, element, 39));
								result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
										.getValue();
							}
						}

					} else if (oid.equals("2.5.29.31")) {

						// **************************************************************************************//
						// ****************************** CRDP (CRL Distribution point)
						// ******************************//
						// **************************************************************************************//
						logger.debug("Extension CRLDP");
						CRLDPPresent = true;
						int result1 = CheckCRLDP(cert, internalResults,
								extValue);
						if (result1 != 0) {
							result = result1;
						}
					} else if (oid.equals("2.5.29.30")) {

						// **************************************************************************************//
						// ****************************** NAME CONSTRAINTS ******************************//
						// **************************************************************************************//
						logger.debug("Extension NC");

						//
						// [TEST] Type de certificat autorisé à comporter
						// l'extension Name Constraint
						//
						if (isEF && !isAC) {
							internalResults.add(new ValidationResults("Erreur",
									66,
									"Extension « Name Constraints » présente",
									51));
							result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
						}
						// Criticality here is read from the parsed extension itself, not through
						// testCritical. Name Constraints must be critical for every certificate
						// type.
						if (xe.isCritical() == false) {
							internalResults.add(new ValidationResults("Erreur",
									77, "Non critique", 51));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
									.getValue();
						}
					} else if (oid.equals("2.5.29.36")) {

						// **************************************************************************************//
						// ****************************** POLICY CONSTRAINTS
						// ******************************//
						// **************************************************************************************//
						logger.debug("Extension PC");
						//
						// [TEST] Type de certificat autorisé à comporter
						// l'extension Policy Constraints
						//
						if (isEF && !isAC) {
							internalResults.add(new ValidationResults("Erreur",
									130, "Présente", 52));
							result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
						}

						try {
							PolicyConstraintsExtension.PolicyConstraint pe = new PolicyConstraintsExtension.PolicyConstraint();

							ByteArrayInputStream bais = new ByteArrayInputStream(
									extValue);
							pe.decode(new DERDecoder(bais));

							// Both fields absent, or a negative value, is thrown as an exception
							// on purpose. This routes it to the catch below, which appends
							// E.getMessage() to error 27.
							if (pe.getRequireExplicitPolicy().isOptional()
									&& pe.getInhibitPolicyMapping()
											.isOptional()) {
								throw new ASN1Exception("Contenu vide interdit");
							}
							if (!pe.getRequireExplicitPolicy().isOptional()) {
								ASN1Integer i = (ASN1Integer) pe
										.getRequireExplicitPolicy()
										.getInnerType();
								if (i.getBigInteger().signum() < 0) {
									throw new ASN1Exception(
											"requireExplicitPolicy négatif");
								}
							}
							if (!pe.getInhibitPolicyMapping().isOptional()) {
								ASN1Integer i2 = (ASN1Integer) pe
										.getInhibitPolicyMapping()
										.getInnerType();
								if (i2.getBigInteger().signum() < 0) {
									throw new ASN1Exception(
											"inhibitPolicyMapping négatif");
								}
							}
						} catch (Exception E) {
							internalResults
									.add(new ValidationResults(
											"Erreur",
											27,
											"Extension : Policy Constraints : Contenu invalide : "
													+ E.getMessage(), 121));
							result = RETURN_CODE.INVALID_EXTENSION.getValue();

						}
						//
						// [TEST] Vérification de la criticité de l'extension
						// Policy Constraints
						//
						if (!testCritical(cert, oid)) {
							element = "Extension Policy Constraints non critique";
							internalResults.add(new ValidationResults("Erreur",
									252, element, 121));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
									.getValue();
						}
					} else if (oid.equals("2.5.29.33")) {

						// **************************************************************************************//
						// ****************************** POLICY MAPPINGS
						// ******************************//
						// **************************************************************************************//
						logger.debug("Extension PM");
						//
						// [TEST] Test du type de certificat
						//
						if (isEF && !isAC) {
							internalResults.add(new ValidationResults("Erreur",
									65,
									"Extension « Policy Mappings » présente",
									53));
							result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
						}

						// Criticality is checked before the content and independently of it, so a
						// non-critical, malformed extension yields two errors.
						if (!testCritical(cert, oid)) {
							element = "Extension PolicyMappings non-critique";
							internalResults.add(new ValidationResults("Erreur",
									251, element, 120));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
									.getValue();
						}

						try {
							policyMappingsExtension.PolicyMappingsSyntax pms = new policyMappingsExtension.PolicyMappingsSyntax();

							ByteArrayInputStream bais = new ByteArrayInputStream(
									extValue);
							pms.decode(new DERDecoder(bais));
							// Traitements de la liste des mapings

							Iterator listrdn = pms.iterator();
							int idxresult = 0;
							while (listrdn.hasNext()) {
								policyMappingsExtension.PolicyMapping pm = (policyMappingsExtension.PolicyMapping) listrdn
										.next();
								idxresult++;
								// test si l'anyPolicy est utilisé comme source
								ASN1ObjectIdentifier
										anyPol = new ASN1ObjectIdentifier(
												"2.5.29.32.0");

								if (pm.getIssuerDomainPolicy().equals(anyPol)) {
									internalResults
											.add(new ValidationResults(
													"Erreur",
													27,
													"Extension : Policy Mappings : Contenu invalide, utilise anyPolicy comme source dans le mapping n° "
															+ idxresult, 120));
									result = RETURN_CODE.INVALID_EXTENSION
											.getValue();
								}
								// test si l'anyPolicy est utilisé comme dest
								if (pm.getSubjectDomainPolicy().equals(anyPol)) {
									internalResults
											.add(new ValidationResults(
													"Erreur",
													27,
													"Extension : Policy Mappings : Contenu invalide, utilise anyPolicy comme destination dans le mapping n° "
															+ idxresult, 120));
									result = RETURN_CODE.INVALID_EXTENSION
											.getValue();
								}
							}
						} catch (Exception E) {
							internalResults
									.add(new ValidationResults(
											"Erreur",
											27,
											"Extension : Policy Mappings : Contenu invalide",
											120));
							result = RETURN_CODE.INVALID_EXTENSION.getValue();
						}
					} else if (oid.equals("2.5.29.54")) {

						// **************************************************************************************//
						// ****************************** INHIBIT ANY POLICY
						// ******************************//
						// **************************************************************************************//
						logger.debug("Extension IAP");
						// An EF certificate gets only the "forbidden" error, and its criticality
						// is not tested. For other types, a non-critical extension is reported
						// with FORBIDDEN_EXTENSION, not the criticality code.
						if (isEF && !isAC) {
							internalResults.add(new ValidationResults("Erreur",
									103,
									"Extension « Inhibit Any-Policy » présente",
									55));
							result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
						} else if (!testCritical(cert, oid)) {
							internalResults.add(new ValidationResults("Erreur",
									104, "Non critique", 55));
							result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
						}

						try {
							ASN1Integer inhibit = new ASN1Integer();

							ByteArrayInputStream bais = new ByteArrayInputStream(
									extValue);
							// The value is decoded as a bare INTEGER (SkipCerts). Only a negative
							// value is rejected, so 0 is accepted.
							inhibit.decode(new DERDecoder(bais));

							if (inhibit.getBigInteger().signum() == -1) {
								internalResults
										.add(new ValidationResults(
												"Erreur",
												27,
												"Extension : InhibitAnyPolicy : SkipCerts négatif : "
														+ inhibit
																.getBigInteger()
																.toString(),
												122));
								result = RETURN_CODE.INVALID_EXTENSION
										.getValue();
							}
						} catch (Exception E) {
							internalResults
									.add(new ValidationResults(
											"Erreur",
											27,
											"Extension : InhibitAnyPolicy : Contenu invalide",
											122));
							result = RETURN_CODE.INVALID_EXTENSION.getValue();
						}

					} else if (oid.equals("2.5.29.32")) {

						// **************************************************************************************//
						// ****************************** CERTIFICATE POLICIES ******************************//
						// **************************************************************************************//

						logger.debug("Extension CP");
						CPPresent = true;

						int result1 = CheckCertificatePolicies(cert,
								internalResults, extValue);
						if (result1 != 0) {
							result = result1;
						}

						// *** criticité ***
						//
						// [TEST] Vérification de la criticité de l'extension Certificate Policies
						//
						if (testCritical(cert, oid)) {
							element = "Extension CertificatePolicies critique";
							internalResults.add(new ValidationResults("Erreur",
									55, element, 39));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
						}

					} else if (oid.equals("2.5.29.46")) {

						// **************************************************************************************//
						// ****************************** FRESHEST CRL ******************************//
						// **************************************************************************************//
						logger.debug("Extension FCRL");

						// *** criticité ***
						//
						// [TEST] Vérification de la criticité de l'extension
						// Freshest CRL
						//
						if (testCritical(cert, oid)) {
							element = "Extension FreshestCRL critique";
							internalResults.add(new ValidationResults("Erreur",
									55, element, 39));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
									.getValue();
						}

						FCRLPresent = true;

						// FreshestCRL content is checked whatever its criticality. isEF decides
						// between error and warning for a missing HTTP or LDAP point.
						int result1 = checkFreshestCrl(extValue, isEF,
								internalResults);
						if (result1 != 0) {
							result = result1;
						}
					} else if (oid.equals("2.5.29.9")) {

						// **************************************************************************************//
						// ****************************** SUBJECT DIRECTORY ATTRIBUTES ******************************//
						// **************************************************************************************//
						logger.debug("Extension SDA");

						// *** criticité ***
						//
						// [TEST] Vérification de la criticité de l'extension
						// SDA
						//
						if (testCritical(cert, oid)) {
							element = "Extension SubjectDirectoryAttributes critique";
							internalResults.add(new ValidationResults("Erreur",
									55, element, 39));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
									.getValue();
						}

						int result1 = checkSDA(cert, internalResults, extValue);
						if (result1 != 0) {
							result = result1;
						}

					} else if (oid.equals("2.5.29.37")) {

						// **************************************************************************************//
						// ****************************** EXTENDED KEY USAGE ******************************//
						// **************************************************************************************//
						logger.debug("Extension EKU");
						EKUPresent = true;

						// EKU is read from the parsed extension object, not from extValue, and the
						// cast assumes a SEQUENCE. Entries are compared as dotted OID strings.
						ASN1Sequence l = (ASN1Sequence) xe.getValue();
						logger.debug("l.size() : " + l.size());
						if (isHoro && !isAC) {
							//
							// [TEST] Contenu de l'extension
							//
							if (l.size() > 1) {
								element = "Elément autre que id_kp_TimeStamping présent";
								internalResults.add(new ValidationResults(
										"Erreur", 79, element, 92));
								result = RETURN_CODE.INVALID_EXTENSION
										.getValue();
							}
							boolean idkptimestampingPresent = false;

							for (int j = 0; j < l.size(); j++) {

								logger.debug("oid n°" + j + " : "
										+ l.get(j).toString());
								if (l.get(j).toString()
										.equals("1.3.6.1.5.5.7.3.8")) { // id-kp-
																		// timeStamping
																		// in
																		// RFC
																		// 5280
									idkptimestampingPresent = true;
								}

							}

							logger.debug("idkptimestampingPresent : "
									+ idkptimestampingPresent);
							if (!idkptimestampingPresent) {
								internalResults.add(new ValidationResults(
										"Erreur", 79,
										"Champ idkptimestamping absent", 92));
								result = RETURN_CODE.INVALID_EXTENSION
										.getValue();
							}
							//
							// [TEST] Vérification de la criticité de l'extension
							// Extended Key Usage
							//
							if (!testCritical(cert, oid)) {
								element = "Extension ExtendedKeyUsage non critique";
								internalResults.add(new ValidationResults(
										"Erreur", 158, element, 60));
								result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
										.getValue();
							}
						}



						//****************************************************************************************************************************************************//
						//***************************** CERTIFICAT SERVEUR SSL / SERVEUR CLIENT EKU SSL****************************************//
						//****************************************************************************************************************************************************//
						if (isServeurSSLALL && !isAC) {
							ASN1Sequence l2 = (ASN1Sequence) xe.getValue();
							logger.debug("EKU ssl");
							
							if (l2.size() != 1) {
								element = "Les certificat serveur SSL et serveur client doivent utiliser un seul EKU";
								internalResults.add(new ValidationResults(
										"Erreur", 80, element, 61));
								result = RETURN_CODE.INVALID_EXTENSION
										.getValue();
							}
							boolean id_kp_ServerAuthPresent = false;
							boolean id_kp_ClientAuthPresent = false;

							for (int j = 0; j < l.size(); j++) {

								logger.debug("oid : " + l.get(j)
										+ ", id_kp_ServerAuth : "
										+ "1.3.6.1.5.5.7.3.1"); // id-kp-
								if (l.get(j).toString()
										.equals("1.3.6.1.5.5.7.3.1")) { // id-kp-
																		// id_kp_ServerAuth
									id_kp_ServerAuthPresent = true;
								}
								if (l.get(j).toString()
										.equals("1.3.6.1.5.5.7.3.2")) { 																		
									id_kp_ClientAuthPresent = true;
								}
								

							}

							if (isServeurSSL && !id_kp_ServerAuthPresent) {
								internalResults.add(new ValidationResults(
										"Erreur", 80,
										"Champ idkpServerAuth absent", 61));
								result = RETURN_CODE.INVALID_EXTENSION
										.getValue();
							}
							if (isServeurSSLClient && !id_kp_ClientAuthPresent) {
								internalResults.add(new ValidationResults(
										"Erreur", 247,
										"Champ idkpClientAuth absent", 61));
								result = RETURN_CODE.INVALID_EXTENSION
										.getValue();
							}

							
							if (testCritical(cert, oid)) {
								element = "Extension ExtendedKeyUsage critique";
								internalResults.add(new ValidationResults(
										"Erreur", 55, element, 61));
								result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
										.getValue();
							}

						}

					} else if (oid.equals("2.5.29.15")) {

						// **************************************************************************************//
						// ****************************** KEY USAGE ******************************//
						// **************************************************************************************//
						KUPresent = true;
						logger.debug("Extension KU");

						// A non-critical KeyUsage is reported with INVALID_EXTENSION rather than
						// the criticality code.
						if (!testCritical(cert, oid)) {
							element = "Extension KeyUsage non critique";
							internalResults.add(new ValidationResults("Erreur",
									51, element, 39));
							result = RETURN_CODE.INVALID_EXTENSION.getValue();
						}

						int result1 = CheckKeyUsage.validationKeyUsage(cert,
								prop, internalResults, typeCert);
						if (result1 != 0) {
							result = result1;
						}

					} else if (oid.equals("1.3.6.1.5.5.7.1.3")) {

						// **************************************************************************************//
						// ****************************** QC *****************************//
						// **************************************************************************************//
						logger.debug("Extension QC");
						// qcStatements content and criticality are examined only for a non-CA,
						// level 3, "Signature" certificate. In every other context this branch
						// does nothing, not even the criticality test applied to unknown
						// extensions. QCPresent is set only here, which is what the absence check
						// at 994 relies on.
						if (!isAC) {
							if (prop.level == 3) {
								if (prop.service.equals("Signature")) {

									// *** Présence selon le niveau ***
									//
									// [TEST] Présence de l'extension (OID
									// 1.3.6.1.5.5.7.1.3)
									// WARNING : ne verifie que les extension
									// ayant cet OID
									QCPresent = true;

									// qc is assigned before decode is called, so a decode failure
									// is only logged and leaves qc non-null. The statement checks
									// below then run on whatever the object holds.
									QualifiedCertificateExtension.QCStatementsSyntax qc = null;
									try {
										qc = new QualifiedCertificateExtension.QCStatementsSyntax();

										ByteArrayInputStream bais = new ByteArrayInputStream(
												extValue);
										qc.decode(new DERDecoder(bais));
									} catch (Exception e) {
										logger.debug("PB : decodage de qc");
										e.printStackTrace();
									}
									if (qc != null) {
										boolean QcCompliancePresent = false;
										boolean QcSSCDPresent = false;
										String list_qcs = "";
										for (int i = 0; i < qc.size(); i++) {
											QualifiedCertificateExtension.QCStatement qcs = (QualifiedCertificateExtension.QCStatement) qc
													.get(i);

											ASN1ObjectIdentifier statementId = qcs
													.getStatementId();
											logger.debug("qcs n°" + i
													+ " : statementId = "
													+ statementId);
											if (statementId
													.toString()
													.equals("0.4.0.1862.1.1")) { // id-etsi-qcs-QcCompliance
												QcCompliancePresent = true;
												list_qcs += " id-etsi-qcs-QcCompliance ";
											} else if (statementId.toString()
													.equals("0.4.0.1862.1.4")) { // id-etsi-qcs-QcSSCD
												QcSSCDPresent = true;
												list_qcs += " id-etsi-qcs-QcSSCD ";
											} else if (statementId.toString()
													.equals("0.4.0.1862.1.2")) { // id-etsi-qcs-QcEuLimitValue

												list_qcs += " id-etsi-qcs-QcEuLimitValue ";
											} else if (statementId.toString()
													.equals("0.4.0.1862.1.3")) { // qc-QcEuRetentionPeriod
												// in
												// ETSI
												// 101
												// 862
												list_qcs += " id-etsi-qcs-QcEuRetentionPeriod ";
											} else {
												list_qcs += " "
														+ statementId
																.toString()
														+ " ";
											}
										}
										// list_qcs stays empty only when qc holds no statement.
										// The message then reads " Aucun statement" instead of a
										// blank list.
										if (list_qcs.equals("")) {
											list_qcs = " Aucun statement";
										}
										//
										// [TEST] Présence de la valeur
										// id-etsi-qcs-QcCompliance
										//
										if (QcCompliancePresent == false) {
											element = "L'extension qcStatements du certificat contient les mentions suivantes : "
													+ list_qcs;
											internalResults
													.add(new ValidationResults(
															"Erreur", 227,
															element, 62));
											result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
													.getValue();
										}

										//
										// [TEST] Présence du la valeur id-etsi-
										// qcs-QcSSCD
										//
										if (QcSSCDPresent == false) {
											element = "L'extension qcStatements du certificat contient les mentions suivantes : "
													+ list_qcs;
											internalResults
													.add(new ValidationResults(
															"Erreur", 228,
															element, 62));
											result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
													.getValue();
										}

									}

									//
									// [TEST] Non-criticité de l'extension
									//
									if (testCritical(cert, oid)) {
										element = "Extension critique - OID : "
												+ oid;
										internalResults
												.add(new ValidationResults(
														"Erreur", 55, element,
														39));
										result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
												.getValue();
									}
								}
							}
						}
					} else {
						// An extension not handled above is accepted only if it is non-critical.
						logger
								.debug("CheckExtension : Autre extension : "
										+ oid);
						if (testCritical(cert, oid)) {
							element = "Extension critique - OID : " + oid;
							internalResults.add(new ValidationResults("Erreur",
									55, element, 39));
							result = RETURN_CODE.INVALID_EXTENSION_CRITICITY
									.getValue();
						}
					}
				}
			}

			//
			// *** Gestion de l'absence des extensions non présentes ***
			// Génère une erreur et renvoi un RETURN_CODE

			logger.debug("extensionsSeen : ");
			for (int i = 0; i < extensionsSeen.size(); i++) {
				logger.debug(extensionsSeen.elementAt(i));
			}

			logger.debug("verif de la presence des extensions \n");

			//
			// [TEST] Présence de l'extension id-etsi-qcs-qcStatements si typeCert
			// autre que 'AC' et niveau 3 et service Signature.
			//
			if (!isAC) {
				if (prop.level == 3) {
					if (prop.service.equals("Signature")) {
						if (!QCPresent) {
							internalResults
									.add(new ValidationResults(
											"Erreur",
											226,
											"Aucune extension présente avec la valeur d'OID 1.3.6.1.5.5.7.1.3",
											62));
							result = RETURN_CODE.MISSING_EXTENSION.getValue();
						}
					}
				}
			}

			// ***********************************//
			// *************** AKI ***************//
			// ***********************************//
			if (!AKIPresent) {
				// AKI is mandatory except for a CA certificate whose issuer DN equals its subject
				// DN, that is, a self-issued CA.
				if (!isAC || !cert.getIssuerDN().equals(cert.getSubjectDN())) { // AKI
																					// obligatoire
																					// sauf
																					// pour
																					// un
																					// certif
																					// auto-signé
																					// d'AC
					internalResults.add(new ValidationResults("Erreur", 31,
							"Absente", 40));
					result = RETURN_CODE.MISSING_EXTENSION.getValue();
				}

			}

			// ***********************************//
			// *************** SKI ***************//
			// ***********************************//
			if (!SKIPresent) { // Non-obligatoire pr un certif EE mais
				// obligatoire pr un certif d'AC
				if (isAC) {
					internalResults.add(new ValidationResults("Erreur", 33,
							"Absente", 42));
					result = RETURN_CODE.MISSING_EXTENSION.getValue();
				}
			}

			// ***********************************//
			// *************** BC ****************//
			// ***********************************//
			if (!BCPresent) { // Non-obligatoire pr un certif EE mais
				// obligatoire pr un certif d'AC
				if (isAC) {
					internalResults.add(new ValidationResults("Erreur", 29,
							"Absente", 43));
					result = RETURN_CODE.MISSING_EXTENSION.getValue();
				}
			}
			// ***********************************//
			// *************** CP ****************//
			// ***********************************//
			if (!CPPresent) {
				internalResults.add(new ValidationResults("Erreur", 35,
						"Absente", 39));
				result = RETURN_CODE.MISSING_EXTENSION.getValue();
			}

			// ***********************************//
			// *************** CRLDP *************//
			// ***********************************//
			if (!CRLDPPresent) {
				// CRLDP obligatoire sauf pour un certif auto-signé d'AC
				if (!isAC || !cert.getIssuerDN().equals(cert.getSubjectDN())) {
					internalResults.add(new ValidationResults("Erreur", 38,
							"Absente", 48));
					result = RETURN_CODE.MISSING_EXTENSION.getValue();
				}
			}

			// ***********************************//
			// *************** FCRL ***************//
			// ***********************************//
			if (isEF && !FCRLPresent) { // simple information si le
				// freshestCRL est absent d'un certif EE

				internalResults.add(new ValidationResults("Information", 44,
						"Absente", 58));
			}
			// ***********************************//
			// *************** EKU ***************//
			// ***********************************//
			if (!EKUPresent) { // EKU obligatoire pour un certif EE
				// d'Horodatage ou de serveur SSL
				if ((isHoro || isServeurSSLALL) && !isAC) {
					internalResults.add(new ValidationResults("Erreur", 72,
							"Absente", 12));
					result = RETURN_CODE.MISSING_EXTENSION.getValue();
				}
			}

			// ***********************************//
			// *************** KU ***************//
			// ***********************************//

			if (!KUPresent) {
				internalResults.add(new ValidationResults("Erreur", 50,
						"Absente", 39));
				result = RETURN_CODE.MISSING_EXTENSION.getValue();
			}

			logger.debug("**** Fin de checkExtension ****\n");

		}

		catch (Exception e) {
			logger.debug("Pb getExtensions");
			internalResults.add(new ValidationResults("Erreur", 166,
					"Probleme de traitement des extensions du certificat", 39));
			result = RETURN_CODE.MISSING_EXTENSION.getValue();
		}
		return result;
	}

	/**
	 * Controle de l'extension Freshest CRL d'un certificat x509
	 * 
	 *@param ext_value
	 *            L'extension a controler
	 *@param isEE
	 *            Un booleen indiquant si le certificat est autorise a comporter
	 *            l'extension
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see checkFormat
	 * 
	 */
	public static int checkFreshestCrl(byte[] ext_value, boolean isEE,
			Vector<ValidationResults> internalResults) {

		logger.debug("**** Fonction checkFreshestCrl ****");
		int result = 0;

		String element = null;
		boolean urlPresent = false, httpldapPresent = false;

		// Any failure while reading the distribution points counts as "no URL". In that case both
		// checks below fire, because httpldapPresent also stays false.
		try {
			List<DistributionPoint> distributionPointList = extensions
					.getDistributionPointForFreshestCrl(ext_value);

			for (int i = 0; i < distributionPointList.size(); i++) {
				DistributionPoint dpi = distributionPointList.get(i);
				String urls[] = dpi.getDPURLs();
				if (urls.length != 0) {
					urlPresent = true;
				}
				for (String url : urls) {
					if (url.toUpperCase().startsWith("LDAP")) {
						httpldapPresent = true;
					}
					if (url.toUpperCase().startsWith("HTTP")) {
						httpldapPresent = true;
					}
				}
			}
		} catch (Exception e) {
			urlPresent = false;
		}

		//
		// [TEST] Présence d'une URL dans l'extension
		//
		if (isEE && !urlPresent) {

			element = "Le RGS recommande la présence d'une Freshest CRL";
			internalResults.add(new ValidationResults("Erreur", 46, element,
					59));
			result = RETURN_CODE.INVALID_EXTENSION.getValue();
		}
		//
		// [TEST] Type d'URI compatible au contexte de sécurité de l'AC
		//
		if (!httpldapPresent) {

			element = "Au moins un point de distribution LDAP ou HTTP est requis";
			// For an end entity this is an error (59). Otherwise it is a warning (126) and the
			// result is 0. The first check above only fires for an end entity, so this 0 cannot
			// overwrite an earlier failure.
			internalResults.add(new ValidationResults(isEE ? "Erreur"
					: "Avertissement", 46, element, isEE ? 59 : 126));
			// For a non-end-entity certificate this sets 0 even though a warning was recorded.
			result = isEE ? RETURN_CODE.INVALID_EXTENSION.getValue() : 0;
		}
		logger.debug("**** Fonction checkFreshestCrl : fin ****");
		return result;

	}

	/**
	 * Controle des champs des extensions SAN et IAN d'un certificat x509
	 * 
	 *@param gn
	 *            L'extension a controler
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *@param isPorteur
	 *            valeurs : Porteur SSL/Porteur
	 *@param oid
	 *            l'OID de l'extension (SAN ou IAN)
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see checkFormat
	 * 
	 */
	public static int check_SAN_IAN_format(GeneralName gn,
			Vector<ValidationResults> internalResults, boolean isPorteur,
			String oid) {

		logger.debug("**** Fonction check_san_ian_format ****");
		int result = 0;

		int result1 = 0;
		// These are the GeneralName context tags: 1 rfc822Name, 2 dNSName, 4 directoryName, 6
		// uniformResourceIdentifier. Other tags are not checked.
		int tag = gn.getTag();
		if (tag == 1) { // RFC822Name

			result1 = checkRFC822(gn, internalResults);

			if (result1 != 0) {
				result = result1;
			}
		}
		if (tag == 2) { // DNS

			result1 = checkDNS(gn, internalResults);

			if (result1 != 0) {
				result = result1;
			}
		}

		if (tag == 6) { // URI

			result1 = checkURI(gn, internalResults);

			if (result1 != 0) {
				result = result1;
			}
		}
		// The directoryName check applies only to a porteur certificate and only inside
		// SubjectAltName.
		if (isPorteur && oid.equals("2.5.29.17") && tag == 4) { // DirectoryNameDN

			result1 = checkDirectoryNameDN(gn, internalResults);

			if (result1 != 0) {
				result = result1;
			}
		}

		logger.debug("**** Fonction check_san_ian_format : fin ****");
		return result;

	}

	/**
	 * Controle du dn d'une extension SAN/IAN. Verifie qu'au moins un des champs
	 * necessaires pour assurer la portabilite est present.
	 */
	private static int checkDirectoryNameDN(GeneralName gn,
			Vector<ValidationResults> internalResults) {

		Name DN = (Name) gn.getValue();
		logger.debug("checkDirectoryNameDN : " + DN);
		int result = 0;

		// At least one of CN, GN or PSEUDONYM must be present, otherwise error 159 is reported.
		if (!DN.isKeyPresent("CN") && !DN.isKeyPresent("GN")
				&& !DN.isKeyPresent("PSEUDONYM")) {
			String element = "Absent";
			internalResults.add(new ValidationResults("Erreur", 159, element,
					47));
			result = RETURN_CODE.MISSING_DN_FIELD.getValue();
		}

		return result;
	}

	/**
	 * Controle d'une URI
	 * 
	 *@param gn
	 *            L'extension a controler
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see checkFormat
	 */
	private static int checkURI(GeneralName gn,
			Vector<ValidationResults> internalResults) {
		logger.debug("**** Fonction checkURI ****");
		int res = 0;
		String element = null;
		// The value is upper-cased, so scheme matching below is case-insensitive, and messages
		// show the original string.
		String value = ((String) (gn.getValue())).toUpperCase();
		logger.debug("Value : " + value);

		String URIPart2 = null;
		if (value.startsWith("FTP://")) {
			// on recupere la deuxieme partie
			int l = value.length();
			URIPart2 = new String(value.getBytes(), 6, l - 6);
		} else if (value.startsWith("HTTP://") || value.startsWith("NEWS://")
				|| value.startsWith("NNTP://") || value.startsWith("WAIS://")
				|| value.startsWith("FILE://")) {
			// on recupere la deuxieme partie
			int l = value.length();
			URIPart2 = new String(value.getBytes(), 7, l - 7);
		} else if (value.startsWith("GOPHER://") || value.startsWith("MAILTO://")
				|| value.startsWith("TELNET://")) {
			// on recupere la deuxieme partie
			int l = value.length();
			URIPart2 = new String(value.getBytes(), 9, l - 9);
		}
		//
		// [TEST] Type d'URI compatible au contexte de sécurité de l'AC
		//
		else if (value.startsWith("PROSPERO://")) {
			// on recupere la deuxieme partie
			int l = value.length();
			URIPart2 = new String(value.getBytes(), 11, l - 11);
		} else {
			// autres URI : LDAP // TN3270 // MID
			element = (String) (gn.getValue());
			internalResults.add(new ValidationResults("Erreur", 147, element,
					46));
			res = RETURN_CODE.INVALID_EXTENSION.getValue();

		}

		if (URIPart2 != null) {
			// index3 looks for ':' at or after the '@'. The error fires when the remainder starts
			// with ':' or has ':' right after '@'. For example, ":X@HOST" and "X@:80" fail, while
			// "USER:PW@HOST" has index1 = 4 and index3 = -1, so it passes.
			int index1 = URIPart2.indexOf(":", 0);
			int index2 = URIPart2.indexOf("@", 0);
			int index3 = URIPart2.indexOf(":", index2);

			if (index2 != -1) {
				if (index1 == 0 || index3 == index2 + 1) {
					// login seul ou login et mdp
					element = (String) (gn.getValue());
					internalResults.add(new ValidationResults("Erreur", 147,
							element, 46));
					res = RETURN_CODE.INVALID_EXTENSION.getValue();
				}
			}
		}

		logger.debug("**** Fonction checkURI : fin ****");
		return res;

	}

	/**
	 * Controle d'un DNS
	 * 
	 *@param gn
	 *            L'extension a controler
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see checkFormat
	 */
	private static int checkDNS(GeneralName gn,
			Vector<ValidationResults> internalResults) {

		logger.debug("**** Fonction checkDNS ****");
		String value = ((String) (gn.getValue())).toUpperCase();
		logger.debug("Value : " + value);
		int res = 0;
		String element = null;
		//
		// [TEST] Valeur de l'élément
		//
		// Espace ?
		if (value.equals(" ")) {
			element = value;
			internalResults
					.add(new ValidationResults(
							"Erreur",
							151,
							"La valeur 'espace' est interdite pour le DNS",
							46));
			return RETURN_CODE.INVALID_EXTENSION.getValue();
		}
		//
		// [TEST] Valeur de l'élément
		//
		// Chaine <= 255 carcteres
		if (value.length() > 255) {
			element = value;
			internalResults.add(new ValidationResults("Erreur", 230,
					"La valeur de l'élément est trop longue : '" + element
							+ "'", 46));
			return RETURN_CODE.INVALID_EXTENSION.getValue();
		}

		// Upper-casing lets lower-case letters pass. Characters such as '_' or '*' fail, so a
		// wildcard name gets error 148.
		String authorized = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-";
		String chiffres = "0123456789";
		String symboles = ".-";

		boolean hasInvalidDNS1 = false;
		boolean hasInvalidDNS3 = false;
		int indexFirstPoint, indexSecondPoint;

		char[] val = value.toCharArray();

		String st = value;
		// Labels are measured only between two dots. The remainder after the first dot is cut at
		// each further dot, and the dot index is the label length. For example, "A.BBB.C" gives 3.
		// A length of 63 or more is rejected. With no dot, indexOf gives -1, substring(0) keeps
		// the whole value, and the loop does not run.
		indexFirstPoint = st.indexOf('.');
		logger.debug("st0 : " + st);
		st = st.substring(indexFirstPoint + 1);
		logger.debug("st1 : " + st);
		indexSecondPoint = st.indexOf('.');

		while (indexSecondPoint != -1) {
			logger.debug("index : " + indexSecondPoint);
			if (indexSecondPoint >= 63) {
				element = value;
				internalResults.add(new ValidationResults("Erreur", 234,
						"Trop grand nombre de caractères entre 2 points : '"
								+ st + "'", 46));
				return RETURN_CODE.INVALID_EXTENSION.getValue();
			}
			st = st.substring(indexSecondPoint + 1);
			indexSecondPoint = st.indexOf('.');

		}
		for (int i = 0; i < val.length; i++) {
			//
			// [TEST] Valeurs autorisées dans le DNS ?
			//
			if (authorized.indexOf(val[i], 0) == -1) {
				hasInvalidDNS1 = true;
			}
			//
			// [TEST] Présence de '-' ou '.' en premier et dernier caractère ?
			//
			else if ((i == 0 || i == val.length - 1)
					&& symboles.indexOf(val[i], 0) != -1) {
				hasInvalidDNS3 = true;
			}
			//
			// [TEST] Succession .- ; -. ; .. ; -- ?
			//
			else if ((i != val.length - 1) && symboles.indexOf(val[i], 0) != -1
					&& symboles.indexOf(val[i + 1], 0) != -1) {
				hasInvalidDNS3 = true;
			}

		}

		if (hasInvalidDNS1) {
			element = value;
			internalResults.add(new ValidationResults("Erreur", 148, element,
					46));
			res = RETURN_CODE.INVALID_EXTENSION.getValue();
		}

		if (hasInvalidDNS3) {
			element = value;
			internalResults.add(new ValidationResults("Erreur", 150, element,
					46));
			res = RETURN_CODE.INVALID_EXTENSION.getValue();
		}

		logger.debug("**** Fonction checkDNS : fin ****");
		return res;

	}

	/**
	 * Controle d'une adresse de messagerie
	 * 
	 *@param gn
	 *            L'extension a controler
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see checkFormat
	 */
	private static int checkRFC822(GeneralName gn,
			Vector<ValidationResults> internalResults) {

		logger.debug("**** Fonction checkRFC822 ****");
		String value = ((String) (gn.getValue())).toUpperCase();
		logger.debug("Value : " + value);
		int i = 0;
		String element = null;
		int result = 0;
		boolean ok0 = true;

		char[] val = value.toCharArray();
		// The last '@' splits local part and domain, so a quoted local part may itself contain
		// '@'. An empty value skips every index access and reaches error 152.
		int indexArobas = value.lastIndexOf('@');
		// Each adjacent pair of dots is reported. For example, "A..B" gives one error 157 and
		// "A...B" gives two.
		for (i = 0; i < val.length - 1; i++) {
			if (val[i] == '.' && val[i + 1] == '.') { // ne doit pas contenir le
				// caractère consécutif '.'
				element = value;
				internalResults.add(new ValidationResults("Erreur", 157,
						element, 46));
				result = RETURN_CODE.INVALID_EXTENSION.getValue();
			}
		}
		//
		// [TEST] Présence de @ dans la chaine?
		//
		if (indexArobas != -1) {
			// ne doit pas commencer par < ou > ?
			if (val[0] == '<' || val[val.length - 1] == '>') {
				ok0 = false;
			}
			// ne doit pas finir par < ou > ?
			if (val[0] == '>' || val[val.length - 1] == '<') {
				ok0 = false;
			}
			if (!ok0) {
				element = value;
				internalResults.add(new ValidationResults("Erreur", 153,
						element, 46));
				result = RETURN_CODE.INVALID_EXTENSION.getValue();
			}
			// Decoupage de la String en 2 parties
			String localPartString = new String(val, 0, indexArobas);
			char[] localPart = localPartString.toCharArray();
			String domainString = new String(val, indexArobas + 1, val.length
					- indexArobas - 1);
			char[] domain = domainString.toCharArray();
			String charSpecial = " ()<>@,;:\\\"[]";
			// Noms de domaines
			for (i = 0; i < domain.length; i++) {

				// Each special character in the domain is reported separately. For example, "A@B
				// C" gives one error 154 naming the space.
				if (charSpecial.indexOf(domain[i], 0) != -1) {
					if (domain[i] == ' ') {
						element = value + " : caractère \"espace\"";
					} else {
						element = value + " : caractère " + domain[i];
					}
					internalResults.add(new ValidationResults("Erreur", 154,
							element, 46));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();
				}
			}
			// Partie locale
			int first = localPartString.indexOf('\"');
			int last = localPartString.lastIndexOf('\"');

			// Equal, non-negative first and last indexes mean a single quote. The whole local part
			// is then scanned, and that quote is itself in charSpecial, so at least one error 155
			// follows.
			if (first == last && first != -1) { // " non pairs
				// nom local non protégé par des ""
				for (i = 0; i < localPart.length; i++) {
					if (charSpecial.indexOf(localPart[i], 0) != -1) {
						if (localPart[i] == ' ') {
							element = value + " : caractère \"espace\"";
						} else {
							element = value + " : caractère " + localPart[i];
						}
						internalResults.add(new ValidationResults("Erreur",
								155, element, 46));
						result = RETURN_CODE.INVALID_EXTENSION.getValue();
					}
				}
			} else {
				// A quoted segment must be preceded by '.' unless it starts the local part, and
				// followed by '.' unless it ends it. Otherwise error 156 is reported.
				if (first != 0 && first != -1 && localPart[first - 1] != '.') {
					// echec : "." doit précéder le premier "
					element = value;
					internalResults.add(new ValidationResults("Erreur", 156,
							element, 46));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();
				}
				if (last != localPart.length - 1 && last != -1) {
					if (localPart[last + 1] != '.') {
						// echec : "." doit suivre le dernier "
						element = value;
						internalResults.add(new ValidationResults("Erreur",
								156, element, 46));
						result = RETURN_CODE.INVALID_EXTENSION.getValue();
					}
				} else {
					if (first > 1) {
						for (i = 0; i < first - 1; i++) {
							if (charSpecial.indexOf(localPart[i], 0) != -1) {
								if (localPart[i] == ' ') {
									element = value + " : caractère \"espace\"";
								} else {
									element = value + " : caractère "
											+ localPart[i];
								}
								internalResults.add(new ValidationResults(
										"Erreur", 155, element, 46));
								result = RETURN_CODE.INVALID_EXTENSION
										.getValue();
							}
						}
					}
					// With no quotes, last is -1, so the scan starts at index 1. For example, "A
					// B@X" reports the space at index 1.
					if (last < localPart.length - 2) {
						for (i = last + 2; i < localPart.length; i++) {
							if (charSpecial.indexOf(localPart[i], 0) != -1) {
								if (localPart[i] == ' ') {
									element = value + " : caractère \"espace\"";
								} else {
									element = value + " : caractère "
											+ localPart[i];
								}
								internalResults.add(new ValidationResults(
										"Erreur", 155, element, 46));
								result = RETURN_CODE.INVALID_EXTENSION
										.getValue();
							}
						}
					}
				}
			}

		}
		//
		// [TEST] Erreur si '@' absent de la chaine
		//
		else {
			element = value;
			internalResults.add(new ValidationResults("Erreur", 152, element,
					46));
			result = RETURN_CODE.INVALID_EXTENSION.getValue();
		}

		logger.debug("**** Fonction checkRFC822 : fin ****");
		return result;
	}

	/**
	 * Verifie l'extension CertificatePolicies
	 *@param cert
	 *            Le certificat
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *@param extValue
	 *            Le value de l'extension a controler
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see checkFormat
	 */
	public static int CheckCertificatePolicies(X509Certificate cert,
			Vector<ValidationResults> internalResults, byte[] extValue) {
		logger.debug("**** CheckCertificatePolicies ****");
		int result = 0;
		// Table contenant le nombre de PI presentes (cle = le PI et valeur le
		// nombre d'occurences)
		Hashtable OIDList = new Hashtable();

		try {
			result = RETURN_CODE.STATUS_OK.getValue();
			// Mandatoire en pratique

			String pid = extensions.getPolicyIdentifier(cert, 0); // premier
			// policy
			// identifier

			//
			// [TEST] Presence mandatoire d'un policy identifier
			//
			if (pid == null) {
				internalResults.add(new ValidationResults("Erreur", 37, "",
						54));
				result = RETURN_CODE.INVALID_EXTENSION.getValue();
			} else {

				// CONTROLE DE L'EXTENSION

				List<CertificatePoliciesExtension.PolicyInformation> policyInfo = extensions
						.getPolicyInfo(cert);

				// On parcourt chaque PolicyInformation
				for (int i = 0; i < policyInfo.size(); i++) {

					String id = policyInfo.get(i).getPolicyIdentifier()
							.toString();
					// 2-1] On incremente le nombre de fois que ce PI a ete
					// present
					Integer number = (Integer) OIDList.get(id);
					// This counts occurrences per policy OID. A count above 1 is reported later,
					// for example as "OID x présent 2 fois".
					if (number == null) {
						OIDList.put(id, new Integer(1));
					} else {
						OIDList.put(id, number.intValue() + 1);

					}

					// [TEST] Présence d'un qualifier different OID id-qt-cps &
					// id-qt-unotice
					String pqi = extensions.getPolicyQualifierIdentifier(cert,
							i);
					// Only the CPS (1.3.6.1.5.5.7.2.1) and user-notice (1.3.6.1.5.5.7.2.2)
					// qualifier identifiers are accepted. A null result from the helper passes.
					if (pqi != null && !pqi.equals("1.3.6.1.5.5.7.2.1")
							&& !pqi.equals("1.3.6.1.5.5.7.2.2")) {
						String element = "Qualificateur utilisé : " + pqi;
						internalResults.add(new ValidationResults("Erreur",
								101, element, 56));
						result = RETURN_CODE.INVALID_EXTENSION.getValue();
					}
				}

				// 2-2] On teste le nombre d'occurrences de chaque PI
				Set errkeys = OIDList.keySet();
				Iterator itr = errkeys.iterator();
				String id;
				//
				// [TEST] Absence de doublons
				//
				while (itr.hasNext()) {
					id = (String) itr.next();
					if (((Integer) OIDList.get(id)).intValue() > 1) { // Trop
						// d'occurrences
						// du
						// policyIden
						internalResults.add(new ValidationResults("Erreur", 257,
								"OID " + id + " présent "
										+ OIDList.get(id).toString()
										+ " fois", 120));
						result = RETURN_CODE.INVALID_EXTENSION.getValue();
					}
				}
			}
		}

		catch (Exception e) {
			logger.debug("CheckCertificatePolicies : pb");
			internalResults.add(new ValidationResults("Erreur", 27,
					"Extension : Certificate Policies : Contenu invalide", 54));
			result = RETURN_CODE.INVALID_EXTENSION.getValue();
		}
		logger.debug("CheckCertificatePolicies : fin");
		return result;
	}

	/**
	 * Verifie l'extension AKI
	 *@param cert
	 *            Le certificat
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *@param extValue
	 *            Le value de l'extension a controler
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see checkFormat
	 */
	public static int CheckAKI(X509Certificate cert,
			Vector<ValidationResults> internalResults, byte[] extValue) {

		logger.debug("**** Fonction CheckAKI ****");
		int result = 0;

		try {

			// The AKI parts are read from the certificate, not from extValue. Exceptions are only
			// logged, so a parse failure leaves the result at 0.
			ASN1OctetString ki = extensions.getAKIkeyIdentifier(cert,
					internalResults);
			extensions.getAKIauthorityCertIssuer(0, cert, internalResults);
			ASN1Integer sn = extensions.getAKIauthorityCertSerialNumber(cert,
					internalResults);
			long snLong;

			// The keyIdentifier test runs before sn is dereferenced. A missing serial number
			// therefore still leaves error 95 in place when ki is null.
			if (ki == null) {
				internalResults.add(new ValidationResults("Erreur", 95,
						"keyIdentifier = null", 41));
				result = RETURN_CODE.INVALID_EXTENSION.getValue();
			}
			snLong = (sn.getBigInteger()).longValue();

		} catch (Exception e) {
			logger.debug("checAKI : pb");
		}

		logger.debug("**** Fonction CheckAKI : fin ****");
		return result;

	}

	/**
	 * Vérification de l'extension AIA
	 * 
	 *@param cert
	 *            Le certificat
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *@param extValue
	 *            Le value de l'extension a controler
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see extensions
	 */
	public static int CheckAIA(X509Certificate cert,
			Vector<ValidationResults> internalResults, byte[] extValue) {
		logger.debug("**** Fonction CheckAIA ****");
		int result = 0;

		boolean ok = false;
		String element = null;
		result = RETURN_CODE.STATUS_OK.getValue();
		try {
			List<AuthorityInformationAccessExtension.AccessDescription> accessDescriptionList = extensions
					.getAccessDescriptionList(cert);

			for (int i = 0; i < accessDescriptionList.size(); i++) {
				String ami = extensions.getAccessMethodIdentifier(cert, i);

				AuthorityInformationAccessExtension.AccessDescription adi = accessDescriptionList
						.get(i);

				// Element 1 of an AccessDescription is its accessLocation.
				GeneralName gni = (GeneralName) adi.get(1);
				int tag = gni.getInnerType().getTag();

				// At least one entry must pair id-ad-ocsp with a URI location (tag 6). Any
				// exception yields the same error 43.
				if (ami.equals("1.3.6.1.5.5.7.48.1") && tag == 6) {
					ok = true;
					continue;
				}
			}
			//
			// [TEST] ID-AD-OCSP présent
			//
			if (!ok) {
				element = "Absence d'élément accessMethod ayant la valeur id-ad-ocsp avec un champ accessLocation associé de type uniformResourceIdentifier";
				internalResults.add(new ValidationResults("Erreur", 43, element,
						57));
				result = RETURN_CODE.INVALID_EXTENSION.getValue();
			}

		} catch (Exception e) {

			element = "Absence d'élément accessMethod ayant la valeur id-ad-ocsp avec un champ accessLocation associé de type uniformResourceIdentifier";
			internalResults.add(new ValidationResults("Erreur", 43, element, 57));
			result = RETURN_CODE.INVALID_EXTENSION.getValue();
		}

		logger.debug("**** Fonction CheckAIA : fin ****");
		return result;
	}

	/**
	 * Verification de la CRLDP
	 * 
	 *@param cert
	 *            Le certificat
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *@param extValue
	 *            Le value de l'extension incorrecte
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see checkFormat
	 * 
	 */
	public static int CheckCRLDP(X509Certificate cert,
			Vector<ValidationResults> internalResults, byte[] extValue) {

		logger.debug("**** Fonction CheckCRLDP ****");
		int result = 0;
		boolean urlPresent = false, reasonsPresent = false, dpnPresent = false, crliPresent = false;
		ASN1SequenceOf crli = null;
		String element = null;
		DistributionPoint dpi;
		int crliSize = 0;

		try {

			result = RETURN_CODE.STATUS_OK.getValue();
			// The distribution points are read from the certificate, not from extValue.
			// reasonsPresent, crliPresent and dpnPresent are never reset, so each point's test at
			// 1957 sees the flags of every point processed so far.
			List<DistributionPoint> distributionPointList = extensions
					.getDistributionPoint(cert);
			for (int i = 0; i < distributionPointList.size(); i++) {
				dpi = distributionPointList.get(i);

				//
				// [TEST] Présence d'une URL dans l'extension
				//
				try {
					String urls[] = dpi.getDPURLs();
					if (urls.length != 0) {
						urlPresent = true;
						for (int k = 0; k < urls.length; k++) {

							// Every URL of every point produces its own warning 178.
							element = "L'un des points de distribution de CRL doit être publiquement accessible. Veuillez vérifier la disponibilité. URL : "
									+ urls[k];
							internalResults
									.add(new ValidationResults("Avertissement",
											178, element, 49));
						}
					}
				} catch (Exception e) {
					/* catch le null */
					urlPresent = false;
				}
				//
				// [TEST] Présence des raisons de révocation
				//
				try {

					ASN1BitString reasons = dpi.getReasons();
					if (reasons.bitCount() != 0) {
						reasonsPresent = true;
					}

				} catch (Exception e) {/* catch le null */
					logger.debug("reasons absent");
				}
				try {

					// crliSize is reset for each point, so the test at 1940 uses this point's
					// cRLIssuer only.
					crliSize = 0;
					dpi.getCRLIssuer();
					crli = dpi.getCRLIssuer();
					crliSize = crli.size();
					if (crli.size() != 0) {
						crliPresent = true;
					}
					if (crliSize != 0) {
						boolean b = false;
						for (int j = 0; j < crli.size(); j++) {
							GeneralName gn = (GeneralName) crli.get(j);
							// At least one cRLIssuer name must be a directoryName (tag 4),
							// otherwise error 171 is reported.
							if (gn.getInnerType().getTag() == 4) {
								b = true;
							}
						}
						//
						// [TEST] Valeur DN dans EL cRLIssuer
						//
						if (!b) {
							element = "Aucun DN";
							internalResults.add(new ValidationResults("Erreur",
									171, element, 50));
							result = RETURN_CODE.INVALID_EXTENSION.getValue();
						}
					}
				} catch (Exception e) {/* catch le null */
					logger.debug("crli absent");
				}
				try {

					ASN1Choice dpn = dpi.getDistributionPointName();
					Object val = dpn.getValue();
					// nameRelativeToCRLIssuer (tag 1) is allowed with at most one cRLIssuer name.
					// For example, two names give error 172.
					if (dpn.getTag() == 1 && val != null) {

						if (crliSize > 1) {
							element = "Nombre de valeurs dans le champ cRLIssuer : "
									+ crliSize
									+ ", élément contenu dans DistributionPointName : nameRelativeToCRLIssuer";
							internalResults.add(new ValidationResults("Erreur",
									172, element, 50));
							result = RETURN_CODE.INVALID_EXTENSION.getValue();
						}
					}
					// This is reached whenever the name and its value could be read, whatever
					// their tag.
					dpnPresent = true;
				} catch (Exception e) {/* catch le null */
					logger.debug("dpni absent");
				}
				//
				// [TEST] Présence de EL distributionPoint ou EL cRLIssuer si
				// présence de EL reasons
				//
				if (reasonsPresent && !dpnPresent && !crliPresent) {
					element = "reasons présent, cRLIssuer et distributionPoint absents";
					internalResults.add(new ValidationResults("Erreur", 173,
							element, 50));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();
				}
			}

			//
			// [TEST] Présence d'un point de distribution
			//
			if (!urlPresent) {
				element = "Aucune URL présente";
				internalResults.add(new ValidationResults("Erreur", 40,
						element, 49));
				result = RETURN_CODE.INVALID_EXTENSION.getValue();
			}

		} catch (Exception e) {
			logger.debug("CheckCRLDP : pb");
			internalResults.add(new ValidationResults("Erreur", 27,
					"Extension : CRL Distribution Points : Contenu invalide", 49));
			result = RETURN_CODE.INVALID_EXTENSION.getValue();
		}
		logger.debug("**** Fonction CheckCRLDP : fin ****");
		return result;

	}

	/**
	 * Vérification de l'extension Extended Key Usage
	 * 
	 *@param cert
	 *            Le certificat a controler
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *@param extValue
	 *            Le value de l'extension à controler
	 *
	 *@return la valeur de retour de la fonction
	 * 
	 *@see x509Certificate
	 * 
	 */
	public static int CheckEKU(X509Certificate cert,
			Vector<ValidationResults> internalResults, byte[] extValue) {
		logger.debug("**** Fonction CheckEKU ****");

		int result = 0;
		logger.debug("**** Fonction CheckEKU : fin ****");
		return result;
	}

	/**
	 * Verification des champs de l'extension SDA
	 * 
	 *@param cert
	 *            Le certificat
	 *@param internalResults
	 *            La liste cumulant les erreurs
	 *@param extValue
	 *            Le value de l'extension a controler
	 *
	 *@see checkFormat
	 */
	public static int checkSDA(X509Certificate cert,
			Vector<ValidationResults> internalResults, byte[] extValue) {
		int result = 0;
		String element = null;
		// A null list or any failure to read the attributes is not caught here and propagates to
		// the caller.
		List<Attribute> l = extensions.getSubjectDirectoryAttributes(cert);

		// présence du champ dateOfBirth non testée.
		for (int i = 0; i < l.size(); i++) {
			Attribute att = l.get(i);
			String oid = att.getOID().toString();
			logger.debug("OID n°" + i + " : " + oid);

			if (oid.equals("1.3.6.1.4.1.2787.100.1.1.9")) { // Date Of Birth
				logger.debug("dateOfBirth");

			} else if (oid.equals("1.3.6.1.4.1.2787.100.1.1.6")) { // gender

				logger.debug("gender");
				//
				// [TEST] Présence de l'élément gender
				//
				if (att.valueCount() == 0) {
					element = "Champ gender vide";
					internalResults.add(new ValidationResults("Erreur", 174,
							element, 95));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();
				} else if (att.valueCount() > 1) {
					//
					// [TEST] unicité de l'élément values ayant l'oid de l'élément
					// gender
					//
					element = "Champ values : plusieurs valeurs présentes";
					internalResults.add(new ValidationResults("Erreur", 174,
							element, 95));
					result = RETURN_CODE.INVALID_EXTENSION.getValue();

				}

				else if (att.valueCount() == 1) {

					try {
						//
						// [TEST] Valeur de l'élément value ayant l'oid de
						// l'élément gender
						//
						String val = att.valueAt(0).getValue().toString();
						// gender must hold exactly one value, one of F, f, M or m. A failure while
						// reading the value is only logged.
						if (!(val.equals("F") || val.equals("f")
								|| val.equals("M") || val.equals("m"))) {
							element = "Champ values : " + val;
							internalResults.add(new ValidationResults("Erreur",
									174, element, 95));
							result = RETURN_CODE.INVALID_EXTENSION.getValue();
						}
					} catch (Exception e) {
						logger.debug("gender : pb");
					}
				}
			} else {

				if (oid.equals("1.3.6.1.5.5.7.9.4")) { // countryOfCitizenship
					logger.debug("countryOfCitizenship");

					for (int j = 0; j < att.valueCount(); j++) {
						Object val = att.valueAt(j).getValue();
						//
						// [TEST] Valeur de l'élément countryOfCitizenship
						//
						int result1 = checkFormat.checkPrintableString(
								"Extension SDA : countryOfCitizenship : ", 95,
								val, internalResults);
						if (result1 != 0) {
							result = result1;
						}
						//
						// [TEST] Format de l'élément attribute un code à 2 lettrres
						// countryOfCitizenship
						//
						if (val.toString().length() != 2) {
							element = "countryOfCitizenship : " + "\"" + val
									+ "\"" + ", taille "
									+ val.toString().length();
							internalResults.add(new ValidationResults("Erreur",
									175, element, 95));
							result = RETURN_CODE.INVALID_EXTENSION.getValue();
						}

					}
				} else if (oid.equals("1.3.6.1.5.5.7.9.5")) { // countryOfResidence
					logger.debug("countryOfResidence");

					for (int j = 0; j < att.valueCount(); j++) {

						Object val = att.valueAt(j).getValue();
						//
						// [TEST] Valeur de l'élément countryOfResidence
						//
						int result1 = checkFormat.checkPrintableString(
								"Extension SDA : countryOfResidence : ", 95,
								val, internalResults);
						if (result1 != 0) {
							result = result1;
						}
						//
						// [TEST] Format de l'élément countryOfResidence:un code à 2
						// lettres
						//
						if (val.toString().length() != 2) {
							element = "countryOfResidence : " + "\"" + val
									+ "\"" + ", taille "
									+ val.toString().length();

							internalResults.add(new ValidationResults("Erreur",
									176, element, 95));
							result = RETURN_CODE.INVALID_EXTENSION.getValue();
						}
					}
				}

			}
		}

		return result;
	}

	/**
	 * Verification version Https
	 * 
	 *@param directory
	 *            L'adresse a controler
	 *
	 *@return res
	 * 
	 */
	public static boolean checkHttps(String directory) {

		logger.debug("**** Fonction CheckHttps ****");

		char h = directory.charAt(0);
		char t1 = directory.charAt(1);
		char t2 = directory.charAt(2);
		char p = directory.charAt(3);
		char s = directory.charAt(4);

		if ((h == 'h') && (t1 == 't') && (t2 == 't') && (p == 'p')
				&& (s == 's')) {

			logger.debug("**** Fonction CheckHttps : fin-true ****");
			return true;
		} else {

			logger.debug("**** Fonction CheckHttps : fin-false ****");
			return false;
		}

	}

	/**
	 * Verification de la criticité d'une extension.
	 * 
	 *@param cert
	 *            Le certificat
	 *@param oid
	 *            l'id de l'extension à controler
	 *
	 *@return boolean
	 * 
	 **/
	public static boolean testCritical(X509Certificate cert, String oid) {
		logger.debug("**** Fonction testCritical ****");
		boolean res = false;
		Set criticalOID = cert.getCriticalExtensionOIDs();

		// The lookup uses the dotted OID string, so the set must hold OIDs in the same dotted
		// form.
		if (criticalOID.contains(oid)) {
			res = true;
		}
		logger.debug("**** Fonction testCritical : fin ****");
		return res;
	}

}
