/*
 * Runs the v22 base, DN and extension checks on one certificate, in that order, and reduces them
 * to a single RETURN_CODE value. With a null results vector it collects messages in a local vector
 * and stops at the first stage that fails. With a caller vector it runs all three stages so that
 * every message is gathered. In that case it stops early only on an invalid X.509 version, and it
 * then returns the first non-OK code in the order base, DN, extensions.
 */
package BV.validation.x509.v22;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.RETURN_CODE;

import codec.asn1.ASN1Exception;
import codec.x509.X509Certificate;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ValidationX509Certificatev22{
    private static Logger logger = Logger.getLogger(ValidationX509Certificatev22.class);

    public static int check(X509Certificate cert,String typeCert, PrisProperties prop, Vector<ValidationResults> results) throws ASN1Exception, IOException {
        logger.debug("**** Check X509Certificate ****");

        Vector<ValidationResults> internalResults = new Vector<ValidationResults>();

        // -99 marks a stage that has not run yet; every path assigns a value before reading it.
        int res_Base=-99;
        int res_DN=-99;
        int res_ExtCert=-99;

        if (results == null) {
            res_Base = CheckBasev22.check_Base(cert, prop, internalResults,typeCert);
            if (res_Base != RETURN_CODE.STATUS_OK.getValue()) {
                logger.debug("Check X509Certificate : fin-res_base1");
                return res_Base;
            }
            res_DN = CheckDNv22.check_DN(cert, prop,internalResults,typeCert);
            if (res_DN != RETURN_CODE.STATUS_OK.getValue()) {
                logger.debug("Check X509Certificate : fin-res_DN1");
                return res_DN;
            }
            // The extension result is returned as it is, whether OK or not, because the two
            // earlier stages have already passed.
            res_ExtCert = CheckExtensionv22.check_ExtensionCertificate(cert,prop,internalResults,typeCert);

            logger.debug("Check X509Certificate : fin-res_ExtCert1");
            return res_ExtCert;
        }

        res_Base = CheckBasev22.check_Base(cert, prop, results,typeCert);
        // Only an invalid version ends the full run early; any other base failure still lets the
        // DN and extension checks add their messages.
        if(res_Base == RETURN_CODE.INVALID_X509_VERSION.getValue()){
            return res_Base;

        }
        res_DN = CheckDNv22.check_DN(cert, prop, results,typeCert);
        res_ExtCert = CheckExtensionv22.check_ExtensionCertificate(cert,prop,results,typeCert);

        // The base code takes priority over the DN code, and the DN code over the extension code.
        // For example, if base and DN both fail, the base code is returned.
        if(res_Base!=RETURN_CODE.STATUS_OK.getValue()){
            logger.debug("**** Check X509Certificate : fin-res_base2 ****");
            return res_Base;
        }
        if (res_DN!=RETURN_CODE.STATUS_OK.getValue()){
            logger.debug("**** Check X509Certificate : fin-res_DN2 ****");
            return res_DN;
        }
        logger.debug("**** Check X509Certificate : fin-res_ExtCert2 ****");
        return res_ExtCert;
    }
}
