/*
 * Servlet that streams an archived CRL file from the archive directory configured in Environment,
 * taking the request path info as the file's path under that directory.
 */
package svc.webService.tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;

/**
 * Servlet DownloadCRL : sert les LCR archivees (crl.path.web.archive) a l'adresse
 * crl.httppath.web.archive + "/" + idca + "/" + fichier.
 */
public class DownloadCRL extends HttpServlet {

	private static Logger logger = Logger.getLogger(DownloadCRL.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String chemin = request.getPathInfo();
		File f = new File(Environment.getInstance().getPathCRLWebArchive(), chemin == null ? "" : chemin);
		// A missing path info, any path containing "..", or one that does not name an existing
		// regular file is logged and answered with 404.
		if (chemin == null || chemin.contains("..") || !f.isFile()) {
			logger.error("LCR archivee introuvable : " + chemin);
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/pkix-crl");
		response.setContentLength((int) f.length());
		Files.copy(f.toPath(), response.getOutputStream());
	}
}
