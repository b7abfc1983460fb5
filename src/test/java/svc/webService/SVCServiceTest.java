/*
 * Starts the embedded server once, seeds the back-office database with a freshly generated test
 * CA, one signed CRL for it and two policy pairs, then calls the SVCService web service through
 * its generated proxy and checks each answer against that seeded data. The setup method runs
 * before any test and fills the static fields that every test reads. No test writes shared state,
 * so the tests do not depend on one another's order. The nanoTime in the DN makes each run insert
 * a new CA instead of clashing with rows left by earlier runs.
 */
package svc.webService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.cert.X509CRL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import codec.x509.X509Certificate;
import svc.ServeurSvc;
import svc.common.largecrl.asn1.x509.LoadX509LargeCRL;
import svc.common.log.Loginitializer;
import svc.common.tools.DBSource;
import svc.crl2db.CAManager;
import svc.crl2db.CRLData;
import svc.crl2db.CRLManager;
import svc.test.Pki;
import svc.webService.beans.VPCPListResponse;
import svc.webService.beans.WS_AC;
import svc.webService.beans.WS_LCR;
import svc.webService.beans.WS_PC;
import svc.webService.proxy.SVCServiceProxy;

/**
 * Le web service SVCService dans le serveur, appele par son proxy (012). Une AC de test importee par
 * CAManager, sa LCR par CRLData (archivee, servie par le serveur), ses PC par JDBC.
 */
public class SVCServiceTest {

	/**
	 * Fixture shared by all tests, set once in donnees: the proxy, the test CA with its DN, the PC
	 * OID, the database ids and the encoded CRL.
	 */
	private static SVCServiceProxy proxy;
	private static Pki.Ca ac;
	private static String dn, pc;
	private static int idca, idcrl;
	private static byte[] lcr;

	@BeforeClass
	public static void donnees() throws Exception {
		Loginitializer.init("svc"); // Axis hors DEBUG : ses traces appellent le toString des beans vides
		ServeurSvc.demarrer();
		proxy = new SVCServiceProxy();
		proxy.setEndpoint(ServeurSvc.URL + "/services/SVCServicePort");

		dn = Pki.dn("AC WS " + System.nanoTime());
		ac = Pki.root(dn);
		Connection con = DBSource.getBackOfficeConnection();
		Statement st = con.createStatement();
		// The next sequence value becomes the policy id that putCA links to the CA below.
		ResultSet rs = st.executeQuery("select pol_seq.nextval from dual");
		rs.next();
		int idpol = rs.getInt(1);
		st.executeUpdate("insert into policy (idpol, iddom, lib, pkix, validity, pollinterval) values (" + idpol
				+ ", 1, 'politique " + idpol + "', 'Y', 0, 24)");
		// The idca returned here keys everything else: the CRL row, the PC OID, the vpcacp rows,
		// and the serial and nonce used in validation.
		idca = new CAManager(con).putCA(new X509Certificate(ac.cert.getEncoded()), idpol, Pki.POLICY).getIdca();
		// The returned idcrl reappears in the archived file name that derniereLcr checks ("crl_" +
		// idcrl + "_").
		idcrl = new CRLManager(con).insertCRL(idca, "http://localhost/ac.crl", "V2", "s", "C", 24);
		X509V2CRLGenerator g = new X509V2CRLGenerator();
		g.setIssuerDN(ac.cert.getSubjectX500Principal());
		// Milliseconds are dropped because CRL times hold whole seconds, and the time is set one
		// minute back so the list is already in force; for example, ...123 ms becomes ...000, then
		// minus 60000.
		g.setThisUpdate(new Date(System.currentTimeMillis() / 1000 * 1000 - 60000));
		// nextUpdate is one day ahead (86400000 ms).
		g.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		g.setSignatureAlgorithm("SHA256withRSA");
		// A single revoked entry, serial 7, with reason code 1 (keyCompromise in RFC 5280).
		g.addCRLEntry(BigInteger.valueOf(7), new Date(), 1);
		// The CRL is signed with the CA's own private key through the BC provider; these exact
		// bytes must come back from getLastCRL.
		lcr = g.generate(ac.keys.getPrivate(), "BC").getEncoded();
		// If the import fails, the setup fails and no test in the class runs.
		assertTrue(CRLData.importCRLFile((X509CRL) LoadX509LargeCRL.getCrl(new ByteArrayInputStream(lcr)), idca, idca, idcrl, "C", "V2"));

		// Ending the OID with idca gives each run its own pcparam row.
		pc = "1.2.250.1.999." + idca;
		st.executeUpdate("insert into pcparam (oidpc, categorie, type, service, niveau) values ('" + pc + "', 'PC Type', 'Entreprise', 'Authentification', 2)");
		// There are two rows for the same PC and CA with different PV OIDs, so getVPCPFromCA must
		// return exactly two pairs.
		st.executeUpdate("insert into vpcacp (oidpc, idca, idvp, isvalid) values ('" + pc + "', " + idca + ", '2.999.2.0', 'T')");
		st.executeUpdate("insert into vpcacp (oidpc, idca, idvp, isvalid) values ('" + pc + "', " + idca + ", '2.999.2.1', 'T')");
		DBSource.close(st);
		DBSource.close(con);
	}

	/** Le serveur publie le WSDL dont le build genere les classes client. */
	@Test
	public void wsdlPublie() throws Exception {
		String wsdl = new String(new URL(ServeurSvc.URL + "/services/SVCServicePort?wsdl").openStream().readAllBytes(), "UTF-8");
		assertTrue(wsdl.contains("name=\"SVCServicePort\""));
		assertTrue(wsdl.contains("name=\"ACs\""));
	}

	/** getAllCA liste les AC de la base, getCa en lit une par son DN (null si inconnue). */
	@Test
	public void autorites() throws Exception {
		Set<String> ids = new HashSet<String>();
		// getAllCA returns every CA in the database, including those from earlier runs, so the
		// test only checks that this one is present.
		for (WS_AC a : proxy.getAllCA()) {
			ids.add(a.getSvcId());
		}
		assertTrue(ids.contains(String.valueOf(idca)));
		WS_AC a = proxy.getCa(dn);
		assertEquals(String.valueOf(idca), a.getSvcId());
		// The service returns the subject DN in lower case.
		assertEquals(dn.toLowerCase(), a.getSubjectDn());
		assertEquals(ac.cert.getSerialNumber().toString(), a.getSerialNumber());
		// Compared at second precision, since the Calendar may carry milliseconds that the
		// certificate time does not.
		assertEquals(ac.cert.getNotAfter().getTime() / 1000, a.getNotAfter().getTimeInMillis() / 1000);
		assertArrayEquals(ac.cert.getEncoded(), a.getCertContent());
		assertNull(proxy.getCa(Pki.dn("AC inconnue")));
	}

	/** getLastCRL rend la derniere LCR importee de l'AC, telechargee de l'archive du serveur. */
	@Test
	public void derniereLcr() throws Exception {
		WS_LCR[] l = proxy.getLastCRL(dn);
		assertEquals(1, l.length);
		assertEquals(idca, l[0].getSvcAcId());
		// Archived files are named after the CRL id, so only the prefix is fixed.
		assertTrue(l[0].getFileName().startsWith("crl_" + idcrl + "_"));
		assertArrayEquals(lcr, l[0].getLcrContent());
	}

	/** getPCinfoFromPC lit PCPARAM ; getVPCPFromCA rend tous les couples (PC, PV) de l'AC. */
	@Test
	public void politiquesDeCertification() throws Exception {
		WS_PC p = proxy.getPCinfoFromPC(pc);
		assertEquals(pc, p.getOidPC());
		assertEquals("PC Type", p.getCategorie());
		assertEquals(2, p.getNiveau());
		assertEquals("Authentification", p.getService());
		assertEquals("Entreprise", p.getType());
		// An OID with no PCPARAM row gives null, not an exception.
		assertNull(proxy.getPCinfoFromPC("1.2.250.1.999.0.404"));
		VPCPListResponse[] v = proxy.getVPCPFromCA(dn);
		assertEquals(2, v.length);
		assertEquals(pc, v[0].getPcOid());
		// The order of the pairs is not assumed; only that the two PV OIDs differ.
		assertTrue(!v[0].getPvOid().equals(v[1].getPvOid()));
	}

	/** certValidation rend la reponse du repondeur (SrvSVC, clientsvc.url) pour le certificat donne. */
	@Test
	public void validation() throws Exception {
		// The serial is unique per CA, e.g. idca 42 gives 1042, and must come back in certid.
		BigInteger serie = BigInteger.valueOf(1000 + idca);
		byte[] porteur = Pki.ee(Pki.dn("Porteur WS"), Pki.keys().getPublic(), ac, serie).getEncoded();
		// The nonce "n" + idca must be echoed in the response.
		String reponse = proxy.certValidation(porteur, "2.999.1.0", "2.999.2.0.1", "n" + idca, null).getCertvalidationValue();
		// The whole response is the assertion message, so a failure shows the XML returned.
		assertTrue(reponse, reponse.startsWith("<?xml") && reponse.contains("<certid>" + serie + "</certid>"));
		assertTrue(reponse, reponse.contains("<nonce>n" + idca + "</nonce>") && reponse.contains("<responsestatus>"));
	}
}
