/* Partie du stand-in codec.asn1 (bibliotheque CODEC du Fraunhofer IGD) : VisibleString. */
package codec.asn1;

class ASN1VisibleString extends ASN1AbstractString {
	public int getTag() {
		return 0x1A;
	}
}
