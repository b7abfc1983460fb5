package svc.webAdmin.web.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.beans.admin.BeanError;
import svc.webAdmin.web.beans.admin.BeanInfo;
import svc.webAdmin.web.beans.admin.BeanMessage;

/**
 * SecusreActions differ from the regular Action class in that SecureActions
 * require the user to be logged into the application.
 */
public abstract class SecureAction implements Action {

	public SecureAction() {
	}

	public String processAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (checkBeanInfo(request)) {
			updateBeanInfo(request);
			return this.process(request, response);
		} else
			return "/jsp/admin/connexion.jsp";
	}

	/**
	 * Get the BeanInfo that stores the session specific information.
	 */
	protected BeanInfo getBeanInfo(HttpServletRequest request) {
		HttpSession session = request.getSession(false);

		if (session == null) {
			return null;
		}

		return (BeanInfo) session.getAttribute("beanInfo");
	}

	/**
	 * Get the BeanMessage that stores the session specific information.
	 */
	protected BeanMessage getBeanMessage(HttpServletRequest request) {
		HttpSession session = request.getSession(false);

		if (session == null) {
			return null;
		}

		return (BeanMessage) session.getAttribute("beanMessage");
	}

	/**
	 * Get the BeanError that stores the session specific information.
	 */
	protected BeanError getBeanError(HttpServletRequest request) {
		HttpSession session = request.getSession(false);

		if (session == null) {
			return null;
		}

		return (BeanError) session.getAttribute("beanError");
	}

	/**
	 * Check the BeanInfo of the current session after a request. Return true when
	 * the bean is in the correct state, false otherwise!
	 */
	private boolean checkBeanInfo(HttpServletRequest request) {
		if (!request.isRequestedSessionIdValid()) {
			return false;
		}

		BeanInfo bi = getBeanInfo(request);

		if (bi == null) {
			return false;
		}

		return true;
	}

	/**
	 * Update the bean info.
	 */
	protected void updateBeanInfo(HttpServletRequest req) {

		BeanInfo beanInfo = getBeanInfo(req);

		if (beanInfo == null) {
			return;
		}

		// save the URL we access, subclasses might do further information updates.
		saveRequestedUrl(req);
	}

	public void saveRequestedUrl(HttpServletRequest request) {
		String lastUrl = request.getServletPath();

		if (request.getQueryString() != null) {
			lastUrl += "?" + request.getQueryString();
		}

		getBeanInfo(request).setCurrentPage(lastUrl);
	}

	/**
	 * Creates a log entry in database.
	 */
	public void createDataBaseLog(HttpServletRequest request, String logMessage) throws Exception {

		BeanInfo beanInfo = getBeanInfo(request);
		XsqlRequest xr = new XsqlRequest();
		xr.insertLog(beanInfo.getIdUser(), logMessage);

	}

	/**
	 * Starts the specific logic of this SecureAction. Retuns the next page that
	 * will be requested.
	 */
	public abstract String process(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
