/*
 * Runs CRLProcess cycles against the started server and the shared database. CRLs are generated
 * per run with Pki and BouncyCastle, published as files under the web archive directory or in a
 * temporary LDAP directory, and the test then checks the REVOLINE_<idca> tables and the crl rows.
 * The server is started once, with one CRLProcess and one statement shared by both tests; teardown
 * clears nextpoll for CAs named 'cn=ac lcr %'. Each step creates a CA with ac, builds a CRL with
 * lcr, writes it with publier and registers it with insertCRL. It then makes the CRL due through a
 * request or aRecharger, calls traiterCycle and reads results with revoquees and ligne.
 */
package svc.crl2db.Process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.httpclient.util.URIUtil;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.IssuingDistributionPoint;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import codec.x509.X509Certificate;
import svc.ServeurSvc;
import svc.common.environment.Environment;
import svc.common.ldap.Ldap;
import svc.common.ldap.LdapTest;
import svc.common.modeles.db.Policy;
import svc.common.tools.DBSource;
import svc.crl2db.CAManager;
import svc.crl2db.CRLManager;
import svc.test.Pki;
import svc.webAdmin.ejbservice.AdminCaService;
import svc.webAdmin.ejbservice.AdminCrlService;

/**
 * Le processus LCR avec le serveur : LCR publiees sur cette machine (HTTP par le serveur, LDAP), cherchees
 * par le CRLFinder, importees dans REVOLINE_<idca>. Base partagee : AC et LCR propres a chaque execution.
 */
public class CRLProcessTest {

	private static final Environment env = Environment.getInstance();
	private static CRLProcess process;
	private static Connection con;
	private static Statement st;

	@BeforeClass
	public static void demarrer() throws Exception {
		ServeurSvc.demarrer();
		process = new CRLProcess();
		con = DBSource.getBackOfficeConnection();
		st = con.createStatement();
		// Creates the subdirectory that publier writes into and the server serves over HTTP.
		new File(env.getPathCRLWebArchive(), "test").mkdirs();
	}

	@AfterClass
	public static void fermer() throws SQLException {
		// les LCR de ces AC ne seront plus cherchees par les cycles suivants (base partagee)
		st.executeUpdate("update crl set nextpoll=null where idcrlissuer in (select idca from ca where dn like 'cn=ac lcr %')");
		DBSource.close(st);
		DBSource.close(con);
	}

	/** AC racine active comme apres son activation, politique : rechargement toutes les 60 min. */
	private static int ac(Pki.Ca ca) throws Exception {
		Policy p = new Policy();
		p.setIddom(1);
		// nanoTime keeps the policy label unique across runs on the shared base.
		p.setLib("LCR " + System.nanoTime());
		p.setPkix("Y");
		p.setPollinterval(60);
		CAManager cam = new CAManager(con);
		// createPolicy returns the new policy id handed to putCA; its 60-minute pollinterval
		// drives the nextpoll check in the first test.
		int idca = cam.putCA(new X509Certificate(ca.cert.getEncoded()), new AdminCaService().createPolicy(p), "1.2.250.9").getIdca();
		cam.updateStatusCA(idca, "T");
		return idca;
	}

	private static X509V2CRLGenerator lcr(Pki.Ca ca, long thisUpdate, int num) throws Exception {
		X509V2CRLGenerator g = new X509V2CRLGenerator();
		g.setIssuerDN(ca.cert.getSubjectX500Principal());
		g.setThisUpdate(new Date(thisUpdate));
		// nextUpdate is one day after thisUpdate. Each version carries its own CRLNumber, which
		// shows up later as crlnum.
		g.setNextUpdate(new Date(thisUpdate + 86400000L));
		g.setSignatureAlgorithm("SHA256WithRSAEncryption");
		g.addExtension(X509Extensions.CRLNumber, false, new CRLNumber(BigInteger.valueOf(num)));
		return g;
	}

	/** LCR servie par le serveur (crl.path.web.archive), son URL */
	private static String publier(String nom, X509V2CRLGenerator g, PrivateKey cle) throws Exception {
		// Writing again under the same name replaces the file, so a reload sees the new CRL at an
		// unchanged URL.
		Files.write(new File(env.getPathCRLWebArchive(), "test").toPath().resolve(nom), g.generate(cle, "BC").getEncoded());
		return env.getHTTPPathCRLWebArchive() + "/test/" + nom;
	}

	private static void aRecharger(int... idcrls) throws SQLException {
		for (int idcrl : idcrls) {
			// Putting nextpoll in the past is what makes traiterCycle pick up the CRL.
			st.executeUpdate("update crl set nextpoll=sysdate-0.001 where idcrl=" + idcrl); // passe depuis 86 s
		}
	}

	private static Set<String> revoquees(int idca) throws SQLException {
		Set<String> s = new TreeSet<String>();
		// One row per revoked serial in the CA's own table; the TreeSet makes comparisons ignore
		// order.
		ResultSet rs = st.executeQuery("select certnum from revoline_" + idca);
		while (rs.next()) {
			s.add(rs.getString(1));
		}
		return s;
	}

	private static String ligne(String sql) throws SQLException {
		ResultSet rs = st.executeQuery(sql);
		// If no row exists, the assertion fails with the SQL as its message.
		assertTrue(sql, rs.next());
		return rs.getString(1);
	}

	/**
	 * Demande exceptionnelle puis rechargements : complete (la fille revoquee dans cette LAR), plus recente,
	 * delta (annuaire LDAP) et partitionnee.
	 */
	@Test
	public void lcrChargeesParCycles() throws Exception {
		Pki.Ca racine = Pki.root(Pki.dn("AC LCR " + System.nanoTime()));
		Pki.Ca fille = Pki.ca(Pki.dn("AC fille " + System.nanoTime()), racine);
		int idca = ac(racine);
		// The daughter is imported without a policy, and the validpath row places it under the
		// root at position 1. Its serial in the root's CRL then changes its status, as checked
		// below.
		int idfille = new CAManager(con).putCA(new X509Certificate(fille.cert.getEncoded()), 0, "1.2.250.9").getIdca();
		st.executeUpdate("insert into validpath values ('" + env.getIdPvSvcVercac() + "', 1, '" + env.getIdTrustdomSvc()
				+ "', " + idca + ", " + idca + ", " + idfille + ", 1, sysdate)");
		// t is rounded to seconds and one minute in the past, so thisUpdate is already reached.
		long t = System.currentTimeMillis() / 1000 * 1000 - 60000L;
		X509V2CRLGenerator g = lcr(racine, t, 1);
		g.addCRLEntry(BigInteger.valueOf(11), new Date(t), 1);
		g.addCRLEntry(BigInteger.valueOf(12), new Date(t), 10);
		// Serials 11 and 12 use reasons 1 and 10; the daughter's serial uses reason 2.
		g.addCRLEntry(fille.cert.getSerialNumber(), new Date(t), 2);
		String nom = "c" + idca + ".crl";
		CRLManager crlm = new CRLManager(con);
		int idcrl = crlm.insertCRL(idca, publier(nom, g, racine.keys.getPrivate()), "V2", "complete", "C", 0);
		// The request asks for an immediate load, so this first cycle needs no aRecharger.
		new AdminCrlService().insertRequestCrl(idcrl);

		long avant = System.currentTimeMillis();
		process.traiterCycle(0, 2000, 500);
		assertEquals(new TreeSet<String>(Arrays.asList("11", "12", fille.cert.getSerialNumber().toString())), revoquees(idca));
		assertEquals("Terminé", ligne("select errormsg from crl where crlstatus='T' and idcrl=" + idcrl));
		ResultSet rs = st.executeQuery("select nextpoll, crlnum from crl where idcrl=" + idcrl);
		rs.next();
		// nextpoll must be within a minute of now plus the policy's 60 minutes.
		assertEquals(avant + 60 * 60000L, rs.getTimestamp(1).getTime(), 60000L);
		assertEquals("1", rs.getString(2));
		assertEquals("T", ligne("select status from requestcrl where processdate is not null and idcrl=" + idcrl));
		// The daughter listed in the CRL must end with larstatus R and status E.
		assertEquals("R E", ligne("select larstatus || ' ' || status from ca where idca=" + idfille));
		// The downloaded CRL is archived under <archive>/<idca>/, with the file name stored in
		// hcrl.data.
		assertTrue(new File(env.getPathCRLWebArchive() + "/" + idca, ligne("select data from hcrl where idcrl=" + idcrl)).isFile());

		// A newer complete CRL, number 2, replaces the table: 11, 12 and the daughter go and only
		// 13 remains.
		g = lcr(racine, t + 30000L, 2);
		g.addCRLEntry(BigInteger.valueOf(13), new Date(t), 1);
		publier(nom, g, racine.keys.getPrivate());
		aRecharger(idcrl);
		process.traiterCycle(0, 2000, 500);
		assertEquals(new TreeSet<String>(Arrays.asList("13")), revoquees(idca));
		// hcrl keeps one row per loaded version; the highest crlnum must be 2.
		assertEquals("2", ligne("select crlnum from hcrl where idcrl=" + idcrl + " order by crlnum desc"));

		// delta : 13 retire (removeFromCRL), 14 ajoute ; partition (onlySomeReasons) : 15
		g = lcr(racine, t + 40000L, 3);
		// The delta refers to base CRL number 2. Reason 8 on serial 13 removes it, and 14 is
		// added.
		g.addExtension(X509Extensions.DeltaCRLIndicator, true, new CRLNumber(BigInteger.valueOf(2)));
		g.addCRLEntry(BigInteger.valueOf(13), new Date(t), 8);
		g.addCRLEntry(BigInteger.valueOf(14), new Date(t), 1);
		X509CRL delta = g.generate(racine.keys.getPrivate(), "BC");
		g = lcr(racine, t + 40000L, 3);
		g.addExtension(X509Extensions.IssuingDistributionPoint, true,
				new IssuingDistributionPoint(null, false, false, new ReasonFlags(ReasonFlags.keyCompromise), false, false));
		g.addCRLEntry(BigInteger.valueOf(15), new Date(t), 1);
		int idpart = crlm.insertCRL(idca, publier("p" + idca + ".crl", g, racine.keys.getPrivate()), "V2", "partition", "P", 0);

		// The directory is started only for this step and shut down in finally.
		InMemoryDirectoryServer annuaire = LdapTest.demarrerAnnuaire();
		try {
			Ldap ld = new Ldap();
			ld.connect();
			assertTrue(ld.addCACertificate((java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(racine.cert.getEncoded())), delta, null));
			ld.close();
			// URL comme BeanModifyCrl la stocke (echappee)
			int iddelta = crlm.insertCRL(idca, URIUtil.encodeQuery("ldap://localhost:" + env.getLdapPort() + "/"
					+ racine.cert.getSubjectX500Principal().getName() + "," + env.getLdapRoot()), "V2", "delta", "D", 0);
			aRecharger(iddelta, idpart);
			process.traiterCycle(0, 2000, 500);
			assertEquals("Terminé", ligne("select errormsg from crl where idcrl=" + iddelta));
		} finally {
			annuaire.shutDown(true);
		}
		// After the cycle, 13 is gone, 14 comes from the delta and 15 from the partition.
		assertEquals(new TreeSet<String>(Arrays.asList("14", "15")), revoquees(idca));

		// partition des seuls porteurs (onlyContainsUserCerts) : 16 ajoute, les lignes des autres LCR restent
		g = lcr(racine, t + 50000L, 4);
		// The second argument (true) is onlyContainsUserCerts.
		g.addExtension(X509Extensions.IssuingDistributionPoint, true, new IssuingDistributionPoint(null, true, false, null, false, false));
		g.addCRLEntry(BigInteger.valueOf(16), new Date(t), 1);
		aRecharger(crlm.insertCRL(idca, publier("u" + idca + ".crl", g, racine.keys.getPrivate()), "V2", "porteurs", "P", 0));
		process.traiterCycle(0, 2000, 500);
		assertEquals(new TreeSet<String>(Arrays.asList("14", "15", "16")), revoquees(idca));
	}

	/** URL injoignable (-2) et LCR mal signee (-3) : statut du finder dans la ligne de la LCR. */
	@Test
	public void erreursDuFinder() throws Exception {
		Pki.Ca ac = Pki.root(Pki.dn("AC LCR " + System.nanoTime()));
		int idca = ac(ac);
		CRLManager crlm = new CRLManager(con);
		// Nothing listens on port 1 of localhost, so the finder reports -2.
		int injoignable = crlm.insertCRL(idca, "http://localhost:1/lcr.crl", "V2", "s", "C", 0);
		X509V2CRLGenerator g = lcr(ac, System.currentTimeMillis() - 60000L, 1);
		// Signed with a fresh key unrelated to the CA, so the signature check fails and the finder
		// reports -3.
		int falsifiee = crlm.insertCRL(idca, publier("f" + idca + ".crl", g, Pki.keys().getPrivate()), "V2", "s", "C", 0);
		aRecharger(injoignable, falsifiee);
		process.traiterCycle(0, 2000, 500);
		assertEquals("Problème sur le CRLfinder (-2)", ligne("select errormsg from crl where crlstatus='E' and idcrl=" + injoignable));
		assertEquals("Problème sur le CRLfinder (-3)", ligne("select errormsg from crl where crlstatus='E' and idcrl=" + falsifiee));
	}
}
