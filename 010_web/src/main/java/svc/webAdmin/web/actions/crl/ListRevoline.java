/*
 * Shows the revoked-certificate serial numbers of one CRL of a CA and, when a serial number is
 * submitted, records it. The CA and CRL are loaded through the admin services, and a list bean
 * kept in the session carries the entries across requests. Without a "certnum" parameter the list
 * is emptied; with one, the entry is validated, inserted, appended and logged. Every path returns
 * the same JSP.
 */
package svc.webAdmin.web.actions.crl;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.common.modeles.db.Ca;
import svc.common.modeles.db.Crl;
import svc.common.modeles.db.Revoline;
import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.ejbservice.AdminCrlService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.crl.BeanListRevoline;
import svc.webAdmin.web.beans.crl.BeanModifyRevoline;

/**
 * ListRevoline.java
 * Liste la numero de serie des certificats revoques d'une LCR d'une AC (IHM)
 */
public class ListRevoline extends SecureAction {
	private static Logger logger = Logger.getLogger(ListRevoline.class.getName());

	/**
	 * Affiche la numero de serie des certificats revoques par une LCR (IHM)
	 * @param request Le contexte passe par la ServeltRequest
	 * @param response L'ablestre reponse
	 * @return String la page suivant JSP
	 * @throws Exception En cas de probleme collecte par le gestionnaire
	 */
	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String idca = null;
		String idcrl = null;
		
		// Request parameters win; the attribute fallback covers a forwarded request that carries
		// the ids as attributes.
		idca = request.getParameter("idca");
		if (idca == null) idca = (String)request.getAttribute("idca");
		idcrl = request.getParameter("idcrl");
		if (idcrl == null) idcrl = (String)request.getAttribute("idcrl");
		
		Ca ca = new Ca();
		AdminCaService adminCaService = new AdminCaService();
		// Integer.parseInt throws NumberFormatException when idca is absent or not numeric, and it
		// propagates out of process.
		ca = adminCaService.getCa(Integer.parseInt(idca));

		Crl crl = new Crl();
		AdminCrlService adminCrlService = new AdminCrlService();
		crl = adminCrlService.getCrl(idcrl);

		// The session bean is reused so entries added by earlier submissions stay listed.
		BeanListRevoline beanListRevoline = (BeanListRevoline)request.getSession().getAttribute("beanListRevoline");
		if (beanListRevoline == null)
			beanListRevoline = new BeanListRevoline();
		
		beanListRevoline.setCa(ca);
		beanListRevoline.setCrl(crl);
				
		String certnum = request.getParameter("certnum");		
		// A plain display request clears the list, so only entries added after it are shown.
		if (certnum == null) {
			beanListRevoline.getVector().removeAllElements();
			request.getSession().setAttribute("beanListRevoline", beanListRevoline);
			return "/jsp/crl/listRevoline.jsp";
		}
		
		BeanModifyRevoline beanModifyRevoline = new BeanModifyRevoline(request);

		// Nothing is inserted on invalid input; the bean is exposed so the JSP can redisplay it.
		if (!beanModifyRevoline.validate(request)) {
			request.setAttribute("beanModifyRevoline", beanModifyRevoline);
			return "/jsp/crl/listRevoline.jsp";
		}
		
		try {
			adminCrlService.insertRevoline(beanModifyRevoline.getRevoline(), Integer.parseInt(idca));
		} catch (RemoteException exc) {
            logger.error("istRevoline db insert",exc);
            this.getBeanError(request).setError("listRevoline.error");
            request.setAttribute("beanModifyRevoline", beanModifyRevoline);
            return "/jsp/crl/listRevoline.jsp";
        };
		Revoline rev =  beanModifyRevoline.getRevoline();
		beanListRevoline.getVector().add(rev);
		createDataBaseLog(request,"Création certificat="+rev.getCertnum()+" pour LCR idcrl="+idcrl);

		request.getSession().setAttribute("beanListRevoline", beanListRevoline);
		return "/jsp/crl/listRevoline.jsp";		
	}
}
