/*
 * Gathers the PKIX inputs for path precalculation (trust anchors, a pool of CA certificates and a
 * maximum path length), then turns them into builder or validator parameters. Both factory methods
 * go through init, which turns off revocation checking and exposes certCollection as a Collection
 * CertStore. Any failure is logged with a specific error type and rethrown as PrecalException.
 */
package svc.webAdmin.precal;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Vector;

import org.apache.log4j.Logger;

import svc.common.errors.SVCErrorLogger;

/**
 * Parametres PKIX du precalcul des chemins : AC de confiance (racines du domaine),
 * certificats des autres AC, longueur maximale du chemin.
 */
public class Parameter {

	private static Logger logger = Logger.getLogger(Parameter.class);

	/**
	 * -1 is the PKIX value for no limit; it is applied only to builder parameters.
	 */
	private int pathLength = -1;
	/**
	 * An empty set makes the PKIX parameter constructors throw InvalidAlgorithmParameterException,
	 * which reaches callers as PrecalException.
	 */
	private HashSet trustAnchors = new HashSet();
	private Vector certCollection = new Vector();

	public Parameter() {
	}

	/** @param pathLength nombre maximal d'AC intermediaires, -1 = illimite */
	public void setPathLength(int pathLength) {
		this.pathLength = pathLength;
	}

	public void setTrustAnchors(HashSet trustAnchors) {
		// Replaces the set by reference; later changes made by the caller to that set are still
		// seen.
		this.trustAnchors = trustAnchors;
	}

	public void setCertCollection(Vector certCollection) {
		// Replaces the vector by reference, so addCert afterwards appends to the caller's vector.
		this.certCollection = certCollection;
	}

	public void addCert(X509Certificate cert) {
		certCollection.add(cert);
	}

	public PKIXBuilderParameters createPKIXBuilderParameters(X509CertSelector selector) throws PrecalException {
		try {
			PKIXBuilderParameters p = new PKIXBuilderParameters(trustAnchors, selector);
			// Only the builder takes a length limit; createPKIXParameters leaves the validator
			// without one.
			p.setMaxPathLength(pathLength);
			init(p);
			return p;
		} catch (Exception e) {
			SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_PKIXBUILDERPARAMETERS_ERR, logger, e);
			throw new PrecalException(PrecalErrorTypes.PRECAL_PKIXBUILDERPARAMETERS_ERR.getMessage(), e);
		}
	}

	public PKIXParameters createPKIXParameters() throws PrecalException {
		try {
			PKIXParameters p = new PKIXParameters(trustAnchors);
			init(p);
			return p;
		} catch (Exception e) {
			SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_PKIXPARAMETERS_ERR, logger, e);
			throw new PrecalException(PrecalErrorTypes.PRECAL_PKIXPARAMETERS_ERR.getMessage(), e);
		}
	}

	/** les LCR sont controlees par ailleurs (VALREV) */
	private void init(PKIXParameters p) throws Exception {
		// PKIX checks revocation by default, and without this every path would fail for lack of
		// CRLs in the stores.
		p.setRevocationEnabled(false);
		p.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certCollection)));
	}

	/** Lit un certificat X509 (DER ou PEM) dans un fichier. */
	public static X509Certificate loadCert(String path) throws PrecalException {
		try {
			InputStream in = new FileInputStream(path);
			try {
				// Only the first certificate in the file is read.
				return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			} finally {
				// Closed in finally so the file is released even when parsing throws.
				in.close();
			}
		} catch (Exception e) {
			// A missing file and an unparsable certificate both end up here with the same LOADCERT
			// error.
			SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_LOADCERT_ERR, logger, e);
			throw new PrecalException(PrecalErrorTypes.PRECAL_LOADCERT_ERR.getMessage(), e);
		}
	}
}
