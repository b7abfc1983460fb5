package svc.webAdmin.web.actions.crl;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.AdminCrlService;
import svc.webAdmin.web.actions.SecureAction;

/**
 * PutRequestCrl.java
 * Demande à récupérer une LCR (IHM)
 */
public class PutRequestCrl extends SecureAction {
	private static Logger logger = Logger.getLogger(PutRequestCrl.class.getName());

	/**
	 * Cree une demande de recuperation de LCR (IHM)
	 * @param request Le contexte passe par la ServeltRequest
	 * @param response L'ablestre reponse
	 * @return String la page suivant JSP
	 * @throws Exception En cas de probleme collecte par le gestionnaire
	 */
	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String idca = request.getParameter("idca");
		String idcrl = request.getParameter("idcrl");

		try {
			AdminCrlService adminCrlService = new AdminCrlService();
			boolean exist = adminCrlService.isRequestCrlExist(Integer.parseInt(idcrl));
			if (!exist) {
				adminCrlService.insertRequestCrl(Integer.parseInt(idcrl));
				createDataBaseLog(request,"Récupèration LCR idcrl="+idcrl);
				getBeanError(request).setError("putRequestCrl.processing");
			} else {
				getBeanError(request).setError("putRequestCrl.notprocessing");
			}
		} catch (RemoteException exc) {
			logger.error("process",exc);
		}
		
		request.setAttribute("idca", idca);
		return (new ListCrl()).process(request, response);
	}
}
