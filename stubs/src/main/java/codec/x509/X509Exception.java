/* Stand-in de codec.x509.X509Exception (bibliotheque CODEC du Fraunhofer IGD). */
package codec.x509;

public class X509Exception extends Exception {
	private static final long serialVersionUID = 1L;

	public X509Exception(String message) {
		super(message);
	}
}
