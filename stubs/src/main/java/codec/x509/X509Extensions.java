/* Stand-in de codec.x509.X509Extensions (bibliotheque CODEC du Fraunhofer IGD) : SEQUENCE OF Extension. */
package codec.x509;

import codec.asn1.ASN1SequenceOf;

public class X509Extensions extends ASN1SequenceOf {
	private static final long serialVersionUID = 1L;

	public X509Extensions() {
		super(X509Extension.class);
	}
}
