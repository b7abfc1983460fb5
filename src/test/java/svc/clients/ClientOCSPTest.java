/*
 * Sends OCSP requests to the running server and checks certificate status, nonce echo, response
 * signature and trust-domain selection. The setup starts the server, loads the shared test
 * material, and reads the client URL and the responder certificate va that verifies every
 * response. ClientOCSP.sendRequest returns the OCSP status as an integer: 0 good, 1 revoked, 2
 * unknown.
 */
package svc.clients;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.NonceExtension;
import codec.ocsp.OCSPApi;
import codec.ocsp.OCSPRequest;
import codec.ocsp.OCSPResponse;
import codec.ocsp.SingleResponse;
import svc.ServeurSvc;
import svc.common.crypto.Crypto;
import svc.common.environment.Environment;
import svc.test.Materiel;

/** OCSP par SrvSVC : etats lus dans la base, nonce, signature, domaine de confiance (VERCAC). */
public class ClientOCSPTest {
	/**
	 * Object identifier of the OCSP nonce extension, used to read the nonce on both request and
	 * response.
	 */
	private static final String NONCE = "1.3.6.1.5.5.7.48.1.2";
	private static Materiel m;
	private static String url;
	private static X509Certificate va;

	@BeforeClass
	public static void serveur() throws Exception {
		ServeurSvc.demarrer();
		m = Materiel.get();
		url = Environment.getInstance().getClientSVCUrl();
		va = Crypto.getInstance().getCertificate();
	}

	/** Bon, inconnu (AC hors base), revoque avec date et raison de la LCR ; nonce renvoye ; reponses signees. */
	@Test
	public void etats() throws Exception {
		assertEquals(0, new ClientOCSP(url, va, m.ac.cert, m.conforme).sendRequest());
		// The issuer here is a CA the database does not hold, so the answer is unknown (2).
		assertEquals(2, new ClientOCSP(url, va, m.acInconnue, m.inconnu).sendRequest());

		OCSPRequest q = new OCSPRequest();
		NonceExtension n = new NonceExtension();
		// A two-byte nonce that the response must echo unchanged.
		n.setValue(new byte[] { 4, 2 });
		q.setNonce(n);
		q.addRequest(m.revoque, m.ac.cert);
		OCSPResponse r = OCSPApi.sendRequest(url, q, va);
		assertTrue(r.verify(va));
		BasicOCSPResponse b = r.getBasicOCSPResponse();
		SingleResponse s = b.getResponse(0);
		// Status 1 is revoked; the time and reason must be the ones from the CRL imported into the
		// database.
		assertEquals(1, s.getCertStatus().getStatus());
		assertEquals(m.revocation, s.getCertStatus().getRevocationTime());
		assertEquals(1, s.getCertStatus().getRevocationReason()); // keyCompromise
		// The nonce comes back as the first extension of the basic response.
		assertArrayEquals(n.getExtensionValue(NONCE), b.getExtension(0).getExtensionValue(NONCE));
	}

	/** ?dc= ou requestorName : PV par defaut du domaine, VERCAC ; emis par la racine (AC non terminale) : revoque. */
	@Test
	public void domaineDeConfiance() throws Exception {
		// The dc parameter carries m.dc with the environment's trust-domain OID prefix removed,
		// leaving only the suffix.
		String dc = url + "?dc=" + m.dc.substring(Environment.getInstance().getOIDTrustDom().length());
		assertEquals(0, new ClientOCSP(dc, va, m.ac.cert, m.conforme).sendRequest());
		// Without a trust domain the root-issued CA certificate is good. With the domain given by
		// ?dc= or by requestorName it is reported revoked (1).
		assertEquals(0, new ClientOCSP(url, va, m.racine.cert, m.ac.cert).sendRequest());
		assertEquals(1, new ClientOCSP(dc, va, m.racine.cert, m.ac.cert).sendRequest());
		assertEquals(1, new ClientOCSP(url, va, m.racine.cert, m.ac.cert).sendRequestWithRequestorName(m.dc));
	}

	@Test
	public void requeteMalformee() throws Exception {
		// Posts a body that is not DER with the OCSP content type; the server must answer with
		// status malformedRequest rather than fail.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/ocsp-request");
		c.getOutputStream().write("pas une requete OCSP".getBytes());
		assertEquals(OCSPResponse.malformedRequest, new OCSPResponse(c.getInputStream().readAllBytes()).getStatus());
	}
}
