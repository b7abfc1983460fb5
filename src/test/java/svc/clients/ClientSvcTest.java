package svc.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.ResourceBundle;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import BV.validation.RETURN_CODE;
import svc.ServeurSvc;
import svc.test.Materiel;
import svc.test.Pki;

/**
 * Validation XML par SrvSVC (VERCER, VALREV, VERCAC selon la PV) : requetes de ClientSvc a l'URL de
 * clientSvc.properties, reponses lues et verifiees par SvcSimpleResponse et ClientSvc.verify.
 */
public class ClientSvcTest {
	/**
	 * Test material is built once by Materiel.get and shared by every test of the class.
	 */
	private static Materiel m;

	@BeforeClass
	public static void serveur() throws Exception {
		// The server is started once, before the first test, and every request below goes to it.
		ServeurSvc.demarrer();
		m = Materiel.get();
	}

	/** Reponse signee au verdict attendu, pour ce certificat, nonce renvoye. */
	private static SvcSimpleResponse valide(X509Certificate c, String pv, String statut) throws Exception {
		// The nonce "n42" must come back unchanged, and the certificate's serial must come back as
		// the response's certId.
		SvcSimpleResponse r = ClientSvc.sendAndParseXmlRequest(c, m.dc, pv + ".1", "n42", null);
		assertEquals(statut, r.getResponseStatus());
		assertEquals(c.getSerialNumber(), r.getCertId());
		assertEquals("n42", r.getNonce());
		// Every verdict, rejected ones included, must carry a signature that ClientSvc.verify
		// accepts.
		assertTrue(ClientSvc.verify(r));
		return r;
	}

	@Test
	public void verdicts() throws Exception {
		SvcSimpleResponse r = valide(m.conforme, m.pv, "validated");
		assertEquals(0, r.getErrorCode());
		assertEquals(0, r.getCertStatus());
		assertEquals(2, r.getCertpath().size()); // racine, ac
		// VERCER : regle KeyUsage du profil de la PC (BV), EKU hors de la liste de la PV
		assertEquals(RETURN_CODE.INVALID_EXTENSION_VALUE.getValue(), valide(m.nonConforme, m.pv, "rejected").getErrorCode());
		assertEquals(213, valide(m.eku, m.pv, "rejected").getErrorCode());
		// certificat d'AC (cA) sans KeyUsage presente comme porteur : contraintes de base controlees (218)
		X509V3CertificateGenerator g = Pki.eeGenerator(Pki.dn("Porteur AC"), m.ac.keys.getPublic(), m.ac, BigInteger.valueOf(1006));
		// A critical extension marks the subject as a CA, while the certificate is submitted as an
		// end-user one.
		g.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		assertEquals(218, valide(Pki.sign(g, m.ac), m.pv, "rejected").getErrorCode());
		// VALREV : ligne de la LCR importee
		r = valide(m.revoque, m.pv, "rejected");
		assertEquals(301, r.getErrorCode());
		// The revocation time must be the one recorded in the imported CRL for this certificate.
		assertEquals(m.revocation, r.getRevocationTime());
		// VERCAC : AC absente de la base (VALREV la laisse passer, PV "unknown"=V)
		assertEquals(406, valide(m.inconnu, m.pvOcsp, "rejected").getErrorCode());
	}

	/** Requete indentee, domaine de confiance en premier : valeurs lues sans les blancs de l'element parent. */
	@Test
	public void requeteIndentee() throws Exception {
		String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getEncoder().encodeToString(m.conforme.getEncoded()) + "\n-----END CERTIFICATE-----";
		// The raw XML is sent as written, so the test controls element order and whitespace, to
		// the URL from clientSvc.properties.
		SvcSimpleResponse r = ClientSvc.sendAndParseXmlRequest(ResourceBundle.getBundle("svc.clients.clientSvc").getString("url"),
				"<?xml version=\"1.0\"?>\n<certvalidation>\n  <trustdom>" + m.dc + "</trustdom>\n  <svc version=\"2.50\"/>\n  <validationpolicy>"
						+ m.pv + ".1</validationpolicy>\n  <certificate>" + pem + "</certificate>\n  <nonce>1</nonce>\n</certvalidation>\n");
		assertEquals("validated", r.getResponseStatus());
	}

	@Test
	public void requeteSansCertificat() throws Exception {
		SvcSimpleResponse r = ClientSvc.sendAndParseXmlRequest(ResourceBundle.getBundle("svc.clients.clientSvc").getString("url"),
				"<?xml version=\"1.0\"?>\n<certvalidation>\n<svc version=\"2.50\"/>\n<trustdom>" + m.dc
						+ "</trustdom>\n<validationpolicy>" + m.pv + ".1</validationpolicy>\n<nonce>1</nonce>\n</certvalidation>\n");
		// With no certificate element the request is rejected with -102, and unlike the verdicts
		// above the response carries no signature.
		assertEquals("rejected", r.getResponseStatus());
		assertEquals(-102, r.getErrorCode());
		assertNull(r.getSignature());
	}
}
