/* Stand-in de codec.ocsp.OCSPRequest (bibliotheque CODEC du Fraunhofer IGD) :
   SEQUENCE { tbsRequest TBSRequest, optionalSignature [0] EXPLICIT Signature OPTIONAL }.
   La signature facultative est lue sans etre verifiee. */
package codec.ocsp;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;
import codec.asn1.DERDecoder;
import codec.x509.GeneralName;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

public class OCSPRequest extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final TBSRequest tbsRequest = new TBSRequest();

	public OCSPRequest() {
		add(tbsRequest);
		add(new ASN1TaggedType(0, new ASN1Sequence(), true, true));
	}

	/** Requete lue (DER) sur le flux. */
	public OCSPRequest(InputStream in) throws ASN1Exception, IOException, GeneralSecurityException {
		this();
		decode(new DERDecoder(in));
	}

	/** Ajoute la demande du statut de cert, emis par issuer (CertID en SHA-1). */
	public void addRequest(X509Certificate cert, X509Certificate issuer) {
		try {
			tbsRequest.requests.add(new Request(new CertID(cert, issuer)));
		} catch (GeneralSecurityException | ASN1Exception | IOException e) {
			throw new IllegalArgumentException("CertID impossible : " + e.getMessage(), e);
		}
	}

	public TBSRequest getTBSRequest() {
		return tbsRequest;
	}

	public GeneralName getRequestorName() {
		return tbsRequest.getRequestorName();
	}

	public void setRequestorName(GeneralName name) {
		tbsRequest.setRequestorName(name);
	}

	public void setNonce(NonceExtension nonce) {
		tbsRequest.addExtension(nonce);
	}
}
