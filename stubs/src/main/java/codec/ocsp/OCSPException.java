/* Stand-in de codec.ocsp.OCSPException (bibliotheque CODEC du Fraunhofer IGD). */
package codec.ocsp;

public class OCSPException extends Exception {
	private static final long serialVersionUID = 1L;

	public OCSPException(String message) {
		super(message);
	}

	public OCSPException(Exception cause) {
		super(cause.getMessage(), cause);
	}
}
