package svc.webAdmin.web.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This action just returns the passed parameter as forward URL.
 */
public class NullAction extends SecureAction {

	private String myretour = null;

	public NullAction(String retour) {
		myretour = retour;
	}

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return myretour;
	}
}
