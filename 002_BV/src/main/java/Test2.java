/*
 * Reads a time-stamp token file from a path relative to the working directory and DER-decodes it
 * as a TimeStampToken. It then walks the content down to the signed data and the embedded TSTInfo.
 * Each cast throws ClassCastException if the content is of another type.
 */
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;
import codec.pkcs.TSTInfo;
import codec.pkcs7.SignedData1;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;

import validation.TSP.TimeStampToken;

public class Test2 {
	
	public static void main(String arg[])
			throws ASN1Exception, java.io.IOException, CertificateEncodingException
			{
		String timestamptoken = "../../pourTest/goodSignGoodToken/goodSignGoodToken.bin";
			File df = new File(timestamptoken);
 		    FileInputStream fi = new FileInputStream(timestamptoken);
 		    // The buffer is sized from the file length, and the code relies on the single read
 		    // call to fill it.
 		    byte []bytes = new byte[(int)df.length()];
 		     fi.read(bytes);
 		     ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
 	        	DERDecoder dec = new DERDecoder(bais);
 	        	TimeStampToken sd = new TimeStampToken() ;
 	            sd.decode(dec);
 	           bais.close();
 	          ASN1Type o = sd.getContent();
 	          SignedData1 sd1 = (SignedData1) o;
 	          sd1.getCertificates();
 	          sd1.getCrls();
 	          TSTInfo tst = (TSTInfo) sd1.getContent();
 	          tst.getTSTInfoContent();
 			}
	}
