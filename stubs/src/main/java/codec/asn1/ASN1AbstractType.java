/* Partie du stand-in codec.asn1 (bibliotheque CODEC du Fraunhofer IGD) : base des types simples. */
package codec.asn1;

import java.io.IOException;

abstract class ASN1AbstractType implements ASN1Type {
	private boolean optional;

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public void decode(DERDecoder dec) throws ASN1Exception, IOException {
		dec.read(this);
	}

	public void encode(DEREncoder enc) throws ASN1Exception, IOException {
		enc.write(this);
	}

	/** Lit le contenu (sans etiquette ni longueur). */
	void decodeBody(byte[] body) throws ASN1Exception {
		throw new ASN1Exception("Type non decodable seul : " + getClass().getName());
	}

	byte[] encodeBody() throws ASN1Exception {
		throw new ASN1Exception("Type non encodable seul : " + getClass().getName());
	}
}
