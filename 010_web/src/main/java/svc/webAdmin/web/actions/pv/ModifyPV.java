/*
 * Prepares the edit page for one record identified by the "idvp" request parameter. That parameter
 * holds an id and a version separated by ';'. PVService supplies two tables for them: the record's
 * attributes and a parameter table keyed "0" to "3". Their values are copied into a BeanModifyPV
 * stored as the request attribute "beanModifyPV", and control then goes to the modify JSP. The EKU
 * parameter is split into an array, and the EKU XML from XsqlRequest is attached for the page.
 */
package svc.webAdmin.web.actions.pv;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.webAdmin.ejbservice.PVService;
import svc.webAdmin.tools.XsqlRequest;
import svc.webAdmin.web.actions.SecureAction;
import svc.webAdmin.web.beans.pv.BeanModifyPV;

public class ModifyPV extends SecureAction {

	private static Logger logger = Logger.getLogger(ModifyPV.class.getName());

	/**
	 * constructor
	 */
	public ModifyPV() {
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
		//On recupere la valeur de la PV a visualiser
		String idInfo = request.getParameter("idvp");
		// When "idvp" is absent both slots stay null, so getPV and getIdParam receive null id and
		// version.
		String[] infoVP = new String[2];

		if (idInfo != null) {
			// For example "12;3" gives id "12" and version "3"; tokens after the second are
			// ignored. A value without a second token makes nextToken throw
			// NoSuchElementException.
			StringTokenizer idvpversion = new StringTokenizer(idInfo, ";");
			infoVP[0] = idvpversion.nextToken();
			infoVP[1] = idvpversion.nextToken();
		}

		String oid = infoVP[0]; //ID Unique de la PV
		String version = infoVP[1];

		PVService pvService = new PVService();

		//On recupere les Hashtable contenant les caracteristiques de la PV en cours
		Hashtable pvInfo = pvService.getPV(oid, version);
		String isvalid = (String)pvInfo.get("isvalid");

		Hashtable polParam = pvService.getIdParam(oid, version);

		BeanModifyPV bm = new BeanModifyPV();
		bm.setIdvp(oid);

		String name = (String)pvInfo.get("name");
		String vercer = (String)pvInfo.get("vercer");
		String valrev = (String)pvInfo.get("valrev");
		String sigrep = (String)pvInfo.get("sigrep");
		String vercac = (String)pvInfo.get("vercac");
		String isactive = (String)pvInfo.get("isactive");
		String commentaire = (String)pvInfo.get("commentCreation");

		// The parameter table is keyed by the strings "2" (ac), "3" (path length), "0" (unknown)
		// and "1" (EKU list).
		String ac = (String)polParam.get("2");
		String pathLength = (String)polParam.get("3");
		String unknown = (String)polParam.get("0");
		String listeku = (String)polParam.get("1");
		String[] listEku;

		//Liste des EKU separes par ';'
		if (listeku != null) { 
			// "a;b;c" gives nbEku 3 and the array {"a","b","c"}, in their original order.
			StringTokenizer listEKU = new StringTokenizer(listeku, ";");
			int nbEku = listEKU.countTokens();

			listEku = new String[nbEku];

			String reqEku = "";
			listEku[0] = listEKU.nextToken();

			for (int j = 1; j < nbEku; j++) {
				listEku[j] = listEKU.nextToken();
			}
		} else {
			// With no EKU entry the bean still gets a one-element array holding an empty string.
			listEku = new String[1];
			listEku[0] = "";
		}

		// Missing path length, unknown and ac values become empty strings, so the bean never
		// receives null for them.
		if (pathLength == null) {
			pathLength = "";
		}

		if (unknown == null) {
			unknown = "";
		}

		if (ac == null) {
			ac = "";
		}

		bm.setListEku(listEku);
		bm.setName(name);
		bm.setIdvp(oid);
		bm.setVersion(version);
		bm.setAc(ac);
		bm.setValrev(valrev);
		bm.setVercac(vercac);
		bm.setVercer(vercer);
		bm.setSigrep(sigrep);
		bm.setIsactive(isactive);
		bm.setIsvalid(isvalid);
		bm.setCommentaire(commentaire);
		bm.setPathLengthConstraint(pathLength);
		bm.setUnknown(unknown);

		XsqlRequest xr = new XsqlRequest();
		//Xml permet de retourner la liste des Eku dans un bean
		bm.setListEKUXml(xr.listEKU("", ""));
		request.setAttribute("beanModifyPV", bm);

		return "/jsp/pv/modifyPV.jsp";
	}
}
