package svc.webAdmin.web.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Actions react to HTTP requests by calling appropriate business logic and by
 * returning a string that indicate the next URL to be send back that react to
 * the client.
 */
public interface Action {

	public String processAction(HttpServletRequest request, HttpServletResponse response) throws Exception;

}
