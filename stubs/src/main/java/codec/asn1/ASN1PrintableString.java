/* Stand-in de codec.asn1.ASN1PrintableString (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

public class ASN1PrintableString extends ASN1AbstractString {
	public int getTag() {
		return 0x13;
	}
}
