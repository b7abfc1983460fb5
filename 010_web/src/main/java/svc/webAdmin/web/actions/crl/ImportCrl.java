/*
 * Admin web action that uploads a file for an existing CRL of a CA and hands it to the CRL service
 * for import. Query parameters are read first, then multipart form fields override them. The bean
 * built from these values is set on the request before the file is checked, so the form can be
 * shown again in every outcome. With no file it shows the form; after a successful import it
 * writes a database log line, sets the importCrl.success key and chains to ListCrl.
 */
package svc.webAdmin.web.actions.crl;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.AdminCrlService;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.crl.BeanImportCrl;

/**
 * ImportCrl.java
 * Import d'un fichier LCR pour une LCR d'une AC (IHM)
 */
public class ImportCrl extends SecureAction {
	private static Logger logger = Logger.getLogger(ImportCrl.class.getName());

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String idca = request.getParameter("idca");
		String idcrl = request.getParameter("idcrl");
		String dn = request.getParameter("dn");
		byte[] datafile = null;

		// formulaire multipart : idca, idcrl, dn puis le fichier
		if (FileUpload.isMultipartContent(request)) {
			DiskFileUpload upload = new DiskFileUpload();
			List items = upload.parseRequest(request);
			Iterator itr = items.iterator();
			while (itr.hasNext()) {
				FileItem item = (FileItem) itr.next();
				// Every non-form part is taken as the file; if several file parts are sent, the
				// last one read is kept.
				if (!item.isFormField()) {
					datafile = item.get();
				} else if (item.getFieldName().equals("idca")) {
					idca = item.getString();
				} else if (item.getFieldName().equals("idcrl")) {
					idcrl = item.getString();
				} else if (item.getFieldName().equals("dn")) {
					dn = item.getString();
				}
			}
		}

		AdminCrlService adminCrlService = new AdminCrlService();
		BeanImportCrl beanImportCrl = new BeanImportCrl();
		beanImportCrl.setIdca(idca);
		beanImportCrl.setDn(dn);
		beanImportCrl.setCrl(adminCrlService.getCrl(idcrl));
		request.setAttribute("beanImportCrl", beanImportCrl);

		if (datafile == null) {
			return "/jsp/crl/importCrl.jsp";
		}

		try {
			adminCrlService.importCrl(beanImportCrl.getCrl(), datafile, Integer.parseInt(idca));
		} catch (Exception e) {
			logger.error("importCrl idcrl=" + idcrl, e);
			getBeanError(request).setError("importCrl.error");
			return "/jsp/crl/importCrl.jsp";
		}
		createDataBaseLog(request, "Import LCR idcrl=" + idcrl + " pour AC dn=" + dn);
		getBeanError(request).setError("importCrl.success");

		request.setAttribute("idca", idca);
		return (new ListCrl()).process(request, response);
	}
}
