/*
 * Static helpers that convert between wire formats and PiloteResponse objects. They parse incoming
 * OCSP or XML request streams, wrap a DER-encoded OCSP response or a UTF-8 XML string with its
 * content type and byte length, and convert certificates between PEM text and X509Certificate. The
 * request and response helpers report failure by returning null, while the certificate helpers
 * throw. Two error responses are encoded once at class initialization and shared.
 */
package svc.responders.tools;

import codec.asn1.ASN1Exception;
import codec.ocsp.OCSPRequest;
import codec.ocsp.OCSPResponse;
import codec.util.UTIL;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import svc.common.tools.NoCarriageReturnBase64Encoder;
import svc.responders.objects.PiloteResponse;
import svc.responders.pilote.parser.SimpleSaxParser;
import svc.responders.pilote.parser.SvcRequest;

/** 
 *  Cette classe contient uniquement des methodes statiques permettant
 *  de realiser des conversions de format (requetes OCSP et XML,
 *  reponses pilote, certificats PEM).
*/
public final class PiloteTransformation
{
        private static Logger logger =
                            Logger.getLogger(PiloteTransformation.class);


	/**
         * Les reponses d'erreurs OCSP pre constuites.
         * Ces OCSPResponse ne contiennent que le champ <b>responseStatus</b>.
	 */
	public static final PiloteResponse INTERNAL_ERROR_PILOTRESPONSE = 
		PiloteTransformation.giveResponseOcsp(new OCSPResponse(OCSPResponse.internalError));

	/**
	 * Like the internal-error response above, it holds only a response status and is built by
	 * giveResponseOcsp when the class loads.
	 */
	public static final PiloteResponse MALFORMED_REQUEST_PILOTRESPONSE = 
		PiloteTransformation.giveResponseOcsp(new OCSPResponse(OCSPResponse.malformedRequest));


	/**
	 * Only static members are used, so instances cannot be created.
	 */
	private PiloteTransformation() {}


	/**
	 * Returns null when the stream is not a valid OCSP request, so callers treat null as
	 * malformedRequest; only the three caught exception types are turned into null.
	 */
	public static OCSPRequest convertBinaryToOcspRequest(InputStream in) 
	{
		OCSPRequest ocspRequest = null;
		try
		{
			ocspRequest = new OCSPRequest(in);
		}
		catch(GeneralSecurityException e)
		{
			logger.info(" OCSP : GeneralSecurityException => malformedRequest" );
		}
		catch(ASN1Exception e)
		{
			logger.info("OCSP : ASN1Exception => malformedRequest"); 
			}
			catch(IOException e)
			{
				logger.info("OCSP : IOException => malformedRequest"); 
			}
			return ocspRequest;
		}

		/**
		 * rôle : délivrer une responsePilote à partir d'une réponse OCSP.
		 * rq :   pas besoin des exceptions.
		 */
		public static PiloteResponse 
		giveResponseOcsp(OCSPResponse r)
		{
			byte[] data = null;
			PiloteResponse responsePilote = null;
			try
			{
        			// If DER encoding fails, data stays null and the method returns null rather
        			// than throwing.
        			data = UTIL.DEREncode(r);
			}
			catch(ASN1Exception e) 
			{ 
				;
			}
			catch (IOException e)   
			{ 
				;
			}
				

			if (data != null)
			{
				responsePilote = new PiloteResponse();
				// The content length is the exact number of DER bytes produced.
				responsePilote.setContentLength(data.length);
				responsePilote.setContentType("application/ocsp-response");
				responsePilote.setRp(data);
			}
			return responsePilote;
		}
		
		public static PiloteResponse  giveResponseXml(String reponseXml)
		{
			
			 byte[] rawdata = null;
			 PiloteResponse responsePilote= null;

	        try
	         {
	            // UTF-8 is a charset that every Java platform must support, so this encoding does
	            // not fail in practice.
	            rawdata = reponseXml.getBytes("UTF-8");
		}
           catch (UnsupportedEncodingException e)
           {
		   ;
           }
	         
	         if (rawdata != null)
	         {
			responsePilote = new PiloteResponse();
			// The length counts encoded bytes, not characters: "é" counts as 2.
			responsePilote.setContentLength(rawdata.length);
			// The declared charset matches the encoding used on the line above.
			responsePilote.setContentType("text/xml; charset=UTF-8");
			responsePilote.setRp(rawdata);         	            	
	         }
		return responsePilote;

		}


		/** construit une SvcRequest a partir d'un flux XML,
		 *  null si le flux ne peut pas etre analyse.
		 */
	        
	        public static SvcRequest convertBinaryToXmlRequest(InputStream is) 
	        {
	        	SvcRequest req  = null;
	         	try {
                            // A SAX or I/O failure gives null; other exceptions propagate to the
                            // caller.
                            req = SimpleSaxParser.parse(is);
	                }
	                catch (SAXException e)
                        {
			  req = null;
	                }
        	        catch (IOException e)
	                {
			  req = null;
        	        }
        	        return req;
        	}

		public static X509Certificate getX509Certificate(String pem) 
			throws CertificateException,NoSuchProviderException
		{
			
			X509Certificate x509 = null;
			ByteArrayInputStream is = new ByteArrayInputStream(pem.getBytes());
			CertificateFactory certificateFactory;
			// Requires the "SUN" provider; throws NoSuchProviderException if it is not installed.
			certificateFactory = CertificateFactory.getInstance("X.509", "SUN");
			ByteArrayInputStream bais = new ByteArrayInputStream(pem.getBytes());
			// Parses from the string's bytes in the platform default charset, which is enough for
			// ASCII PEM text.
			x509 = (X509Certificate)certificateFactory.generateCertificate(bais);
			return x509;
	        }
		
		public static String x509EncodeToPem(X509Certificate x509)
             throws CertificateEncodingException 
	    {
		final String START_PEM = "-----BEGIN CERTIFICATE-----\n";
		final String END_PEM = "\n-----END CERTIFICATE-----";


		// A null certificate yields null instead of an exception.
		if (x509 == null)
				return null;
           // Pem enconding
			String pem =  new NoCarriageReturnBase64Encoder().encode(x509.getEncoded());
			// Result is header, encoded DER, footer, each on its own line with no trailing
			// newline, a form getX509Certificate can read back.
			pem = START_PEM + pem + END_PEM;
			return pem;
           }

}
