/*
 * Drives the web administration of CAs and CRLs through SrvAdminTest's login, post and upload
 * helpers against the started server. Each test builds a new CA with a name that is unique by
 * nanoTime, logs in, and goes through creerAc(). That helper creates a reload policy, finds its id
 * in the createCa form, uploads the certificate and returns the new idca from the list page. ac()
 * covers refusal of a holder certificate, listing, modification and viewing. emetteurLcr() adds
 * CRL issuers under the same DN. lcr() defines a CRL, moves its next update into the past, imports
 * a signed CRL, lists its revocation lines and asks for a reload twice.
 */
package svc.webAdmin.web.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static svc.webAdmin.web.servlets.SrvAdminTest.login;
import static svc.webAdmin.web.servlets.SrvAdminTest.post;
import static svc.webAdmin.web.servlets.SrvAdminTest.upload;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import svc.ServeurSvc;
import svc.test.Pki;

/**
 * Administration web des AC et des LCR par SrvAdmin sur le serveur demarre : creation d'une AC par envoi
 * de son certificat (verifie par le repondeur), modification, definition de sa LCR, import d'un fichier
 * LCR et ses lignes de revocation, demande de recuperation.
 */
public class SrvAdminCaCrlTest {

	/**
	 * Second-precision format matching the dates in the pages; this is why emise is cut to whole
	 * seconds before it is compared.
	 */
	private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	@BeforeClass
	public static void serveur() throws Exception {
		ServeurSvc.demarrer();
	}

	/**
	 * Fails the test, with the regex as message, when nothing matches; otherwise returns group 1
	 * of the first match.
	 */
	private static String extraire(String page, String regex) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	/** Politique de rechargement, puis l'AC creee par l'envoi de son certificat (liste filtree sur elle) ; son idca. */
	private static String creerAc(Pki.Ca ca) throws Exception {
		String lib = "POL " + System.nanoTime();
		assertTrue(post("action", "createPolicy", "lib", lib, "iddom", "1", "pkix", "Y", "validity", "24", "pollinterval", "60")
				.contains(lib));
		// The createCa form lists policies as options, and the label lib is unique by nanoTime, so
		// it selects the id of the policy just created.
		String idpol = extraire(post("action", "createCa"), "<option value=\"(\\d+)\">" + lib + "<");
		String liste = upload("createCa", ca.cert.getEncoded(), "idpol", idpol, "oidpc", "");
		// The list shows the DN in lower case with the status Créée, so the expected cell is built
		// the same way.
		assertTrue(liste.contains("<td>" + ca.cert.getSubjectX500Principal().toString().toLowerCase() + "</td><td>Créée</td>"));
		// The first viewAC link on the returned page gives the idca.
		return extraire(liste, "action=viewAC&idca=(\\d+)&");
	}

	@Test
	public void ac() throws Exception {
		String nom = "AC " + System.nanoTime();
		Pki.Ca ca = Pki.root(Pki.dn(nom));
		login("admin", "admin");
		// un certificat de porteur est refuse par le repondeur
		assertTrue(upload("createCa", Pki.ee(Pki.dn("Porteur"), Pki.keys().getPublic(), ca, BigInteger.ONE).getEncoded(),
				"idpol", "1", "oidpc", "").contains("Champ ca incorrect"));
		String idca = creerAc(ca);
		assertTrue(post("action", "listCa", "dn", nom, "status", "A").contains("idca=" + idca + "&"));
		// Takes the option marked selected, so the modification below keeps the policy the CA
		// already has.
		String idpol = extraire(post("action", "modifyAC", "idca", idca), "<option value=\"(\\d+)\" selected>");
		assertTrue(post("action", "modifyProcessCA", "idca", idca, "status", "A", "idpol", idpol, "trustable", "N",
				"larstatus", "V", "oidpc", Pki.POLICY, "dftcertoidpc", "").contains("AC modifiée"));
		String vue = post("action", "viewAC", "idca", idca);
		assertTrue(vue.contains("<td>" + Pki.POLICY + "</td>") && vue.contains("De confiance</td><td>N</td>"));
	}

	/** Emetteur de LCR de l'AC (meme DN, PC PRISv1) envoye en PEM puis en DER. */
	@Test
	public void emetteurLcr() throws Exception {
		String nom = "AC EL " + System.nanoTime();
		Pki.Ca ca = Pki.root(Pki.dn(nom));
		login("admin", "admin");
		String oid = "1.2.250.1.999.8." + System.currentTimeMillis();
		assertTrue(post("action", "createPC", "oidpc", oid, "categorie", "PRISv1", "type", "Entreprise", "service", "auth",
				"niveau", "1", "commentaire", "essai").contains("PC créée"));
		String idca = creerAc(ca);
		assertTrue(post("action", "modifyProcessCA", "idca", idca, "status", "A", "idpol", "1", "trustable", "N",
				"larstatus", "V", "oidpc", oid, "dftcertoidpc", "").contains("AC modifiée"));
		// A second CA with the same DN as ca, signed by it, wrapped as PEM with MIME Base64 lines.
		String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(Pki.ca(Pki.dn(nom), ca).cert.getEncoded())
				+ "\n-----END CERTIFICATE-----\n";
		// la liste des AC de ce DN : l'AC puis chaque emetteur cree
		assertEquals(3, upload("createCrlIssuer", pem.getBytes("US-ASCII"), "idca", idca, "idpol", "1", "oidpc", oid).split("action=viewAC&").length);
		// split gives one more piece than there are links: the 3 pieces above were the AC and the
		// PEM issuer, and 4 here add the issuer sent as DER.
		assertEquals(4, upload("createCrlIssuer", Pki.ca(Pki.dn(nom), ca).cert.getEncoded(), "idca", idca, "idpol", "1", "oidpc", oid)
				.split("action=viewAC&").length);
	}

	@Test
	public void lcr() throws Exception {
		Pki.Ca ca = Pki.root(Pki.dn("AC LCR " + System.nanoTime()));
		login("admin", "admin");
		String idca = creerAc(ca);
		// The URL includes idca, so it is new for each run and can be found in the list.
		String url = "http://localhost/crl/" + idca + ".crl";
		String liste = post("action", "createCrl", "idca", idca, "dn", "", "idcrlissuer", idca, "url", url, "version", "V2",
				"subject", "essai", "type", "C", "valext", "2");
		assertTrue(liste.contains("<td>" + url + "</td>"));
		// Reads the idcrl from the modifyCrl link whose query string ends with it.
		String idcrl = extraire(liste, "action=modifyCrl&[^\"]*&idcrl=(\\d+)\"");
		// prochaine mise a jour passee d'une heure, prolongation de 2 heures : l'AC redevient active
		assertTrue(post("action", "modifyCrlProcess", "idca", idca, "dn", "", "idcrl", idcrl, "idcrlissuer", idca, "url", url,
				"version", "V2", "subject", "essai", "type", "C", "thisupdate", "",
				"nextupdate", DATE.format(new Date(System.currentTimeMillis() - 3600000L)), "nextpoll", "", "valext", "2")
				.contains("(Active)"));

		// Cut to whole seconds so DATE.format(emise) equals the date shown after import, and set
		// one minute back so thisUpdate is already past.
		Date emise = new Date(System.currentTimeMillis() / 1000 * 1000 - 60000L);
		X509V2CRLGenerator g = new X509V2CRLGenerator();
		g.setIssuerDN(ca.cert.getSubjectX500Principal());
		g.setThisUpdate(emise);
		g.setNextUpdate(new Date(emise.getTime() + 86400000L));
		g.setSignatureAlgorithm("SHA256withRSA");
		// Two entries with different serials and reason codes; both serials must appear in the
		// revocation list below.
		g.addCRLEntry(BigInteger.valueOf(4242), emise, 1);
		g.addCRLEntry(BigInteger.valueOf(4343), emise, 10);
		// The CRL is signed with the CA's private key and uploaded as DER for the CRL defined
		// above.
		liste = upload("importCrl", g.generate(ca.keys.getPrivate(), "BC").getEncoded(), "idca", idca, "idcrl", idcrl, "dn", "");
		assertTrue(liste.contains("LCR importée") && liste.contains("<td>" + DATE.format(emise) + "</td>"));
		String lignes = post("action", "listRevoline", "idca", idca, "idcrl", idcrl);
		assertTrue(lignes.contains("<td>4242</td>") && lignes.contains("<td>4343</td>"));

		assertTrue(post("action", "putRequestCrl", "idca", idca, "idcrl", idcrl).contains("demande enregistrée"));
		// The second request for the same CRL, sent while the first is still pending, gets the
		// already-pending message.
		assertTrue(post("action", "putRequestCrl", "idca", idca, "idcrl", idcrl).contains("une demande est déjà en attente"));
	}
}
