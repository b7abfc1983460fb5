/* Stand-in de codec.asn1.ASN1Enumerated (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

public class ASN1Enumerated extends ASN1Integer {
	public int getTag() {
		return 0x0A;
	}
}
