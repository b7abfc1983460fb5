/*
 * Checked exception for the precal package that passes an optional message and cause straight to
 * Exception.
 */
package svc.webAdmin.precal;

public class PrecalException extends Exception 
{
    /** Creates a new instance of PrecalException */
    public PrecalException() {}
	public PrecalException(String message) { super(message); }
	public PrecalException(Throwable cause) { super(cause); }
	public PrecalException(String message, Throwable cause) { super(message, cause); }
	
}
