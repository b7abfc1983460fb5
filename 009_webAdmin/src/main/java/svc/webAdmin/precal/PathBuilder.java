/*
 * Wraps the JDK PKIX CertPathBuilder and CertPathValidator. Each step logs a technical error type
 * and rethrows a PrecalException that carries the matching functional (_FONC) message.
 */
package svc.webAdmin.precal;

import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathValidator;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;

import org.apache.log4j.Logger;

import svc.common.errors.SVCErrorLogger;

/**
 * Construction et validation PKIX d'un chemin de certification.
 */
public class PathBuilder {

	private static Logger logger = Logger.getLogger(PathBuilder.class);

	public PathBuilder() {
	}

	public CertPath certPathBuild(PKIXBuilderParameters param) throws PrecalException {
		try {
			// The returned CertPath does not contain the trust anchor certificate, as PKIX builder
			// results define it.
			return CertPathBuilder.getInstance("PKIX").build(param).getCertPath();
		} catch (Exception e) {
			SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_PATHBUILD_ERR, logger, e);
			throw new PrecalException(PrecalErrorTypes.PRECAL_PATHBUILD_ERR_FONC.getMessage(), e);
		}
	}

	public PKIXCertPathValidatorResult certPathValidate(PKIXParameters param, CertPath path) throws PrecalException {
		try {
			// A PKIX validator returns a PKIXCertPathValidatorResult, which gives access to the
			// trust anchor and the public key of the final certificate.
			return (PKIXCertPathValidatorResult) CertPathValidator.getInstance("PKIX").validate(path, param);
		} catch (Exception e) {
			SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_PATHVALIDATE_ERR, logger, e);
			throw new PrecalException(PrecalErrorTypes.PRECAL_PATHVALIDATE_ERR_FONC.getMessage(), e);
		}
	}
}
