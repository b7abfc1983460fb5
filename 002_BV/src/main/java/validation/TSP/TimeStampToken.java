package validation.TSP;

import codec.asn1.ASN1Exception;
import codec.asn1.DERDecoder;
import codec.pkcs7.ContentInfo;
import codec.pkcs7.SignedData1;

import java.io.IOException;
import java.io.InputStream;

/**
 * TimeStampToken represents the contentInfo Object carried in a TimeStampResp message
 * -------------------------------------------------------
 * TimeStampResp ::= SEQUENCE  {
 *	 status			      PKIStatusInfo,
 *	 timeStampToken		  ContentInfo  OPTIONAL  }
 *	 
 *	ContentInfo ::= SEQUENCE {
 *	  contentType                 ContentType,
 *	  content [0] EXPLICIT		  ANY DEFINED BY contentType }
 *    
 *    ContentType ::= OBJECT IDENTIFIER
 * ------------------------------------------------------- 
 *
 */
public class TimeStampToken extends ContentInfo {

	private static final long serialVersionUID = 5045521117708911259L; 

	/**
	 * The SignedData asn1-code representation
	 */
	protected SignedData1 signedData_ = null;
	
	/**
	 * Constructs a new TimeStampToken Object
	 */
	public TimeStampToken(){
		super();
		signedData_ = new SignedData1();
	}
	
	/**
	 * constructor to initialize the timeStampToken from DER encoded data
	 * @param in   inputstream with the DER encoded token
	 * @throws ASN1Exception
	 * @exception IOException
	 */
	public TimeStampToken ( InputStream in) throws ASN1Exception, IOException{
		DERDecoder decoder = null;
		decoder  = new DERDecoder(in);
		decode(decoder);
		
	}
}
