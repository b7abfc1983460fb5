/* Stand-in de codec.CorruptedCodeException (bibliotheque CODEC du Fraunhofer IGD). */
package codec;

public class CorruptedCodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public CorruptedCodeException(String message) {
		super(message);
	}
}
