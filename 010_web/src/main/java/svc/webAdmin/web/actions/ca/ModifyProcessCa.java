/*
 * Saves an edited CA. OID fields are checked first, then the present form fields and the stored
 * LAR update date are put into a Hashtable for AdminCaService.modifyCa. Every outcome goes through
 * another action: an error shows the form again through ModifyCa, and success shows the CA list
 * through ListCa.
 */
package svc.webAdmin.web.actions.ca;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.common.modeles.db.Ca;
import svc.common.tools.Misc;
import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.web.actions.SecureAction;

/**
 * ModifyProcessCa.java
 * Enregistrement des modifications d'une AC (IHM)
 */
public class ModifyProcessCa extends SecureAction {
	private static Logger logger = Logger.getLogger(ModifyProcessCa.class.getName());

	/** champs du formulaire, memes noms que les cles lues par SesAdminCaBean.modifyCa */
	private static final String[] CHAMPS = { "idca", "status", "idpol", "trustable", "larstatus", "oidpc",
			"dftcertoidpc" };

	public String process(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String idca = request.getParameter("idca");
		String oidpc = request.getParameter("oidpc");
		String dftcertoidpc = request.getParameter("dftcertoidpc");

		// Empty or absent OIDs are accepted; only non-empty values must pass Misc.isValidOID.
		if ((oidpc != null && !oidpc.equals("") && !Misc.isValidOID(oidpc))
				|| (dftcertoidpc != null && !dftcertoidpc.equals("") && !Misc.isValidOID(dftcertoidpc))) {
			getBeanError(request).setError("createCa.errorOIDInvalid");
			// ModifyCa rebuilds the form from the stored CA, so the submitted values are not shown
			// again.
			return new ModifyCa().process(request, response);
		}

		AdminCaService adminCaService = new AdminCaService();
		// Read before the update to get the DN and the LAR last update date.
		Ca ca = adminCaService.getCa(Integer.parseInt(idca));

		// la requete SQL reecrit toutes les colonnes : on garde la date de mise a jour LAR
		Hashtable caTable = new Hashtable();
		for (int i = 0; i < CHAMPS.length; i++) {
			String value = request.getParameter(CHAMPS[i]);
			// Absent parameters are skipped because a Hashtable rejects null values.
			if (value != null) {
				caTable.put(CHAMPS[i], value);
			}
		}
		if (ca.getLarLastUpdate() != null) {
			// With no stored LAR date the key is left out entirely.
			caTable.put("larlastupdate", new Timestamp(ca.getLarLastUpdate().getTime()));
		}

		try {
			adminCaService.modifyCa(caTable);
		} catch (RemoteException e) {
			logger.error("modifyCa idca=" + idca, e);
			getBeanError(request).setError("modifyCa.error");
			return new ModifyCa().process(request, response);
		}
		createDataBaseLog(request, "Modification AC idca=" + idca);
		// A success message is also passed through the error bean.
		getBeanError(request).setError("modifyCa.success");

		// The DN comes from the copy read before the update; it is not among the submitted fields.
		request.setAttribute("dn", ca.getDn());
		return new ListCa().process(request, response);
	}
}
