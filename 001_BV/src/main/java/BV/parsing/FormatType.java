/*
 * Static helpers that turn raw byte arrays into parsed ASN.1 objects from the codec library. The
 * only state is a shared logger; no call order is enforced. Input is first normalised by
 * elementFormat, which turns PEM text into binary DER and passes other input through. That output
 * can then go to a parser for X.509 certificates, CRLs, OCSP responses, PKCS#7 ContentInfo or
 * time-stamp tokens. The three time-stamp helpers each decode the bytes again as a TimeStampToken
 * and treat its content as SignedData1, so calling several of them parses the same token several
 * times.
 */
package BV.parsing;

import codec.Base64;
import codec.CorruptedCodeException;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;
import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.OCSPResponse;
import codec.pkcs7.ContentInfo;
import codec.pkcs7.SignedData1;
import codec.x509.X509Certificate;
import codec.x509.X509Crl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import sun.security.pkcs.ParsingException;

import validation.TSP.TimeStampToken;

public class FormatType {
	private static Logger logger = Logger.getLogger(FormatType.class);

	/**
	 * @param element contenu PEM (base 64) ou binaire (DER)
	 * @return le contenu decode, ou l'element inchange si le decodage echoue
	 */
	public static byte[] elementFormat(byte[] element) {
		// Any exception from decodeBase64PEM, whether from reading lines or from Base64, makes
		// this return the caller's own array, so DER input comes back unchanged whenever its bytes
		// fail to decode; the closing debug line is logged only on the decoded path.
		logger.debug("**** Fonction elementFormat ****");
		byte[] decoded_element = null;
		try {
			decoded_element = decodeBase64PEM(element);
		} catch (Exception e) {
			return element;
		}
		logger.debug("**** Fonction elementFormat : fin ****");
		return decoded_element;
	}

	/**
	 * Decode le base 64 situe entre les lignes "-----BEGIN" et "-----END".
	 * 
	 * @param element contenu PEM
	 * @return le contenu binaire decode
	 */
	public static byte[] decodeBase64PEM(byte[] element) throws IOException, CorruptedCodeException {
		// DataInputStream.readLine maps each byte to one char and splits on \n, \r or \r\n,
		// returning null at end of input, which ends the loop when no END marker is found.
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(element));
		String line;
		String pem = new String();
		while ((line = dis.readLine()) != null) {
			// Each BEGIN line discards the text gathered so far, and the first END line stops
			// reading, so only the body of the first block is decoded; with no markers at all,
			// every line of the input is joined and decoded.
			if (line.startsWith("-----BEGIN")) {
				pem = "";
			} else if (line.startsWith("-----END")) {
				break;
			} else {
				pem = pem + line;
			}
		}

		// Line breaks were dropped by readLine, so the concatenated string is pure Base64;
		// decoding errors surface as the declared exceptions, which elementFormat catches.
		byte[] decoded_element = Base64.decode(pem.getBytes());

		return decoded_element;
	}

	public static X509Certificate getX509Certificate(byte[] element) throws CertificateEncodingException {
		logger.debug("**** Fonction getX509Certificate ****");
		X509Certificate new509certificate = new X509Certificate(element);
		return new509certificate;
	}

	public static BasicOCSPResponse getOCSPToken(byte[] element) throws ASN1Exception, IOException {
		logger.debug("**** Fonction getOCSPToken ****");
		// Parses the inner BasicOCSPResponse structure, whereas getOCSP below parses the outer
		// OCSPResponse wrapper that carries a status and response type; the caller must pick the
		// one matching the bytes it holds.
		BasicOCSPResponse BOCSP = new BasicOCSPResponse(element);
		return BOCSP;
	}

	public static OCSPResponse getOCSP(byte[] decod_element) throws ASN1Exception, IOException {
		logger.debug("**** Fonction getOCSP ****");
		OCSPResponse oCSPResponse = new OCSPResponse(decod_element);
		return oCSPResponse;
	}

	public static X509Crl getX509CRL(byte[] element) throws ASN1Exception, IOException {
		logger.debug("**** Fonction getX509CRL ****");

		ByteArrayInputStream bis = new ByteArrayInputStream(element);

		X509Crl new509CRL = new X509Crl(bis);
		return new509CRL;
	}

	public static ContentInfo getPKCS7(byte[] element) throws ParsingException, IOException, ASN1Exception {
		logger.debug("**** Fonction getPKCS7 ****");
		ByteArrayInputStream bis = new ByteArrayInputStream(element);

		// ContentInfo is built empty and filled by decode from the DER stream; closing a
		// ByteArrayInputStream has no effect, so the close only marks the end of use.
		DERDecoder derDecoder = new DERDecoder(bis);
		ContentInfo contentInfo = new ContentInfo();
		contentInfo.decode(derDecoder);

		bis.close();

		return contentInfo;
	}

	public static SignedData1 getTSTInfoContent(byte[] element) throws ASN1Exception, IOException {
		logger.debug("**** Fonction getTSTInfoContent ****");
		ByteArrayInputStream bis = new ByteArrayInputStream(element);

		DERDecoder der = new DERDecoder(bis);

		TimeStampToken tt;

		tt = new TimeStampToken();
		tt.decode(der);

		bis.close();

		ASN1Type sd = tt.getContent();
		logger.debug("sd.getContent() :" + sd.toString());
		// Throws ClassCastException if the token's content is not a SignedData1.
		SignedData1 signedData = (SignedData1) sd;

		return signedData;
	}

	public static Vector<X509Certificate> getCertList(byte[] element)
			throws ASN1Exception, IOException, CertificateEncodingException {
		logger.debug("**** Fonction getCertList ****");

		// Decode de la structure du TST
		ByteArrayInputStream bis = new ByteArrayInputStream(element);
		// Same token decoding as getTSTInfoContent, done again here because no decoded token is
		// kept between calls.
		DERDecoder der = new DERDecoder(bis);
		TimeStampToken tt = new TimeStampToken();
		tt.decode(der);
		bis.close();
		ASN1Type sd = tt.getContent();

		// Recupere les certificats et les ajoute a une liste
		Vector<X509Certificate> res = new Vector<X509Certificate>();
		SignedData1 signedData = (SignedData1) sd;
		List certSet = signedData.getCertificates();
		logger.debug("nombre de certificats : " + certSet.size());
		for (int i = 0; i < certSet.size(); i++) {
			// Each entry from SignedData1 is cast to the JCA certificate type, re-encoded to DER
			// and rewrapped as a codec X509Certificate, so callers get the library's type in the
			// original order; an empty certificate set gives an empty Vector.
			java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate) certSet.get(i);
			byte[] encoded = cert.getEncoded();
			X509Certificate signcert = new X509Certificate(encoded);
			logger.debug(signcert.getAlgorithmIdentifier());
			res.addElement(signcert);
		}

		logger.debug("**** Fonction getCertList : fin ****");
		return res;
	}

	public static List<X509Crl> getCrlList(byte[] element) throws ASN1Exception, IOException {
		logger.debug("**** Fonction getCrlList ****");

		// Decode de la structure du TST
		ByteArrayInputStream bis = new ByteArrayInputStream(element);
		DERDecoder der = new DERDecoder(bis);
		TimeStampToken tt = new TimeStampToken();
		tt.decode(der);
		bis.close();
		ASN1Type sd = tt.getContent();

		// Recupere les CRLs
		SignedData1 signedData = (SignedData1) sd;
		// The list is returned as getCrls supplies it, with only its size logged.
		List<X509Crl> crlSet = signedData.getCrls();
		logger.debug("nombre de CRLs : " + crlSet.size());

		logger.debug("**** Fonction getCrlList : fin ****");
		return crlSet;
	}
}
