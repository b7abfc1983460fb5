/*
 * Checked exception whose four constructors pass an optional message and cause unchanged to
 * Exception, so callers must catch or declare it.
 */
package svc.crl2db;

@SuppressWarnings("serial")
public class CRLProcessException extends Exception {
	
	public CRLProcessException() {
		super();
	}
	
	public CRLProcessException(String message) {
		super(message);
	}
	
	public CRLProcessException(Throwable cause) {
		super(cause);
	}

	public CRLProcessException(String message, Throwable cause) {
		super(message, cause);
	}
}
