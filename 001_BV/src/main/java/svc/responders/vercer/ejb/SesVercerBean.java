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

public class SesVercerBean implements SessionBean {

	private SessionContext ctx;

	private Properties props;

	private static Logger logger = Logger.getLogger(SesVercerBean.class);

	private static final boolean DEBUG = logger.isDebugEnabled();

	/**
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext actx) {
		ctx = actx;
	}

	/**
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() {
	}

	/**
	 * @see javax.ejb.SessionBean#ejbActivate()
	 */
	public void ejbActivate() {
	}

	/**
	 * @see javax.ejb.SessionBean#ejbPassivate()
	 */
	public void ejbPassivate() {
	}

	/**
	 * @see javax.ejb.SessionBean#ejbCreate()
	 */
	public void ejbCreate() {
	}

	/**
	 * Never throws. Any exception from the checks, including runtime ones, becomes
	 * VERCER_INTERNAL_ERROR, and a null error leaves the response without a module error.
	 */
	public static XmlModuleResponse validate(X509Certificate cert, ValidationPolicy vP, String acoid) {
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
	 * Certificat validation.
	 * 
	 * @param cert
	 *            the X509 certificate to validate
	 * @param vP
	 *            the validation policy.
	 * @param acoid
	 *            the certificate policy oid requested.
	 * @return a SVCError object if a problem occurs during validation. <b>null</b>
	 *         otherwise
	 */
	private static SVCError errorCheck(X509Certificate cert, ValidationPolicy vP,
	    String acoid) {

		int expectedVersion;
		boolean checkAC;
		String CertificatePolicy = "";
		boolean isAuthorized = false;

		// "N" validates an end-entity certificate and rejects any requested policy OID. "Y"
		// validates a CA certificate. Any other value is refused.
		if (vP.getPolParam("aC").equals("N")) {
			checkAC = false;
			// check if the certificate is an end user one and if acoid is define
			if ((acoid != null) && (!acoid.equals(""))) {
				return ErrorTypes.VERCER_NO_OID_FOR_EE;
			}
		} else if (vP.getPolParam("aC").equals("Y")) {
			checkAC = true;
		} else {
			return ErrorTypes.VERCER_NO_CA;
		}

		// expect version 2
		expectedVersion = 2;
		if (expectedVersion != cert.getVersion()) {
			return ErrorTypes.VERCER_INCORRECT_VERSION;
		}

		if (cert.getSerialNumber() == null) {
			return ErrorTypes.VERCER_NO_SERIAL_NUMBER;
		}
		// check signature algorithm
		if (cert.getSigAlgName() == null) {
			return ErrorTypes.VERCER_NO_SIGNATURE_ALGO;
		}

		// check some field
		if (cert.getIssuerDN() == null) {
			return ErrorTypes.VERCER_NO_ISSUER;
		}

		if (cert.getPublicKey() == null) {
			return ErrorTypes.VERCER_NO_SUBJECT_PUBKEY_INFO;
		}

		if (cert.getSubjectDN() == null) {
			return ErrorTypes.VERCER_NO_SUBJECT;
		}

		// check validity
		try {
			cert.checkValidity();
		} catch (CertificateExpiredException e) {
			return ErrorTypes.VERCER_CERT_EXPIRED;
		} catch (CertificateNotYetValidException e) {
			return ErrorTypes.VERCER_CERT_NOT_YET_VALID;
		}

		// Lowercased once so the same string is used for both the CA certificate lookup and the CA
		// id lookup.
		String issuerDN = cert.getIssuerDN().toString().toLowerCase();
		X509Certificate issuerCert;

		String idPvSvcAdmin = Environment.getInstance().getIdPvSvcAdmin();
		// Must stay before the comparison below, so that only a non-empty admin policy id can
		// switch off the issuer, signature and extended key usage checks.
		if ((idPvSvcAdmin == null) || (idPvSvcAdmin.equals(""))) {
			return new SVCError(-999,
			    "La PV SVCadmin n'est pas d\u00e9finie dans config_appli.properties",
			    'T');
		}

		if (!idPvSvcAdmin.equals(vP.getIdvp())) {

			// Don't verify signature on bootstrap process
			logger.debug("lancement d'un getCaCerficiateFromDB avec issuerDN="
			    + issuerDN);
			issuerCert = CAManager.getCACertificateFromDB(issuerDN);

			if (issuerCert == null) {
				logger.info("VERCER_UNKNOWN_AC :" + issuerDN);
				return ErrorTypes.VERCER_UNKNOWN_AC;
			}

			// verif signature
			try {
				boolean isSignatureCorrect = isSignatureCorrect(cert, issuerCert);
				logger.debug("VERCER : sig verif " + cert.toString() + " by "
				    + issuerCert.toString() + " gives " + isSignatureCorrect);

				if (!isSignatureCorrect) {
					logger.info("VERCER : sig verif " + cert.hashCode()
					    + " by " + issuerCert.hashCode() + " fails");
					return ErrorTypes.VERCER_SIGNATURE_INCORRECT;
				}

			} catch (NoSuchProviderException e) {
				return ErrorTypes.VERCER_NO_SUCH_PROVIDER_EXCEPTION;
			}

			if (!isExtendedKeyUsageCorrect(cert, vP)) {
				return ErrorTypes.VERCER_EXTENDEDKEYUSAGE_NOT_CONFORM;
			}
		}
		// verification key usage
		boolean[] keyUsage = cert.getKeyUsage();
		if (keyUsage != null) {
			// check if the digitalignature's flag is set to true, then check
			// that we have a PrivateKeyUsagePeriod extension and that we are
			// in it.
			boolean isDigitalSignatureEnabled = ((keyUsage.length >= 1) && keyUsage[0]);
			if (isDigitalSignatureEnabled) {
				SVCError privateKeyUsagePeriodError = X509ExtensionsManager
				    .checkPrivateKeyUsagePeriod(cert);
				if (privateKeyUsagePeriodError != null) {
					return privateKeyUsagePeriodError;
				}
			}

		}

		// Index 5 is keyCertSign in the same bit order.
		boolean isKeyCertSignEnabled = ((keyUsage != null) && (keyUsage.length >= 6) && keyUsage[5]);
		SVCError basicConstraintsError = checkBasicConstraints(cert, checkAC,
		    isKeyCertSignEnabled);
		if (basicConstraintsError != null) {
			return basicConstraintsError;
		}

		if (!checkAC) {
			// autorisation d'utiliser la PC
			String idca = CAManager.getCaID(issuerDN);

			logger.debug("avant le isAuthorized (PC) idca: " + idca);

			// Only the first policy identifier is considered. When the certificate has none, the
			// CA's default policy is used and accepted whenever it is non-empty. An SQLException
			// in either branch leaves isAuthorized false and yields VERCER_UNAUTHORIZED_PC.
			CertificatePolicy = extensions.getPolicyIdentifier(cert, 0);
			logger.debug("CertificatePolicy detected : " + CertificatePolicy);

			if (CertificatePolicy == null) {
				try {
					CertificatePolicy = CertificatePolicyManager
					    .getDefaultCP(idca);
				} catch (SQLException e) {
				}
				if ((CertificatePolicy != null)
				    && (CertificatePolicy.equals("") == false)) {
					isAuthorized = true;
				}
			} else {
				try {
					isAuthorized = CertificatePolicyManager.isAutorisedCP(
					    CertificatePolicy, idca, vP.getIdvp());
				} catch (SQLException e) {
				}
			}
			if (!isAuthorized) {
				return ErrorTypes.VERCER_UNAUTHORIZED_PC;
			}
		} else if (acoid != null) {
			// In CA mode the requested OID is used as the certificate policy. Without one,
			// CertificatePolicy stays empty and validation ends successfully below.
			CertificatePolicy = acoid;
		}

		// verification de la PC
		if (CertificatePolicy.equals("")) {
			// nothing to check
			return null;
		}

		// Calcul des paramètres de vérification à partir de la PC
		PrisProperties prop = null;
		try {
			prop = CertificatePolicyManager.getPCParam(CertificatePolicy);
		} catch (SQLException e) {
			logger.error("vercer.getPCParam", e);
			return ErrorTypes.VERCER_INTERNAL_ERROR;
		}

		// A policy with no stored parameters skips the library check.
		if (prop == null) {
			return null;
		}

		// Appel à la bibliothèque de vérification
		Vector<Integer> ot = new Vector<Integer>(1);
		if (checkAC) {
			ot.add(ObjectType.X509_CA);
		} else {
			ot.add(ObjectType.X509_END_ENTITY);
		}

		// Preset to a non-zero code so that a certificate that cannot be encoded fails the check.
		int res = RETURN_CODE.UNRECOGNIZED_INPUT_FORMAT.getValue();
		try {
			res = Validation.check(cert.getEncoded(), ot, prop, null);
		} catch (CertificateEncodingException e) {
		}

		// A category the library does not handle is accepted only for these two categories. Any
		// other non-zero code is returned with the library's value.
		if (res == RETURN_CODE.CATEGORY_NOT_HANDLED.getValue()) {
			if (prop.category.equals("Indetermin\u00e9")
			    || prop.category.equals("PRIS v1")) {
				res = 0;
			}
		}
		if (res != 0) {
			return new SVCError(res, "Validation par la bibliotheque en erreur", 'F');
		}

		return null;
	}

	/**
	 * Verification of the BasicConstraints field
	 * 
	 * @param cert
	 *            the certificate to check
	 * @param checkCA
	 *            true if testing a certificate authority control.
	 * @param isKeyCertSignEnabled
	 *            true if the flag KeyCertSign is ON
	 * @return a SVCError object if the check is not ok; null otherwise
	 */
	protected static SVCError checkBasicConstraints(X509Certificate cert, boolean checkCA, boolean isKeyCertSignEnabled) {
		// -1 means the certificate is not a CA. CA mode requires a CA certificate and end-entity
		// mode requires a non-CA one.
		int basicConstraint = cert.getBasicConstraints();
		if (basicConstraint == -1 && checkCA) {
			return ErrorTypes.VERCER_CA_NOT_CONFORM;
		}

		if (basicConstraint != -1 && !checkCA) {
			return ErrorTypes.VERCER_CA_NOT_CONFORM;
		}
		return null;
	}

	/**
	 * Checks that every extended key usage of the certificate is listed in the validation policy.
	 * 
	 * @param cert
	 *            the x509 certificate to check
	 * @param vp
	 *            the ValidationPolicy defining the certificate restrictions
	 * @return true if all the certificate extended key usages are allowed by the ValidationPolicy, false otherwise
	 */
	private static boolean isExtendedKeyUsageCorrect(X509Certificate cert,
	    ValidationPolicy vp) {

		boolean isExtendedKeyUsageCorrect = true;

		String vpExtendedKeyUsage = new String("");
		vpExtendedKeyUsage = vp.getPolParam("extendedkeyUsage");

		if (vpExtendedKeyUsage.length() == 0) {
			// If the ValidationPolicy does not define any extended key usage,
			// all
			// certificates
			// meet the restrictions
			return true;

		} else {
			List certExtendedKeyUsagesList = null;

			// Retrieve the certificate extended key usages
			try {

				if (cert.getExtendedKeyUsage() != null) {
					Iterator certExtendedKeyUsagesIterator = cert
					    .getExtendedKeyUsage().iterator();

					while ((isExtendedKeyUsageCorrect == true)
					    && (certExtendedKeyUsagesIterator.hasNext())) {

						// Check if the certificate extended key usage is defined in the
						// ValidationPolicy
						String currentCertOid = certExtendedKeyUsagesIterator.next()
						    .toString();

						// The policy value is a semicolon-separated OID list. Every extended key
						// usage OID of the certificate must appear in it, and the loop stops at
						// the first one that does not.
						if (!java.util.Arrays.asList(vpExtendedKeyUsage.split(";")).contains(currentCertOid)) {

							// If one of certificate extended key usages is not
							// listed in the ValidationPolicy,
							// stop the validation with a fail
							logger
							    .debug("VERCER_EXTENDEDKEYUSAGE_NOT_CONFORM: Missing "
							        + currentCertOid);
							isExtendedKeyUsageCorrect = false;
						}
					}

				} else {
					// If the certificate does not define any extended key usage,
					// all
					// certificates
					// meet the restrictions
					return true;
				}
			} catch (CertificateParsingException e) {
				logger
				    .debug("VERCER_EXTENDEDKEYUSAGE_NOT_CONFORM: "
				        + e.getMessage());
				// An extended key usage extension that cannot be parsed counts as non-conforming.
				isExtendedKeyUsageCorrect = false;
			}
		}
		return isExtendedKeyUsageCorrect;
	}

	/**
	 * Check the signature of the certificate
	 * 
	 * @param certificat
	 *            the certificate to check
	 * @param issuerCert
	 *            the issuerCertificate used to check the certificate
	 * @return true if the certificate is signed; false otherwise.
	 * @throws NoSuchProviderException
	 *             if no signature provider is available
	 */
	private static boolean isSignatureCorrect(X509Certificate certificat, X509Certificate issuerCert)
	    throws NoSuchProviderException {
		// Every verification failure, including a bad key or an unknown algorithm, reads as an
		// incorrect signature. Only a missing provider propagates, so the caller can return its
		// own error code.
		try {
			// Verification
			certificat.verify(issuerCert.getPublicKey());

			return true;

		} catch (InvalidKeyException e) {
		} catch (CertificateException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (SignatureException e) {
		}

		return false;
	}
}
