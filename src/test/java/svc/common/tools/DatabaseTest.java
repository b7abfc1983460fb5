/*
 * Exercises the database-backed managers over the back-office connection from DBSource. The tests
 * cover CRL type rules, CRL reload timing taken from a policy, precomputed certification paths,
 * validation and certificate policy checks, CA import through putCA, and OCSP statuses computed by
 * RevocationChecker. Each test gets a fresh Connection and Statement in ouvrir, and fermer
 * releases them. Rows are inserted with SQL built by concatenation, using ids drawn from sequences
 * by suivant, so each test works on its own CA, policy and CRL ids; ac inserts a minimal active CA
 * whose DN and default policy OID are derived from its id.
 */
package svc.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPReqGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import codec.ocsp.OCSPException;
import svc.responders.tools.PiloteTransformation;
import codec.ocsp.SingleResponse;
import codec.ocsp.TBSRequest;
import codec.x509.X509Certificate;

import svc.common.environment.Environment;
import svc.common.environment.EnvironmentFromDB;
import svc.common.errors.ErrorTypes;
import svc.common.modeles.db.Ca;
import svc.common.modeles.db.CertificatePolicyManager;
import svc.common.modeles.db.ValidationPolicy;
import svc.common.modeles.db.ValidationPolicyManager;
import svc.crl2db.CAManager;
import svc.crl2db.CAProcessException;
import svc.crl2db.CRLData;
import svc.crl2db.CRLManager;
import svc.crl2db.CRLParams;
import svc.crl2db.Process.CAPolicyInfo;
import svc.crl2db.Process.DBCRLParser;
import svc.responders.valrev.RevocationChecker;
import svc.test.Pki;
import svc.vercac.ACPathVerifier;

/**
 * La base (H2 a la place d'Oracle, work/db) par DBSource, comme les processus autonomes. La base est
 * partagee : chaque test cree ses propres lignes (AC de ca_seq) et ne regarde qu'elles.
 */
public class DatabaseTest {

	private Connection con;
	private Statement st;

	@Before
	public void ouvrir() throws SQLException {
		con = DBSource.getBackOfficeConnection();
		st = con.createStatement();
	}

	@After
	public void fermer() {
		DBSource.close(st);
		DBSource.close(con);
	}

	private int suivant(String sequence) throws SQLException {
		// Each call advances the sequence, so calling suivant also consumes an id; the result of
		// rs.next is not checked.
		ResultSet rs = st.executeQuery("select " + sequence + ".nextval from dual");
		rs.next();
		return rs.getInt(1);
	}

	/** Une AC active, comme CAManager.insertCA l'enregistre (sans certificat). */
	private int ac(int idpol) throws SQLException {
		int idca = suivant("ca_seq");
		st.executeUpdate("insert into ca (idca, dn, status, larstatus, begindate, enddate, certnum, idpol, root, trustable,"
				+ " iscrlpublisher, dftcertoidpc) values (" + idca + ", 'cn=ac " + idca + "', 'T', 'V', sysdate, sysdate + 365, '"
				+ idca + "', " + idpol + ", 'N', 'N', 'N', '1.2.250.' || " + idca + ")");
		return idca;
	}

	@Test
	public void typesDesLCRDUneAC() throws Exception {
		CRLManager crlm = new CRLManager(con);
		int idca = ac(0);
		// A CA with no CRL yet may receive a complete one.
		assertTrue(crlm.checkTypeCRLcreated(idca, "C"));
		crlm.insertCRL(idca, "http://localhost/p1.crl", "V2", "s", "P", 24);
		// Once a partitioned CRL exists, a complete one is refused but further partitions are
		// still allowed.
		assertFalse("complete avec des partitionnees", crlm.checkTypeCRLcreated(idca, "C"));
		assertTrue(crlm.checkTypeCRLcreated(idca, "P"));
		int autre = ac(0);
		crlm.insertCRL(autre, "http://localhost/c.crl", "V2", "s", "C", 24);
		// A CA that already has a complete CRL accepts neither a second complete one nor a
		// partition. The check is per CA: the first CA still accepts partitions afterwards.
		assertFalse(crlm.checkTypeCRLcreated(autre, "C"));
		assertFalse(crlm.checkTypeCRLcreated(autre, "P"));
		assertTrue(crlm.checkTypeCRLcreated(idca, "P"));
	}

	@Test
	public void rechargementDUneLCRSelonLaPolitiqueDeSonAC() throws Exception {
		int idpol = suivant("pol_seq");
		// The policy has validity 48, pollinterval 30 and is not PKIX; both numbers are checked in
		// the assertions that follow.
		st.executeUpdate("insert into policy (idpol, iddom, lib, pkix, validity, pollinterval) values (" + idpol
				+ ", 1, 'politique " + idpol + "', 'N', 48, 30)");
		int idca = ac(idpol);
		// The last argument, 6, comes back below as getValext.
		int idcrl = new CRLManager(con).insertCRL(idca, "http://localhost/c.crl", "V2", "s", "C", 6);

		CAPolicyInfo infos = DBCRLParser.getCAPolicyInfo(idcrl, idca);
		assertEquals(30, infos.getPollinterval());
		assertEquals(6, infos.getValext());
		long avant = System.currentTimeMillis();
		// Schedules the next poll at now plus pollinterval minutes: 30 × 60000 = 1 800 000 ms,
		// checked within 2 s.
		DBCRLParser.updateTimeParameters(infos, idcrl);
		CRLParams aFaire = null;
		// loadCRLsParams returns the CRLs due for processing; the loop keeps the one with this id.
		for (Object o : new DBCRLParser().loadCRLsParams(con)) {
			if (((CRLParams) o).getId_crl() == idcrl) {
				aFaire = (CRLParams) o;
			}
		}
		assertEquals("N", aFaire.getRequest_type());
		assertEquals(avant + 30 * 60000L, aFaire.getNext_poll().getTime(), 2000);

		// LCR importee : non PKIX, prochaine mise a jour = emission + 48 h de la politique
		Date emission = new Date(avant - 3600000L);
		// The CRL's issue time is one hour ago and its own next update one hour ahead. Because the
		// policy is not PKIX, the stored nextupdate is issue time + 48 h: avant − 3 600 000 + 172
		// 800 000 = avant + 169 200 000 ms.
		assertTrue(CRLManager.updateCRLDates(idcrl, idca, emission, new Date(avant + 3600000L), "7"));
		ResultSet rs = st.executeQuery("select nextupdate, downloadtime, crlnum from crl where idcrl=" + idcrl);
		rs.next();
		assertEquals(emission.getTime() + 48 * 3600000L, rs.getTimestamp(1).getTime(), 1000);
		assertNotNull(rs.getTimestamp(2));
		assertEquals("7", rs.getString(3));
	}

	@Test
	public void cheminDeCertificationPrecalcule() throws Exception {
		int racine = ac(0);
		int fille = ac(0);
		// The dc value is unique per run, so path rows left in the shared base by other runs do
		// not match.
		String dc = "2.999.1.t" + racine;
		String vp = Environment.getInstance().getIdPvSvcVercac();
		// Two rows for the same policy, version 1 and dc: the root at position 0 and the daughter
		// at position 1. The path read back follows that position.
		st.executeUpdate("insert into validpath values ('" + vp + "', 1, '" + dc + "', " + racine + ", " + racine + ", "
				+ racine + ", 0, sysdate)");
		st.executeUpdate("insert into validpath values ('" + vp + "', 1, '" + dc + "', " + racine + ", " + racine + ", "
				+ fille + ", 1, sysdate)");

		Vector chemin = ACPathVerifier.getAcPathVector(String.valueOf(fille), vp, 1, dc);
		assertEquals(2, chemin.size());
		assertEquals(racine, ((Ca) chemin.get(0)).getIdca());
		assertEquals("cn=ac " + fille, ((Ca) chemin.get(1)).getDn());
		assertNull(ACPathVerifier.checkAcPathErrors(chemin));
		// A path ending at the root is refused for a user certificate but accepted for a CA
		// certificate.
		assertFalse(ACPathVerifier.isAcPathValidForUserCert(String.valueOf(racine), vp, 1, dc));
		assertTrue(ACPathVerifier.isAcPathValidForAcCert(String.valueOf(racine), vp, 1, dc));
		// No rows exist for version 2, so the path is empty and reported as VERCAC_NO_PATH.
		assertEquals(ErrorTypes.VERCAC_NO_PATH, ACPathVerifier.checkAcPathErrors(ACPathVerifier.getAcPathVector(String.valueOf(fille), vp, 2, dc)));
		// Setting larstatus to 'R' on the root makes the same path fail with
		// VERCAC_ONE_REVOKED_AC.
		st.executeUpdate("update ca set larstatus='R' where idca=" + racine);
		assertEquals(ErrorTypes.VERCAC_ONE_REVOKED_AC, ACPathVerifier.checkAcPathErrors(ACPathVerifier.getAcPathVector(String.valueOf(fille), vp, 1, dc)));
		// AC non terminale revoquee : chemin refuse aussi pour un certificat d'AC
		assertFalse(ACPathVerifier.isAcPathValidForAcCert(String.valueOf(racine), vp, 1, dc));
	}

	@Test
	public void politiquesDuServiceEtAutorisationsDesPC() throws Exception {
		Environment env = Environment.getInstance();
		// The default policy of the service trust domain must be the admin policy, with its "aC"
		// parameter set to Y.
		ValidationPolicy admin = ValidationPolicyManager.findDefaultValidationPolicy(env.getIdTrustdomSvc());
		assertEquals(env.getIdPvSvcAdmin(), admin.getIdvp());
		assertEquals("Y", admin.getPolParam("aC"));
		assertEquals("Y", ValidationPolicyManager.findValidationPolicy(env.getIdTrustdomSvc(), env.getIdPvSvcVercac()).getVercac());
		assertTrue(EnvironmentFromDB.getInstance().getCrlsize() > 0);

		int idca = ac(0);
		String pc = "1.2.250." + idca;
		// The row is inserted with four values and is not authorised until isvalid is set to 'T'.
		st.executeUpdate("insert into vpcacp values ('" + pc + "', " + idca + ", '" + env.getIdPvSvcAdmin() + "', 'A')");
		assertFalse(CertificatePolicyManager.isAutorisedCP(pc, String.valueOf(idca), env.getIdPvSvcAdmin()));
		st.executeUpdate("update vpcacp set isvalid='T' where idca=" + idca);
		assertTrue(CertificatePolicyManager.isAutorisedCP(pc, String.valueOf(idca), env.getIdPvSvcAdmin()));
		// The default policy comes from dftcertoidpc, which ac set to '1.2.250.' + idca.
		assertEquals(pc, CertificatePolicyManager.getDefaultCP(String.valueOf(idca)));
	}

	@Test
	public void acEnregistreeParPutCA() throws Exception {
		// Re-decodes the generated certificate into the codec X509Certificate type that putCA
		// takes.
		X509Certificate cert = new X509Certificate(Pki.root(Pki.dn("AC Import")).cert.getEncoded());
		CAManager cam = new CAManager(con);
		int idca = cam.putCA(cert, 0, "1.2.250.9").getIdca();
		// suivant consumes the next sequence value, so putCA must have taken the one just before
		// it.
		assertEquals(suivant("ca_seq") - 1, idca);
		ResultSet rs = st.executeQuery("select dn from ca where idca=" + idca);
		rs.next();
		// The DN is stored in lowercase with ", " separators, in the attribute order of the
		// certificate.
		assertEquals("cn=ac import, ou=0002 130007669, o=exemple sa, c=fr", rs.getString(1));
		rs = st.executeQuery("select algo from hashca where idca=" + idca + " order by algo");
		// Exactly two hash rows are expected, MD5 and SHA1, read in alphabetical order.
		assertTrue(rs.next() && rs.getString(1).equals("MD5") && rs.next() && rs.getString(1).equals("SHA1") && !rs.next());
		// A second import of the same certificate must raise ERROR_CA_ALREADY_EXIST.
		try {
			cam.putCA(cert, 0, "1.2.250.9");
			fail("AC importee deux fois");
		} catch (CAProcessException e) {
			assertEquals(CAProcessException.ERROR_CA_ALREADY_EXIST, e.getType());
		}
	}

	/** Statuts OCSP lus dans la base : AC importee (HASHCA), LCR datee, REVOLINE_<idca>. */
	@Test
	public void statutsOCSPDeRevocationChecker() throws Exception {
		Pki.Ca ac = Pki.root(Pki.dn("AC OCSP"));
		CAManager cam = new CAManager(con);
		int idca = cam.putCA(new X509Certificate(ac.cert.getEncoded()), 0, "1.2.250.9").getIdca();
		cam.updateStatusCA(idca, "T");
		CRLManager crlm = new CRLManager(con);
		int idcrl = crlm.insertCRL(idca, "http://localhost/ac.crl", "V2", "s", "C", 24);
		// Truncated to whole seconds, so times that pass through database timestamps and OCSP
		// times compare exactly.
		long t = System.currentTimeMillis() / 1000 * 1000;
		// The CRL row gets thisUpdate t − 1 h and nextUpdate t + 1 h.
		CRLManager.updateCRL(idcrl, new Timestamp(t - 3600000L), new Timestamp(t + 3600000L), null, "1");
		// The REVOLINE_<idca> table must exist before the entry for serial 1001 is inserted,
		// revoked at t − 2 h with reason "1".
		assertTrue(CRLData.createRevoline(idca));
		crlm.insertRevoline(idca, idcrl, "1001", new Timestamp(t - 7200000L), "1");

		OCSPReqGenerator g = new OCSPReqGenerator();
		// Three requests: serial 1001 (revoked), serial 1002 (not listed), and a CA absent from
		// the database.
		g.addRequest(new CertificateID(CertificateID.HASH_SHA1, ac.cert, BigInteger.valueOf(1001)));
		g.addRequest(new CertificateID(CertificateID.HASH_SHA1, ac.cert, BigInteger.valueOf(1002)));
		g.addRequest(new CertificateID(CertificateID.HASH_SHA1, Pki.root(Pki.dn("AC inconnue")).cert, BigInteger.valueOf(1001)));
		byte[] requete = g.generate().getEncoded();
		TBSRequest tbs = PiloteTransformation.convertBinaryToOcspRequest(new ByteArrayInputStream(requete)).getTBSRequest();
		// Truncated input gives null rather than an exception.
		assertNull(PiloteTransformation.convertBinaryToOcspRequest(new ByteArrayInputStream(requete, 0, 20))); // tronquee
		// The issuer hashes of the CertID resolve through HASHCA to the imported CA id.
		assertEquals(String.valueOf(idca), CAManager.getIssuerCaIdfromHashCATable(tbs.getCertID(0)));

		List reponses = RevocationChecker.validate(tbs);
		SingleResponse revoque = (SingleResponse) reponses.get(0);
		// OCSP status 1 means revoked, 0 good and 2 unknown. Revocation time and reason come from
		// the REVOLINE entry; thisUpdate and nextUpdate come from the CRL row.
		assertEquals(1, revoque.getCertStatus().getStatus());
		assertEquals(t - 7200000L, revoque.getCertStatus().getRevocationTime().getTime());
		assertEquals(1, revoque.getCertStatus().getRevocationReason());
		assertEquals(t - 3600000L, revoque.getThisUpdate().getTime());
		SingleResponse bon = (SingleResponse) reponses.get(1);
		assertEquals(0, bon.getCertStatus().getStatus());
		assertEquals(t + 3600000L, bon.getNextUpdate().getTime());
		assertEquals(2, ((SingleResponse) reponses.get(2)).getCertStatus().getStatus());

		// With status 'M', validate rejects the whole request with "tryLater".
		cam.updateStatusCA(idca, "M"); // revocations en cours de chargement
		try {
			RevocationChecker.validate(tbs);
			fail("AC en chargement");
		} catch (OCSPException e) {
			assertEquals("tryLater", e.getMessage());
		}
	}
}
