/*
 * Checks a certificate's X.509 extensions against profile rules that depend on the certificate
 * type string and on the service and level in the properties. Each finding is appended to the
 * caller's results vector, and the method returns an int status. check_ExtensionCertificate visits
 * each extension once and dispatches by OID, either to inline checks or to helpers such as
 * CheckAKI, CheckCRLDP, CheckAIA and the SAN/IAN format checkers. After the loop it checks which
 * required extensions were never seen. Helpers return 0 or a RETURN_CODE value, and the caller
 * keeps the latest nonzero one, so the final status is the last error recorded rather than the
 * most severe.
 */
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
import java.math.BigInteger;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds only static methods and a static logger, so calls share no state beyond what they append
 * to the results vector passed in.
 */
public class CheckExtension {

    private static Logger logger;
    static {
        logger = Logger.getLogger(CheckExtension.class);
    }

    /**
     * typeCert is compared with "AC", "ACCRL" and "EF", and with the prefix "AC". prop.service and
     * prop.level select the service-specific rules. Any exception that escapes an inner catch
     * lands in the outer catch at the end. That catch records error 166 and skips both the rest of
     * the extensions and every presence check.
     */
    public static int check_ExtensionCertificate(X509Certificate cert, PrisProperties prop,
            Vector<ValidationResults> internalResults, String typeCert) throws ASN1Exception, IOException {

        // Error branches only ever overwrite result, and nothing resets it. For example, a
        // critical SKI followed by a missing KU returns MISSING_EXTENSION, not
        // INVALID_EXTENSION_CRITICITY.
        int result = RETURN_CODE.STATUS_OK.getValue();
        logger.debug("\n**** CheckExtension : check_ExtensionCertificate ****");

        // The presence flags are set inside the loop and read only by the presence checks after
        // it.
        boolean AIAPresent = false;
        boolean AKIPresent = false;
        boolean SKIPresent = false;
        boolean BCPresent = false;
        boolean CPPresent = false;
        boolean CRLDPPresent = false;
        boolean FCRLPresent = false;
        boolean EKUPresent = false;
        boolean KUPresent = false;
        boolean QCPresent = false;
        boolean QcCompliancePresent = false;
        boolean QcSSCDPresent = false;

        // isAC is true for any type starting with "AC", so "ACCRL" is both isAC and isCRLSigner,
        // while isCertSigner matches only the exact string "AC".
        boolean isAC = typeCert.startsWith("AC");
        boolean isCertSigner = typeCert.equals("AC");
        boolean isCRLSigner = typeCert.equals("ACCRL");

        // "EF" never starts with "AC", so isEF already implies !isAC, and the later tests "isEF &&
        // !isAC" behave like isEF alone.
        boolean isEF = typeCert.equals("EF");

        // The service comparisons are exact and case-sensitive.
        boolean isHoro = prop.service.equals("Horodatage");
        boolean isServeurSSL = prop.service.equals("Authentification Serveur SSL");
        boolean isServeurSSLClient = prop.service.equals("Authentification Serveur Client");
        // isServeurSSLALL covers both SSL services, but isServeur covers the server SSL service
        // and "Cachet" only. A "Authentification Serveur Client" certificate whose type does not
        // start with "AC" therefore counts as isPorteur.
        boolean isServeurSSLALL = isServeurSSL || isServeurSSLClient;
        boolean isServeur = isServeurSSL || prop.service.equals("Cachet");
        boolean isPorteur = !typeCert.startsWith("AC") && !isServeur && !isHoro;

        // Collects the names of the qcStatements seen, for use in the QC error messages. It stays
        // empty unless the QC branch decodes statements.
        String list_qcs = "";

        // Records each OID in the order met. A repeated OID gets error 221 and is skipped
        // entirely, so only its first occurrence is validated and sets a presence flag.
        Vector<String> extensionsSeen = new Vector<String>();

        String element = null;

        try {
            // When the certificate has no extensions, the iterator stays null and the loop is
            // skipped. The presence checks then report every required extension as missing.
            Collection allExt = cert.getExtensions();

            Iterator it = null;
            if (allExt != null && allExt.size() > 0) {
                it = allExt.iterator();

            }
            String oid = null;

            while (it != null && it.hasNext()) {
                X509Extension xe = (X509Extension)it.next();
                // recuperation des donnees de l'extension
                oid = xe.getOID().toString();

                // The bytes fetched by OID are decoded directly as the extension's own ASN.1 type.
                // For example, the BC branch reads a SEQUENCE from them and the SKI comparison
                // later reads an OCTET STRING.
                byte[] extValue = cert.getExtensionValue(oid);

                logger.debug("OID " + oid);

                if (extensionsSeen.contains(oid)) {

                    element = "OID de l'extension : " + oid;
                    logger.debug("element : " + element);
                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 221, element, 119));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();

                    continue;
                }
                extensionsSeen.addElement(oid);

                // AKI content is validated by CheckAKI, and the extension itself must be
                // non-critical.
                if (oid.equals("2.5.29.35")) { // AKI

                    logger.debug("Extension AKI");

                    AKIPresent = true;
                    int result1 = CheckAKI(cert, internalResults, extValue);
                    if (result1 != 0) {
                        result = result1;
                    }
                    if (testCritical(cert, oid)) {
                        element = "Extension AuthorityKeyIdentifier critique";
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();

                    }

                } else if (oid.equals("2.5.29.14")) { // SKI
                    logger.debug("Extension SKI");

                    // Here SKI only sets its flag and checks criticality. Its value is compared
                    // with the AKI key identifier after the loop, for self-signed certificates.
                    SKIPresent = true;

                    if (testCritical(cert, oid)) {
                        element = "Extension SubjectKeyIdentifier critique";
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }

                } else if (oid.equals("2.5.29.19")) { // BC
                    logger.debug("Extension BC");

                    BCPresent = true;

                    // The template declares both fields optional. The code treats a field whose
                    // isOptional() is still true after decoding as absent from the encoding.
                    ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                    try {
                        boolean isValidFormat = true;

                        // decodage : les deux champs sont optionnels
                        ASN1Sequence seq = new ASN1Sequence();
                        ASN1Boolean ca = new ASN1Boolean();
                        ca.setOptional(true);
                        // Gives cA a false value before decoding, so ca.getValue() is defined even
                        // when the field is not encoded.
                        ca.setTrue(false);
                        seq.add(ca);
                        ASN1Integer pathLen = new ASN1Integer();
                        pathLen.setOptional(true);
                        seq.add(pathLen);
                        // A decoding failure records error 30 and clears isValidFormat, so none of
                        // the value checks below run on a half-filled template.
                        try {
                            DERDecoder dec = new DERDecoder(bais);
                            dec.readCollection(seq);
                            bais.close();
                        }catch (Exception e) {
                            internalResults.add(new ValidationResults("Erreur", 30,
                                    "Format invalide de l'extension Basic Constraints", 43));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            isValidFormat = false;
                        }

                        if (isValidFormat) {

                            element = "Champ CA : " + (ca.isOptional() ? "absent" : ca.getValue()) +
                                    ", Champ pathLenConstraint : "
                                    + (pathLen.isOptional() ? "absent" : pathLen.getBigInteger().toString());

                            // For type "AC", cA must be true (an absent cA counts as false here
                            // and gives error 179), and the extension must be critical.
                            if (isCertSigner) {
                                if (ca.getValue().equals(false)) {
                                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 179, element, 43));
                                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                                }
                                if (!testCritical(cert, oid)) {
                                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 0, "Non critique",
                                            39));
                                    result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                                }
                            }
                            // "EF" and "ACCRL" certificates must not carry pathLenConstraint,
                            // whatever its value.
                            if ((isEF || isCRLSigner) && !pathLen.isOptional()) {
                                internalResults.add(new ValidationResults("Erreur", 99, element, 43));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }
                            // For "EF", cA true is reported only as warning 256 and leaves result
                            // unchanged.
                            if (isEF && ca.getValue().equals(true)) {
                                internalResults.add(new ValidationResults("Avertissement", 256,
                                        "Veuillez vous assurer que la présence du drapeau cA à vrai est valide pour le contexte de l\u2019usage auquel ce certificat est destiné. La RFC5280 indique que  « The cA boolean indicates whether the certified public key may be used to verify certificate signatures »"
                                        +
                                        " et « This extension MAY appear as a critical or non-critical extension in CA certificates that contain public keys used exclusively for purposes other than validating digital signatures on certificates.  "
                                        + " Such CA certificates include ones that contain public keys used exclusively for validating digital signatures on CRLs and ones that contain key management public keys used with certificate enrollment protocols.",
                                        43));
                            }

                            // Fires for any type, but only when cA is actually encoded as false.
                            // An absent cA keeps isOptional() true and skips this warning even
                            // though its value is false.
                            if (!ca.isOptional() && ca.getValue().equals(false)) {
                                element = "Champ CA : " + ca.getValue();
                                internalResults
                                        .add(new ValidationResults("Avertissement", 100, element, 44));
                            }
                        }
                    } catch (Exception e) {

                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 30,
                                "Extension : Basic Constraint : Erreur dans le traitement", 43));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                } else if ( (oid.equals("2.5.29.17") || oid.equals("2.5.29.18"))) { // SAN ou IAN

                    logger.debug("Extension SAN ou IAN");
                    // A decoding failure here is not caught locally. It reaches the outer catch,
                    // which abandons the remaining extensions and the presence checks.
                    GeneralNames gns = new GeneralNames();
                    ByteArrayInputStream bais = new ByteArrayInputStream(extValue);

                    gns.decode(new DERDecoder(bais));
                    // boucle le genralname dans le cas de plusieurs choix
                    for (int i = 0; i < gns.size(); i++) {
                        GeneralName gn = (GeneralName)gns.get(i);
                        // anssi checkFormat SAN et IAN
                        int result1 = check_SAN_IAN_format(gn, internalResults, isPorteur, oid);
                        if (result1 != 0) {
                            result = result1;
                        }
                    }

                    // Both IssuerAltName and SubjectAltName must be non-critical, and each gets
                    // the same error 55 with its own text.
                    if (oid.equals("2.5.29.18") && testCritical(cert, oid)) {
                        element = "Extension IssuerAltName critique";
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();

                    }

                    if (oid.equals("2.5.29.17")) {

                        logger.debug("Extension SAN");

                        if (testCritical(cert, oid)) {
                            element = "Extension SubjectAltName critique";
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 39));
                            result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                        }

                    }

                } else if (oid.equals("2.5.29.31")) { // CRLDP

                    logger.debug("Extension CRLDP");

                    // Only CheckCRLDP's content checks apply here; this branch does not examine
                    // criticality.
                    CRLDPPresent = true;

                    int result1 = CheckCRLDP(cert, internalResults, extValue);
                    if (result1 != 0) {
                        result = result1;
                    }

                } else if (oid.equals("2.5.29.30")) { // NC

                    logger.debug("Extension NC");

                    // Name Constraints is forbidden for "EF". For every type it must be critical,
                    // and this branch reads the flag from the extension object rather than through
                    // testCritical.
                    if (isEF && !isAC) {
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 66,
                                "Extension « Name Constraints » présente", 51));
                        result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();

                    }
                    if (!xe.isCritical()) {
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 77, "Non critique", 51));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }

                } else if (oid.equals("2.5.29.36")) { // PC

                    logger.debug("Extension PC");

                    // Policy Constraints is forbidden for "EF", must decode, and must be critical.
                    // These checks are independent, so one certificate can collect all three
                    // errors.
                    if (isEF && !isAC) {
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 130, "Présente", 52));
                        result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
                    }
                    try {
                        PolicyConstraintsExtension.PolicyConstraint pe = new PolicyConstraintsExtension.PolicyConstraint();
                        ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                        pe.decode(new DERDecoder(bais));

                        // Problems with the content are thrown as ASN1Exception so that they share
                        // the catch below, which appends the message. For example,
                        // requireExplicitPolicy = -1 yields "Contenu invalide :
                        // requireExplicitPolicy négatif".
                        if (pe.getRequireExplicitPolicy().isOptional() && pe.getInhibitPolicyMapping().isOptional()) {
                            throw new ASN1Exception("Contenu vide interdit");

                        }
                        if (!pe.getRequireExplicitPolicy().isOptional()) {

                            // Each field is a tagged wrapper, and its ASN1Integer is the inner
                            // type. Zero is allowed; only a negative sign is rejected.
                            if (((ASN1Integer)pe.getRequireExplicitPolicy().getInnerType()).getBigInteger()
                                    .signum() < 0) {
                                throw new ASN1Exception("requireExplicitPolicy négatif");
                            }
                        }
                        if (!pe.getInhibitPolicyMapping().isOptional()) {
                            if (((ASN1Integer)pe.getInhibitPolicyMapping().getInnerType()).getBigInteger().signum() < 0) {
                                throw new ASN1Exception("inhibitPolicyMapping négatif");
                            }
                        }
                    } catch (Exception E) {
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 27,
                                "Extension : Policy Constraints : Contenu invalide : " + E.getMessage(), 121));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }

                    if (!testCritical(cert, oid)) {
                        element = "Extension Policy Constraints non critique";
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 252, element, 121));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                } else if (oid.equals("2.5.29.33")) { // PM

                    logger.debug("Extension PM");

                    if (isEF && !isAC) {
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 65,
                                "Extension « Policy Mappings » présente", 53));
                        result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
                    }

                    // The criticality check runs before decoding, so a non-critical Policy
                    // Mappings is reported even when its content cannot be decoded.
                    if (!testCritical(cert, oid)) {
                        element = "Extension PolicyMappings non-critique";
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 251, element, 120));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }

                    try {
                        policyMappingsExtension.PolicyMappingsSyntax pms = new policyMappingsExtension.PolicyMappingsSyntax();
                        ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                        pms.decode(new DERDecoder(bais));
                        Iterator listrdn = pms.iterator();

                        // idxresult is the 1-based position of the mapping, used in the messages.
                        // A mapping with anyPolicy (2.5.29.32.0) on both sides gets two errors.
                        int idxresult = 0;
                        while (listrdn.hasNext()) {
                            policyMappingsExtension.PolicyMapping pm = (policyMappingsExtension.PolicyMapping)listrdn
                                    .next();
                            idxresult += 1;
                            ASN1ObjectIdentifier anyPol = new ASN1ObjectIdentifier("2.5.29.32.0");
                            if (pm.getIssuerDomainPolicy().equals(anyPol)) {
                                internalResults.add(new BV.parsing.ValidationResults("Erreur", 27,
                                        "Extension : Policy Mappings : Contenu invalide, utilise anyPolicy comme source dans le mapping n° "
                                                + idxresult,
                                        120));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }
                            if (pm.getSubjectDomainPolicy().equals(anyPol)) {
                                internalResults.add(new BV.parsing.ValidationResults("Erreur", 27,
                                        "Extension : Policy Mappings : Contenu invalide, utilise anyPolicy comme destination dans le mapping n° "
                                                + idxresult,
                                        120));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }
                        }
                    } catch (Exception E) {
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 27,
                                "Extension : Policy Mappings : Contenu invalide", 120));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                } else if (oid.equals("2.5.29.54")) { // IAP

                    logger.debug("Extension IAP");

                    // The else-if means an "EF" certificate gets only the "présente" error, never
                    // the criticality error. A non-critical Inhibit Any-Policy on another type
                    // sets FORBIDDEN_EXTENSION as its code.
                    if (isEF && !isAC) {
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 103,
                                "Extension « Inhibit Any-Policy » présente", 55));
                        result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
                    } else if (!testCritical(cert, oid)) {
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 104, "Non critique", 55));
                        result = RETURN_CODE.FORBIDDEN_EXTENSION.getValue();
                    }
                    try {
                        ASN1Integer inhibit = new ASN1Integer();
                        ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                        // The value is a single INTEGER. Zero and positive values pass, and a
                        // negative one is reported with its value in the message.
                        inhibit.decode(new DERDecoder(bais));

                        if (inhibit.getBigInteger().signum() == -1) {
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 27,
                                    "Extension : InhibitAnyPolicy : SkipCerts négatif : "
                                            + inhibit.getBigInteger().toString(),
                                    122));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                    } catch (Exception E) {
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 27,
                                "Extension : InhibitAnyPolicy : Contenu invalide", 122));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                } else if (oid.equals("2.5.29.32")) { // CP

                    logger.debug("Extension CP");

                    CPPresent = true;

                    // Content is validated by CheckCertificatePolicies, and the extension must be
                    // non-critical.
                    int result1 = CheckCertificatePolicies(cert, internalResults, extValue);
                    if (result1 != 0) {
                        result = result1;
                    }

                    if (testCritical(cert, oid)) {
                        element = "Extension CertificatePolicies critique";

                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 39));

                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }

                } else if (oid.equals("1.3.6.1.5.5.7.1.1")) { // AIA

                    logger.debug("Extension AIA");

                    // AIA must be non-critical, and CheckAIA requires an OCSP access method with a
                    // URI location. AIAPresent is set after both checks, whatever their outcome.
                    if (testCritical(cert, oid)) {
                        element = "Extension AuthorityInfoAccess critique";
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }

                    int result1 = CheckAIA(cert, internalResults, extValue);
                    if (result1 != 0) {
                        result = result1;
                    }
                    AIAPresent = true;

                } else if (oid.equals("2.5.29.46")) { // FCRL

                    logger.debug("Extension FCRL");

                    if (testCritical(cert, oid)) {
                        element = "Extension FreshestCRL critique";
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }

                    FCRLPresent = true;

                    // The "EF" flag is passed as isEE, which decides whether problems are errors
                    // or warnings inside checkFreshestCrl.
                    int result1 = checkFreshestCrl(extValue, isEF, internalResults);
                    if (result1 != 0) {
                        result = result1;
                    }

                } else if (oid.equals("2.5.29.9")) { // SDA

                    logger.debug("Extension SDA");

                    if (testCritical(cert, oid)) {
                        element = "Extension SubjectDirectoryAttributes critique";
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                    // SDA must be non-critical, and checkSDA validates the known attributes it
                    // contains.
                    int result1 = checkSDA(cert, internalResults, extValue);
                    if (result1 != 0) {
                        result = result1;
                    }
                } else if ( (oid.equals("2.5.29.37"))) { // EKU
                    logger.debug("Extension EKU");

                    EKUPresent = true;

                    // The EKU purposes are read from the decoded extension value, and each
                    // element's toString is compared with dotted OID strings.
                    ASN1Sequence l = (ASN1Sequence)xe.getValue();
                    logger.debug("l.size() : " + l.size());
                    // Timestamping ("Horodatage") certificates outside the AC types must list only
                    // id-kp-timeStamping (1.3.6.1.5.5.7.3.8), and the extension must be critical.
                    // For example, {timeStamping, serverAuth} gets error 79 for the count, but the
                    // required purpose is found.
                    if (isHoro && (!isAC)) {
                        if (l.size() > 1) {
                            element = "Elément autre que id_kp_TimeStamping présent";
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 79, element, 92));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                        boolean idkptimestampingPresent = false;

                        for (int j = 0; j < l.size(); j++) {
                            logger.debug("oid n°" + j + " : " + l.get(j).toString());
                            if (l.get(j).toString().equals("1.3.6.1.5.5.7.3.8")) {
                                idkptimestampingPresent = true;
                            }
                        }
                        logger.debug("idkptimestampingPresent : " + idkptimestampingPresent);
                        if (!idkptimestampingPresent) {
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 79,
                                    "Champ idkptimestamping absent", 92));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();

                        }
                        if (!testCritical(cert, oid)) {
                            element = "Extension ExtendedKeyUsage non critique";
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 158, element, 60));
                            result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                        }

                    }
                    // For the SSL services outside the AC types, exactly one purpose is required.
                    // It must be serverAuth (…3.1) for the server service or clientAuth (…3.2) for
                    // the client service, and the extension must be non-critical. l2 and l are the
                    // same sequence. Example: a client certificate with {clientAuth, serverAuth}
                    // gets error 80 only.
                    if (isServeurSSLALL && !isAC) {
                        ASN1Sequence l2 = (ASN1Sequence)xe.getValue();

                        logger.debug("EKU ssl");
                        if (l2.size() != 1) {
                            element = "Les certificat serveur SSL et serveur client doivent utiliser un seul EKU";
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 80, element, 61));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                        boolean id_kp_ServerAuthPresent = false;
                        boolean id_kp_ClientAuthPresent = false;
                        for (int j = 0; j < l.size(); j++) {
                            logger.debug(
                                    "oid : " + l.get(j) + ", id_kp_ServerAuth : " + "1.3.6.1.5.5.7.3.1");
                            if (l.get(j).toString().equals("1.3.6.1.5.5.7.3.1")) {
                                id_kp_ServerAuthPresent = true;
                            }
                            if (l.get(j).toString().equals("1.3.6.1.5.5.7.3.2")) {
                                id_kp_ClientAuthPresent = true;
                            }
                        }
                        if (isServeurSSL && !id_kp_ServerAuthPresent) {
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 80,
                                    "Champ idkpServerAuth absent", 61));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                        if (isServeurSSLClient && !id_kp_ClientAuthPresent) {
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 247,
                                    "Champ idkpClientAuth absent", 61));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                        if (testCritical(cert, oid)) {
                            element = "Extension ExtendedKeyUsage critique";
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 61));
                            result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                        }
                    }
                } else if (oid.equals("2.5.29.15")) { // KU

                    KUPresent = true;

                    logger.debug("Extension KU");
                    // KeyUsage must be critical, though this error is coded INVALID_EXTENSION
                    // rather than a criticality code. Its content is checked by CheckKeyUsage with
                    // the full certificate, properties and type.
                    if (!testCritical(cert, oid)) {
                        element = "Extension KeyUsage non critique";
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 51, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }

                    int result1 = CheckKeyUsage.validationKeyUsage(cert, prop, internalResults, typeCert);
                    if (result1 != 0) {
                        result = result1;
                    }
                } else if (oid.equals("1.3.6.1.5.5.7.1.3")) { // QC

                    logger.debug("Extension QC");

                    // qcStatements is examined only for non-AC certificates at level 3 with
                    // service "Signature". For every other certificate this branch accepts the
                    // extension without any check, including criticality.
                    if (!isAC && prop.level == 3 && prop.service.equals("Signature")) {

                        QCPresent = true;

                        QualifiedCertificateExtension.QCStatementsSyntax qc = null;
                        try {
                            qc = new QualifiedCertificateExtension.QCStatementsSyntax();
                            ByteArrayInputStream bais = new ByteArrayInputStream(extValue);
                            qc.decode(new DERDecoder(bais));
                        } catch (Exception e) {
                            logger.debug("PB : decodage de qc");
                            e.printStackTrace();
                        }

                        if (qc != null) {
                            // Each statement id is mapped to a readable name for list_qcs, and
                            // QcCompliance and QcSSCD set their flags. Unknown ids are listed by
                            // their dotted form.
                            for (int i = 0; i < qc.size(); i++) {
                                QualifiedCertificateExtension.QCStatement qcs = (QualifiedCertificateExtension.QCStatement)qc.get(i);

                                ASN1ObjectIdentifier statementId = qcs.getStatementId();
                                logger.debug("qcs n°" + i + " : statementId = " + statementId);
                                if (statementId.toString().equals("0.4.0.1862.1.1")) {
                                    QcCompliancePresent = true;
                                    list_qcs += " id-etsi-qcs-QcCompliance ";
                                } else if (statementId.toString().equals("0.4.0.1862.1.4")) {
                                    QcSSCDPresent = true;
                                    list_qcs += " id-etsi-qcs-QcSSCD ";
                                } else if (statementId.toString().equals("0.4.0.1862.1.2")) {
                                    list_qcs += " id-etsi-qcs-QcEuLimitValue ";
                                } else if (statementId.toString().equals("0.4.0.1862.1.3")) {
                                    list_qcs += " id-etsi-qcs-QcEuRetentionPeriod ";
                                } else {
                                    list_qcs += " " + statementId.toString() + " ";
                                }
                            }

                            if (list_qcs.equals("")) {
                                list_qcs = " Aucun statement";
                            }

                            // QcCompliance and QcSSCD are each required, and each missing one gets
                            // its own error (227 or 228) carrying the full list of statements
                            // found.
                            if (!QcCompliancePresent) {
                                element = "L'extension qcStatements du certificat contient les mentions suivantes : "
                                        + list_qcs;
                                internalResults.add(new BV.parsing.ValidationResults("Erreur", 227, element, 62));
                                result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                            }
                            if (!QcSSCDPresent) {
                                element = "L'extension qcStatements du certificat contient les mentions suivantes : "
                                        + list_qcs;
                                internalResults.add(new BV.parsing.ValidationResults("Erreur", 228, element, 62));
                                result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                            }
                        }
                        // qcStatements must be non-critical.
                        if (testCritical(cert, oid)) {
                            element = "Extension critique - OID : " + oid;
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 39));
                            result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();

                        }

                    }
                } else {
                    // si on arrive ici : extension inconnue
                    logger.debug("CheckExtension : Autre extension : " + oid);
                    // An extension with any other OID is accepted only when it is non-critical.
                    if (testCritical(cert, oid)) {
                        element = "Extension critique - OID : " + oid;
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 55, element, 39));
                        result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                    }
                }
            }

            logger.debug("extensionsSeen : ");
            for (int a = 0; a < extensionsSeen.size(); a++) {
                logger.debug(extensionsSeen.elementAt(a));

            }
            logger.debug("verif de la presence des extensions \n");

            // This also fires when the qcStatements extension is absent altogether. A present
            // extension lacking both statements therefore yields errors 227, 228 and 226 together.
            if (!isAC && prop.level == 3 && prop.service.equals("Signature")) {
                if (!QcCompliancePresent && !QcSSCDPresent) {
                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 226,
                            "Aucune extension présente avec les valeurs d'OID 0.4.0.1862.1.4 0.4.0.1862.1.1 les ids présents sont "
                                    + list_qcs,
                            62));
                    result = RETURN_CODE.MISSING_EXTENSION.getValue();
                }
            }

            // AKI is required for every certificate type.
            if (!AKIPresent) {
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 31, "Absente", 40));
                result = RETURN_CODE.MISSING_EXTENSION.getValue();
            }
            // SKI is required for AC types. Through the else-if, the self-signed comparison runs
            // only when both SKI and AKI were seen. A certificate counts as self-signed when its
            // issuer DN equals its subject DN.
            if (!SKIPresent && isAC) {
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 33, "Absente", 42));
                result = RETURN_CODE.MISSING_EXTENSION.getValue();
            } else if (SKIPresent && AKIPresent) {
                if (cert.getIssuerDN().equals(cert.getSubjectDN())) {

                    byte[] aki_value = cert.getExtensionValue("2.5.29.35");
                    byte[] ski_value = cert.getExtensionValue("2.5.29.14");
                    String errorMessage;
                    try {
                        // The SKI octets are compared byte by byte with the AKI keyIdentifier. Any
                        // exception during decoding or comparison is reported as the same mismatch
                        // error 32.
                        ASN1OctetString ski = new ASN1OctetString();
                        ski.decode(new DERDecoder(new ByteArrayInputStream(ski_value)));
                        if (!java.util.Arrays.equals((byte[]) ski.getValue(), (byte[]) extensions.getAKIkeyIdentifier(cert, internalResults).getValue())) {
                            // Incoherence!
                            errorMessage = "le certficat est auto-signé et les extensions Authority Key Identifier et Subject Key Identifier ont des valeurs différentes";
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 32, errorMessage, 42));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                    }catch (Exception e) {
                        errorMessage = "le certficat est auto-signé et les extensions Authority Key Identifier et Subject Key Identifier ont des valeurs différentes";
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 32, errorMessage, 42));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }

                }
            }
            // BasicConstraints is required for every type starting with "AC".
            if (!BCPresent && isAC) {
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 29, "Absente", 43));
                result = RETURN_CODE.MISSING_EXTENSION.getValue();
            }
            // CertificatePolicies is required for every type.
            if (!CPPresent) {
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 35, "Absente", 39));
                result = RETURN_CODE.MISSING_EXTENSION.getValue();
            }
            if (!CRLDPPresent) {
                // CRLDP may be absent only for an AC type whose issuer DN equals its subject DN. A
                // self-issued "AC" certificate without CRLDP passes, while one issued by another
                // DN gets error 38.
                if (!isAC || !cert.getIssuerDN().equals(cert.getSubjectDN())) {
                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 38, "Absente", 48));
                    result = RETURN_CODE.MISSING_EXTENSION.getValue();
                }
            }
            // A missing AIA, and a missing FreshestCRL on "EF", are recorded only as "Information"
            // entries and leave result unchanged.
            if (!AIAPresent) {
                internalResults.add(new BV.parsing.ValidationResults("Information", 42, "Absente", 39));
            }
            if (isEF && !FCRLPresent) {
                internalResults.add(new BV.parsing.ValidationResults("Information", 44, "Absente", 58));
            }
            // EKU is required for the timestamp and SSL services, except on AC types.
            if (!EKUPresent && (isHoro || isServeurSSLALL)) {
                if (!isAC) {
                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 72, "Absente", 12));
                    result = RETURN_CODE.MISSING_EXTENSION.getValue();
                }
            }
            if (!KUPresent) {
                internalResults.add(new ValidationResults("Erreur", 50, "Absente", 39));
                result = RETURN_CODE.MISSING_EXTENSION.getValue();
            }
            logger.debug("**** Fin de checkExtension ****" + "\n");

        } catch (Exception e) {
            logger.debug("Pb getExtensions");

            internalResults.add(new BV.parsing.ValidationResults("Erreur", 166,
                    "Probleme de traitement des extensions du certificat", 39));
            result = RETURN_CODE.MISSING_EXTENSION.getValue();
        }

        return result;

    }

    /**
     * urlPresent becomes true when any distribution point yields a URL. httpldapPresent becomes
     * true when any URL begins with "LDAP" or "HTTP" in any case, so "https" and "ldaps" also
     * qualify. For an end-entity both gaps are errors; otherwise only the protocol gap is
     * reported, as a warning, and 0 is returned.
     */
    public static int checkFreshestCrl(byte[] ext_value, boolean isEE, Vector<ValidationResults> internalResults) {
        logger.debug("**** Fonction checkFreshestCrl ****");
        int result = 0;
        String element = null;
        boolean urlPresent = false;
        boolean httpldapPresent = false;
        try {

            List<DistributionPoint> distributionPointList = extensions
                    .getDistributionPointForFreshestCrl(ext_value);
            for (int i = 0; i < distributionPointList.size(); i++) {
                DistributionPoint dpi = distributionPointList.get(i);
                String[] urls = dpi.getDPURLs();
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
            // A failure while walking the list clears urlPresent even if an earlier point had a
            // URL. httpldapPresent keeps what was found, and a total decoding failure leaves both
            // false.
            urlPresent = false;
        }
        // Déterminer si aucune URL n'est présente

        if (isEE && !urlPresent) {
            element = "Le RGS recommande la présence d'une Freshest CRL";
            internalResults.add(new BV.parsing.ValidationResults("Erreur", 46, element, 59));
            result = RETURN_CODE.INVALID_EXTENSION.getValue();
        }

        // Déterminer si au moins un point de distribution de type LDAP ou HTTP
        if (!httpldapPresent) {
            element = "Au moins un point de distribution LDAP ou HTTP est requis";
            internalResults.add(
                    new BV.parsing.ValidationResults(isEE ? "Erreur" : "Avertissement", 46, element, isEE ? 59 : 126));
            // Only end-entity certificates turn the missing HTTP/LDAP point into an error code.
            // For others the warning is recorded and result is set to 0.
            result = isEE ? RETURN_CODE.INVALID_EXTENSION.getValue() : 0;
        }

        logger.debug("**** Fonction checkFreshestCrl : fin ****");
        return result;
    }

    /**
     * Dispatches on the GeneralName tag, numbered as in RFC 5280: 1 rfc822Name, 2 dNSName, 6 URI,
     * and 4 directoryName. directoryName is checked only for a SubjectAltName on an isPorteur
     * certificate. Other tags pass unchecked, and the last nonzero code from a checker is
     * returned.
     */
    public static int check_SAN_IAN_format(GeneralName gn, Vector<ValidationResults> internalResults,
            boolean isPorteur, String oid) {
        logger.debug("**** Fonction check_san_ian_format ****");

        int result = 0;
        int result1 = 0;

        int tag = gn.getTag();

        // rfc822Name
        if (tag == 1) {
            result1 = checkRFC822(gn, internalResults);
            if (result1 != 0) {
                result = result1;
            }

        }

        // dNSName
        if (tag == 2) {
            result1 = checkDNS(gn, internalResults);
            if (result1 != 0) {
                result = result1;
            }

        }

        // uniformResourceIdentifier
        if (tag == 6) {
            result1 = checkURI(gn, internalResults);
            if (result1 != 0) {
                result = result1;
            }
        }
        if (isPorteur && oid.equals("2.5.29.17")) {

            // directoryName
            if (tag == 4) {
                result1 = checkDirectoryNameDN(gn, internalResults);
                if (result1 != 0) {
                    result = result1;
                }
            }
        }

        logger.debug("**** Fonction check_san_ian_format : fin ****");
        return result;

    }

    /**
     * The DN must hold at least one of the keys CN, GN or PSEUDONYM, as reported by
     * Name.isKeyPresent. Otherwise error 159 and MISSING_DN_FIELD are recorded.
     */
    private static int checkDirectoryNameDN(GeneralName gn, Vector<ValidationResults> internalResults) {
        Name DN = (Name)gn.getValue();
        logger.debug("checkDirectoryNameDN : " + DN);
        int result = 0;
        if ( (!DN.isKeyPresent("CN") && (!DN.isKeyPresent("GN") && (!DN.isKeyPresent("PSEUDONYM"))))) {
            String element = "Absent";
            internalResults.add(new ValidationResults("Erreur", 159, element, 47));
            result = RETURN_CODE.MISSING_DN_FIELD.getValue();

        }

        return result;
    }

    private static int checkURI(GeneralName gn, Vector<ValidationResults> internalResults) {
        logger.debug("**** Fonction checkURI ****");
        int res = 0;
        String element = null;
        String value = ((String)gn.getValue()).toUpperCase();
        logger.debug("Value : " + value);

        String URIPart2 = null;
        // On verifie l'accessLocation
        if (value.startsWith("FTP://")) {
            int l = value.length();
            URIPart2 = new String(value.getBytes(), 6, l - 6);
        } else if (value.startsWith("HTTP://")) {
            int l = value.length();
            URIPart2 = new String(value.getBytes(), 7, l - 7);
        } else if (value.startsWith("NEWS://")) {
            int l = value.length();
            URIPart2 = new String(value.getBytes(), 7, l - 7);
        } else if (value.startsWith("NNTP://")) {
            int l = value.length();
            URIPart2 = new String(value.getBytes(), 7, l - 7);
        } else if (value.startsWith("WAIS://")) {
            int l = value.length();
            URIPart2 = new String(value.getBytes(), 7, l - 7);
        } else if (value.startsWith("FILE://")) {
            int l = value.length();
            URIPart2 = new String(value.getBytes(), 7, l - 7);
        } else if (value.startsWith("GOPHER://")) {
            int l = value.length();
            URIPart2 = new String(value.getBytes(), 9, l - 9);
        } else if (value.startsWith("MAILTO://")) {
            int l = value.length();
            URIPart2 = new String(value.getBytes(), 9, l - 9);
        } else if (value.startsWith("TELNET://")) {
            int l = value.length();
            URIPart2 = new String(value.getBytes(), 9, l - 9);
        } else if (value.startsWith("PROSPERO://")) {
            int l = value.length();
            URIPart2 = new String(value.getBytes(), 11, l - 11);
        } else {

            element = (String)gn.getValue();
            internalResults.add(new BV.parsing.ValidationResults("Erreur", 147, element, 46));
            res = RETURN_CODE.INVALID_EXTENSION.getValue();

        }
        if (URIPart2 != null) {

            // When the remainder contains an '@', it is rejected if it starts with ':' or if the
            // first ':' at or after the '@' comes right after it. "USER@:80" and ":PW@HOST" are
            // rejected, while "USER:PW@HOST" passes because no ':' follows the '@'.
            int index1 = URIPart2.indexOf(":", 0);
            int index2 = URIPart2.indexOf("@", 0);
            int index3 = URIPart2.indexOf(":", index2);

            if ( (index2 != -1) && ( (index1 == 0) || (index3 == index2 + 1))) {
                // Erreur
                element = (String)gn.getValue();
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 147, element, 46));
                res = RETURN_CODE.INVALID_EXTENSION.getValue();
            }

        }
        logger.debug("**** Fonction checkURI : fin ****");
        return res;
    }

    /**
     * Upper-cases the name before every test, so lowercase letters are accepted. A value that is
     * exactly one space, longer than 255 characters, or has an over-long inner label returns at
     * once with a single error. The character errors 148 and 150 can both be recorded.
     */
    private static int checkDNS(GeneralName gn, Vector<ValidationResults> internalResults) {
        logger.debug("**** Fonction checkDNS ****");
        String value = ((String)gn.getValue()).toUpperCase();
        logger.debug("Value : " + value);

        int res = 0;
        if (value.equals(" ")) {

            String element = value;
            internalResults.add(
                    new BV.parsing.ValidationResults("Erreur", 151, "La valeur 'espace' est interdite pour le DNS", 46));
            return RETURN_CODE.INVALID_EXTENSION.getValue();
        }
        if (value.length() > 255) {
            String element = value;
            internalResults.add(new BV.parsing.ValidationResults("Erreur", 230,
                    "La valeur de l'élément est trop longue : '" + element + "'", 46));
            return RETURN_CODE.INVALID_EXTENSION.getValue();
        }
        String authorized = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-";
        String chiffres = "0123456789";
        String symboles = ".-";
        char[] val = value.toCharArray();
        boolean hasInvalidDNS1 = false;
        boolean hasInvalidDNS3 = false;

        // longueur des labels situes apres le premier point
        String st = value;
        int indexFirstPoint = st.indexOf('.');
        logger.debug("st0 : " + st);
        st = st.substring(indexFirstPoint + 1);
        logger.debug("st1 : " + st);
        int indexSecondPoint = st.indexOf('.');
        while (indexSecondPoint != -1) {
            logger.debug("index : " + indexSecondPoint);
            if (indexSecondPoint >= 63) {
                String element = value;
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 234,
                        "Trop grand nombre de caractères entre 2 points : '" + st + "'", 46));
                return RETURN_CODE.INVALID_EXTENSION.getValue();
            }
            st = st.substring(indexSecondPoint + 1);
            indexSecondPoint = st.indexOf('.');
        }

        // Allowed characters are A–Z, 0–9, '.' and '-', so "*.X.COM" gets error 148. A '.' or '-'
        // at either end, or two of them adjacent ("..", ".-", "-.", "--"), gets error 150.
        for (int i = 0; i < val.length; i++) {

            if (authorized.indexOf(val[i], 0) == -1) {
                hasInvalidDNS1 = true;
            } else {
                // DNS 3
                if ( (i == 0) || (i == val.length - 1)) {
                    if (symboles.indexOf(val[i], 0) != -1) {
                        hasInvalidDNS3 = true;
                    }

                }
                if (i != val.length - 1) {
                    if (symboles.indexOf(val[i], 0) != -1 && symboles.indexOf(val[i + 1], 0) != -1) {
                        hasInvalidDNS3 = true;
                    }
                }
            }

        }

        if (hasInvalidDNS1) {
            String element = value;
            internalResults.add(new BV.parsing.ValidationResults("Erreur", 148, element, 46));
            res = RETURN_CODE.INVALID_EXTENSION.getValue();
        }

        if (hasInvalidDNS3) {
            String element = value;
            internalResults.add(new BV.parsing.ValidationResults("Erreur", 150, element, 46));
            res = RETURN_CODE.INVALID_EXTENSION.getValue();
        }
        logger.debug("**** Fonction checkDNS : fin ****");
        return res;
    }

    /**
     * The value is upper-cased before every test. It is split at its last '@' into local part and
     * domain, and the domain therefore never contains '@'. A single value can collect several
     * errors, one per offending occurrence.
     */
    private static int checkRFC822(GeneralName gn, Vector<ValidationResults> internalResults) {

        logger.debug("**** Fonction checkRFC822 ****");
        String value = ((String)gn.getValue()).toUpperCase();
        logger.debug("Value : " + value);
        String element = null;
        int result = 0;
        char[] val = value.toCharArray();
        int indexArobas = value.lastIndexOf('@');
        // Determine que 2 point consecutifs
        for (int i = 0; i < val.length - 1; i++) {
            if ( (val[i] == 46) && (val[i + 1] == 46)) {
                element = value;
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 157, element, 46));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
        }

        if (indexArobas == -1) {
            element = value;
            internalResults.add(new BV.parsing.ValidationResults("Erreur", 152, element, 46));
            result = RETURN_CODE.INVALID_EXTENSION.getValue();
        } else {
            // An angle bracket at the first or last position of the whole value gets error 153.
            if ( (val[0] == '<') || (val[val.length - 1] == '>') || (val[0] == '>')
                    || (val[val.length - 1] == '<')) {
                element = value;
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 153, element, 46));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }

            String localPartString = new String(val, 0, indexArobas);
            char[] localPart = localPartString.toCharArray();

            String domainString = new String(val, indexArobas + 1, val.length - indexArobas - 1);
            char[] domain = domainString.toCharArray();

            // Any of space ( ) < > @ , ; : \ " [ ] in the domain gets one error 154 per
            // occurrence, and a space is named in words in the message.
            String charSpecial = " ()<>@,;:\\\"[]";
            for (int i = 0; i < domain.length; i++) {
                if (charSpecial.indexOf(domain[i], 0) != -1) {
                    if (domain[i] == 32) {
                        element = value + " : caractère \"espace\"";
                    } else {
                        element = value + " : caractère " + domain[i];
                    }
                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 154, element, 46));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                }
            }
            int first = localPartString.indexOf('"');
            int last = localPartString.lastIndexOf('"');

            // A local part with exactly one '"' is treated as unquoted, and each special character
            // in it gets error 155, the quote included.
            if (first == last && first != -1) {

                for (int i = 0; i < localPart.length; i++) {
                    if (charSpecial.indexOf(localPart[i], 0) != -1) {
                        if (localPart[i] == 32) {
                            element = value + " : caractère \"espace\"";
                        } else {
                            element = value + " : caractère " + localPart[i];
                        }
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 155, element, 46));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                }

            } else {

                // With no quote or with several quotes, an opening quote must start the local part
                // or follow a '.', otherwise error 156. For example, "A\"B\"" fails here.
                if (first != 0 && first != -1 && localPart[first - 1] != '.') {
                    element = value;
                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 156, element, 46));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                }
                // Special characters are looked for outside the quotes only when the closing quote
                // ends the local part or there is no quote. For "A.\"B C\"", first is 2 and last
                // is 6, the length minus one, so only "A" is scanned and the quoted space is
                // accepted.
                if ( (last == localPart.length - 1) || (last == -1)) {
                    if (first > 1) {
                        for (int i = 0; i < first - 1; i++) {
                            if (charSpecial.indexOf(localPart[i], 0) != -1) {
                                if (localPart[i] == 32) {
                                    element = value + " : caractère \"espace\"";
                                } else {
                                    element = value + " : caractère " + localPart[i];
                                }
                                internalResults.add(new BV.parsing.ValidationResults("Erreur", 155, element, 46));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }
                        }
                    }
                    if (last < localPart.length - 2) {
                        for (int i = last + 2; i < localPart.length; i++) {
                            if (charSpecial.indexOf(localPart[i], 0) != -1) {
                                if (localPart[i] == 32) {
                                    element = value + " : caractère \"espace\"";
                                } else {
                                    element = value + " : caractère " + localPart[i];
                                }
                                internalResults.add(new BV.parsing.ValidationResults("Erreur", 155, element, 46));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }
                        }
                    }

                } else if (localPart[last + 1] != '.') {
                    element = value;
                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 156, element, 46));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                }

            }

        }
        logger.debug("**** Fonction checkRFC822 : fin ****");

        return result;

    }

    /**
     * A null first policy identifier from the extensions helper means no usable policy, which
     * gives error 37. Otherwise every PolicyInformation is counted by its OID, and its qualifier
     * id, when present, must be id-qt-cps (…2.1) or id-qt-unotice (…2.2). An exception is only
     * logged, and the result reached so far is returned.
     */
    public static int CheckCertificatePolicies(X509Certificate cert, Vector<ValidationResults> internalResults,
            byte[] extValue) {
        logger.debug("**** CheckCertificatePolicies ****");
        int result = 0;
        Hashtable OIDList = new Hashtable();
        try {
            result = RETURN_CODE.STATUS_OK.getValue();

            String pid = extensions.getPolicyIdentifier(cert, 0);
            if (pid != null)
            {
                // From here the method returns 0 unless an error below is recorded.
                result = 0;
                List<CertificatePoliciesExtension.PolicyInformation> policyInfo = extensions.getPolicyInfo(cert);

                for (int i = 0; i < policyInfo.size(); i++) {
                    // comptage des occurrences de chaque OID de politique
                    String id = policyInfo.get(i).getPolicyIdentifier().toString();

                    // OIDList maps each policy OID string to how many times it appears. The first
                    // sight stores 1 and later sights increment it.
                    Integer number = (Integer)OIDList.get(id);

                    if (number == null) {
                        OIDList.put(id, new Integer(1));
                    } else {
                        OIDList.put(id, number + 1);
                    }

                    // check if the Policy Qualifier Identifier OID is accepted
                    String pqi = extensions.getPolicyQualifierIdentifier(cert, i);

                    if (pqi != null && !pqi.equals("1.3.6.1.5.5.7.2.1") && !pqi.equals("1.3.6.1.5.5.7.2.2")) {
                        String element = "Qualificateur utilisé : " + pqi;

                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 101, element, 56));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }

                }

                // signale les OID presents plusieurs fois
                Set errkeys = OIDList.keySet();
                Iterator itr = errkeys.iterator();
                while (itr.hasNext()) {
                    String id = (String)itr.next();

                    if ( (Integer)OIDList.get(id) > 1) {
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 257,
                                "OID " + id + " présent " + OIDList.get(id).toString() + " fois", 120));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }

                }
            } else {
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 37, "", 54));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
        } catch (Exception e) {
            logger.debug("CheckCertificatePolicies : pb");
        }
        logger.debug("CheckCertificatePolicies : fin");
        return result;
    }

    public static int CheckAKI(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
        logger.debug("**** Fonction CheckAKI ****");
        int result = 0;

        try {
            // The three AKI parts are read through the extensions helpers before any test. An
            // exception from them, or from a later step, ends the method with only a debug log.
            ASN1OctetString ki = extensions.getAKIkeyIdentifier(cert, internalResults);
            extensions.getAKIauthorityCertIssuer(0, cert, internalResults);
            ASN1Integer sn = extensions.getAKIauthorityCertSerialNumber(cert, internalResults);

            // A missing keyIdentifier gets error 95.
            if (ki == null) {
                internalResults.add(new ValidationResults("Erreur", 95, "keyIdentifier = null", 39));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();

            } else {
                try {
                    if (cert.getSubjectDN().equals(cert.getIssuerDN())) {
                        byte[] ski_value = cert.getExtensionValue("2.5.29.14");
                        byte[] aki_value = cert.getExtensionValue("2.5.29.35");
                        if ( (ski_value == null) || (ski_value.equals(aki_value))) {
                            internalResults.add(new ValidationResults("Erreur", 95,
                                    "certificate is self-issued and authoritykeyIdentifier != subjectKeyIdentifier",
                                    39));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                    }
                } catch (Exception e) {}
            }

            if (sn.getBigInteger().longValue() == 0) {
            }

        } catch (Exception e) {
            logger.debug("checAKI : pb");
        }

        logger.debug("**** Fonction CheckAKI : fin ****");

        return result;
    }

    /**
     * Passes when at least one AccessDescription has accessMethod id-ad-ocsp (1.3.6.1.5.5.7.48.1)
     * and an accessLocation with tag 6, uniformResourceIdentifier. A CA-issuers entry alone fails.
     * Any exception while reading the list gets the same error 43.
     */
    public static int CheckAIA(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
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
                AuthorityInformationAccessExtension.AccessDescription adi = accessDescriptionList.get(i);
                // Element 1 of an AccessDescription is its accessLocation, and its inner type's
                // tag gives the GeneralName choice.
                GeneralName gni = (GeneralName)adi.get(1);
                int tag = gni.getInnerType().getTag();
                if (ami.equals("1.3.6.1.5.5.7.48.1")) {
                    // uniformResourceIdentifier
                    if (tag == 6) {
                        ok = true;
                    }
                }
            }
            if (!ok) {
                element = "Absence d'élément accessMethod ayant la valeur id-ad-ocsp avec un champ accessLocation associé de type uniformResourceIdentifier";
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 43, element, 57));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }

        } catch (Exception e) {
            element = "Absence d'élément accessMethod ayant la valeur id-ad-ocsp avec un champ accessLocation associé de type uniformResourceIdentifier";
            internalResults.add(new BV.parsing.ValidationResults("Erreur", 43, element, 57));
            result = RETURN_CODE.INVALID_EXTENSION.getValue();
        }
        logger.debug("**** Fonction CheckAIA : fin ****");
        return result;
    }

    /**
     * Checks each DistributionPoint and then draws two conclusions across all of them: some URL
     * must start with LDAP or HTTP (error 40), and some point must have a URL and no reasons
     * (error 39). Exceptions inside a point are only logged. A failure to read the whole list
     * leaves result unchanged.
     */
    public static int CheckCRLDP(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
        logger.debug("**** Fonction CheckCRLDP ****");
        int result = 0;
        boolean urlPresentAllReason = false;
        try {
            result = RETURN_CODE.STATUS_OK.getValue();

            List<DistributionPoint> distributionPointList = extensions.getDistributionPoint(cert);
            boolean httpldapPresent = false;
            for (int i = 0; i < distributionPointList.size(); i++) {
                DistributionPoint dpi = distributionPointList.get(i);
                String element = null;

                boolean reasonsPresent = false;
                boolean dpnPresent = false;
                boolean crliPresent = false;
                boolean urlPresent = false;
                // reasonsPresent is set only when the reasons bit string has at least one bit set.
                // An empty string, or a read that throws, counts as covering all reasons.
                try {
                    ASN1BitString reasons = dpi.getReasons();
                    if (reasons.bitCount() != 0) {
                        reasonsPresent = true;
                    }
                } catch (Exception e) {
                    logger.debug("reasons absent");
                }
                try {

                    String[] urls = dpi.getDPURLs();

                    // Each URL found adds warning 178 asking that it be reachable, whatever its
                    // scheme. These warnings do not change result.
                    for (String url : urls) {
                        element = "L'un des points de distribution de CRL doit être publiquement accessible. Veuillez vérifier la disponibilité. URL : "
                                + url;
                        internalResults.add(new BV.parsing.ValidationResults("Avertissement", 178, element, 49));

                        if (url.toUpperCase().startsWith("LDAP")) {
                            httpldapPresent = true;
                        }
                        if (url.toUpperCase().startsWith("HTTP")) {
                            httpldapPresent = true;
                        }

                    }
                    // Example: a point with a URL and reasons {keyCompromise} plus a point with no
                    // URL leaves urlPresentAllReason false, so error 39 is recorded.
                    if (urls.length > 0) {
                        if (!reasonsPresent) {
                            urlPresentAllReason = true;
                        }
                    }
                } catch (Exception e) {

                }

                int crliSize = 0;
                try {
                    dpi.getCRLIssuer(); // sert uniquement à generer l'exception
                    ASN1SequenceOf crli = dpi.getCRLIssuer();
                    // A cRLIssuer with entries must include at least one directoryName (tag 4),
                    // otherwise error 171. When reading it throws, crliSize stays 0.
                    crliSize = crli.size();
                    if (crliSize == 0) {

                    } else {
                        crliPresent = true;
                        boolean b = false;
                        for (int j = 0; j < crli.size(); j++) {
                            GeneralName gn = (GeneralName)crli.get(j);

                            // directoryName
                            if ( (gn.getInnerType().getTag() == 4)) {
                                b = true;
                            }
                        }
                        if ( (!b)) {
                            element = "Aucun DN";
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 171, element, 50));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();

                        }
                    }
                } catch (Exception e) {
                    logger.debug("crli absent");
                }

                try {
                    Object val;
                    ASN1Choice dpn = dpi.getDistributionPointName();
                    val = dpn.getValue();
                    // nameRelativeToCRLIssuer
                    if ( (dpn.getTag() == 1)) {
                        if (val != null) {

                            if (crliSize > 1) {

                                element = "Nombre de valeurs dans le champ cRLIssuer : " + crliSize
                                        + ", élément contenu dans DistributionPointName : nameRelativeToCRLIssuer";
                                internalResults.add(new BV.parsing.ValidationResults("Erreur", 172, element, 50));
                                result = RETURN_CODE.INVALID_EXTENSION.getValue();
                            }

                        }

                    }
                    // dpnPresent is set whenever reading the name raises no exception. A point
                    // that also lacks cRLIssuer gets error 173 with its 1-based position.
                    dpnPresent = true;
                } catch (Exception e) {
                    logger.debug("dpni absent");
                }
                if (!dpnPresent && !crliPresent) {
                    element = "DistributionPoint n°" + (i + 1) + " : cRLIssuer et distributionPoint absents"
                            + ", reasons " + (reasonsPresent ? "présent" : "absent");
                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 173, element, 50));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();

                }
            }

            if (!httpldapPresent) {
                String element = "Au moins un point de distribution LDAP ou HTTP est requis";
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 40, element, 59));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }

            if (!urlPresentAllReason) {
                String element = "Aucun point de distribution applicable pour toute les raisons";
                internalResults.add(new BV.parsing.ValidationResults("Erreur", 39, element, 126));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            }
        } catch (Exception e) {
            logger.debug("CheckCRLDP : pb");
        }
        logger.debug("**** Fonction CheckCRLDP : fin ****");
        return result;
    }

    public static int CheckEKU(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
        logger.debug("**** Fonction CheckEKU ****");
        int result = 0;
        logger.debug("**** Fonction CheckEKU : fin ****");
        return result;
    }

    /**
     * Handles four attribute OIDs, named by the comments on their branches, and ignores all
     * others. dateOfBirth is only logged. gender must hold exactly one value equal to F, f, M or
     * m, with error 174 otherwise. Each country value must pass checkPrintableString and be two
     * characters long.
     */
    public static int checkSDA(X509Certificate cert, Vector<ValidationResults> internalResults, byte[] extValue) {
        int result = 0;
        String element = null;
        List<Attribute> l = extensions.getSubjectDirectoryAttributes(cert);
        for (int i = 0; i < l.size(); i++) {
            Attribute att = l.get(i);
            String oid = (att.getOID()).toString();
            logger.debug("OID n°" + i + " : " + oid);
            if (oid.equals("1.3.6.1.4.1.2787.100.1.1.9")) { // dateOfBirth

                logger.debug("dateOfBirth");

            } else if (oid.equals("1.3.6.1.4.1.2787.100.1.1.6")) { // gender

                logger.debug("gender");

                if (att.valueCount() == 0) {
                    element = "Champ gender vide";
                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 174, element, 95));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();

                } else if (att.valueCount() > 1) {
                    element = "Champ values : plusieurs valeurs présentes";
                    internalResults.add(new BV.parsing.ValidationResults("Erreur", 174, element, 95));
                    result = RETURN_CODE.INVALID_EXTENSION.getValue();
                } else if (att.valueCount() == 1) {

                    try {
                        // on ne regarde que si la valeur est M ou F
                        // on ne regarde pas l'encodage
                        String val = att.valueAt(0).getValue().toString();
                        // Only the value's toString is compared, so the string encoding is not
                        // examined. An exception reading the value is only logged.
                        if ( (!val.equals("F")) && (!val.equals("f")) && (!val.equals("M"))
                                && (!val.equals("m"))) {
                            element = "Champ values : " + val;
                            internalResults.add(new BV.parsing.ValidationResults("Erreur", 174, element, 95));
                            result = RETURN_CODE.INVALID_EXTENSION.getValue();
                        }
                    } catch (Exception e) {
                        logger.debug("gender : pb");
                    }
                }

            } else if (oid.equals("1.3.6.1.5.5.7.9.4")) { // countryOfCitizenship

                logger.debug("countryOfCitizenship");

                for (int j = 0; j < att.valueCount(); j++) {
                    Object val = att.valueAt(j).getValue();

                    int result1 = checkFormat.checkPrintableString("Extension SDA : countryOfCitizenship : ", 95,
                            val, internalResults);
                    if (result1 != 0) {
                        result = result1;
                    }
                    // The length test is independent of the printable-string check. "XYZ" gets
                    // error 175 with "taille 3", or 176 for residence.
                    if (val.toString().length() != 2) {
                        element = "countryOfCitizenship : \"" + val + "\", taille " + val.toString().length();
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 175, element, 95));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                }
            } else if (oid.equals("1.3.6.1.5.5.7.9.5")) { // countryOfResidence

                logger.debug("countryOfResidence");

                for (int j = 0; j < att.valueCount(); j++) {
                    Object val = att.valueAt(j).getValue();
                    int result1 = checkFormat.checkPrintableString("Extension SDA : countryOfResidence : ", 95, val,
                            internalResults);
                    if (result1 != 0) {
                        result = result1;
                    }
                    if (val.toString().length() != 2) {
                        element = "countryOfResidence : \"" + val + "\", taille " + val.toString().length();
                        internalResults.add(new BV.parsing.ValidationResults("Erreur", 176, element, 95));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    }
                }
            }
        }
        return result;
    }

    public static boolean checkHttps(String directory) {
        // on regarde si l'url commence par https
        logger.debug("**** Fonction CheckHttps ****");
        char h = directory.charAt(0);
        char t1 = directory.charAt(1);
        char t2 = directory.charAt(2);
        char p = directory.charAt(3);
        char s = directory.charAt(4);
        if ( (h == 'h') && (t1 == 't') && (t2 == 't') && (p == 'p') && (s == 's')) {
            logger.debug("**** Fonction CheckHttps : fin-true ****");
            return true;
        }
        logger.debug("**** Fonction CheckHttps : fin-false ****");
        return false;
    }

    /**
     * Matches the dotted OID against the certificate's set of critical extension OIDs. Every
     * criticality check in the main method uses it except the Name Constraints branch.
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
