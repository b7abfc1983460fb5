package svc.responders.vercer.ejb;

import BV.parsing.ObjectType;
import BV.parsing.PrisProperties;
import BV.utils.x509.extensions;
import BV.validation.RETURN_CODE;
import BV.validation.Validation;

import codec.x509.X509Certificate;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.errors.ErrorTypes;
import svc.common.errors.SVCError;
import svc.common.modeles.db.CertificatePolicyManager;
import svc.common.modeles.db.ValidationPolicy;
import svc.crl2db.CAManager;
import svc.responders.objects.XmlModuleResponse;
import svc.responders.vercer.X509ExtensionsManager;

/**
 * Module validation des Certificats : interdire les certificats non-conformes.
 * 
 * Les contrles suivants sont faits :
 *     1. Vrification de la signature du certificat par l'AC mettrice.
 *     2. Vrification des critres d'autorisation du certificat par rapport
 *        la politique de validation pour
 *        laquelle il est demand.
 */


public class SesVercerBean implements SessionBean {

    private SessionContext ctx;

    private Properties props;

    private static Logger logger = Logger.getLogger(SesVercerBean.class);
    
    /**
     * Evaluated once when the class loads; later changes to the log level do not affect it.
     */
    private static final boolean DEBUG = logger.isDebugEnabled();

    public void setSessionContext(SessionContext actx) {
        this.ctx = actx;
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbCreate() {
    }

    /**
     * Cette mthode permet la validation des certificats.
     * 
     * @param cert - le certificat X509 correspondant  l'utilisateur.
     * @param vP - la politique de validation.
     * @param acoid - l'OID de la PC transmise par le demandeur.
     * @return La rponse du module, avec l'erreur ventuelle si la
     *         vrification choue.
     */
    public static XmlModuleResponse validate(X509Certificate cert,
                                             ValidationPolicy vP,
                                             String acoid) {


        // Any exception from the checks, including a missing "aC" parameter, is logged and
        // reported as VERCER_INTERNAL_ERROR. A response without a module error means every check
        // passed.
        XmlModuleResponse vercerResponse = new XmlModuleResponse("");
        SVCError vercerError = null;
        try {

            vercerError = errorCheck(cert, vP, acoid);

        } catch (Exception e) {
            logger.error("vercer.validate", e);
            vercerError = ErrorTypes.VERCER_INTERNAL_ERROR;
        }
        if (vercerError != null) {
            vercerResponse.setModuleError(vercerError);
        }
        return vercerResponse;




    }

    /**
     * Cette mthode permet de faire toutes les vrifications
     * ncessaires (validation des certificats).
     * @param cert - le certificat X509 correspondant  l'utilisateur.
     * @return L'erreur ventuelle si la vrification choue, null sinon.
     */
    private static SVCError errorCheck(X509Certificate cert,
                                       ValidationPolicy vP,
                                       String acoid) {

        // Checks run in a fixed order and stop at the first failure, so only one error is
        // reported. The "aC" parameter must be exactly "Y" or "N"; any other value yields
        // VERCER_NO_CA before the certificate is examined.
        boolean checkAC;

        /*
         * aC = Y : certificat d'AC ; aC = N : certificat d'entit finale.
         */
        if (vP.getPolParam("aC").equals("N")) {
            checkAC = false;
            // Cas : une PC transmise par le demandeur n'est pas admise
            // pour une entit finale
            if (acoid != null && !acoid.equals("")) {
                return ErrorTypes.VERCER_NO_OID_FOR_EE;
            }
        } else if (vP.getPolParam("aC").equals("Y")) {

            checkAC = true;
        } else {
            return ErrorTypes.VERCER_NO_CA;
        }

        // Version
        int expectedVersion = 2; // v3
        // The raw version field is compared, where 2 encodes v3, so v1 and v2 certificates are
        // rejected.
        if (cert.getVersion() != expectedVersion)
            return ErrorTypes.VERCER_INCORRECT_VERSION;

        // Serial Number
        if (cert.getSerialNumber() == null)
            return ErrorTypes.VERCER_NO_SERIAL_NUMBER;

        // Signature
        if (cert.getSigAlgName() == null)
            return ErrorTypes.VERCER_NO_SIGNATURE_ALGO;

        // Issuer DN
        if (cert.getIssuerDN() == null)
            return ErrorTypes.VERCER_NO_ISSUER;

        // Subject Public-Key Info
        if (cert.getPublicKey() == null)
            return ErrorTypes.VERCER_NO_SUBJECT_PUBKEY_INFO;

        // Subject DN
        if (cert.getSubjectDN() == null)
            return ErrorTypes.VERCER_NO_SUBJECT;

        try {
            cert.checkValidity();
        } catch (CertificateExpiredException e) {
            return ErrorTypes.VERCER_CERT_EXPIRED;
        } catch (CertificateNotYetValidException e) {
            return ErrorTypes.VERCER_CERT_NOT_YET_VALID;
        }

        // Contrle de la signature
        // si la PV demande n'est pas celle de SvcAdmin,
        // on vrifie la signature du certificat par l'AC mettrice
        // ainsi que l'ExtendedKeyUsage.
        String issuerDN = cert.getIssuerDN().toString().toLowerCase();
        String idPvSvcAdmin = Environment.getInstance().getIdPvSvcAdmin();
        // Without the SvcAdmin policy id, no request can be classified, so every validation stops
        // here with error -999.
        if(idPvSvcAdmin==null||idPvSvcAdmin.equals(""))
            return new SVCError(-999,
                                "La PV SVCadmin n'est pas d\u00e9finie " + 
                                "dans config_appli.properties",
                                'T');
        // Only requests under the SvcAdmin validation policy skip the issuer lookup, the signature
        // check and the ExtendedKeyUsage check. All other requests need the issuing CA in the
        // database, found by its lower-cased DN.
        if (!idPvSvcAdmin.equals(vP.getIdvp())) {

            X509Certificate issuerCert = 
                CAManager.getCACertificateFromDB(issuerDN);
            if (issuerCert == null) {
                logger.info("VERCER_UNKNOWN_AC :" + issuerDN);
                return ErrorTypes.VERCER_UNKNOWN_AC;
            }
            // On vrifie sa signature sur issuer dn
            try {
                boolean isSignatureCorrect = isSignatureCorrect(cert, issuerCert);
                logger.debug("VERCER : sig verif " +
                             cert.toString()+ " by " + issuerCert.toString()+
                             " gives " + isSignatureCorrect);
                if (!isSignatureCorrect) {
                    // Hash codes keep this info line short; the full certificates are written only
                    // at debug level.
                    logger.info("VERCER : sig verif " +
                                cert.hashCode() + " by " +
                                issuerCert.hashCode() + " fails");
                    return ErrorTypes.VERCER_SIGNATURE_INCORRECT;
                }
            } catch (java.security.NoSuchProviderException nspe) {
                return ErrorTypes.VERCER_NO_SUCH_PROVIDER_EXCEPTION;
            }
            // verification ExtendedKeyUsage
            if (!isExtendedKeyUsageCorrect(cert, vP)) {
                return ErrorTypes.VERCER_EXTENDEDKEYUSAGE_NOT_CONFORM;
            }

        }

        // Key Usage

        boolean[] ku = cert.getKeyUsage();
        if (ku != null) {

            // digitalSignature
            boolean isDigitalSignatureEnabled = false;
            // Key usage is a bit array in declaration order and may be shorter than nine entries,
            // hence the length checks. Index 0 is digitalSignature and index 5 is keyCertSign.
            if (ku.length >= 1)
                isDigitalSignatureEnabled = ku[0];
            // si digitalSignature est prsent, on contrle la priode
            // d'usage de la cl prive.

            if (isDigitalSignatureEnabled) {
                SVCError privateKeyUsagePeriodError = 
                    X509ExtensionsManager.checkPrivateKeyUsagePeriod(cert);
                if (privateKeyUsagePeriodError != null)
                    return privateKeyUsagePeriodError;
            }

        }

        // keyCertSign
        boolean isKeyCertSignEnabled = false;
        if (ku != null && ku.length >= 6)
            isKeyCertSignEnabled = ku[5];

        // crlSign
        // ignor
        SVCError basicConstraintsError = 
            checkBasicConstraints(cert, checkAC,isKeyCertSignEnabled);
        if (basicConstraintsError != null)
            return basicConstraintsError;

        // Identification du PC
        String CertificatePolicy = "";
        boolean isAuthorized;

        // For an end entity, the policy is the first policy identifier of the certificate, or else
        // the issuing CA's default. It must be authorized for that CA and this validation policy.
        // For a CA certificate, the policy is the requester's OID. An empty policy ends validation
        // with success, without the library check.
        if (!checkAC) {
            // Nous cherchons un PC dans l'extension CertificatePolicy

            // contrler que la CA est bien habilite  dlivrer des
            // certificats correspondant  la politique
            // Pour cela on va chercher l'ca_id de l'metteur
            String idca = CAManager.getCaID(issuerDN);
            isAuthorized = false;
            CertificatePolicy = extensions.getPolicyIdentifier(cert, 0);
            if (CertificatePolicy == null) {
                // pas de PC transmis par le client

                // va chercher le PC par dfaut de la CA

                try {
                    CertificatePolicy = 
                            CertificatePolicyManager.getDefaultCP(idca);
                } catch (SQLException e) {

                }
                // A CA default policy counts as authorized without the per-policy authorization
                // lookup.
                if (CertificatePolicy != null && !CertificatePolicy.equals(""))
                    isAuthorized = true;
            } else {

                try {
                    isAuthorized = 
                            CertificatePolicyManager.isAutorisedCP(CertificatePolicy, 
                                                                   idca, 
                                                                   vP.getIdvp());
                } catch (SQLException e) {
                }
            }
            if (!isAuthorized) {
                return ErrorTypes.VERCER_UNAUTHORIZED_PC;
            }

        } else {
            // On va chercher "le paramtre dans la requte".
            if (acoid != null)
                CertificatePolicy = acoid;
            // sinon objet vide

        }

        // identifier le PC : OID
        // sans PC, pas de validation par la bibliothque
        if (CertificatePolicy.equals(""))
            return null;
        PrisProperties prop = null;
        try {
            prop = CertificatePolicyManager.getPCParam(CertificatePolicy);
        } catch (SQLException e) {
            logger.error("vercer.getPCParam", e);
            return ErrorTypes.VERCER_INTERNAL_ERROR;

        }
        // A policy without stored parameters also passes without the library check.
        if (prop == null) {
            return null;
        }


        // type d'objet  valider : 1 pour une AC, 0 pour une entit finale
        Vector<Integer> ot = new Vector<Integer>(1);
        if (checkAC)
            ot.add(Integer.valueOf(ObjectType.X509_CA));
        else
            ot.add(Integer.valueOf(ObjectType.X509_END_ENTITY));

        // valeur retenue si l'encodage du certificat choue
        int res = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
        try {
            res = Validation.check(cert.getEncoded(), ot, prop, null);
        } catch (CertificateEncodingException e) {
            // fail anyway
        }

        // CATEGORY_NOT_HANDLED from the library is accepted only for the categories "Indéterminé"
        // and "PRIS v1". For any other category it remains an error.
        if (res == RETURN_CODE.CATEGORY_NOT_HANDLED.getValue() && 
            (prop.category.equals("Indetermin\u00e9") || 
             prop.category.equals("PRIS v1"))) {
            res = RETURN_CODE.STATUS_OK.getValue();
        }

        if (res != RETURN_CODE.STATUS_OK.getValue()) {
            // The library return code becomes the error code, so the caller sees which library
            // rule failed.
            return new SVCError(res, 
                                "Validation par la bibliotheque en erreur", 
                                'F');
        }
        return null;
    }

    /**
     * getBasicConstraints returns -1 for a certificate that is not a CA. A CA policy therefore
     * requires a CA certificate, and an end-entity policy rejects one.
     */
    protected static SVCError checkBasicConstraints(X509Certificate cert,
                                                    boolean checkAC, 
                                                    boolean isKeyCertSignEnabled) {
        int basicConstraint = cert.getBasicConstraints();

        if (basicConstraint == -1 && checkAC)
            return ErrorTypes.VERCER_CA_NOT_CONFORM;

        if (basicConstraint != -1 && !checkAC)
            return ErrorTypes.VERCER_CA_NOT_CONFORM;

        return null;
    }

    /**
     * An empty "extendedkeyUsage" parameter accepts any certificate, and so does a certificate
     * without the extension. Otherwise every OID of the certificate must occur somewhere in the
     * parameter text. The loop stops at the first OID that does not, and a parsing error also
     * counts as a mismatch.
     */
    private static boolean isExtendedKeyUsageCorrect(X509Certificate cert,
                                                     ValidationPolicy vp) {
        boolean isExtendedKeyUsageCorrect = true;
        String vpExtendedKeyUsage = "";

        vpExtendedKeyUsage = vp.getPolParam("extendedkeyUsage");

        if (vpExtendedKeyUsage.length() != 0) {
            List certExtendedKeyUsagesList = null;

            try {
                if (cert.getExtendedKeyUsage() != null) {
                    Iterator certExtendedKeyUsagesIterator = 
                        cert.getExtendedKeyUsage().iterator();
                    String currentCertOid;
                    while (isExtendedKeyUsageCorrect && 
                            certExtendedKeyUsagesIterator.hasNext()) {
                        currentCertOid = 
                                certExtendedKeyUsagesIterator.next().toString();

                        if (vpExtendedKeyUsage.indexOf(currentCertOid) == -1) {
                            logger.debug("VERCER_EXTENDEDKEYUSAGE_NOT_CONFORM: "+
                                         "Missing "+currentCertOid);
                            isExtendedKeyUsageCorrect = false;
                        }
                    }

                }

            } catch (CertificateParsingException cpe) {
                logger.debug("VERCER_EXTENDEDKEYUSAGE_NOT_CONFORM: "+
                             cpe.getMessage());
                isExtendedKeyUsageCorrect = false;
            }
            return isExtendedKeyUsageCorrect;
        } else {
            // ExtendedKeyUsage non paramtr
            return true;
        }
    }

    /**
     * Any verification failure counts as a wrong signature. Only a missing provider propagates, so
     * the caller reports it as its own error.
     */
    private static boolean isSignatureCorrect(X509Certificate cert,
                                              X509Certificate issuerCert) throws NoSuchProviderException {
        try {
            cert.verify(issuerCert.getPublicKey());
            return true;
        } catch (InvalidKeyException ike) {
            return false;
        } catch (CertificateException ce) {
            return false;
        } catch (NoSuchAlgorithmException nsae) {
            return false;
        } catch (SignatureException se) {
            return false;
        }
    }
}
