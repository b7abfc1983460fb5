/*
 * Exposes one static format check that returns 0 for every input, without reading its arguments.
 */
package BV.validation.x509.v22;

import BV.parsing.PrisProperties;

import codec.x509.X509Certificate;

import java.util.Vector;

public class CheckPersonCertificatv22 {
  public static int check_PersonCertificateFormat(X509Certificate cert, PrisProperties prop, Vector internalResults, String typeCertificat) {
    // internalResults is never modified, so callers see no added entries.
    int result = 0;
    return result;
  }
}
