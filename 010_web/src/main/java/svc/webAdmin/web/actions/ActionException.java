package svc.webAdmin.web.actions;

/**
 * Exception levee par le servlet d'administration quand l'action demandee est inconnue.
 */
public class ActionException extends Exception {

	public ActionException(String message) {
		super(message);
	}
}
