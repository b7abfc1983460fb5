/* Stand-in de codec.ocsp.OCSPResponse (bibliotheque CODEC du Fraunhofer IGD) : SEQUENCE {
   responseStatus ENUMERATED, responseBytes [0] EXPLICIT SEQUENCE { responseType, response OCTET STRING }
   OPTIONAL } ; statuts de la RFC 2560, reponse de type id-pkix-ocsp-basic. */
package codec.ocsp;

import codec.asn1.ASN1Enumerated;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;
import codec.asn1.DERDecoder;
import codec.util.UTIL;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPResponseStatus;
import org.bouncycastle.asn1.ocsp.ResponseBytes;

public class OCSPResponse extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	public static final int successful = 0;
	public static final int malformedRequest = 1;
	public static final int internalError = 2;
	public static final int tryLater = 3;
	private static final String BASIC = "1.3.6.1.5.5.7.48.1.1";

	private final ASN1Enumerated status = new ASN1Enumerated();
	private final ASN1ObjectIdentifier responseType = new ASN1ObjectIdentifier();
	private final ASN1OctetString response = new ASN1OctetString();
	private final ASN1TaggedType responseBytes;
	private BasicOCSPResponse basic;

	private OCSPResponse() {
		ASN1Sequence rb = new ASN1Sequence();
		rb.add(responseType);
		rb.add(response);
		responseBytes = new ASN1TaggedType(0, rb, true, true);
		add(status);
		add(responseBytes);
	}

	public OCSPResponse(byte[] encoded) throws ASN1Exception, IOException {
		this();
		decode(new DERDecoder(new ByteArrayInputStream(encoded)));
		if (!responseBytes.isOptional() && BASIC.equals(responseType.toString())) {
			basic = new BasicOCSPResponse((byte[]) response.getValue());
		}
	}

	/** Reponse d'erreur : le seul statut. */
	public OCSPResponse(int status) {
		this();
		Der.fill(this, new org.bouncycastle.asn1.ocsp.OCSPResponse(new OCSPResponseStatus(status), null));
	}

	/** Reponse "successful" portant basic, encodee dans son etat du moment. */
	public OCSPResponse(BasicOCSPResponse basic) throws ASN1Exception, IOException {
		this();
		this.basic = basic;
		Der.fill(this, new org.bouncycastle.asn1.ocsp.OCSPResponse(new OCSPResponseStatus(successful),
				new ResponseBytes(new DERObjectIdentifier(BASIC), new DEROctetString(UTIL.DEREncode(basic)))));
	}

	public int getStatus() {
		return status.getBigInteger().intValue();
	}

	public ASN1ObjectIdentifier getOIDResponse() {
		return responseType;
	}

	/** La reponse de base, null s'il n'y en a pas. */
	public BasicOCSPResponse getBasicOCSPResponse() {
		return basic;
	}

	/** Vrai si la reponse de base est signee par la cle de cert. */
	public boolean verify(X509Certificate cert) {
		try {
			return basic != null && basic.verify(cert.getPublicKey());
		} catch (Exception e) {
			return false;
		}
	}
}
