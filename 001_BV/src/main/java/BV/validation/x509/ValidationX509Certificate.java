/*
 * Chooses between the v2.3 and v2.2 certificate validators from the properties' category and
 * returns the chosen validator's status unchanged.
 */
package BV.validation.x509;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.x509.v22.ValidationX509Certificatev22;
import BV.validation.x509.v23.ValidationX509Certificatev23;

import codec.asn1.ASN1Exception;
import codec.x509.X509Certificate;

import java.io.IOException;
import java.util.Vector;

/**
 * Valide un certificat X509 selon la version de PC (v2.3 ou, par defaut, v2.2)
 *
 */
public class ValidationX509Certificate {

    public static int check(X509Certificate cert, String typeCert, PrisProperties prop, Vector<ValidationResults> results) throws ASN1Exception, IOException {
        // The match is exact and case-sensitive. Any other value, including null, goes to v2.2,
        // and putting the constant first keeps a null category safe.
        if("PC Type v2.3".equals(prop.category)){
            return ValidationX509Certificatev23.check(cert, typeCert, prop, results);
        }
        else{
            return ValidationX509Certificatev22.check(cert, typeCert, prop, results);
        }
    }
}
