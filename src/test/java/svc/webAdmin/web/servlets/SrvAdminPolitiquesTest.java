package svc.webAdmin.web.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static svc.webAdmin.web.servlets.SrvAdminTest.login;
import static svc.webAdmin.web.servlets.SrvAdminTest.post;
import static svc.webAdmin.web.servlets.SrvAdminTest.upload;


import java.io.File;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import svc.ServeurSvc;
import svc.clients.ClientSvc;
import svc.common.tools.DBSource;
import svc.crl2db.CAManager;
import svc.test.Pki;

/**
 * Administration des politiques par SrvAdmin sur le serveur demarre : domaine de confiance, politique de
 * validation, pre-calcul des chemins, activation puis reponse du repondeur sous cette politique ; PC.
 */
public class SrvAdminPolitiquesTest {

	@BeforeClass
	public static void serveur() throws Exception {
		ServeurSvc.demarrer();
		login("admin", "admin");
	}

	/** Envoi du certificat d'une AC au pre-calcul (champs texte puis le fichier). */
	private static String preCalcul(byte[] cert, String dc, String idvp, String idtrustdom) throws Exception {
		return upload("preCalcul", cert, "dc", dc, "idvp", idvp, "idtrustdom", idtrustdom, "version", "1");
	}

	private static String trouver(String regex, String page) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	/**
	 * Domaine de confiance avec deux AC, politique VERCAC liee, validee, chemins pre-calcules puis actives :
	 * le repondeur applique cette politique (chemin de l'AC emettrice dans sa reponse).
	 */
	@Test
	public void politiqueDeValidation() throws Exception {
		long n = System.currentTimeMillis();
		Pki.Ca racine = Pki.root(Pki.dn("Racine PV " + n));
		Pki.Ca fille = Pki.ca(Pki.dn("Fille PV " + n), racine);
		Connection con = DBSource.getBackOfficeConnection();
		CAManager cam = new CAManager(con);
		int idRacine = cam.putCA(new codec.x509.X509Certificate(racine.cert.getEncoded()), 0, "").getIdca();
		int idFille = cam.putCA(new codec.x509.X509Certificate(fille.cert.getEncoded()), 0, "").getIdca();

		String dc = "DC PV " + n;
		assertTrue(post("action", "createDC", "name", dc).contains("Domaine de confiance créé"));
		String idtrustdom = trouver("idtrustdom=([0-9.]+)&action=modifyDC", post("action", "listDC", "name", dc, "oid", ""));
		assertTrue(post("action", "addCAtoDC", "idtrustdom", idtrustdom, "idca", "" + idRacine, "idca", "" + idFille)
				.contains("AC du domaine de confiance enregistrées"));

		String[] pv = { "vercer", "N", "valrev", "N", "sigrep", "N", "ac", "N", "unknown", "R", "pathLengthconstraint", "", "commentaire", "essai" };
		assertTrue(post(concat(pv, "action", "createPV", "name", "PV " + n, "vercac", "Y")).contains("VERCAC : chemins à pré-calculer"));
		// le message VERCAC ne reste pas pour la creation suivante
		assertTrue(post(concat(pv, "action", "createPV", "name", "PVB " + n, "vercac", "N")).contains("créée (à valider)"));
		// PVB modifiee (version 2, autre nom) : la page d'association aux DC donne le nom de la derniere version
		String idvpB = trouver("idvp=([0-9.]+)%3B1&action=detailPV", post("action", "listPV", "name", "PVB " + n, "oid", "", "isvalid", "", "isactive", ""));
		post(concat(pv, "action", "executeModifPV", "idvp", idvpB, "version", "1", "name", "PVC " + n, "vercac", "N"));
		assertTrue(post("action", "linkDCtoPV", "idvp", idvpB + ";2").contains("PVC " + n + " (" + idvpB + ")"));
		String idvp = trouver("idvp=([0-9.]+)%3B1&action=detailPV", post("action", "listPV", "name", "PV " + n, "oid", "", "isvalid", "", "isactive", ""));
		assertTrue(post("action", "linkDCtoPV", "idvp", idvp, "iddc", idtrustdom).contains("Association de DC à la PV enregistrée"));
		assertTrue(post("action", "validatePV", "idvp", idvp, "version", "1", "commentaire", "ok").contains("Politique validée"));
		assertTrue(post("action", "activatePV", "idvp", idvp + ";1").contains("chemins non pré-calculés"));

		// pre-calcul : la PV est proposee pour le domaine, puis chemins de la racine et de la fille
		assertTrue(post("action", "preCalcul", "dc", dc).contains(URLEncoder.encode(idvp + ";1;PV " + n + ";" + idtrustdom, "UTF-8")));
		assertTrue(preCalcul(racine.cert.getEncoded(), dc, idvp, idtrustdom).contains("CN=Racine PV " + n));
		assertTrue(post("action", "validPVPath").contains("chemins enregistrés"));
		assertTrue(preCalcul(fille.cert.getEncoded(), dc, idvp, idtrustdom).contains("CN=Fille PV " + n));
		assertTrue(post("action", "validPVPath").contains("chemins enregistrés"));
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("select idobject, idissuer, pathorder from validpath where idvp='" + idvp
				+ "' and version=1 and idtrustdom='" + idtrustdom + "' order by pathorder");
		for (int[] ligne : new int[][] { { idRacine, idRacine, 0 }, { idFille, idRacine, 1 } }) {
			assertTrue(rs.next());
			assertEquals(Arrays.toString(ligne), Arrays.toString(new int[] { rs.getInt(1), rs.getInt(2), rs.getInt(3) }));
		}
		assertTrue(!rs.next());
		DBSource.close(rs);
		DBSource.close(st);
		DBSource.close(con);

		// premiere activation : message de succes, fichiers XML signes de validation et d'activation
		assertTrue(post("action", "activatePV", "idvp", idvp + ";1").contains("Politique activée"));
		for (String rep : new String[] { "validation", "activation" }) {
			assertTrue(rep, new File("work/pv/" + rep).list((d, f) -> f.startsWith("PV_" + n + "_")).length == 1);
		}

		// le repondeur applique la politique : chemin pre-calcule de la fille pour un porteur qu'elle a emis
		String reponse = ClientSvc.sendXmlRequest(ServeurSvc.URL + "/srvsvc",
				Pki.ee(Pki.dn("Porteur PV " + n), Pki.keys().getPublic(), fille, BigInteger.valueOf(n)), idtrustdom, idvp + ".1", "1", null);
		assertTrue(reponse, reponse.contains("<validationpolicy>" + idvp + ".1</validationpolicy>\n<responsestatus>validated<"));
		assertTrue(reponse.contains("<cert order=\"2\">"));
	}

	private static String[] concat(String[] a, String... b) {
		String[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Parametres d'une politique de certification : creation, OID refuse, modification. */
	@Test
	public void parametresPC() throws Exception {
		String oid = "1.2.250.1.999.9." + System.currentTimeMillis();
		String[] pc = { "categorie", "PC Type v2.3", "service", "auth", "niveau", "2", "commentaire", "essai" };
		assertTrue(post(concat(pc, "action", "createPC", "oidpc", oid, "type", "Entreprise")).contains("PC créée"));
		assertTrue(post(concat(pc, "action", "createPC", "oidpc", "1.2.x", "type", "Entreprise")).contains("L'OID de PC n'est pas valide"));
		assertTrue(post("action", "listPC", "searchoid", oid).contains(">" + oid + "</a></td><td>PC Type v2.3</td><td>Entreprise</td>"));
		assertTrue(post(concat(pc, "action", "updatePC", "oidpc", oid, "type", "Administration")).contains("PC modifiée"));
		assertTrue(post("action", "getPC", "oidpc", oid).contains("<option value=\"Administration\" selected>"));
	}
}
