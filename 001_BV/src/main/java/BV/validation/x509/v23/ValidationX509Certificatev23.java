/*
 * Runs the base, distinguished-name and extension checks on an X.509 certificate in that order and
 * returns one status code. With no caller list, findings go to a private list and the run stops at
 * the first non-OK status. With a list, all three checks run so every finding is recorded.
 */
package BV.validation.x509.v23;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.RETURN_CODE;

import codec.asn1.ASN1Exception;
import codec.x509.X509Certificate;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ValidationX509Certificatev23 {
	private static Logger	logger	= Logger.getLogger(ValidationX509Certificatev23.class);

	public static int check(X509Certificate cert, String typeCert, PrisProperties prop, Vector<ValidationResults> results) throws ASN1Exception,
			IOException {
		logger.debug("**** Check X509Certificate ****");

		Vector<ValidationResults> internalResults = new Vector<ValidationResults>();

		// Findings in internalResults are dropped on return, so a null list yields only the code.
		if (results == null) {
			int res_Base = CheckBasev23.check_Base(cert, prop, internalResults, typeCert);

			if (res_Base != RETURN_CODE.STATUS_OK.getValue()) {
				logger.debug("Check X509Certificate : fin-res_base1");
				return res_Base;
			}

			int res_DN = CheckDNv23.check_DN(cert, prop, internalResults, typeCert);
			if (res_DN != RETURN_CODE.STATUS_OK.getValue()) {
				logger.debug("Check X509Certificate : fin-res_DN1");
				return res_DN;
			}

			int res_ExtCert = CheckExtensionv23.check_ExtensionCertificate(cert, prop, internalResults, typeCert);

			logger.debug("Check X509Certificate : fin-res_ExtCert1");
			return res_ExtCert;
		}
		int res_Base = CheckBasev23.check_Base(cert, prop, results, typeCert);
		// Only an invalid version ends the run here; other base failures still let the DN and
		// extension checks add findings.
		if (res_Base == RETURN_CODE.INVALID_X509_VERSION.getValue()) {
			return res_Base;
		}

		int res_DN = CheckDNv23.check_DN(cert, prop, results, typeCert);

		int res_ExtCert = CheckExtensionv23.check_ExtensionCertificate(cert, prop, results, typeCert);

		// Earlier checks win: a base failure outranks a DN failure, which outranks the extension
		// result.
		if (res_Base != RETURN_CODE.STATUS_OK.getValue()) {
			logger.debug("**** Check X509Certificate : fin-res_base2 ****");
			return res_Base;
		}
		if (res_DN != RETURN_CODE.STATUS_OK.getValue()) {

			logger.debug("**** Check X509Certificate : fin-res_DN2 ****");
			return res_DN;
		}
		logger.debug("**** Check X509Certificate : fin-res_ExtCert2 ****");
		return res_ExtCert;
	}

}
