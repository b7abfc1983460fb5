/*
 * Records a validation of one record version. It builds a Hashtable with the id, version, comment,
 * current timestamp and the upper-cased id of the logged-in user, and passes it to
 * PVService.validatePV. Once that returns, XmlParser.creerXmlValidation runs for the same id and
 * version. A success or failure message key is set on the request's error bean, and in both cases
 * control goes to the list JSP.
 */
package svc.webAdmin.web.actions.pv;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.tools.XmlParser;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.admin.BeanInfo;

public class ValidatePV extends SecureAction {

	private static Logger logger = Logger.getLogger(ValidatePV.class.getName());

	/*
	 * Constructor
	 */
	public ValidatePV() {
		super();
	}

	/**
	 * Method process
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return String
	 * @throws Exception
	 */
	@Override
	public String process(HttpServletRequest request, HttpServletResponse response)
		throws Exception {
		//On recupere la valeur de la PV a valider
		String oid = request.getParameter("idvp");
		String version = request.getParameter("version");

		PVService pvService = new PVService();
		Hashtable pvInfo = new Hashtable();

		String comment = request.getParameter("commentaire");
		Date dateCreation = new Date();
		Timestamp date = new Timestamp(dateCreation.getTime());
		// The user id comes from the session's "beanInfo" bean, not from the request parameters.
		String idUser = getLoginUser(request);

		idUser = ValidationTools.mettreEnMajuscule(idUser);

		pvInfo.put("idvp", oid);
		pvInfo.put("validationcomment", comment);
		pvInfo.put("validationuserid", idUser);
		pvInfo.put("validationdate", date);
		pvInfo.put("version", version);

		// creerXmlValidation runs only if validatePV returned normally. A RemoteException from
		// either call skips the success key and sets the error key instead, while other exception
		// types leave process uncaught.
		try {
			pvService.validatePV(pvInfo);
			XmlParser p = new XmlParser();
			p.creerXmlValidation(oid, version);
			getBeanError(request).setError("validatePV.success");
		} catch (RemoteException e) {
			logger.error("ValidatePV", e);
			getBeanError(request).setError("validatePV.error");
		}

		return "/jsp/pv/listPV.jsp";
	}

	/**
	 * Method getLoginUser
	 * @param request HttpServletRequest
	 * @return String
	 * @throws Exception
	 */
	private String getLoginUser(HttpServletRequest request) throws Exception {
		String res = "";

		HttpSession session = request.getSession();
		// The session must hold a BeanInfo under "beanInfo"; without it bInfo is null and
		// getIdUser throws NullPointerException.
		BeanInfo bInfo = (BeanInfo)session.getAttribute("beanInfo");

		res = bInfo.getIdUser();
		return res;
	}

}
