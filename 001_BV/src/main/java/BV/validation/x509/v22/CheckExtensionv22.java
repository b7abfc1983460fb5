/*
 * Checks the extensions of a decoded X.509 certificate against a profile. The profile is chosen by
 * the typeCert string and by the service and level held in PrisProperties.
 * check_ExtensionCertificate walks each extension once and dispatches on its OID, either to inline
 * rules or to the static helpers below. When the walk ends, it checks that the required extensions
 * were seen. Every finding is appended to the caller's ValidationResults vector, which is the
 * shared output. Each method also returns an int status, in which the last failing check
 * overwrites any earlier one.
 */
package BV.validation.x509.v22;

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
 * Only static methods and a logger, with no instance state; calls affect each other only through
 * the results vector the caller passes in.
 */
public class CheckExtensionv22 {
    private static Logger logger = Logger.getLogger(CheckExtensionv22.class);

    /**
     * Returns the status of the last rule that failed, or STATUS_OK's value if none failed;
     * earlier failures stay visible only through internalResults. typeCert selects the rules:
     * values starting with "AC" are CA types, "AC" alone is a certificate signer, "ACCRL" a CRL
     * signer, and "EF" has its own rules. Checked exceptions are declared, but the body catches
     * Exception around the whole walk, so such failures become result 166 instead.
     */
    public static int check_ExtensionCertificate(X509Certificate cert, PrisProperties prop, Vector<ValidationResults> internalResults, String typeCert)
            throws ASN1Exception, IOException {
        int result = RETURN_CODE.STATUS_OK.getValue();
        logger.debug("\n**** CheckExtension : check_ExtensionCertificate ****");
        boolean AKIPresent = false, SKIPresent = false, BCPresent = false, CPPresent = false, CRLDPPresent = false, FCRLPresent = false, EKUPresent = false, KUPresent = false;
        boolean QCPresent = false;
        // isAC tests only the prefix, so it is true for both "AC" and "ACCRL"; isCertSigner and
        // isCRLSigner split those two apart.
        boolean isAC = typeCert.startsWith("AC");
        boolean isCertSigner = typeCert.equals("AC");
        boolean isCRLSigner = typeCert.equals("ACCRL");
        boolean isEF = typeCert.equals("EF");
        boolean isHoro = prop.service.equals("Horodatage");
        boolean isServeurSSL = prop.service.equals("Authentification Serveur SSL");
        boolean isServeurSSLClient = prop.service.equals("Authentification Serveur Client");
        boolean isServeurSSLALL = isServeurSSL || isServeurSSLClient;
        // isServeur includes the Cachet service but not the client-authentication service, whereas
        // isServeurSSLALL covers both SSL services and nothing else.
        boolean isServeur = isServeurSSL || prop.service.equals("Cachet");
        // isPorteur is true when the type is not a CA type, the service is neither SSL server nor
        // Cachet, and it is not time-stamping; for example typeCert "EF" with service "Signature"
        // gives true. Only these certificates get the directoryName check in check_SAN_IAN_format.
        boolean isPorteur = (((!(typeCert.startsWith("AC"))) && (!(isServeur))) && (!(isHoro)));

        Collection allExt;
        int i, j;
        Iterator it = null;
        String oid = null;
        // Holds each OID already handled, so that a repeated extension can be reported once for
        // each repeat.
        Vector<String> extensionsSeen = new Vector<String>();
        String element = null;
        try {
            // Everything up to the presence checks runs inside one try. An exception from a branch
            // without its own catch, such as decoding SAN/IAN names or casting the EKU value,
            // abandons the remaining extensions and skips every presence check, leaving error 166.
            allExt = cert.getExtensions();
            // it stays null when the certificate has no extensions; the loop is then skipped and
            // the presence checks below report each required extension as absent.
            if (allExt != null && allExt.size() > 0) {
                it = allExt.iterator();
            }
            while (it != null && it.hasNext()) {
                X509Extension xe = (X509Extension) it.next();
                oid = xe.getOID().toString();
                byte[] extValue = cert.getExtensionValue(oid);
                logger.debug("OID " + oid);
                // *** R1 : Extension mutuellement exclusive *** //
                if (extensionsSeen.contains(oid)) {
                    // A second occurrence of an OID is reported and skipped with continue, so none
                    // of its own checks run; only the first occurrence is validated and sets a
                    // presence flag.
                    element = "OID de l'extension : " + oid;
                    logger.debug("element : " + element);
                    internalResults.add(new ValidationResults("Erreur", 221, element, 119));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    continue;
                }
                else {
                    extensionsSeen.addElement(oid);
                }
                // *** FIN R1 : Extension mutuellement exclusive *** //

                if (oid.equals("2.5.29.35")) {
                    // The presence flag is set before CheckAKI runs, so an authorityKeyIdentifier
                    // with faulty content is reported by CheckAKI but not also reported as missing
                    // at the end.
                    logger.debug("Extension AKI");
                    AKIPresent = true;
                    // *** R1 : AuthorityKeyIdentifier : presence *** //
                    int result1 = CheckAKI(cert, internalResults, extValue);
                    // Helpers return 0 when they find nothing, so only a nonzero return replaces
                    // result; the same pattern is used for every delegated check below.
                    if (result1 != 0)
                        result = result1;
                    // *** FIN R1 : AuthorityKeyIdentifier : presence *** //

                    // *** R3 : AuthorityKeyIdentifier : criticite *** //
                    if (testCritical(cert, oid)) {// Extension non critique
                        // Here a true testCritical is the failure, because AKI must be
                        // non-critical. SKI, IAN, SAN, Certificate Policies, FreshestCRL, SDA and
                        // unrecognised extensions use the same test and report code 55.
                        element = "Extension AuthorityKeyIdentifier critique";
                        internalResults.add(new ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                    // *** FIN R3 : AuthorityKeyIdentifier : criticite *** //
                } else if (oid.equals("2.5.29.14")) {
                    logger.debug("Extension SKI");
                    SKIPresent = true;
                    // *** R2 : SubjectKeyIdentifier : criticite *** //
                    if (testCritical(cert, oid)) {
                        element = "Extension SubjectKeyIdentifier critique";
                        internalResults.add(new ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                    // *** FIN R2 : SubjectKeyIdentifier : criticite *** //
                } else if (oid.equals("2.5.29.19")) {
                    logger.debug("Extension BC");
                    BCPresent = true;
                    ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                    try {
                        boolean isValidFormat = true;
                        // Basic Constraints is decoded against a SEQUENCE built here: an optional
                        // BOOLEAN cA followed by an optional INTEGER pathLenConstraint. After
                        // decoding, the code reads isOptional() returning false as meaning the
                        // field is present. ca is preset with setTrue(false) before decoding, so
                        // when cA is absent the R2 and R6 tests read that preset value.
                        ASN1Sequence seq = new ASN1Sequence();
                        ASN1Boolean ca = new ASN1Boolean();
                        ca.setOptional(true);
                        ca.setTrue(false);
                        seq.add(ca);
                        ASN1Integer pathLen = new ASN1Integer();
                        pathLen.setOptional(true);
                        seq.add(pathLen);
                        try {
                            DERDecoder dec = new DERDecoder(bais);
                            dec.readCollection(seq);
                            bais.close();
                        } catch (Exception e) {
                            // A decoding failure clears isValidFormat, so no rule is applied to
                            // partly filled fields. Anything thrown later by the rules themselves
                            // reaches the catch that closes this branch.
                            internalResults.add(new ValidationResults("Erreur", 30, "Format invalide de l'extension Basic Constraints", 43));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            isValidFormat = false;
                        }
                        if (isValidFormat) {
                            // For cA TRUE and pathLenConstraint 0 the text is "Champ CA : true,
                            // Champ pathLenConstraint : 0"; with an empty sequence both parts read
                            // "absent".
                            element = "Champ CA : " + (ca.isOptional() ? "absent" : ca.getValue()) + ", Champ pathLenConstraint : "
                                    + (pathLen.isOptional() ? "absent" : pathLen.getBigInteger().toString());
                            // Only the certificate-signer type "AC" must assert cA and mark the
                            // extension critical; "ACCRL" is held to neither rule.
                            if (isCertSigner) {// *** R2 : BasicConstraint *** //
                                if (ca.getValue().equals(false)) {// Champ CA : FALSE
                                    internalResults.add(new ValidationResults("Erreur", 179, element, 43));
                                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                                }// *** FIN R2 : BasicConstraint *** //
                                 // *** R3 : BasicConstraint *** //
                                if (!testCritical(cert, oid)) {// Extension non critique
                                    internalResults.add(new ValidationResults("Erreur", 0, "Non critique", 39));
                                    result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                                }
                            }
                            // *** FIN R3 : BasicConstraint *** //
                            if (isEF || isCRLSigner) {// *** R5 : BasicConstraint *** //
                                if (!pathLen.isOptional()) {// pathLen present mais AC EF ou CRLSigner
                                    internalResults.add(new ValidationResults("Erreur", 99, element, 43));
                                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                                }
                            }// *** FIN R5 : BasicConstraint *** //
                            // An EF with cA true is accepted. It only gets warning 256, which asks
                            // the user to confirm the intended use, and result is left unchanged.
                            if (isEF) {// *** R6 : BasicConstraint *** //
                                if (ca.getValue().equals(true)) {
                                    internalResults.add(new ValidationResults(
                                            "Avertissement",
                                            256,
                                            "Veuillez vous assurer que la pr\u00e9sence du drapeau cA \u00e0 vrai est valide pour le contexte de l\u2019usage auquel ce certificat est destin\u00e9. La RFC5280 indique que  \u00ab The cA boolean indicates whether the certified public key may be used to verify certificate signatures \u00bb et \u00ab This extension MAY appear as a critical or non-critical extension in CA certificates that contain public keys used exclusively for purposes other than validating digital signatures on certificates.   Such CA certificates include ones that contain public keys used exclusively for validating digital signatures on CRLs and ones that contain key management public keys used with certificate enrollment protocols.",
                                            43));
                                }
                            }// *** FIN R6 : BasicConstraint *** //
                            // R11 fires only when the decoded cA field is present and false; an
                            // absent cA gets no warning here.
                            if (!ca.isOptional()) {// *** R11 : BasicConstraint *** //
                                if (ca.getValue().equals(false)) {// Champ CA : FALSE
                                    element = "Champ CA : " + ca.getValue();
                                    internalResults.add(new ValidationResults("Avertissement", 100, element, 44));
                                }
                            }
                            // *** FIN R11 : BasicConstraint *** //
                        }
                    } catch (Exception e) {
                        internalResults.add(new ValidationResults("Erreur", 30, "Extension : Basic Constraint : Erreur dans le traitement", 43));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                } else if (oid.equals("2.5.29.17") || oid.equals("2.5.29.18")) {// SAN || IAN
                    // SubjectAltName and IssuerAltName share the per-name format checks;
                    // criticality is then tested separately for each OID, and both must be
                    // non-critical.
                    logger.debug("Extension SAN ou IAN");
                    // *** R2 : SubjectAltName / IssuerAltName : DNS *** //
                    GeneralNames gns = new GeneralNames();
                    ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                    // There is no local catch here, so a malformed GeneralNames encoding goes to
                    // the outer catch and ends the whole walk.
                    gns.decode(new DERDecoder(bais));
                    // Every name is checked, and the last nonzero status returned wins.
                    for (i = 0; i < gns.size(); i++) {
                        GeneralName gn = (GeneralName) gns.get(i);
                        int result1 = check_SAN_IAN_format(gn, internalResults, isPorteur, oid);
                        if (result1 != 0)
                            result = result1;
                    }
                    // *** FIN R2 : SubjectAltName / IssuerAltName : DNS *** //
                    // *** R3 : IssuerAltName: criticite *** //
                    if (oid.equals("2.5.29.18")) {
                        if (testCritical(cert, oid)) {
                            element = "Extension IssuerAltName critique";
                            internalResults.add(new ValidationResults("Erreur", 55, element, 39));
                            result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                        }
                    }
                    // *** FIN R3 : IssuerAltName: criticite *** //

                    // *** R4 : SubjectAltName: criticite *** //
                    if (oid.equals("2.5.29.17")) {
                        logger.debug("Extension SAN");
                        if (testCritical(cert, oid)) {
                            element = "Extension SubjectAltName critique";
                            internalResults.add(new ValidationResults("Erreur", 55, element, 39));
                            result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                        }
                    }
                    // *** FIN R4 : SubjectAltName: criticite *** //
                } else if (oid.equals("2.5.29.31")) {
                    logger.debug("Extension CRLDP");
                    CRLDPPresent = true;
                    // *** R1 : CRLDistributionPoint : presente *** //
                    int result1 = CheckCRLDP(cert, internalResults, extValue);
                    if (result1 != 0)
                        result = result1;
                    // *** FIN R1 : CRLDistributionPoint : presente *** //
                } else if (oid.equals("2.5.29.30")) {// Name Constraints
                    logger.debug("Extension NC");
                    // Name Constraints is forbidden on EF and must be critical wherever it
                    // appears. An EF with a non-critical one gets both errors, and result ends as
                    // the criticality code because that test runs second.
                    if (isEF && !isAC) {
                        // *** R1 : NameConstraints Leaf EF *** //
                        internalResults.add(new ValidationResults("Erreur", 66, "Extension \u00ab Name Constraints \u00bb pr\u00e9sente", 51));
                        result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
                        // *** FIN R1 : NameConstraints Leaf EF *** //
                    } // *** R6 : NameConstraints *** //
                    // The flag is read from the extension object itself, not from the
                    // certificate's critical-OID set used by testCritical.
                    if (!xe.isCritical()) {// Extension non critique
                        internalResults.add(new ValidationResults("Erreur", 77, "Non critique", 51));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                    // *** FIN R6 : NameConstraints *** //
                } else if (oid.equals("2.5.29.36")) {// Policy Constraints
                    logger.debug("Extension PC");
                    // Presence on EF is an error, but the content and criticality checks below
                    // still run, so an EF can collect three Policy Constraints errors.
                    if (isEF && !isAC) {
                        // *** R3 : PC *** //
                        internalResults.add(new ValidationResults("Erreur", 130, "Pr\u00e9sente", 52));
                        result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
                        // *** FIN R3 : PC *** //
                    }
                    // *** R4 : PC *** //
                    try {
                        PolicyConstraintsExtension.PolicyConstraint pe = new PolicyConstraintsExtension.PolicyConstraint();
                        ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                        pe.decode(new DERDecoder(bais));
                        // When requireExplicitPolicy and inhibitPolicyMapping are both absent, the
                        // code throws, so the shared catch reports it with the message appended,
                        // as in "... Contenu invalide : Contenu vide interdit".
                        if (pe.getRequireExplicitPolicy().isOptional() && pe.getInhibitPolicyMapping().isOptional()) {
                            throw new ASN1Exception("Contenu vide interdit");
                        }
                        else {
                            if (!(pe.getRequireExplicitPolicy().isOptional())) {
                                // Each present field is unwrapped from its tagged wrapper with
                                // getInnerType() and must not be negative; signum() works for
                                // integers of any size.
                                if (((ASN1Integer) (pe.getRequireExplicitPolicy().getInnerType())).getBigInteger().signum() < 0) {
                                    throw new ASN1Exception("requireExplicitPolicy n\u00e9gatif");
                                }
                            }
                            if (!(pe.getInhibitPolicyMapping().isOptional())) {
                                if (((ASN1Integer) (pe.getInhibitPolicyMapping().getInnerType())).getBigInteger().signum() < 0) {
                                    throw new ASN1Exception("inhibitPolicyMapping n\u00e9gatif");
                                }
                            }
                        }
                    } catch (Exception E) {
                        internalResults.add(new ValidationResults("Erreur", 27, "Extension : Policy Constraints : Contenu invalide : " + E.getMessage(), 121));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                    // *** FIN R4 : PC *** //
                    // *** R5 : PC *** //
                    if (!testCritical(cert, oid)) {// Extension non critique
                        // Policy Constraints must be critical, and this is reported under code 252
                        // rather than the usual 55.
                        element = "Extension Policy Constraints non critique";
                        internalResults.add(new ValidationResults("Erreur", 252, element, 121));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                    // *** FIN R5 : PC *** //
                } else if (oid.equals("2.5.29.33")) {// Policy Mappings
                    logger.debug("Extension PM");
                    if (isEF && !isAC) {
                        // *** R3 : PM *** //
                        internalResults.add(new ValidationResults("Erreur", 65, "Extension \u00ab Policy Mappings \u00bb pr\u00e9sente", 53));
                        result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
                        // *** FIN R3 : PM *** //
                    }// if
                    // Policy Mappings must be critical. This is checked before the content, so a
                    // content error found later replaces this status in result.
                    if (!testCritical(cert, oid)) {// Extension non critique
                        element = "Extension PolicyMappings non-critique";
                        internalResults.add(new ValidationResults("Erreur", 251, element, 120));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                    // *** R6 : PM *** //
                    try {
                        policyMappingsExtension.PolicyMappingsSyntax pms = new policyMappingsExtension.PolicyMappingsSyntax();
                        ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                        pms.decode(new DERDecoder(bais));
                        Iterator listrdn = pms.iterator();
                        // idxresult numbers the mappings from 1 for the messages; anyPolicy as the
                        // source of the second mapping gives "... dans le mapping n° 2".
                        int idxresult = 0;
                        while (listrdn.hasNext()) {
                            policyMappingsExtension.PolicyMapping pm = (policyMappingsExtension.PolicyMapping) listrdn.next();
                            idxresult++;
                            // 2.5.29.32.0 is anyPolicy. It is rejected on either side of any
                            // mapping, and one mapping can produce two errors.
                            ASN1ObjectIdentifier anyPol = new ASN1ObjectIdentifier("2.5.29.32.0");
                            if (pm.getIssuerDomainPolicy().equals(anyPol)) {
                                internalResults.add(new ValidationResults("Erreur", 27,
                                        "Extension : Policy Mappings : Contenu invalide, utilise anyPolicy comme source dans le mapping n\u00b0 " + idxresult, 120));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }
                            if (pm.getSubjectDomainPolicy().equals(anyPol)) {
                                internalResults.add(new ValidationResults("Erreur", 27,
                                        "Extension : Policy Mappings : Contenu invalide, utilise anyPolicy comme destination dans le mapping n\u00b0 " + idxresult, 120));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }
                        }
                    } catch (Exception E) {
                        // A decoding or cast failure is reported once with the generic message,
                        // and the remaining mappings are not examined.
                        internalResults.add(new ValidationResults("Erreur", 27, "Extension : Policy Mappings : Contenu invalide", 120));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                    // *** FIN R6 : PM *** //
                } else if (oid.equals("2.5.29.54")) {// Inhibit Any Policy
                    logger.debug("Extension IAP");
                    // On an EF the extension is reported as forbidden and criticality is not
                    // examined. On other types it must be critical, and a non-critical one is
                    // reported with the FORBIDDEN_EXTENSION status.
                    if (isEF && !isAC) {
                        // *** R3 : IAP *** //
                        internalResults.add(new ValidationResults("Erreur", 103, "Extension \u00ab Inhibit Any-Policy \u00bb pr\u00e9sente", 55));
                        result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
                        // *** FIN R3 : IAP *** //
                    }// if
                    else if (!testCritical(cert, oid)) {// Extension non critique
                        internalResults.add(new ValidationResults("Erreur", 104, "Non critique", 55));
                        result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
                    }
                    // *** R5 : IAP *** //
                    try {
                        // The content is a bare INTEGER (SkipCerts). Only negative values are
                        // rejected, so 0 passes; content that cannot be decoded is reported under
                        // the same code 27 with the generic message.
                        ASN1Integer inhibit = new ASN1Integer();
                        ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                        inhibit.decode(new DERDecoder(bais));
                        if (inhibit.getBigInteger().signum() == -1)// negative
                        {
                            internalResults.add(new ValidationResults("Erreur", 27, "Extension : InhibitAnyPolicy : SkipCerts n\u00e9gatif : "
                                    + inhibit.getBigInteger().toString(), 122));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                    } catch (Exception E) {
                        internalResults.add(new ValidationResults("Erreur", 27, "Extension : InhibitAnyPolicy : Contenu invalide", 122));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                    // *** FIN R5 : IAP *** //
                } else if (oid.equals("2.5.29.32")) { // Certificate Policies
                    // The content is checked by CheckCertificatePolicies; then the extension must
                    // be non-critical, and that status, if raised, replaces the helper's.
                    logger.debug("Extension CP");
                    CPPresent = true;
                    int result1 = CheckCertificatePolicies(cert, internalResults, extValue);
                    if (result1 != 0)
                        result = result1;
                    if (testCritical(cert, oid)) {// Extension non critique
                        element = "Extension CertificatePolicies critique";
                        internalResults.add(new ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                } else if (oid.equals("2.5.29.46")) { // FCrl : Freshest Crl
                    logger.debug("Extension FCRL");
                    // Criticality is tested before the content, so a critical FreshestCRL with
                    // unusable points reports both problems, and a nonzero helper status wins
                    // because it is set last.
                    if (testCritical(cert, oid)) {
                        // *** R1 : FCRL *** //
                        element = "Extension FreshestCRL critique";
                        internalResults.add(new ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                        // *** FIN R1 : FCRL *** //
                    }
                    FCRLPresent = true;
                    // *** R2 : FCRL *** //
                    int result1 = checkFreshestCrl(extValue, isEF, internalResults);
                    if (result1 != 0)
                        result = result1;
                    // *** FIN R2 : FCrl*** //
                } else if (oid.equals("2.5.29.9")) {// Subject Directory Attributes
                    // Subject Directory Attributes must be non-critical; its attribute values are
                    // then checked by checkSDA.
                    logger.debug("Extension SDA");
                    if (testCritical(cert, oid)) {
                        element = "Extension SubjectDirectoryAttributes critique";
                        internalResults.add(new ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                    int result1 = checkSDA(cert, internalResults, extValue);
                    if (result1 != 0)
                        result = result1;
                } else if (oid.equals("2.5.29.37")) {// EKU: Extended Key Usage
                    logger.debug("Extension EKU");

                    EKUPresent = true;
                    // The decoded value is cast to an ASN1Sequence of key-purpose OIDs, and each
                    // element is compared by its string form; an unexpected type throws into the
                    // outer catch.
                    ASN1Sequence l = (ASN1Sequence) xe.getValue();
                    logger.debug("l.size() : " + l.size());
                    // A time-stamping certificate that is not a CA type needs exactly
                    // id-kp-timeStamping (1.3.6.1.5.5.7.3.8) in a critical extension. Two
                    // purposes, one being timeStamping, give only the size error; a single other
                    // purpose gives only the absence error.
                    if ((isHoro) && (!isAC)) {// Cert Horodatage
                        if (l.size() > 1) {// EKU : pas autre chose que
                            // id_kp_TimeStamping. "R1, R2"
                            element = "El\u00e9ment autre que id_kp_TimeStamping pr\u00e9sent";
                            internalResults.add(new ValidationResults("Erreur", 79, element, 92));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                        boolean idkptimestampingPresent = false;
                        for (j = 0; j < l.size(); j++) {
                            logger.debug("oid n\u00b0" + j + " : " + l.get(j).toString());
                            if (l.get(j).toString().equals("1.3.6.1.5.5.7.3.8")) {
                                idkptimestampingPresent = true;
                            }
                        }
                        logger.debug("idkptimestampingPresent : " + idkptimestampingPresent);
                        // idkptimestamping absent. "R3"
                        if (!(idkptimestampingPresent)) {
                            internalResults.add(new ValidationResults("Erreur", 79, "Champ idkptimestamping absent", 92));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                        // Extension non critique. "R3"
                        if (!(testCritical(cert, oid))) {
                            element = "Extension ExtendedKeyUsage non critique";
                            internalResults.add(new ValidationResults("Erreur", 158, element, 60));
                            result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                        }
                    }

                    // SSL certificates that are not a CA type need exactly one purpose, and it
                    // must match the service: serverAuth (1.3.6.1.5.5.7.3.1) for server,
                    // clientAuth (1.3.6.1.5.5.7.3.2) for client. Here the extension must be
                    // non-critical. Any other service, and any CA type, gets no EKU content check.
                    if ((isServeurSSLALL) && (!isAC)) {// Cert Authentification Serveur SSL
                        // Id-kp-ServerAuth ou Id-kp-ClientAuth

                        ASN1Sequence l2 = (ASN1Sequence) xe.getValue();
                        logger.debug("EKU ssl");
                        if (l2.size() != 1) {// EKU : un seul EKU attendu
                            element = "Les certificat serveur SSL et serveur client doivent utiliser un seul EKU";
                            internalResults.add(new ValidationResults("Erreur", 80, element, 61));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                        boolean id_kp_ServerAuthPresent = false;
                        boolean id_kp_ClientAuthPresent = false;
                        // l and l2 come from the same extension value, so iterating l covers the
                        // same purposes that were counted through l2.
                        for (j = 0; j < l.size(); j++) {
                            logger.debug("oid : " + l.get(j) + ", id_kp_ServerAuth : " + "1.3.6.1.5.5.7.3.1");
                            if (l.get(j).toString().equals("1.3.6.1.5.5.7.3.1")) {
                                id_kp_ServerAuthPresent = true;
                            }
                            if (l.get(j).toString().equals("1.3.6.1.5.5.7.3.2")) {
                                id_kp_ClientAuthPresent = true;
                            }
                        }
                        // id-kp-ServerAuth
                        if ((isServeurSSL) && (!(id_kp_ServerAuthPresent))) {
                            internalResults.add(new ValidationResults("Erreur", 80, "Champ idkpServerAuth absent", 61));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }

                        // id-kp-ClientAuth
                        if ((isServeurSSLClient) && (!(id_kp_ClientAuthPresent))) {
                            internalResults.add(new ValidationResults("Erreur", 247, "Champ idkpClientAuth absent", 61));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                        // Extension non critique
                        if (testCritical(cert, oid)) {
                            element = "Extension ExtendedKeyUsage critique";
                            internalResults.add(new ValidationResults("Erreur", 55, element, 61));
                            result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                        }
                    }
                } else if (oid.equals("2.5.29.15")) {// Key Usage
                    KUPresent = true;
                    logger.debug("Extension KU");
                    // Key Usage must be critical, and unlike the other criticality failures this
                    // is reported with INVALID_EXTENSION. The usage bits are then checked by
                    // CheckKeyUsagev22 with the same certificate, properties and type.
                    if (!testCritical(cert, oid)) {// Extension critique
                        element = "Extension KeyUsage non critique";
                        internalResults.add(new ValidationResults("Erreur", 51, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                    int result1 = CheckKeyUsagev22.validationKeyUsage(cert, prop, internalResults, typeCert);
                    if (result1 != 0)
                        result = result1;
                } else if (oid.equals("1.3.6.1.5.5.7.1.3")) {// QCStatements
                    logger.debug("Extension QC");
                    // qcStatements (1.3.6.1.5.5.7.1.3) is examined only on non-CA certificates at
                    // level 3 with service "Signature". For every other profile it is accepted
                    // without any check, including criticality, and QCPresent stays false.
                    if (!isAC) {// Certificat Signature de niveau 3.
                        if ((prop.level == 3) && (prop.service.equals("Signature"))) {
                            // *** R \u00e0 d\u00e9terminer : QCStatements *** //
                            QCPresent = true;
                            QualifiedCertificateExtension.QCStatementsSyntax qc = null;
                            try {
                                qc = new QualifiedCertificateExtension.QCStatementsSyntax();
                                ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                                qc.decode(new DERDecoder(bais));
                            } catch (Exception e) {
                                // A decoding failure is only logged here; it adds no entry to
                                // internalResults.
                                logger.debug("PB : decodage de qc");
                                e.printStackTrace();
                            }
                            if (qc != null) {
                                boolean QcCompliancePresent = false;
                                boolean QcSSCDPresent = false;
                                // list_qcs collects one label per statement for the messages;
                                // QcCompliance followed by an unknown 1.2.3 gives "
                                // id-etsi-qcs-QcCompliance  1.2.3 ". QcCompliance and QcSSCD must
                                // both be present, and each absence is reported separately with
                                // the same list.
                                String list_qcs = "";
                                for (i = 0; i < qc.size(); i++) {
                                    QualifiedCertificateExtension.QCStatement qcs = (QualifiedCertificateExtension.QCStatement) qc.get(i);
                                    ASN1ObjectIdentifier statementId = qcs.getStatementId();
                                    logger.debug("qcs n\u00b0" + i + " : statementId = " + statementId);
                                    if (statementId.toString().equals("0.4.0.1862.1.1")) {
                                        QcCompliancePresent = true;
                                        list_qcs += " id-etsi-qcs-QcCompliance ";
                                    }
                                    else if (statementId.toString().equals("0.4.0.1862.1.4")) {
                                        QcSSCDPresent = true;
                                        list_qcs += " id-etsi-qcs-QcSSCD ";
                                    }
                                    else if (statementId.toString().equals("0.4.0.1862.1.2")) {
                                        list_qcs += " id-etsi-qcs-QcEuLimitValue ";
                                    }
                                    else if (statementId.toString().equals("0.4.0.1862.1.3")) {
                                        list_qcs += " id-etsi-qcs-QcEuRetentionPeriod ";
                                    }
                                    else
                                        list_qcs += " " + statementId.toString() + " ";
                                }// for
                                // An empty list means the loop found no statements.
                                if (list_qcs.equals("")) {
                                    list_qcs = " Aucun statement";
                                }
                                if (!QcCompliancePresent) {
                                    element = "L'extension qcStatements du certificat contient les mentions suivantes : " + list_qcs;
                                    internalResults.add(new ValidationResults("Erreur", 227, element, 62));
                                    result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                                }
                                if (!QcSSCDPresent) {
                                    element = "L'extension qcStatements du certificat contient les mentions suivantes : " + list_qcs;
                                    internalResults.add(new ValidationResults("Erreur", 228, element, 62));
                                    result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                                }
                            }
                            if (testCritical(cert, oid)) {// Extension non critique
                                element = "Extension critique - OID : " + oid;
                                internalResults.add(new ValidationResults("Erreur", 55, element, 39));
                                result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                            }
                            // *** FIN R \u00e0 d\u00e9terminer : QCStatements *** //
                        }
                    }
                } else {// Autre extension
                    // Any OID not matched above, including Authority Information Access, is only
                    // required to be non-critical.
                    logger.debug("CheckExtension : Autre extension : " + oid);
                    if (testCritical(cert, oid)) {// Extension non critique
                        element = "Extension critique - OID : " + oid;
                        internalResults.add(new ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                }
            }
            logger.debug("extensionsSeen : ");
            for (int index = 0; index < extensionsSeen.size(); index++) {
                logger.debug(extensionsSeen.elementAt(index));
            }
            logger.debug("verif de la presence des extensions \n");
            // Verification de \u00e9l\u00e9ments obligatoires
            // R a determiner : QCStatements
            if (!isAC) {
                // Presence checks use the flags set by the first occurrence of each OID during the
                // walk. qcStatements is required only for the same level-3 Signature non-CA
                // profile in which it is examined.
                if (prop.level == 3) {
                    if (prop.service.equals("Signature")) {
                        if (!QCPresent) {
                            internalResults.add(new ValidationResults("Erreur", 226, "Aucune extension pr\u00e9sente avec la valeur d'OID 1.3.6.1.5.5.7.1.3", 62));
                            result = RETURN_CODE.MISSING_EXTENSION.getValue();
                        }
                    }
                }
            }
            if (!AKIPresent) {
                // AKI may be left out only by a CA type whose issuer DN equals its subject DN; a
                // self-issued "AC" passes, while an "EF" needs it in every case.
                if ((!isAC) || (!(cert.getIssuerDN().equals(cert.getSubjectDN())))) {
                    internalResults.add(new ValidationResults("Erreur", 31, "Absente", 40));
                    result = RETURN_CODE.MISSING_EXTENSION.getValue();
                } // if
            }
            // Certificat AC
            if (!SKIPresent) {
                // SKI is required only for CA types.
                if (isAC) {
                    internalResults.add(new ValidationResults("Erreur", 33, "Absente", 42));
                    result = RETURN_CODE.MISSING_EXTENSION.getValue();
                }
            }
            // Certificat AC
            if (!BCPresent) {
                // Basic Constraints is likewise required only for CA types, including "ACCRL".
                if (isAC) {
                    internalResults.add(new ValidationResults("Erreur", 29, "Absente", 43));
                    result = RETURN_CODE.MISSING_EXTENSION.getValue();
                }
            }
            // Certificate Policies is required for every type.
            if (!CPPresent) {
                internalResults.add(new ValidationResults("Erreur", 35, "Absente", 39));
                result = RETURN_CODE.MISSING_EXTENSION.getValue();
            }
            if (!CRLDPPresent) {
                // CRLDP uses the same exemption as AKI: only a CA type with issuer DN equal to
                // subject DN may omit it.
                if ((!isAC) || (!(cert.getIssuerDN().equals(cert.getSubjectDN())))) {
                    internalResults.add(new ValidationResults("Erreur", 38, "Absente", 48));
                    result = RETURN_CODE.MISSING_EXTENSION.getValue();
                }
            }
            // A missing FreshestCRL on an EF is only an Information entry and leaves result
            // unchanged; on other types it is not mentioned.
            if (isEF) {
                if (!FCRLPresent) {
                    internalResults.add(new ValidationResults("Information", 44, "Absente", 58));
                }
            }
            // EKU is required only for time-stamping and SSL certificates that are not CA types,
            // matching the profiles whose EKU content is checked above.
            if (!EKUPresent) {// Certificat d\u2019horodatage || Certificat d\u2019authentification client || Certificat
                            // d\u2019authentification serveur
                if (((isHoro) || (isServeurSSLALL)) && (!isAC)) {
                    internalResults.add(new ValidationResults("Erreur", 72, "Absente", 12));
                    result = RETURN_CODE.MISSING_EXTENSION.getValue();
                }
            }
            // CA & EE
            if (!KUPresent) {
                // Key Usage is required for every type.
                internalResults.add(new ValidationResults("Erreur", 50, "Absente", 39));
                result = RETURN_CODE.MISSING_EXTENSION.getValue();
            }
            logger.debug("**** Fin de checkExtension ****\n");
        } catch (Exception e) {
            // Reached only for exceptions that no branch catches. The status is MISSING_EXTENSION
            // whatever the cause, and results recorded before the failure are kept.
            logger.debug("Pb getExtensions");
            internalResults.add(new ValidationResults("Erreur", 166, "Probleme de traitement des extensions du certificat", 39));
            result = RETURN_CODE.MISSING_EXTENSION.getValue();
        }
        return result;
    }// verifExtension

    // *** R2 : FCRL *** //
    public static int checkFreshestCrl(byte[] ext_value, boolean isEE, Vector<ValidationResults> internalResults) {
        // Checks the distribution points returned by
        // extensions.getDistributionPointForFreshestCrl. urlPresent needs at least one point with
        // a URL, and httpldapPresent needs a URL whose upper-cased form starts with LDAP or HTTP,
        // so HTTPS and LDAPS also count. isEE sets the severity: errors when true, otherwise a
        // warning with status 0.
        logger.debug("**** Fonction checkFreshestCrl ****");
        int result = 0; // STATUS_OK
        List<DistributionPoint> distributionPointList;
        DistributionPoint dpi;
        boolean urlPresent = false;
        boolean httpldapPresent = false;
        String[] urls;
        String element = null;
        try {
            distributionPointList = extensions.getDistributionPointForFreshestCrl(ext_value);
            for (int i = 0; i < distributionPointList.size(); i++) {
                dpi = distributionPointList.get(i);
                urls = dpi.getDPURLs();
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
            // A parse failure clears urlPresent, but httpldapPresent keeps whatever the points
            // read before the failure set.
            urlPresent = false;
        }
        // Erreur sur EE et alerte sur les ICA.
        if (isEE) {
            if (!(urlPresent)) {
                element = "Le RGS recommande la pr\u00e9sence d'une Freshest CRL";
                internalResults.add(new ValidationResults("Erreur", 46, element, 59));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
        }// if
        if (!(httpldapPresent)) {
            element = "Au moins un point de distribution LDAP ou HTTP est requis";
            // The category and the reference, 59 or 126, follow isEE; code 46 is used in both
            // cases.
            internalResults.add(new ValidationResults((isEE ? "Erreur" : "Avertissement"), 46, element, (isEE ? 59 : 126)));
            // For a non-EE the result becomes 0; the first block only runs for EE, so no earlier
            // failure in this method is hidden.
            result = isEE ? RETURN_CODE.INVALID_EXTENSION.getValue() : 0;
        }// if
        logger.debug("**** Fonction checkFreshestCrl : fin ****");
        return result;
    }

    /**
     * Dispatches one GeneralName on its CHOICE tag as defined for X.509: 1 rfc822Name, 2 dNSName,
     * 6 uniformResourceIdentifier, and 4 directoryName. The directoryName check applies only to
     * porteur certificates and only in SubjectAltName. Other tags pass unchecked, and since the
     * tags exclude each other at most one helper runs per name.
     */
    public static int check_SAN_IAN_format(GeneralName gn, Vector<ValidationResults> internalResults, boolean isPorteur, String oid) {
        logger.debug("**** Fonction check_san_ian_format ****");
        int result = 0; // STATUS
        int result1 = 0;
        int tag = gn.getTag();
        if (tag == 1) {// RFC822Name
            result1 = checkRFC822(gn, internalResults);
            if (result1 != 0)
                result = result1;
        }
        if (tag == 2) {// dNSName
            result1 = checkDNS(gn, internalResults);
            if (result1 != 0)
                result = result1;
        }
        if (tag == 6) {// uniformResourceIdentifier
            result1 = checkURI(gn, internalResults);
            if (result1 != 0)
                result = result1;
        }
        if (isPorteur) {// Cert Signature/Auth/Ch
            if (oid.equals("2.5.29.17")) {// SAN
                if (tag == 4) {// directoryName
                    result1 = checkDirectoryNameDN(gn, internalResults);
                    if (result1 != 0)
                        result = result1;
                }
            }
        }
        logger.debug("**** Fonction check_san_ian_format : fin ****");
        return result;
    }// check_san_ian_format

    /**
     * The directoryName passes if it contains any one of the CN, GN or PSEUDONYM attribute keys.
     */
    private static int checkDirectoryNameDN(GeneralName gn, Vector<ValidationResults> internalResults) {
        Name DN = (Name) gn.getValue();
        logger.debug("checkDirectoryNameDN : " + DN);
        int result = 0; // STATUS_OK

        if ((!DN.isKeyPresent("CN")) && (!DN.isKeyPresent("GN")) && (!DN.isKeyPresent("PSEUDONYM"))) {
            String element = "Absent";
            internalResults.add(new ValidationResults("Erreur", 159, element, 47));
            result = RETURN_CODE.MISSING_DN_FIELD.getValue();
        }
        return result;
    }

    /**
     * The value is upper-cased so scheme matching ignores case. The known scheme prefix is then
     * cut off, and value2 is the text after "//". Any other scheme, including one written without
     * "//", is rejected with the original-case value as element.
     */
    private static int checkURI(GeneralName gn, Vector<ValidationResults> internalResults) {
        int l;
        logger.debug("**** Fonction checkURI ****");
        int res = 0; // STATUS_OK
        String element = null;
        String value2, value = ((String) gn.getValue()).toUpperCase();
        logger.debug("Value : " + value);
        if (value.startsWith("FTP://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 6, l - 6);
        }
        else if (value.startsWith("HTTP://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 7, l - 7);
        }
        else if (value.startsWith("HTTPS://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 8, l - 8);
        }
        else if (value.startsWith("LDAP://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 7, l - 7);
        }
        else if (value.startsWith("NEWS://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 7, l - 7);
        }
        else if (value.startsWith("NNTP://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 7, l - 7);
        }
        else if (value.startsWith("WAIS://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 7, l - 7);
        }
        else if (value.startsWith("FILE://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 7, l - 7);
        }
        else if (value.startsWith("GOPHER://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 9, l - 9);
        }
        else if (value.startsWith("MAILTO://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 9, l - 9);
        }
        else if (value.startsWith("TELNET://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 9, l - 9);
        }
        else if (value.startsWith("PROSPERO://")) {
            l = value.length();
            value2 = new String(value.getBytes(), 11, l - 11);
        }
        else {
            value2 = null;
            element = (String) gn.getValue();
            internalResults.add(new ValidationResults("Erreur", 147, element, 46));
            res = RETURN_CODE.INVALID_EXTENSION.getValue();
        }

        if (value2 != null) {
            int index1 = value2.indexOf(":", 0);// login:password
            int index2 = value2.indexOf("@", 0);
            int index3 = value2.indexOf(":", index2);// domain:port
            if (index2 != -1) {
                if (index1 == 0 || index3 == index2 + 1) {
                    element = (String) gn.getValue();
                    internalResults.add(new ValidationResults("Erreur", 147, element, 46));
                    res = RETURN_CODE.INVALID_EXTENSION.getValue();
                }
            }
        }
        logger.debug("**** Fonction checkURI : fin ****");
        return res;
    }// check URI

    /**
     * Validates a dNSName after upper-casing it. Three conditions return at once with a single
     * error: the value is exactly one space, it is longer than 255 characters, or a measured label
     * is longer than 63 characters. Otherwise character errors and symbol-placement errors are
     * collected, and both can be reported.
     */
    private static int checkDNS(GeneralName gn, Vector<ValidationResults> internalResults) {
        logger.debug("**** Fonction checkDNS ****");
        String value = ((String) gn.getValue()).toUpperCase();
        logger.debug("Value : " + value);
        String element;
        int res = 0; // STATUS_OK
        if (value.equals(" ")) {
            element = value;
            internalResults.add(new ValidationResults("Erreur", 151, "La valeur 'espace' est interdite pour le DNS", 46));
            return RETURN_CODE.INVALID_EXTENSION.getValue();
        }
        if (value.length() > 255) {
            element = value;
            internalResults.add(new ValidationResults("Erreur", 230, "La valeur de l'\u00e9l\u00e9ment est trop longue : '" + element + "'", 46));
            return RETURN_CODE.INVALID_EXTENSION.getValue();
        }
        String authorized = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-";
        String chiffres = "0123456789";
        String symboles = ".-";
        char[] val = value.toCharArray();
        boolean hasInvalidDNS1 = false;
        boolean hasInvalidDNS3 = false;
        String st = value;
        int indexFirstPoint = st.indexOf('.');
        logger.debug("st0 : " + st);
        st = st.substring(indexFirstPoint + 1);
        logger.debug("st1 : " + st);
        int indexSecondPoint = st.indexOf('.');
        while (indexSecondPoint != -1) {
            logger.debug("index : " + indexSecondPoint);
            if (indexSecondPoint > 63) {
                element = value;
                // st here begins with the label that is too long, so the message shows it and
                // everything after it.
                internalResults.add(new ValidationResults("Erreur", 234, "Trop grand nombre de caract\u00e8res entre 2 points : '" + st + "'", 46));
                return RETURN_CODE.INVALID_EXTENSION.getValue();
            }
            st = st.substring(indexSecondPoint + 1);
            indexSecondPoint = st.indexOf('.');
        }
        // After upper-casing, only A-Z, digits, '.' and '-' are allowed, so '*' or '_' sets
        // hasInvalidDNS1. A '.' or '-' as first or last character sets hasInvalidDNS3, and so do
        // two such symbols in a row, as in "A..B" or "A.-B".
        for (int i = 0; i < val.length; i++) {
            if (authorized.indexOf(val[i], 0) == -1) {
                hasInvalidDNS1 = true;
            }
            if ((i == 0 || i == val.length - 1) && symboles.indexOf(val[i], 0) != -1) {
                hasInvalidDNS3 = true;
            }
            else if (i != val.length - 1 && symboles.indexOf(val[i], 0) != -1 && symboles.indexOf(val[i + 1], 0) != -1) {
                hasInvalidDNS3 = true;
            }
        }
        if (hasInvalidDNS1) {
            element = value;
            internalResults.add(new ValidationResults("Erreur", 148, element, 46));
            res = RETURN_CODE.INVALID_EXTENSION.getValue();
        }
        if (hasInvalidDNS3) {
            element = value;
            internalResults.add(new ValidationResults("Erreur", 150, element, 46));
            res = RETURN_CODE.INVALID_EXTENSION.getValue();
        }
        logger.debug("**** Fonction checkDNS : fin ****");
        return res;
    }

    /**
     * Checks an upper-cased rfc822Name split at the last '@'. Every problem is recorded, so one
     * address can yield several errors: doubled dots, no '@', '<' or '>' at either end, special
     * characters in the domain, and special characters or misplaced quotes in the local part.
     */
    private static int checkRFC822(GeneralName gn, Vector<ValidationResults> internalResults) {
        logger.debug("**** Fonction checkRFC822 ****");
        String value = ((String) gn.getValue()).toUpperCase();
        logger.debug("Value : " + value);
        String element = null;
        int result = 0; // STATUS_OK
        // *** R4 : IAN/SAN *** //
        char[] val = value.toCharArray();
        int indexArobas = value.lastIndexOf('@');
        // Each adjacent pair of dots is reported, so "A..B@X" adds one error 157 and "A...B@X"
        // adds two.
        for (int i = 0; i < val.length - 1; i++) {
            if (val[i] == '.' && val[i + 1] == '.') {
                element = value;
                internalResults.add(new ValidationResults("Erreur", 157, element, 46));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
        }
        if (indexArobas == -1) {
            element = value;
            internalResults.add(new ValidationResults("Erreur", 152, element, 46));
            result = RETURN_CODE.INVALID_EXTENSION.getValue();
        }
        else {

            if (val[0] == '<' || val[val.length - 1] == '>' || val[0] == '>' || val[val.length - 1] == '<') {
                element = value;
                internalResults.add(new ValidationResults("Erreur", 153, element, 46));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
            String localPartString = new String(val, 0, indexArobas);
            char[] localPart = localPartString.toCharArray();
            String domainString = new String(val, indexArobas + 1, val.length - indexArobas - 1);
            char[] domain = domainString.toCharArray();
            // Characters not allowed outside quotes: space, parentheses, angle brackets, '@',
            // comma, semicolon, colon, backslash, double quote and square brackets. A space is
            // named as "espace" in the message.
            String charSpecial = " ()<>@,;:\\\"[]";
            for (int i = 0; i < domain.length; i++) {
                if (charSpecial.indexOf(domain[i], 0) != -1) {
                    if (domain[i] == ' ') {
                        element = value + " : caract\u00e8re \"espace\"";
                    }
                    else {
                        element = value + " : caract\u00e8re " + domain[i];
                    }
                    internalResults.add(new ValidationResults("Erreur", 154, element, 46));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                }
            }// for
            // first and last locate the outermost double quotes of the local part. With exactly
            // one quote the whole local part is scanned, and the lone quote is itself reported
            // because it is in charSpecial.
            int first = localPartString.indexOf('"');
            int last = localPartString.lastIndexOf('"');
            if (first == last && first != -1) {
                for (int i = 0; i < localPart.length; i++) {
                    if (charSpecial.indexOf(localPart[i], 0) != -1) {
                        if (localPart[i] == ' ') {
                            element = value + " : caract\u00e8re \"espace\"";
                        }
                        else {
                            element = value + " : caract\u00e8re " + localPart[i];
                        }
                        internalResults.add(new ValidationResults("Erreur", 155, element, 46));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                }
            }
            else { // 2 guillemets (")
                // With no quote, or with two or more, a quoted segment that does not open the
                // local part must follow a dot; "A.\"B C\"" passes while "A\"B C\"" gives error
                // 156.
                if (first != 0 && first != -1) {
                    if (localPart[first - 1] != '.') {
                        element = value;
                        internalResults.add(new ValidationResults("Erreur", 156, element, 46));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                }
                // When the quoted segment ends the local part, or there is none, the characters
                // outside the quotes are scanned. The one just before the opening quote and the
                // one just after the closing quote are skipped. In "A.\"B C\"" the space inside
                // the quotes is therefore not reported.
                if (last == localPart.length - 1 || last == -1) {
                    if (first > 1) {
                        for (int i = 0; i < first - 1; i++) {
                            if (charSpecial.indexOf(localPart[i], 0) != -1) {
                                if (localPart[i] == ' ') {
                                    element = value + " : caract\u00e8re \"espace\"";
                                }
                                else {
                                    element = value + " : caract\u00e8re " + localPart[i];
                                }
                                internalResults.add(new ValidationResults("Erreur", 155, element, 46));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }
                        }
                    }// if
                    if (last < localPart.length - 2) {
                        for (int i = last + 2; i < localPart.length; i++) {
                            if (charSpecial.indexOf(localPart[i], 0) != -1) {
                                if (localPart[i] == ' ') {
                                    element = value + " : caract\u00e8re \"espace\"";
                                }
                                else {
                                    element = value + " : caract\u00e8re " + localPart[i];
                                }
                                internalResults.add(new ValidationResults("Erreur", 155, element, 46));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }
                        }
                    }// if
                }// if
                else if (localPart[last + 1] != '.') {
                    // A quoted segment in the middle must be followed by a dot, as in "\"B C\".A";
                    // otherwise error 156 is recorded, and in this case the unquoted characters
                    // are not scanned.
                    element = value;
                    internalResults.add(new ValidationResults("Erreur", 156, element, 46));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                }
            }// else
        }// if else
        logger.debug("**** Fonction checkRFC822 : fin ****");
        return result;
    }// check RFC822Name

    /**
     * Reads the policies through the extensions helpers, not from extValue. A null first policy
     * identifier gives error 37. Otherwise each policy's qualifier must be CPS (1.3.6.1.5.5.7.2.1)
     * or user notice (1.3.6.1.5.5.7.2.2), and each policy OID may appear only once. Exceptions are
     * only logged, and the status reached so far is returned.
     */
    public static int CheckCertificatePolicies(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
        logger.debug("**** CheckCertificatePolicies ****");
        int result = 0;
        Hashtable OIDList = new Hashtable();
        try {
            result = RETURN_CODE.STATUS_OK.getValue();
            String pid = extensions.getPolicyIdentifier(cert, 0);
            if (pid != null) {
                result = 0;
                List<CertificatePoliciesExtension.PolicyInformation> policyInfo = extensions.getPolicyInfo(cert);
                for (int i = 0; i < policyInfo.size(); i++) {
                    String id = policyInfo.get(i).getPolicyIdentifier().toString();
                    // OIDList counts the occurrences of each OID; an OID listed three times is
                    // reported once as "OID ... présent 3 fois".
                    Integer number = (Integer) OIDList.get(id);
                    if (number == null)
                        OIDList.put(id, new Integer(1));
                    else
                        OIDList.put(id, number + 1);
                   
                    // The qualifier is looked up by the same index i as the policy; a null means
                    // no qualifier and is accepted.
                    String pqi = extensions.getPolicyQualifierIdentifier(cert, i);
                    if (pqi != null) {
                        if (!(pqi.equals("1.3.6.1.5.5.7.2.1") || pqi.equals("1.3.6.1.5.5.7.2.2"))) {
                            String element = "Qualificateur utilis\u00e9 : " + pqi;
                            internalResults.add(new ValidationResults("Erreur", 101, element, 56));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                    }
                }// for i
                Set errkeys = OIDList.keySet();
                Iterator itr = errkeys.iterator();
                String id;
                while (itr.hasNext()) {
                    id = (String) itr.next();
                    if (((Integer) OIDList.get(id)).intValue() > 1) {
                        internalResults.add(new ValidationResults("Erreur", 257, "OID " + id + " pr\u00e9sent " + OIDList.get(id).toString() + " fois",
                                120));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    } // if
                } // while
            } else {
                internalResults.add(new ValidationResults("Erreur", 37, "", 54));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
        } catch (Exception e) {
            logger.debug("CheckCertificatePolicies : pb");
        }
        logger.debug("CheckCertificatePolicies : fin");
        return result;
    }

    /**
     * Requires the keyIdentifier field of authorityKeyIdentifier, read through the extensions
     * helpers, which also receive internalResults. Any exception is only logged and leaves result
     * at 0.
     */
    public static int CheckAKI(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
        logger.debug("**** Fonction CheckAKI ****");
        int result = 0; // STATUS
        try {  
            ASN1OctetString ki = extensions.getAKIkeyIdentifier(cert, internalResults);
            extensions.getAKIauthorityCertIssuer(0, cert, internalResults);
            ASN1Integer sn = extensions.getAKIauthorityCertSerialNumber(cert, internalResults);
            if (ki == null) {
                internalResults.add(new ValidationResults("Erreur", 95, "keyIdentifier = null", 41));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
            if (sn.getBigInteger().longValue() == 0) {
            }

        } catch (Exception e) {
            logger.debug("checAKI : pb");
        }
        logger.debug("**** Fonction CheckAKI : fin ****");
        return result;
    }// CheckAKI

    /**
     * Passes when some AccessDescription has accessMethod id-ad-ocsp (1.3.6.1.5.5.7.48.1) and an
     * accessLocation with GeneralName tag 6 (URI). An absent or unreadable extension goes through
     * the catch and reports the same error as a missing OCSP entry.
     */
    public static int CheckAIA(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
        logger.debug("**** Fonction CheckAIA ****");
        int result = 0; // STATUS
        List<AuthorityInformationAccessExtension.AccessDescription> accessDescriptionList;
        AuthorityInformationAccessExtension.AccessDescription adi;
        GeneralName gni;
        boolean ok = false;
        String element = null;
        result = RETURN_CODE.STATUS_OK.getValue();
        try {
            accessDescriptionList = extensions.getAccessDescriptionList(cert);
            for (int i = 0; i < accessDescriptionList.size(); i++) {
                String ami = extensions.getAccessMethodIdentifier(cert, i);
                adi = accessDescriptionList.get(i);
                // Element 1 of the AccessDescription sequence is its accessLocation; element 0,
                // the accessMethod, is read as a string through getAccessMethodIdentifier.
                gni = (GeneralName) adi.get(1);
                int tag = gni.getInnerType().getTag();
                if (ami.equals("1.3.6.1.5.5.7.48.1")) {
                    if (tag == 6) {// URI
                        ok = true;
                    }
                }
            }
            if (!ok) {
                element = "Absence d'\u00e9l\u00e9ment accessMethod ayant la valeur id-ad-ocsp avec un champ accessLocation associ\u00e9 de type uniformResourceIdentifier";
                internalResults.add(new ValidationResults("Erreur", 43, element, 57));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
        } catch (Exception e) {
            element = "Absence d'\u00e9l\u00e9ment accessMethod ayant la valeur id-ad-ocsp avec un champ accessLocation associ\u00e9 de type uniformResourceIdentifier";
            internalResults.add(new ValidationResults("Erreur", 43, element, 57));
            result = RETURN_CODE.INVALID_EXTENSION.getValue();
        }
        logger.debug("**** Fonction CheckAIA : fin ****");
        return result;
    }// CheckAIA

    /**
     * Reads each CRL distribution point through extensions.getDistributionPoint and checks
     * reasons, URLs, cRLIssuer and distributionPoint name per point. After the loop it requires an
     * LDAP or HTTP URL and at least one point that covers all reasons. Each sub-read has its own
     * catch, so a missing field skips only that part for that point.
     */
    public static int CheckCRLDP(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
        logger.debug("**** Fonction CheckCRLDP ****");
        int result = 0; // STATUS
        List<DistributionPoint> distributionPointList;
        DistributionPoint dpi;
        String[] urls;
        ASN1BitString reasons;
        ASN1SequenceOf crli;
        boolean urlPresentAllReason = false;
        try {
            result = RETURN_CODE.STATUS_OK.getValue();
            distributionPointList = extensions.getDistributionPoint(cert);
            boolean httpldapPresent = false;
            for (int i = 0; i < distributionPointList.size(); i++) {
                dpi = distributionPointList.get(i);
                String element = null;
                // *** R1 : CRLDP : reasons *** //
                boolean reasonsPresent = false;
                // reasons counts as present only when at least one bit is set; a field that cannot
                // be read throws and is treated as absent.
                try {
                    reasons = dpi.getReasons();
                    if (reasons.bitCount() != 0) {
                        reasonsPresent = true;
                    }
                } catch (Exception e) {
                    logger.debug("reasons absent");
                }
                // *** FIN R1 : CRLDP : reasons *** //

                // *** R2 : CRLDP : distributionPoint : URI || Dir *** //
                boolean dpnPresent = false;
                boolean crliPresent = false;
                boolean urlPresent = false;
                try {
                    urls = dpi.getDPURLs();
                    // Every URL adds availability warning 178, so a point with two URLs gives two
                    // warnings; the LDAP/HTTP prefix test ignores case.
                    for (String url : urls) {
                        element = "L'un des points de distribution de CRL doit \u00eatre publiquement accessible. Veuillez v\u00e9rifier la disponibilit\u00e9. URL : " + url;
                        internalResults.add(new ValidationResults("Avertissement", 178, element, 49));
                        if (url.toUpperCase().startsWith("LDAP")) {
                            httpldapPresent = true;

                        } // if
                        if (url.toUpperCase().startsWith("HTTP")) {
                            httpldapPresent = true;

                        } // if
                    } // for each
                    // A point with at least one URL and no reasons serves all revocation reasons;
                    // at least one such point must exist after the loop.
                    if ((urls.length > 0) && (!(reasonsPresent))) {
                        urlPresentAllReason = true;
                    }
                } catch (Exception e) {
                }
                // *** FIN R2 : CRLDP *** //
                // *** R3 : CRLDP : CRLIssuer *** //
                int crliSize = 0;
                try {
                    dpi.getCRLIssuer();
                    crli = dpi.getCRLIssuer();
                    crliSize = crli.size();
                    // A non-empty cRLIssuer must include a directoryName (tag 4); a point with
                    // issuers but none of that kind gets error 171.
                    if (!(crliSize == 0)) {
                        crliPresent = true;
                        boolean b = false;

                        int j = 0;
                        while (j < crli.size()) {
                            GeneralName gn = (GeneralName) crli.get(j);
                            if (gn.getInnerType().getTag() == 4) {
                                b = true;
                            }
                            j++;
                        } // while
                        if (!(b)) {
                            element = "Aucun DN";
                            internalResults.add(new ValidationResults("Erreur", 171, element, 50));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                    }
                } catch (Exception e) {
                    logger.debug("crli absent");
                }
                // *** FIN R3 : CRLDP : CRLIssuer*** //

                // *** R4 : CRLIssuer / distributionPoint *** //
                try {
                    ASN1Choice dpn = dpi.getDistributionPointName();
                    Object val = dpn.getValue();
                    // nameRelativeToCRLIssuer (tag 1) is allowed with at most one CRL issuer; with
                    // two the message reads "Nombre de valeurs dans le champ cRLIssuer : 2, ...".
                    if ((dpn.getTag() == 1) && (val != null) && (crliSize > 1)) {
                        element = "Nombre de valeurs dans le champ cRLIssuer : " + crliSize
                                + ", \u00e9l\u00e9ment contenu dans DistributionPointName : nameRelativeToCRLIssuer";
                        internalResults.add(new ValidationResults("Erreur", 172, element, 50));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                    // dpnPresent is set only when the name is read without an exception. A point
                    // with neither a name nor a cRLIssuer is reported with its position counted
                    // from 1.
                    dpnPresent = true;
                } catch (Exception e) {
                    logger.debug("dpni absent");
                }
                if (!(dpnPresent) && !(crliPresent)) {
                    element = "DistributionPoint n\u00b0" + (i + 1) + " : cRLIssuer et distributionPoint absents" + ", reasons "
                            + (reasonsPresent ? "pr\u00e9sent" : "absent");
                    internalResults.add(new ValidationResults("Erreur", 173, element, 50));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                }
                // *** FIN R4 : CRLIssuer / distributionPoint *** //
            }
            // R4
            if (!(httpldapPresent)) {
                // These two requirements are checked over all points together, so a single point
                // that qualifies is enough for each of them.
                String element = "Au moins un point de distribution LDAP ou HTTP est requis";
                internalResults.add(new ValidationResults("Erreur", 40, element, 59));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
            if (!(urlPresentAllReason)) {
                String element = "Aucun point de distribution applicable pour toute les raisons";
                internalResults.add(new ValidationResults("Erreur", 39, element, 126));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
        } catch (Exception e) {
            // A failure to read the list skips both final requirements and leaves result as it was
            // set.
            logger.debug("CheckCRLDP : pb");
        }
        logger.debug("**** Fonction CheckCRLDP : fin ****");
        return result;
    }

    public static int CheckEKU(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
        logger.debug("**** Fonction CheckEKU ****");
        int result = 0; // STATUS

        logger.debug("**** Fonction CheckEKU : fin ****");
        return result;
    }// CheckEKU

    /**
     * Checks the attributes returned by the extensions helper. dateOfBirth is accepted as is.
     * gender needs exactly one value among F, f, M and m. Every countryOfCitizenship and
     * countryOfResidence value must pass checkFormat.checkPrintableString and be exactly two
     * characters. Other OIDs are ignored, and exceptions reach the caller's catch.
     */
    public static int checkSDA(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
        int result = 0;
        String element = null;
        List<Attribute> l = extensions.getSubjectDirectoryAttributes(cert);
        for (int i = 0; i < l.size(); i++) {
            Attribute att = l.get(i);
            String oid = att.getOID().toString();
            logger.debug("OID n\u00b0" + i + " : " + oid);
            if (oid.equals("1.3.6.1.4.1.2787.100.1.1.9")) {
                logger.debug("dateOfBirth");
            }
            else if (oid.equals("1.3.6.1.4.1.2787.100.1.1.6")) {
                logger.debug("gender");
                if (att.valueCount() == 0) {
                    element = "Champ gender vide";
                    internalResults.add(new ValidationResults("Erreur", 174, element, 95));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                }
                else {
                    if (att.valueCount() > 1) {
                        element = "Champ values : plusieurs valeurs pr\u00e9sentes";
                        internalResults.add(new ValidationResults("Erreur", 174, element, 95));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                    else if (att.valueCount() == 1) {
                        try {
                            String val2 = att.valueAt(0).getValue().toString();
                            if (!(val2.equals("F") || val2.equals("f") || val2.equals("M") || val2.equals("m"))) {
                                element = "Champ values : " + val2;
                                internalResults.add(new ValidationResults("Erreur", 174, element, 95));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }
                        } catch (Exception e) {
                            logger.debug("gender : pb");
                        }
                    }

                }
            }
            else if (oid.equals("1.3.6.1.5.5.7.9.4")) {
                logger.debug("countryOfCitizenship");
                for (int j = 0; j < att.valueCount(); j++) {
                    Object val = att.valueAt(j).getValue();
                    int result1 = checkFormat.checkPrintableString("Extension SDA : countryOfCitizenship : ", 95, val, internalResults);
                    if (result1 != 0)
                        result = result1;
                    // Length is taken from val.toString(): "FRA" gives "taille 3" and error 175,
                    // while the same value for residence gives 176.
                    if (val.toString().length() != 2) {
                        element = "countryOfCitizenship : \"" + val + "\", taille " + val.toString().length();
                        internalResults.add(new ValidationResults("Erreur", 175, element, 95));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                }
            }
            else if (oid.equals("1.3.6.1.5.5.7.9.5")) {
                logger.debug("countryOfResidence");
                for (int j = 0; j < att.valueCount(); j++) {
                    Object val = att.valueAt(j).getValue();
                    int result1 = checkFormat.checkPrintableString("Extension SDA : countryOfResidence : ", 95, val, internalResults);
                    if (result1 != 0)
                        result = result1;
                    if (val.toString().length() != 2) {
                        element = "countryOfResidence : \"" + val + "\", taille " + val.toString().length();
                        internalResults.add(new ValidationResults("Erreur", 176, element, 95));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }

                }
            }
        } // for
        return result;

    }

    public static boolean checkHttps(String directory) {
        logger.debug("**** Fonction CheckHttps ****");
        char h = directory.charAt(0);// h
        char t1 = directory.charAt(1);// t
        char t2 = directory.charAt(2);// t
        char p = directory.charAt(3);// p
        char s = directory.charAt(4);// s
        if (h == 'h') {
            if (t1 == 't') {
                if (t2 == 't') {
                    if (p == 'p') {
                        if (s == 's') {
                            logger.debug("**** Fonction CheckHttps : fin-true ****");
                            return true;
                        }
                    }
                }
            }
        }
        logger.debug("**** Fonction CheckHttps : fin-false ****");
        return false;
    }

    /**
     * True when the OID string is in the certificate's set of critical extension OIDs; each caller
     * decides whether true is the required or the forbidden outcome.
     */
    public static boolean testCritical(X509Certificate cert, String oid) {
        logger.debug("**** Fonction testCritical ****");
        boolean res = false;
        Set criticalOID = cert.getCriticalExtensionOIDs();
        if (criticalOID.contains(oid)) {
            res = true;
        }
        logger.debug("**** Fonction testCritical : fin ****");
        return res;
    }
}
