/* Stand-in de codec.asn1.ASN1TaggedType (bibliotheque CODEC du Fraunhofer IGD) : type etiquete
   [tag] EXPLICIT ou IMPLICIT (classe contexte). getValue() donne la valeur du type interne. */
package codec.asn1;

public class ASN1TaggedType extends ASN1AbstractType {
	private final int tag;
	private final ASN1Type inner;
	private final boolean explicit;
	int tagClass = 0x80;

	public ASN1TaggedType(int tag, ASN1Type inner, boolean explicit, boolean optional) {
		this.tag = tag;
		this.inner = inner;
		this.explicit = explicit;
		setOptional(optional);
	}

	public ASN1Type getInnerType() {
		return inner;
	}

	boolean isExplicit() {
		return explicit;
	}

	public Object getValue() {
		return inner.getValue();
	}

	public int getTag() {
		return tag;
	}

	public String toString() {
		return "[" + tag + "] " + inner;
	}
}
