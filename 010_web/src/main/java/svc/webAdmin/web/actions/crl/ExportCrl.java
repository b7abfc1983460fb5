package svc.webAdmin.web.actions.crl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import svc.common.environment.Environment;
import svc.webAdmin.web.actions.SecureAction;

/**
 * ExportCrl.java
 * Export d'une LCR archivee : redirection vers son fichier dans l'archive web
 * (crl.httppath.web.archive/idca/fichier, voir CRLData.archiveCRL)
 */
public class ExportCrl extends SecureAction {

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String idca = request.getParameter("idca");
		String filename = request.getParameter("filename");

		return Environment.getInstance().getHTTPPathCRLWebArchive() + "/" + idca + "/" + filename;
	}
}
