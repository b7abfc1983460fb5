package BV.validation;

import BV.parsing.FormatType;
import BV.parsing.ObjectType;
import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.x509.ValidationX509Certificate;

import codec.asn1.ASN1Exception;
import codec.x509.X509Certificate;
import codec.x509.X509Crl;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Cette classe contient les méthodes pour obtenir le certificat ou la CRL demandés (selon l'indice) dans le PKCS7
 */

public class ValidationPKCS7
{

    private static Logger logger = Logger.getLogger(ValidationPKCS7.class);

    /**
     * Stocke le rapport et retourne les retours de la validation de l'objet contenu dans le PKCS7 se trouvant à l'indice demandé
     * @param indice : indice du certificat dans le PKCS7 qu'on valide
     * @param element : contenu du element (certificat, CRL)
     * @param objectTypeTab : vecteur dont la première case contiendra le type du certificat (CA_ROOT, CA, Signature, Encryption...)
     * @param prop : la variable contenant la configuration du SVA
     * @param results : vecteur contenant l'ensemble des résultats de la validation
     * @return l'entier correspondant au rapport RETURN_CODE du certificat à l'indice indice du PKCS7
     */
    public static int verifCerti(int indice, byte[] element, Vector<Integer> objectTypeTab, PrisProperties prop, Vector<ValidationResults> results) 
        throws CertificateEncodingException,ASN1Exception,IOException
    {
        logger.debug("**** Fonction VerifCerti ****");
        int status = -1;


        byte[] decod_element = FormatType.elementFormat(element);
        Vector<X509Certificate> certList = FormatType.getCertList(decod_element);
        if (indice < certList.size()) {
            X509Certificate cert = certList.get(indice);
            int objectType = 6;
            String typeCert = Validation.typeCertificat(cert,objectType);
            objectTypeTab.set(0,ObjectType.getIntFromStrinForCert(typeCert));
            status = ValidationX509Certificate.check(cert,typeCert,prop,results);
        }

        logger.debug("**** Fonction VerifCerti : fin ****");
        return status;
    }

    /**
     * Stocke le rapport et retourne les retours de la validation de l'objet contenu dans le PKCS7 se trouvant à l'indice correspondant
     * @param indice : indice de la CRL dans le PKCS7 qu'on valide
     * @param element : contenu du element (certificat, CRL)
     * @param objectTypeTab : vecteur dont la première case contiendra le type de CRL
     * @param prop : la variable contenant la configuration du SVA
     * @param results : vecteur contenant l'ensemble des résultats de la validation
     * @return l'entier correspondant au rapport RETURN_CODE de la CRL à l'indice indice du PKCS7
     */
    public static int verifCrli(int indice, byte[] element, Vector<Integer> objectTypeTab, PrisProperties prop, Vector<ValidationResults> results)    
        throws ASN1Exception,IOException
    {
        logger.debug("**** Fonction VerifCrli ****");
        int status = -1;

        byte[] decod_element = FormatType.elementFormat(element);
        List<X509Crl> crlList = FormatType.getCrlList(decod_element);
        objectTypeTab.set(0,2);

        if (indice < crlList.size()) {
            X509Crl crl = crlList.get(indice);
            status = ValidationX509CRL.check(crl,prop,results);
        }

        logger.debug("**** Fonction VerifCrli : fin ****");
        return status;

    }

}
