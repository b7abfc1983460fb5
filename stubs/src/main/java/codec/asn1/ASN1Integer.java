/* Stand-in de codec.asn1.ASN1Integer (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

import java.math.BigInteger;

public class ASN1Integer extends ASN1AbstractType {
	/** Contenu tel que lu (pour isNormalized). */
	private byte[] raw = { 0 };

	public ASN1Integer() {
	}

	public BigInteger getBigInteger() {
		return new BigInteger(raw);
	}

	/** Vrai si l'encodage est minimal (pas d'octet de tete 00 ou FF superflu). */
	public boolean isNormalized() {
		return raw.length < 2 || !((raw[0] == 0 && raw[1] >= 0) || (raw[0] == -1 && raw[1] < 0));
	}

	public Object getValue() {
		return getBigInteger();
	}

	public int getTag() {
		return 0x02;
	}

	void decodeBody(byte[] b) throws ASN1Exception {
		if (b.length == 0) {
			throw new ASN1Exception("INTEGER vide");
		}
		raw = b;
	}

	byte[] encodeBody() {
		return raw;
	}

	/** "INTEGER n" : InformationElement.getInformationCrl retire ces 8 premiers caracteres. */
	public String toString() {
		return "INTEGER " + getBigInteger();
	}
}
