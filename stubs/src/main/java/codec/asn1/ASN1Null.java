/* Partie du stand-in codec.asn1 (bibliotheque CODEC du Fraunhofer IGD) : NULL. */
package codec.asn1;

class ASN1Null extends ASN1AbstractType {
	public Object getValue() {
		return null;
	}

	public int getTag() {
		return 0x05;
	}

	void decodeBody(byte[] b) throws ASN1Exception {
		if (b.length != 0) {
			throw new ASN1Exception("NULL non vide");
		}
	}

	byte[] encodeBody() {
		return new byte[0];
	}

	public String toString() {
		return "NULL";
	}
}
