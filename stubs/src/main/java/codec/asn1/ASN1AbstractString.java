/* Partie du stand-in codec.asn1 (bibliotheque CODEC du Fraunhofer IGD) : base des chaines ; garde
   les octets lus tels quels (getBytes) et leur lecture dans le jeu de caracteres du type. */
package codec.asn1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

abstract class ASN1AbstractString extends ASN1AbstractType {
	private byte[] raw = new byte[0];

	Charset charset() {
		return StandardCharsets.ISO_8859_1;
	}

	public String getString() {
		return new String(raw, charset());
	}

	/** Octets du contenu, tels qu'encodes. */
	public byte[] getBytes() {
		return raw;
	}

	public Object getValue() {
		return getString();
	}

	void decodeBody(byte[] b) {
		raw = b;
	}

	byte[] encodeBody() {
		return raw;
	}

	public String toString() {
		return getString();
	}
}
