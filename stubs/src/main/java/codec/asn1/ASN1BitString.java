/* Stand-in de codec.asn1.ASN1BitString (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

public class ASN1BitString extends ASN1AbstractType {
	private byte[] bytes = new byte[0];
	private int pad;

	/** Nombre de bits a 1. */
	public int bitCount() {
		int n = 0;
		for (boolean b : bits()) {
			n += b ? 1 : 0;
		}
		return n;
	}

	private boolean[] bits() {
		boolean[] r = new boolean[bytes.length * 8 - pad];
		for (int i = 0; i < r.length; i++) {
			r[i] = (bytes[i / 8] & (0x80 >> (i % 8))) != 0;
		}
		return r;
	}

	public Object getValue() {
		return bits();
	}

	public int getTag() {
		return 0x03;
	}

	void decodeBody(byte[] b) throws ASN1Exception {
		if (b.length == 0 || b[0] > 7 || (b.length == 1 && b[0] != 0)) {
			throw new ASN1Exception("BIT STRING invalide");
		}
		pad = b[0];
		bytes = new byte[b.length - 1];
		System.arraycopy(b, 1, bytes, 0, bytes.length);
	}

	byte[] encodeBody() {
		byte[] b = new byte[bytes.length + 1];
		b[0] = (byte) pad;
		System.arraycopy(bytes, 0, b, 1, bytes.length);
		return b;
	}
}
