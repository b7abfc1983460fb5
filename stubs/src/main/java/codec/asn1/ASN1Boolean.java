/* Stand-in de codec.asn1.ASN1Boolean (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

public class ASN1Boolean extends ASN1AbstractType {
	private boolean value;

	public ASN1Boolean() {
	}

	public boolean isTrue() {
		return value;
	}

	public void setTrue(boolean value) {
		this.value = value;
	}

	public Object getValue() {
		return Boolean.valueOf(value);
	}

	public int getTag() {
		return 0x01;
	}

	void decodeBody(byte[] b) throws ASN1Exception {
		if (b.length != 1) {
			throw new ASN1Exception("BOOLEAN de longueur " + b.length);
		}
		value = b[0] != 0;
	}

	byte[] encodeBody() {
		return new byte[] { (byte) (value ? 0xFF : 0) };
	}

	public String toString() {
		return String.valueOf(value);
	}
}
