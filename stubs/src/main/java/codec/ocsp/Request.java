/* Stand-in de codec.ocsp.Request (bibliotheque CODEC du Fraunhofer IGD) :
   SEQUENCE { reqCert CertID, singleRequestExtensions [0] EXPLICIT Extensions OPTIONAL }. */
package codec.ocsp;

import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;
import codec.x509.X509Extensions;

public class Request extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final CertID reqCert;

	Request() {
		this(new CertID());
	}

	Request(CertID reqCert) {
		this.reqCert = reqCert;
		add(reqCert);
		add(new ASN1TaggedType(0, new X509Extensions(), true, true));
	}

	public CertID getReqCert() {
		return reqCert;
	}
}
