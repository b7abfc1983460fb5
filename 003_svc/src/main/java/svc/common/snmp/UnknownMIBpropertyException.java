package svc.common.snmp;

/**
 * Exception levée lorsque une propriete n'est pas ou mal renseignée
 * dans le fichier MIB-properties.
 *  
 */
public class UnknownMIBpropertyException extends Exception {


	/**
	 * Constructeur.
	 */
	public UnknownMIBpropertyException() {
	}

	/**
	 * Constructeur.
	 */
	public UnknownMIBpropertyException(String propEnCause) {
		super();
		message += ": " + propEnCause;
	}


	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		return message;
	}
	String message = "une propriete du fichier MIB-properties est introuvable";
}
