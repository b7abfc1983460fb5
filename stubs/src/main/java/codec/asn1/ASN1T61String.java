/* Partie du stand-in codec.asn1 (bibliotheque CODEC du Fraunhofer IGD) : T61String. */
package codec.asn1;

class ASN1T61String extends ASN1AbstractString {
	public int getTag() {
		return 0x14;
	}
}
