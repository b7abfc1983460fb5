/* Stand-in de codec.ocsp.NonceExtension (bibliotheque CODEC du Fraunhofer IGD) : extension nonce
   OCSP (1.3.6.1.5.5.7.48.1.2), extnValue = OCTET STRING de la valeur. */
package codec.ocsp;

import codec.asn1.ASN1ObjectIdentifier;
import codec.x509.X509Extension;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class NonceExtension extends X509Extension {
	private static final long serialVersionUID = 1L;
	private static final String OID = "1.3.6.1.5.5.7.48.1.2";

	public NonceExtension() {
		setOID(new ASN1ObjectIdentifier(OID));
	}

	public void setValue(byte[] value) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERObjectIdentifier(OID));
		v.add(new DEROctetString(new DEROctetString(value)));
		Der.fill(this, new DERSequence(v));
	}
}
