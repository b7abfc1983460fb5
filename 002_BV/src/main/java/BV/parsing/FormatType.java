/*
 * Turns input bytes that may be PEM or bare Base64 text into binary DER, then parses DER bytes
 * into codec-library objects: X.509 certificates, CRLs, OCSP responses, PKCS#7 ContentInfo, or the
 * SignedData1 inside a TimeStampToken. elementFormat tries decodeBase64PEM and keeps the original
 * bytes whenever that throws, so binary input passes through unchanged. The parsing methods expect
 * DER bytes such as those elementFormat returns. The three timestamp-token methods each decode the
 * whole token again from the same bytes, and no state is shared between calls apart from the
 * logger.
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
	private static Logger logger=Logger.getLogger(FormatType.class);
	
	/**
	 * permet de mettre les elements a tester au meme format
	 * a savoir : DER Binaire
	 */
	public static byte [] elementFormat(byte[] element){
		logger.debug("**** Fonction elementFormat ****");
		byte[] decoded_element = null;
		try{
			// Any exception here, such as a Base64 failure on binary DER input, makes the method
			// return the input array itself, and the closing debug line is skipped.
			decoded_element=decodeBase64PEM(element);
		} catch (Exception e){
			return element;
		}
		logger.debug("**** Fonction elementFormat : fin ****");
		return decoded_element;  
	}
	//Fonction qui decode l'entree brute
		public static byte[] decodeBase64PEM(byte[] element) throws IOException, CorruptedCodeException{
			
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(element)
				);
			
			// Collects the Base64 body of the block. With no BEGIN line, every line up to an END
			// line or the end of input is kept.
			String pem = new String();
			String line;
			// readLine strips line terminators, so kept lines are joined with no separator: lines
			// "QUJD" and "REVG" give "QUJDREVG".
			while((line= dis.readLine())!=null) {
				if(line.startsWith("-----BEGIN")){
					// Clearing here discards any text before a header. A later BEGIN line restarts
					// collection.
					pem = "";
					continue;
				}
				// Only the first block ends the scan. Anything after its END line is ignored.
				if(line.startsWith("-----END")) break;
				pem += line;
			}
		
			byte [] decoded_element=Base64.decode(pem.getBytes());
			
			return decoded_element;
		}
		
	/**
	 * renvoie un X509Certificate contenu dans element
	 * @throws CertificateEncodingException 
	 */
	public static X509Certificate getX509Certificate(byte[] element) throws CertificateEncodingException{
		logger.debug("**** Fonction getX509Certificate ****");
		X509Certificate X509_certif= new X509Certificate(element);
		return X509_certif;
	}
	
	/**
	 * renvoie un OCSPToken
	 * @throws IOException 
	 * @throws ASN1Exception 
	 */
	public static BasicOCSPResponse getOCSPToken(byte[] element) throws ASN1Exception, IOException{
		logger.debug("**** Fonction getOCSPToken ****");
		BasicOCSPResponse basic_Ocsp_Response=new BasicOCSPResponse(element);
		return basic_Ocsp_Response;
	}
	/**
	 * renvoie un OCSP
	 * @throws IOException 
	 * @throws ASN1Exception 
	 */
	public static OCSPResponse getOCSP(byte[] decod_element) throws ASN1Exception, IOException{
		logger.debug("**** Fonction getOCSP ****");
		OCSPResponse Ocsp_Response=new OCSPResponse(decod_element);
		return Ocsp_Response;
	}
	
	/**
	 * renvoie une X509Crl contenue dans element
	 * @throws ASN1Exception 
	 * @throws IOException 
	 */
	public static X509Crl getX509CRL(byte[] element) throws ASN1Exception, IOException{
		logger.debug("**** Fonction getX509CRL ****");
		ByteArrayInputStream bais = new ByteArrayInputStream(element);
		// The CRL is read from a stream wrapped around the array rather than from the array
		// directly.
		X509Crl x509crl=new X509Crl(bais);
		return x509crl;
	}
	
	/**
	 * renvoie un ContentInfo PKCS7 
	 * @throws IOException 
	 * @throws ASN1Exception 
	 * @throws ParsingException 
	 */
	public static ContentInfo getPKCS7(byte[] element) throws ParsingException, IOException, ASN1Exception{
		logger.debug("**** Fonction getPKCS7 ****");
		ByteArrayInputStream bais = new ByteArrayInputStream(element); 
		DERDecoder dec = new DERDecoder(bais);	
		ContentInfo ci = new ContentInfo();
		// decode fills the empty ContentInfo from the DER stream. Malformed input surfaces as
		// ASN1Exception or IOException.
		ci.decode(dec);
		bais.close();
		return (ci);
	}
	
	
	//Renvoie le SignedData1 contenu dans un TimeStampToken
	public static  SignedData1 getTSTInfoContent(byte[] element) throws ASN1Exception, IOException {
		logger.debug("**** Fonction getTSTInfoContent ****");
        ByteArrayInputStream bais = new ByteArrayInputStream(element);
        DERDecoder dec = new DERDecoder(bais);
        TimeStampToken sd=new TimeStampToken();
        sd.decode(dec);
        bais.close();
        ASN1Type o=sd.getContent();
        logger.debug("sd.getContent() :"+o.toString());
        // Throws ClassCastException if the token content is not a SignedData1.
        SignedData1 sd1=(SignedData1)o;
		return sd1; 
	}
	
	
	//Renvoie une liste de certificats
	public static Vector<codec.x509.X509Certificate> getCertList(byte[] element) throws ASN1Exception, IOException, CertificateEncodingException 
	{
		logger.debug("**** Fonction getCertList ****");
        ByteArrayInputStream bais = new ByteArrayInputStream(element);
        DERDecoder dec = new DERDecoder(bais);
        TimeStampToken sd=new TimeStampToken();
        sd.decode(dec);
        bais.close();
        ASN1Type o=sd.getContent();
        
        Vector<X509Certificate> res = new Vector<X509Certificate>();
        // The same cast as in getTSTInfoContent, with the same failure if the content is another
        // type.
        SignedData1 sd1=(SignedData1)o;
        List certs=sd1.getCertificates();
        logger.debug("nombre de certificats : "+certs.size());
        for (int i=0;i<certs.size();i++){
        	// Each entry is assumed to be a JDK certificate. It is re-encoded and parsed into the
        	// codec type so that the vector holds codec.x509.X509Certificate objects.
        	java.security.cert.X509Certificate c=(java.security.cert.X509Certificate) certs.get(i);
        	byte[] d=c.getEncoded();
        	X509Certificate e=new X509Certificate(d);
        	logger.debug(e.getAlgorithmIdentifier());
        	res.addElement(e);
        }
		logger.debug("**** Fonction getCertList : fin ****");
        return res; 
	}
	
		//Renvoie une liste de crls
		public static List<X509Crl> getCrlList(byte[] element) throws ASN1Exception, IOException 
		{
			logger.debug("**** Fonction getCrlList ****");
	        ByteArrayInputStream bais = new ByteArrayInputStream(element);
	        DERDecoder dec = new DERDecoder(bais);
	        TimeStampToken sd=new TimeStampToken();
	        sd.decode(dec);
	        bais.close();
	        ASN1Type o=sd.getContent();
	        SignedData1 sd1=(SignedData1)o;
	        // The list comes straight from sd1, so its size and contents are whatever the
	        // SignedData1 holds.
	        List<X509Crl> crls=sd1.getCrls();
	        logger.debug("nombre de CRLs : "+crls.size());
			logger.debug("**** Fonction getCrlList : fin ****");
	        return crls;
		}
}
