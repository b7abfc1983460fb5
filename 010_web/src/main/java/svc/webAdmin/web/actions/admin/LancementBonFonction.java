/*
 * Handles the admin screen that launches a check on a PV, choosing one of four paths from the "dc"
 * and "idvp" values. With neither value it lists all DCs. With only dc it lists that DC's PVs.
 * With idvp in the URL it unpacks idvp to prefill the launch form. With no URL values and a
 * multipart body, it reads the form fields and an uploaded certificate, sends them to the client
 * service and shows the XML-encoded reply. If no file part is used, the loop ends and the field
 * values it collected drive the three other paths.
 */
package svc.webAdmin.web.actions.admin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.log4j.Logger;

import svc.clients.ClientSvc;
import svc.common.environment.Environment;
import svc.common.tools.XMLEncoder;
import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanPreCalcul;
import svc.webAdmin.web.beans.pv.BeanPreCalculListPV;

public class LancementBonFonction extends SecureAction {

	private static Logger logger = Logger.getLogger(LancementBonFonction.class.getName());

	@Override
	@SuppressWarnings("unchecked")
	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Supplies the DC and PV lists used by the listing and prefill paths.
		PVService pService = new PVService();

		// récupère le parametre : affiche la liste des pvs ou lanc le bon fonc ou
		// recupere le fichier

		String idInfoDC = request.getParameter("dc");
		String idInfoPV = request.getParameter("idvp");

		// Missing parameters become "" so every branch test below can use equals("").
		if (idInfoDC == null)
			idInfoDC = "";

		if (idInfoPV == null)
			idInfoPV = "";

		// Both are set only from multipart form fields; the idvp path takes its version and trust
		// domain from the packed idvp value instead.
		String idtrustdom = "";
		String version = "";

		// pas de parametres dans l'URL : lecture du formulaire multipart
		if (idInfoDC.equals("") && idInfoPV.equals("") && FileUpload.isMultipartContent(request)) {

			// This block runs only when neither dc nor idvp came in the URL and the request is
			// multipart.
			byte[] datafile = null;
			String fileName = "";
			DiskFileUpload upload = new DiskFileUpload();
			List items = upload.parseRequest(request);
			Iterator itr = items.iterator();

			while (itr.hasNext()) {

				FileItem item = (FileItem) itr.next();

				if (!item.isFormField()) {

					upload.setSizeMax(-1);

					fileName = item.getName();
					datafile = item.get();

					// Parts are handled in form order, so a file part is used only if the dc and
					// idvp fields came before it; otherwise it is skipped.
					if (idInfoDC.equals("") || idInfoPV.equals("") || datafile == null)
						continue;

					try {

						// Any file that the SUN provider cannot parse as X.509 raises
						// CertificateException, which is caught below and reported with the
						// certFormat message.
						CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "SUN");
						ByteArrayInputStream bais = new ByteArrayInputStream(datafile);
						X509Certificate x509CA = (X509Certificate) certificateFactory.generateCertificate(bais);

						try {

							// effectuer le traitement sur le fichier reçu
							String urlServer = Environment.getInstance().getClientSVCUrl();
							// The PV is identified as idvp.version; for example, idvp "12" and
							// version "3" give "12.3".
							String xmlReponse = ClientSvc.sendXmlRequest(urlServer, x509CA, idtrustdom,
									idInfoPV + "." + version, "", "");

							// The reply is XML-encoded before it goes into the bean for the result
							// page.
							xmlReponse = XMLEncoder.xmlEncode(xmlReponse, true);

							BeanPreCalcul ben = new BeanPreCalcul();
							ben.setXmlReponse(xmlReponse);
							request.setAttribute("beanPreCalcul", ben);

							// The success message and the database log entry are written only
							// after the service call returns.
							getBeanError(request).setError("bonFonction.success");
							// save in log base

							createDataBaseLog(request, "Lancement du bon fonctionnement VP : " + idInfoPV + "." + version
									+ "; DC :" + idtrustdom + "; \n cert: " + fileName);

							return "/jsp/admin/ecranBonFonction.jsp";

						} catch (IOException e) {
							String mes = e.getMessage();
							logger.error("bonFonction: ", e);
							// An I/O message starting with the HTTP 500 text gets a server-error
							// message; any other I/O failure gets the generic one, and both return
							// to the menu.
							if (mes.startsWith("HTTP response code: 500")) {
								getBeanError(request).setError("bonFonction.errorServer");
								return "/jsp/admin/menu0.jsp";
							}
							getBeanError(request).setError("bonFonction.error");
							return "/jsp/admin/menu0.jsp";
						}

					} catch (CertificateException e) {
						logger.error("bonFonction: ", e);
						getBeanError(request).setError("bonFonction.certFormat");
						return "/jsp/admin/menu0.jsp";

					}

				} else {

					// Field values are kept for a later file part and, if no file is used, for the
					// branches below.
					String fieldName = item.getFieldName();

					if (fieldName.equals("dc")) {

						idInfoDC = item.getString();

					}

					if (fieldName.equals("idvp"))
						idInfoPV = item.getString();

					if (fieldName.equals("idtrustdom"))
						idtrustdom = item.getString();

					if (fieldName.equals("version"))
						version = item.getString();

				}

			}

		}

		// rien donc l'ecran admin
		if (idInfoDC.equals("") && idInfoPV.equals("")) {
			// Nothing was selected, so the page shows only the full DC list with an empty name.
			String[] listDc;
			listDc = pService.getAllDC();
			BeanPreCalcul ben = new BeanPreCalcul();
			ben.setName("");
			ben.setListDC(listDc);
			request.setAttribute("beanPreCalcul", ben);
			return "/jsp/admin/lancementBonFonction.jsp";
		}

		// retourner la liste des pvs du DC
		if (idInfoPV.equals("")) {

			try {
				XsqlRequest xr = new XsqlRequest();
				String[] listD;
				StringReader listPV;
				// The DC name resolves to a table whose "idtrustdom" entry is used to fetch the PV
				// array; an empty array sets the "nopv" message, but the list page is still
				// returned.
				Hashtable dcHash = pService.getDCbyName(idInfoDC);
				idtrustdom = (String) dcHash.get("idtrustdom");

				listD = pService.getPVbyDC(idtrustdom);

				if (listD.length < 1)
					getBeanError(request).setError("nopv");

				// This XML listing is fetched by DC name, while the array above is fetched by
				// trust domain.
				listPV = xr.listPVBonFonc(idInfoDC);
				BeanPreCalculListPV bListPV = new BeanPreCalculListPV();
				bListPV.setListPV(listPV);
				listPV.toString();
				bListPV.setIdvp(idInfoPV);

				bListPV.setListpV(listD);
				bListPV.setDc(idInfoDC);

				request.setAttribute("beanPreCalculListPV", bListPV);

				return "/jsp/admin/listPVBonFonction.jsp";
			} catch (RemoteException e) {
				logger.error("Precalcule : ", e);
				getBeanError(request).setError("Precal.error");
				return "/jsp/admin/lancementBonFonction.jsp";

			}

		}
		// demande AJAX liste des pvs + liste des DC
		else {

			// idvp packs four semicolon-separated values in the order
			// idvp;version;name;idtrustdom, e.g. "12;3;Test;7"; fewer than four tokens makes
			// nextToken throw NoSuchElementException.
			StringTokenizer idvpversion = new StringTokenizer(idInfoPV, ";");
			String idvp = idvpversion.nextToken();
			version = idvpversion.nextToken();
			String name = idvpversion.nextToken();
			String idTrustdom = idvpversion.nextToken();

			String[] listDc;
			listDc = pService.getAllDC();
			BeanPreCalcul ben = new BeanPreCalcul();
			// The bean carries the DC list together with the unpacked values, so the launch form
			// can be shown prefilled.
			String dc = idInfoDC;
			ben.setDc(dc);
			ben.setIdtrustdom(idTrustdom);
			ben.setListDC(listDc);
			ben.setVersion(version);
			ben.setName(name);
			ben.setIdvp(idvp);
			request.setAttribute("beanPreCalcul", ben);
			return "/jsp/admin/lancementBonFonction.jsp";
		}

	}

}
