/* Stand-in de codec.asn1.ASN1SequenceOf (bibliotheque CODEC du Fraunhofer IGD) : SEQUENCE OF dont
   chaque element est une nouvelle instance de la classe donnee. */
package codec.asn1;

public class ASN1SequenceOf extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	final Class elementType;

	public ASN1SequenceOf(Class elementType) {
		this.elementType = elementType;
	}
}
