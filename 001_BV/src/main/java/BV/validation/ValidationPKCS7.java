package BV.validation;

import BV.parsing.FormatType;
import BV.parsing.ObjectType;
import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.x509.v23.ValidationX509Certificatev23;

import codec.asn1.ASN1Exception;
import codec.x509.X509Certificate;
import codec.x509.X509Crl;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Classe de validation d'enveloppe PKCS#7
 *
 */
public class ValidationPKCS7 {

	private static Logger logger = Logger.getLogger(ValidationPKCS7.class);

	/**
	 * Vérifie un certificat contenu dans une enveloppe PKCS#7
	 * 
	 * @param indice
	 * @param element
	 * @param objectTypeTab
	 * @param prop
	 * @param results
	 * @return
	 * @throws CertificateEncodingException
	 * @throws ASN1Exception
	 * @throws IOException
	 */
	public static int verifCerti(int indice, byte[] element, Vector<Integer> objectTypeTab, PrisProperties prop,
			Vector<ValidationResults> results) throws CertificateEncodingException, ASN1Exception, IOException {

		logger.debug("**** Fonction VerifCerti ****");

		// -1 means there is no element at position indice, so callers can tell "nothing to check"
		// apart from a real check result.
		int status = -1;
		byte[] decod_element = FormatType.elementFormat(element);
		Vector<X509Certificate> certList = FormatType.getCertList(decod_element);

		if (indice < certList.size()) {
			X509Certificate cert = certList.get(indice);
			int objectType = ObjectType.AUTO_DETECT;
			String typeCert = Validation.typeCertificat(cert, objectType);
			// objectTypeTab works as an out-parameter. Slot 0 gets the detected certificate type,
			// but only when a certificate exists at indice. The vector must already hold an
			// element, because set(0) fails on an empty Vector.
			objectTypeTab.set(0, ObjectType.getIntFromStrinForCert(typeCert));
			status = ValidationX509Certificatev23.check(cert, typeCert, prop, results);
		}

		logger.debug("**** Fonction VerifCerti : fin ****");

		return status;
	}

	/**
	 * Vérifie un CRL contenu dans une enveloppe PKCS#7
	 * 
	 * @param indice
	 * @param element
	 * @param objectTypeTab
	 * @param prop
	 * @param results
	 * @return
	 * @throws ASN1Exception
	 * @throws IOException
	 */
	public static int verifCrli(int indice, byte[] element, Vector<Integer> objectTypeTab, PrisProperties prop,
			Vector<ValidationResults> results) throws ASN1Exception, IOException {

		logger.debug("**** Fonction VerifCrli ****");

		int status = -1;
		byte[] decod_element = FormatType.elementFormat(element);
		List<X509Crl> crlList = FormatType.getCrlList(decod_element);

		// Unlike verifCerti, slot 0 is set here before the range test, so it reads X509_CRL even
		// when indice is past the end of the list.
		objectTypeTab.set(0, ObjectType.X509_CRL);

		if (indice < crlList.size()) {
			X509Crl crl = crlList.get(indice);
			status = ValidationX509CRL.check(crl, prop, results);
		}

		logger.debug("**** Fonction VerifCrli : fin ****");

		return status;
	}
}
