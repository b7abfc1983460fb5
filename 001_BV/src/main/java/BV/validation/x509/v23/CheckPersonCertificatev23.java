/*
 * Returns 0 on every call, without reading the certificate, properties or type, and adds no
 * results.
 */
package BV.validation.x509.v23;

import BV.parsing.PrisProperties;

import codec.x509.X509Certificate;

import java.util.Vector;

public class CheckPersonCertificatev23 {


	public static int check_PersonCertificateFormat(X509Certificate cert, PrisProperties prop, Vector internalResults, String typeCertificat) {
		return 0;
	}
}
