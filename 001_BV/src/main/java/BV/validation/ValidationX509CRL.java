/*
 * Validates an X.509 CRL against a fixed set of rules and reports every problem found as a
 * ValidationResults entry appended to the caller's Vector. check walks the CRL in a fixed order:
 * version, signature algorithms, issuer name, the thisUpdate/nextUpdate encodings, the CRL
 * extensions (through check_ExtensionCrl) and the revoked entries with their own extensions. It
 * then folds repeated entry errors into counters. The returned int is a RETURN_CODE value, 0 when
 * nothing failed; each failing check overwrites it, so the last failure wins. isdeltacrl and
 * testCritical are small lookups on the CRL that both checks share.
 */
package BV.validation;

import BV.parsing.PrisProperties;
import BV.parsing.PropertyLoader;
import BV.parsing.ValidationResults;
import BV.validation.x509.v23.CheckBasev23;
import BV.validation.x509.v23.CheckDNv23;
import BV.validation.x509.v23.CheckExtensionv23;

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

/**
 * Stateless holder of static CRL checks; the only static state is the logger.
 */
public class ValidationX509CRL {
    private static Logger logger = Logger.getLogger(ValidationX509CRL.class);

    /**
     * Verifie la validite d'une CRL
     * 
     * @param crl le crl X509
     * @param prop : static properties
     * @param results : Les resultats de la validation
     * 
     * @return result : le code de retour
     */
    public static int check(X509Crl crl, PrisProperties prop, Vector results) throws ASN1Exception, IOException {
        // Every check below runs even after an earlier one fails, so one call reports all
        // problems; result keeps only the code of the last failing check.
        logger.debug("**** Fonction check de ValidationX509CRL ****");
        String element = null;
        int result = 0;
        int tmpres = 0;

        // 1. version
        logger.debug("version de crl : " + crl.getASN1Version());
        // Accepts only an encoded version value of 1 (a v2 CRL); any other value, including 0,
        // adds error 120 and sets INVALID_BASIC_FIELD.
        if (!(crl.getASN1Version().compareTo(new BigInteger("1")) == 0)) {
            element = "Version : " + crl.getASN1Version();
            results.add(new ValidationResults("Erreur", 120, element, 64));
            result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }
        // 2. signature
        boolean disable160bitSecurity = true;
        // disable160bitSecurity decides whether SHA-1 signatures are errors or warnings. It stays
        // true, so SHA-1 counts as an error, when the /BV properties cannot be loaded, the cutoff
        // date is missing or unparsable, or thisUpdate is absent. Any exception here is only
        // logged.
        try {

            Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
            String cutoffDateString = cutoffDateProperty.getProperty("RGS_CUTOFF_DATE");
            Date cutoffDate = PropertyLoader.stringToDate(cutoffDateString);
            if (cutoffDate != null) {
                // Only a CRL whose thisUpdate is strictly after the cutoff gets the strict
                // treatment; a thisUpdate on or before the cutoff downgrades SHA-1 to a warning.
                disable160bitSecurity = crl.getThisUpdate().after(cutoffDate);
                logger.debug("notBefore :\n  " + crl.getThisUpdate() + "\n" + "cutoffdate :\n  " + cutoffDate + "\nwithinPRIS :\n  " + disable160bitSecurity);
            }
        } catch (Exception e) {
            logger.debug("Echec loader");
        }
        try {
            String sigAlgOid = crl.getSigAlgOID();
            logger.debug("algo de signature crl : " + sigAlgOid);
            AlgorithmIdentifier sigAlgId = crl.getSignatureAlgorithmCertificateList();
            logger.debug("Algorithme du champ signatureAlgorithm dans la crl = " + sigAlgId.getAlgorithmOID());
            // Any algorithm outside these six OIDs adds error 5. A readable algorithm name is
            // appended when OIDs knows the OID.
            if (!sigAlgOid.equals("1.2.840.113549.1.1.5") && !sigAlgOid.equals("1.2.840.10040.4.3") && !sigAlgOid.equals("1.2.840.10045.4.1")
                    && !sigAlgOid.equals("1.2.840.113549.1.1.11") && !sigAlgOid.equals("2.16.840.1.101.3.4.3.2") && !sigAlgOid.equals("1.2.840.10045.4.3.2")) {
                element = "Algorithme de signature : " + sigAlgOid;
                String desc_alg = OIDs.getAlgorithm(sigAlgOid);
                if (desc_alg != null) {
                    element += " (" + OIDs.getAlgorithm(sigAlgOid) + ")";
                }
                results.add(new ValidationResults("Erreur", 5, element, 65));
                result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
            // These three of the six allowed OIDs are reported as SHA-1 based, so an allowed OID
            // can still produce a finding here. Result changes only when disable160bitSecurity is
            // true; otherwise the existing code is kept.
            if (sigAlgOid.equals("1.2.840.113549.1.1.5") || sigAlgOid.equals("1.2.840.10040.4.3") || sigAlgOid.equals("1.2.840.10045.4.1")) {
                element = "Algorithme de hash du champ signature : SHA-1";
                results.add(new ValidationResults(disable160bitSecurity ? "Erreur" : "Avertissement", 248, element, 110));
                result = disable160bitSecurity ? RETURN_CODE.INVALID_BASIC_FIELD.getValue() : result;
            }

            // The algorithm identifier read from getSignatureAlgorithmCertificateList must carry
            // the same OID as getSigAlgOID; a mismatch adds error 107 with both OIDs.
            String sigAlgValue = sigAlgId.getAlgorithmOID().toString();
            if (!sigAlgOid.equals(sigAlgValue)) {
                element = "OID de l'algorithme du champ signature : " + sigAlgValue + " - OID de l'algorithme du champ signatureAlgorithm : " + sigAlgOid;
                results.add(new ValidationResults("Erreur", 107, element, 65));
                result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
        } catch (Exception e) {
            // A missing algorithm field surfaces as an exception, for example a null OID on the
            // equals calls, and is reported as "Champ absent".
            results.add(new ValidationResults("Erreur", 134, "Champ absent", 65));
            result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }
        // 3. issuer
        Name issuerDN = (Name) crl.getIssuerDN();
        // The issuer DN is checked under the "AC" profile; a non-zero code from checkDN replaces
        // result, and zero leaves it unchanged.
        tmpres = CheckDNv23.checkDN(prop, results, "AC", issuerDN, "issuerDN", null);
        if (tmpres != 0) {
            result = tmpres;
        }
        // 4 et 5 thisUpdate nextUpdate
        Date reference = new Date(149, 1, 1, 0, 0, 0);// 1er fevrier 2049 a 0h
        // Times before the reference must carry tag 23 (UTCTime) and times after it tag 24
        // (GeneralizedTime). A time exactly equal to the reference matches neither branch.
        // Building an ASN1UTCTime or ASN1GeneralizedTime from the date checks that the value fits
        // that type.
        try {
            Date thisUpdate = crl.getThisUpdate();
            // 4. thisUpdate
            if (thisUpdate.before(reference)) {
                // on verifie que thisUpdate est encode en UTCTime
                if (crl.getThisUpdateTag() != 23) {
                    element = "ThisUpdate";
                    results.add(new ValidationResults("Erreur", 135, element, 66));
                    result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                }
                // on verifie la valeur de thisUpdate
                try {
                    ASN1UTCTime utc = new ASN1UTCTime();
                    utc.setDate(thisUpdate);
                } catch (Exception e) {
                    element = "ThisUpdate";
                    results.add(new ValidationResults("Erreur", 135, element, 66));
                    result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                }
            }
            if (thisUpdate.after(reference)) {
                if (crl.getThisUpdateTag() != 24) {
                    // on verifie que thisUpdate est encode en GeneralizedTime
                    element = "ThisUpdate";
                    results.add(new ValidationResults("Erreur", 136, element, 66));
                    result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                }
                // on verifie la valeur de thisUpdate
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
            // A missing thisUpdate is only logged and adds no result, unlike a missing nextUpdate
            // below.
            logger.debug("champ thisUpdate absent");
        }
        // 5. nextUpdate
        try {
            // A null nextUpdate throws on before(), which lands in the catch below and reports the
            // field as absent (error 122).
            Date nextUpdate = crl.getNextUpdate();
            if (nextUpdate.before(reference)) {
                // on verifie que nextUpdate est encode en UTCTime
                if (crl.getNextUpdateTag() != 23) {
                    element = "NextUpdate";
                    results.add(new ValidationResults("Erreur", 135, element, 67));
                    result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                }
                // on verifie la valeur de nextUpdate
                try {
                    ASN1UTCTime utc = new ASN1UTCTime();
                    utc.setDate(nextUpdate);
                } catch (Exception e) {
                    element = "NextUpdate";
                    results.add(new ValidationResults("Erreur", 135, element, 67));
                    result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                }
            }
            // nextUpdate follows the same tag-and-value checks as thisUpdate, with 67 as the last
            // argument instead of 66.
            if (crl.getNextUpdate().after(reference)) {
                // on verifie que nextUpdate est encode en GeneralizedTime
                if (crl.getNextUpdateTag() != 24) {
                    element = "NextUpdate";
                    results.add(new ValidationResults("Erreur", 136, element, 67));
                    result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                }
                // on verifie la valeur de nextUpdate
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
        // 6. extensions -> controle des extensions
        try {
            // Extension errors are appended to the same results Vector; only ASN1Exception and
            // IOException escaping check_ExtensionCrl are mapped to INVALID_INPUT_FORMAT.
            tmpres = check_ExtensionCrl(crl, prop, results);
            if (tmpres != 0)
                result = tmpres;
        } catch (ASN1Exception e) {
            logger.debug("Validation extension crl : exception", e);
            result = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
        } catch (IOException e) {
            logger.debug("Validation extension crl : exception", e);
            result = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
        }
        // 7. revokedCertificates
        try {
            // An empty set is an error only when the CRL reports the revokedCertificates field as
            // present; an empty set with the field absent goes through the loop with no
            // iterations.
            Set revCert = crl.getRevokedCertificates();
            if (revCert.size() == 0 && !crl.isRevokedCertificatesAbsent()) {
                element = "Champ revokedCertificates dans TBSCertList présent mais vide";
                results.add(new ValidationResults("Erreur", 123, element, 68));
                result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            } else {
                // The results size is saved before the entries are checked, so the counting pass
                // below only groups errors produced by revoked entries.
                int resultEntriesErrorIdx = results.size();
                Iterator it = revCert.iterator();
                int count = 1;
                while (it.hasNext()) {
                    CRLEntry crlEntry = null;
                    try {
                        // count is the 1-based entry position used in messages; it must be
                        // incremented before continue, or later entries would be misnumbered.
                        crlEntry = (CRLEntry) it.next();
                    } catch (Exception e) {
                        results.add(new ValidationResults("Erreur", 183, "revokedCertificates : CRLEntry n°" + count + " invalid ", 68));
                        result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                        count++;
                        continue;
                    }
                    try {
                        // A null serial is turned into an exception so it takes the same error
                        // path (137) as an undecodable one; otherwise checkSerialNumber validates
                        // it and may add its own entries.
                        ASN1Integer userCertificate = crlEntry.getUserCertificate();
                        logger.debug("UserCertificate : " + userCertificate);
                        if (userCertificate == null)
                            throw new Exception("userCertificate == null");
                        tmpres = CheckBasev23.checkSerialNumber(userCertificate, "revokedCertificates : CRLEntry n°" + count + " : ", results);
                        if (tmpres != 0)
                            result = tmpres;
                    } catch (Exception e) {
                        results.add(new ValidationResults("Erreur", 137, "revokedCertificates : CRLEntry n°" + count + " : Champ UserCertificate invalid ", 68));
                        result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                    }
                    // revocationDate
                    try {
                        Date revocationDate = crlEntry.getRevocationDate();
                        logger.debug("RevocationDate : " + revocationDate);
                        if (revocationDate == null)
                            throw new Exception("RevocationDate == null");
                    } catch (Exception e) {
                        results.add(new ValidationResults("Erreur", 138, "revokedCertificates : CRLEntry n°" + count + " : Champ revocationDate invalid ", 68));
                        result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                    }
                    // Extensions de la CRL Entries
                    ASN1Sequence crlEntryext = (ASN1Sequence) crlEntry.getExtensions();
                    // Each entry extension is labelled by OID for messages, then checked for
                    // criticality and, for reasonCode, for its value. An exception here, for
                    // example from the cast of getExtensions, ends the whole revoked-certificates
                    // step through the outer catch.
                    String oid = null;
                    X509Extension x;
                    boolean reasonCodePresent = false;
                    for (int n = 0; n < crlEntryext.size(); n++) {
                        x = (X509Extension) crlEntryext.get(n);
                        oid = x.getOID().toString();
                        element = "revokedCertificates : CRLEntry n°" + count + " : Extension ";
                        if (oid.equals("2.5.29.21"))
                            element += "reasonCode :";
                        else if (oid.equals("2.5.29.23"))
                            element += "holdInstructionCode :";
                        else if (oid.equals("2.5.29.24"))
                            element += "invalidityDate :";
                        else if (oid.equals("2.5.29.29"))
                            element += "certificateIssuer :";
                        else
                            element += "non reconnue OID." + oid + " :";

                        if (x.isCritical()) {
                            if (!oid.equals("2.5.29.29")) {
                                // pour toutes les extensions sauf certificateIssuer, l'extension doit etre
                                // marquee comme non critique
                                results.add(new ValidationResults("Erreur", 185, element + " Critique", 76));
                                result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                            }
                        } else {
                            if (oid.equals("2.5.29.29")) {
                                // pour certificateIssuer l'extension doit etre marquee comme critique
                                results.add(new ValidationResults("Erreur", 186, element + " Non critique", 77));
                                result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                            }
                        }

                        // The reasonCode value is read as an ASN1Enumerated; if the cast or read
                        // fails, error 235 is added with the raw value.
                        if (oid.equals("2.5.29.21")) {
                            // controle de CRLReason
                            logger.debug("oid pour reasonCode : " + oid);
                            reasonCodePresent = true;
                            ASN1Enumerated crlreason;
                            try {
                                crlreason = (ASN1Enumerated) x.getValue();
                                BigInteger tag = crlreason.getBigInteger();
                                logger.debug("tag : " + tag);
                                // Value 8 is rejected only when the CRL has no deltaCRLIndicator.
                                // For example, tag 8 on a full CRL adds error 184, while the same
                                // tag on a delta CRL passes.
                                if (tag.compareTo(new BigInteger("8")) == 0 && !isdeltacrl(crl)) {
                                    // tag = 8 removeFromCRL est estime invalid en dehors d'une delta CRL
                                    element += " Vaut removeFromCRL en dehors d'une delta CRL";
                                    results.add(new ValidationResults("Erreur", 184, element, 97));
                                    result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                                }
                                if (tag.compareTo(new BigInteger("6")) == 0) {
                                    // tag = 6 est un invalid value et ne doit pas pas etre present
                                    element += " Vaut certificateHold";
                                    results.add(new ValidationResults("Erreur", 143, element, 71));
                                    result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                                }
                                // Values above 10 are rejected. Here element is reassigned rather
                                // than appended, so this message omits the entry prefix.
                                if (tag.compareTo(new BigInteger("10")) > 0) {
									element=" Valeur inconnu ("+tag.toString()+")";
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
                // Store the revoked certificate error message in Hashtable
                Hashtable CRLErrorsCount = new Hashtable();
                // The two tables are keyed by the Integer idElement of each result: one holds how
                // many times that key occurred, the other the typeInfo of its first occurrence.
                Hashtable CRLErrorsType = new Hashtable();
                // Process the number of error and clear for the same error message
                int idx = resultEntriesErrorIdx;
                // idx advances only when a key is first seen. For a repeat, the element is
                // removed, which shifts the next one into idx. For example, three entries raising
                // the same key leave the first result in place, remove two, and count 3.
                while (idx < results.size()) {
                    ValidationResults vr = (ValidationResults) results.get(idx);

                    Integer number = (Integer) CRLErrorsCount.get(vr.idElement);
                    if (number == null) {
                        CRLErrorsCount.put(vr.idElement, new Integer(1));
                        CRLErrorsType.put(vr.idElement, vr.typeInfo);
                        idx++;
                    } else {
                        CRLErrorsCount.put(vr.idElement, number + 1);
                        // Removing repeats keeps a single detailed message per error kind, so the
                        // summary lines below carry the totals.
                        results.remove(idx);
                    }
                }
                // create new ValidationResults with counter of error
                Set errkeys = CRLErrorsCount.keySet();
                // For each key seen more than once, a summary result "erreur répétée N fois" is
                // appended with the first occurrence's typeInfo. Hashtable iteration leaves the
                // order of these summaries unspecified.
                Iterator itr = errkeys.iterator();
                while (itr.hasNext()) {
                    Integer number = (Integer) itr.next();
                    if ((Integer) CRLErrorsCount.get(number) > 1)
                        results.add(new ValidationResults(CRLErrorsType.get(number).toString(), number.intValue(), "erreur répétée " + CRLErrorsCount.get(number).toString() + " fois", 0));
                }

            }
        } catch (Exception e) {
            // Any other failure in the revoked-certificates step, including in the counting pass,
            // sets INVALID_INPUT_FORMAT. In that case the counting may be skipped or incomplete.
            logger.debug("Validation crl : exception", e);
            result = RETURN_CODE.INVALID_INPUT_FORMAT.getValue();
        }
        logger.debug("**** Fonction check de ValidationX509CRL : fin ****");
        return result;
    }

    /**
     * A CRL counts as a delta CRL as soon as it carries an extension under the deltaCRLIndicator
     * OID, whatever its value or criticality.
     */
    public static boolean isdeltacrl(X509Crl crl) {

        // Only presence is tested; the bytes are not decoded.
        byte[] extValue = crl.getExtensionValue("2.5.29.27");
        if (extValue != null)
            return true;
        return false;
    }

    /**
     * Verifie les extensions d'une CRL
     * 
     * @param crl : l'objet CRL de classe X509Crl
     * @param prop : static properties
     * @param internalResults : Les resultats de la validation
     * 
     * @return le code de retour
     */
    public static int check_ExtensionCrl(X509Crl crl, PrisProperties prop, Vector<ValidationResults> internalResults) throws ASN1Exception, IOException {
        // result starts at STATUS_OK and is overwritten by each failing check. The absence checks
        // at the end therefore take precedence over codes set inside the loop.
        int result = RETURN_CODE.STATUS_OK.getValue();
        logger.debug("\n**** CheckExtension : check_ExtensionCrl ****");

        // These flags record which required or expected extensions were seen during the loop; they
        // are tested after it.
        boolean AKIPresent = false;
        boolean CRLNumberPresent = false;
        boolean FCRLPresent = false;
        boolean isdeltacrl = false;
        String oid;
        // extensionsSeen catches an OID that occurs twice. The second occurrence adds error 221
        // and skips all further checks for that copy.
        Vector<String> extensionsSeen = new Vector<String>();

        // Each extension's raw bytes are fetched again from the CRL by OID. For a duplicated OID
        // those bytes may not belong to the copy being iterated.
        Collection allExt = crl.getExtensions();
        Iterator it = allExt.iterator();
        X509Extension xe;
        String element = null;
        while (it.hasNext()) {
            xe = (X509Extension) it.next();

            oid = xe.getOID().toString();
            // extValue is decoded only in the CRLNumber, freshestCRL, deltaCRLIndicator and
            // issuingDistributionPoint branches; a null here fails inside their try blocks and is
            // reported as an invalid extension.
            byte[] extValue = crl.getExtensionValue(oid);
            logger.debug("OID " + oid);
            if (extensionsSeen.contains(oid)) {
                element = "OID de l'extension : " + oid;
                logger.debug("element : " + element);
                internalResults.add(new ValidationResults("Erreur", 221, element, 119));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            } else {
                extensionsSeen.addElement(oid);
                if (oid.equals("2.5.29.35")) {
                    logger.debug("Extension AKI");
                    AKIPresent = true;
                    // authorityKeyIdentifier and issuerAltName must be non-critical; their
                    // contents are not decoded here.
                    if (testCritical(crl, oid)) {
                        internalResults.add(new ValidationResults("Erreur", 96, "Extension authorityKeyIdentifier : Critique", 69));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                } else if (oid.equals("2.5.29.18")) {
                    logger.debug("Extension IAN");
                    if (testCritical(crl, oid)) {
                        internalResults.add(new ValidationResults("Erreur", 49, "Extension issuerAltName : Critique", 69));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                } else if (oid.equals("2.5.29.20")) {
                    logger.debug("Extension CRLNumber");
                    CRLNumberPresent = true;
                    // The bytes are decoded as a whole X509Extension, and its value for the same
                    // OID is decoded as an INTEGER. A decode failure or a negative number is
                    // reported as error 255.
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

                    // CRLNumber must be non-critical; this check runs even when decoding above
                    // failed, so both errors can be reported.
                    if (testCritical(crl, oid)) {
                        internalResults.add(new ValidationResults("Erreur", 139, "Extension CRLNumber : Critique", 70));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }

                } else if (oid.equals("2.5.29.46")) {
                    logger.debug("Extension FCRL");
                    FCRLPresent = true;
                    try {
                        X509Extension idpe = new X509Extension();
                        ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                        idpe.decode(new DERDecoder(bais));
                        // freshestCRL is refused in a delta CRL by throwing into the catch below,
                        // so the message from that exception ends up in the error 255 text.
                        if (isdeltacrl(crl))
                            throw new Exception("Freshest CRL interdit dans une delta CRL");
                        // The decoded extension value is handed to checkFreshestCrl, which appends
                        // its own results; a non-zero code from it replaces result.
                        int result1 = CheckExtensionv23.checkFreshestCrl(idpe.getExtensionValue("2.5.29.46"), true, internalResults);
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
                    // deltaCRLIndicator must be critical; its value is then decoded the same way
                    // as CRLNumber and must not be negative.
                    if (!testCritical(crl, oid)) {
                        internalResults.add(new ValidationResults("Erreur", 255, "Extension deltaCRLIndicator : Non critique", 124));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                    // This local flag only mirrors what isdeltacrl(crl) would return; the
                    // freshestCRL and reasonCode checks call isdeltacrl themselves.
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
                    // issuingDistributionPoint must be critical, and its decoded content must hold
                    // at least one element.
                    if (!testCritical(crl, oid)) {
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
                        // l'extension issuingDistributionPoint ne doit pas etre vide
                        if (idp.getNumElements() < 1) {
                            internalResults.add(new ValidationResults("Erreur", 255, "Extension issuingDistributionPoint vide", 123));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                        // onlyContainsAttributeCerts set to true is refused even when it is the
                        // only "onlyContains" flag present.
                        if (idp.getOnlyContainsAttributeCerts()) {
                            internalResults.add(new ValidationResults("Erreur", 255, "issuingDistributionPoint ne peut contenir d'élément onlyContainsAttributeCerts à vrai.", 123));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                        // More than one "onlyContains" flag set at once is reported as a separate
                        // error, so one IDP can produce several errors.
                        if (idp.getNumElementsOnlyContains() > 1) {
                            internalResults.add(new ValidationResults("Erreur", 255, "issuingDistributionPoint peut contenir au plus un élément parmi onlyContainsUserCerts, onlyContainsCACerts, "
                                    + " et onlyContainsAttributeCerts.", 123));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                    } catch (Exception e) {
                        internalResults.add(new ValidationResults("Erreur", 255, "Extension issuingDistributionPoint invalide", 123));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }

                } else {
                    // si criticality true
                    if (testCritical(crl, oid)) {
                        // Unrecognised extensions are accepted when non-critical; a critical one
                        // adds error 187 naming its OID.
                        internalResults.add(new ValidationResults("Erreur", 187, "Extension inconnue OID." + oid + " : Critique", 98));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                }
            }
        }
        logger.debug("extensionsSeen : ");
        for (int i = 0; i < extensionsSeen.size(); i++) {
            logger.debug(extensionsSeen.elementAt(i));
        }

        // A missing authorityKeyIdentifier or CRLNumber sets MISSING_EXTENSION, overriding any
        // earlier code in result.
        if (!AKIPresent) {
            internalResults.add(new ValidationResults("Erreur", 31, "Extension AuthorityKeyIdentifier : Absente", 69));
            result = RETURN_CODE.MISSING_EXTENSION.getValue();
        }

        if (!CRLNumberPresent) {
            internalResults.add(new ValidationResults("Erreur", 140, "Extension CRLNumber : Absente", 70));
            result = RETURN_CODE.MISSING_EXTENSION.getValue();
        }

        // A missing freshestCRL is only an "Information" entry and leaves result unchanged.
        if (!FCRLPresent) {
            internalResults.add(new ValidationResults("Information", 141, "Absente", 69));
        }
        logger.debug("**** Fin de checkExtension ****\n");

        return result;
    }

    /**
     * Criticality is taken from the CRL's set of critical extension OIDs rather than from the
     * extension object being iterated, so the answer depends only on the OID string.
     */
    public static boolean testCritical(X509Crl crl, String oid) {
        logger.debug("**** Fonction testCritical ****");
        /*
         * Teste si l'extension oid est marquée critique
         */
        boolean res = false;
        // Membership uses string equality, so the OID must be in the same dotted form as the one
        // passed in.
        Set criticalOID = crl.getCriticalExtensionOIDs();
        if (criticalOID.contains(oid))
            res = true;
        logger.debug("**** Fonction testCritical : fin ****");
        return res;
    }

}
