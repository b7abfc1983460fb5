package svc.webAdmin.web.servlets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

import svc.ServeurSvc;
import svc.test.Pki;

/**
 * Administration web par SrvAdmin sur le serveur demarre : connexion, session, utilisateurs, journal,
 * bon fonctionnement.
 */
public class SrvAdminTest {

	@BeforeClass
	public static void serveur() throws Exception {
		ServeurSvc.demarrer();
	}

	/** POST des parametres nom=valeur a SrvAdmin, avec les cookies de la session courante ; la page rendue. */
	static String post(String... params) throws Exception {
		// Parameters alternate name and value, so an odd count throws
		// ArrayIndexOutOfBoundsException. Only values are URL-encoded; for example, "user", "a b"
		// gives user=a+b.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		return send("", "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
	}

	/** Formulaire multipart (action dans l'URL, champs texte puis le fichier), comme les pages d'envoi. */
	static String upload(String action, byte[] file, String... fields) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			// The boundary is the fixed "B", so no field or file may contain "\r\n--B".
			body.write(("--B\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
		}
		// The file part is always last, named "file" with filename "f", and has no content type.
		body.write("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n\r\n".getBytes("UTF-8"));
		body.write(file);
		body.write("\r\n--B--\r\n".getBytes("UTF-8"));
		return send("?action=" + action, "multipart/form-data; boundary=B", body.toByteArray());
	}

	private static String send(String query, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ServeurSvc.URL + "/SrvAdmin" + query).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		// For an HTTP status of 400 or more, getInputStream throws IOException, so an error page
		// fails the test instead of being returned.
		try (InputStream in = c.getInputStream()) {
			in.transferTo(page);
		}
		// Decoded as UTF-8 whatever charset the response declares.
		return page.toString("UTF-8");
	}

	/** Nouvelle session (cookies vides) puis connexion en francais. */
	static String login(String user, String password) throws Exception {
		// Replacing the default handler drops every cookie, so the login starts without a session.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		return post("action", "login", "user", user, "password", password, "langue", "fr");
	}

	@Test
	public void connexion() throws Exception {
		// Starts with no session, not one left by another test.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		// sans session : toute action renvoie la page de connexion
		assertTrue(post("action", "searchUser").contains("name=\"langue\" value=\"fr\""));
		assertTrue(login("admin", "mauvais").contains("Connexion refusée : mauvais identifiant ou état suspendu"));
		String index = login("admin", "admin");
		// The admin gets menus 0 and 2 but not 4; the role E user created below gets menu4.
		assertTrue(index.contains("action=menu0") && index.contains("action=menu2") && !index.contains("action=menu4"));
		assertTrue(post("action", "menu0").contains("action=createUser"));
		// la session ouverte avant la connexion est remplacee a la connexion
		CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookies);
		post("action", "searchUser");
		// A snapshot of the cookies, taken before login, to compare with those after it.
		String avant = cookies.getCookieStore().getCookies().toString();
		assertTrue(avant.contains("JSESSIONID"));
		post("action", "login", "user", "admin", "password", "admin", "langue", "fr");
		assertFalse(avant.equals(cookies.getCookieStore().getCookies().toString()));
	}

	@Test
	public void utilisateursEtJournal() throws Exception {
		// The millisecond suffix gives a new user id on each run.
		String id = "T" + System.currentTimeMillis();
		login("admin", "admin");
		assertTrue(post("action", "createUser", "user", id, "password", "secret", "name", "Testeur", "firstName", "Jean",
				"state", "A", "role", "E", "receivedMail", "N", "mail", "t@localhost").contains("Utilisateur créé"));
		assertTrue(post("action", "listUser", "name", "testeur", "state", "", "role", "E").contains(">" + id + "</a>"));
		// nom vide : erreur du formulaire, utilisateur non cree
		assertFalse(post("action", "createUser", "user", id + "V", "password", "secret", "name", "", "firstName", "Jean",
				"state", "A", "role", "E", "receivedMail", "N", "mail", "t@localhost").contains("Utilisateur créé"));
		assertTrue(post("action", "listLog", "iduser", "ADMIN", "date", "").contains("Création utilisateur=" + id));
		// le nouvel utilisateur se connecte, puis est suspendu : connexion refusee
		assertTrue(login(id, "secret").contains("action=menu4"));
		login("admin", "admin");
		// The name created as "Testeur" is shown in upper case.
		assertTrue(post("action", "modifyUser", "iduser", id).contains("value=\"TESTEUR\""));
		assertTrue(post("action", "modifyUser", "user", id, "password", "", "name", "Testeur", "firstName", "Jean",
				"state", "S", "role", "E", "mail", "t@localhost", "receivedMail", "N").contains("Utilisateur modifié"));
		assertTrue(login(id, "secret").contains("Connexion refusée"));
	}

	/** Bon fonctionnement : le certificat envoye est valide par le repondeur du serveur sous la PV du service. */
	@Test
	public void bonFonctionnement() throws Exception {
		X509Certificate cert = Pki.root(Pki.dn("Bon fonctionnement")).cert;
		login("admin", "admin");
		// The service's own domain and policy, which this test does not create.
		String page = upload("bonFonction", cert.getEncoded(), "dc", "SVC", "idvp", "2.999.2.0", "idtrustdom", "2.999.1.0",
				"version", "1");
		assertTrue(page.contains("Test de bon fonctionnement effectué"));
		// The response XML is shown escaped in the page, hence &lt; and &gt;.
		assertTrue(page.contains("&lt;certid&gt;" + cert.getSerialNumber() + "&lt;/certid&gt;"));
	}
}
