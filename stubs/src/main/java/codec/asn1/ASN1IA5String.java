/* Stand-in de codec.asn1.ASN1IA5String (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

public class ASN1IA5String extends ASN1AbstractString {
	public int getTag() {
		return 0x16;
	}
}
