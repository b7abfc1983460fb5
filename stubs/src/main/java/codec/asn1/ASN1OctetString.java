/* Stand-in de codec.asn1.ASN1OctetString (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

import org.bouncycastle.util.encoders.Hex;

public class ASN1OctetString extends ASN1AbstractType {
	private byte[] value = new byte[0];

	public ASN1OctetString() {
	}

	ASN1OctetString(byte[] value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public int getTag() {
		return 0x04;
	}

	void decodeBody(byte[] b) {
		value = b;
	}

	byte[] encodeBody() {
		return value;
	}

	public String toString() {
		return new String(Hex.encode(value));
	}
}
