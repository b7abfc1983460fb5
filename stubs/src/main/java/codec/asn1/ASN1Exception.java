/* Stand-in de codec.asn1.ASN1Exception (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

public class ASN1Exception extends Exception {
	private static final long serialVersionUID = 1L;

	public ASN1Exception(String message) {
		super(message);
	}
}
