/*
 * Starts the server once and checks the responder servlet SrvSVC in two ways. init is called
 * directly with a minimal ServletConfig while the test collects the SNMP traps it sends to the
 * configured snmp host and port. Separately, requests are posted over HTTP to getClientSVCUrl and
 * the refusal status codes are checked.
 */
package svc.responders.valrev.web.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.BeforeClass;
import org.junit.Test;

import svc.ServeurSvc;
import svc.common.environment.Environment;

/** SrvSVC, le repondeur, dans le serveur. */
public class SrvSVCTest {

	@BeforeClass
	public static void serveur() throws Exception {
		ServeurSvc.demarrer();
	}

	/**
	 * init trouve l'environnement, Crypto, la base et les quatre EJB du repondeur : ses traps (snmp.*)
	 * finissent par SVCResponderOK, aucun n'est en panne (STATUS=2, dont "init" : hors service).
	 */
	@Test
	public void initSansMiseHorsService() throws Exception {
		Environment env = Environment.getInstance();
		StringBuilder traps = new StringBuilder();
		try (DatagramSocket r = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(env.getSnmpProp("host")),
				Integer.parseInt(env.getSnmpProp("port"))))) {
			r.setSoTimeout(2000);
			// The config gives only a name, with a null context and no init parameters, so init
			// has only the environment to go on.
			new SrvSVC().init(new ServletConfig() {
				public String getServletName() {
					return "SrvSVC";
				}

				public ServletContext getServletContext() {
					return null;
				}

				public String getInitParameter(String name) {
					return null;
				}

				public Enumeration<String> getInitParameterNames() {
					return Collections.emptyEnumeration();
				}
			});
			try {
				// Receives until 2 s pass without a datagram. setLength restores the full buffer,
				// since each receive shrinks the packet length to the datagram just read.
				for (DatagramPacket p = new DatagramPacket(new byte[4096], 4096);; p.setLength(4096)) {
					r.receive(p);
					traps.append(new String(p.getData(), 0, p.getLength(), "ISO-8859-1"));
				}
			} catch (SocketTimeoutException fin) {
				// plus de trap
			}
		}
		// The SVCResponder trap with STATUS=0 must appear, and no trap may carry STATUS=2.
		assertTrue(traps.toString(), traps.indexOf("/SERVICE=APPL_etat_SVCResponder/STATUS=0/") >= 0);
		assertFalse(traps.toString(), traps.indexOf("/STATUS=2/") >= 0);
	}

	/** Requete vide : 411 ; type de contenu inconnu : 406. */
	@Test
	public void requetesRefusees() throws Exception {
		// An empty body gets 411 and an unknown content type gets 406.
		assertEquals(411, poste(new byte[0], "application/svc-request"));
		assertEquals(406, poste("<requete/>".getBytes(), "text/plain"));
	}

	private static int poste(byte[] corps, String type) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Environment.getInstance().getClientSVCUrl()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		c.getOutputStream().write(corps);
		// Reading the response code sends the request and returns the HTTP status.
		return c.getResponseCode();
	}
}
