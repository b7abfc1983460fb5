/* Stand-in de codec.x501.BadNameException (bibliotheque CODEC du Fraunhofer IGD). */
package codec.x501;

public class BadNameException extends Exception {
	private static final long serialVersionUID = 1L;

	public BadNameException(String message) {
		super(message);
	}
}
