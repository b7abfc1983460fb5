/*
 * Starts the embedded server once through ServeurSvc.demarrer and then tests it from the same JVM.
 * ejb builds the service classes directly; they must find their beans and read the server
 * database, which must already hold an ADMIN user and a trust domain named SVC. archiveDesLcr
 * writes a CRL file into the archive directory and must download the same bytes back over HTTP.
 */
package svc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509CRL;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import svc.common.environment.Environment;
import svc.common.tools.NetManager;
import svc.crl2db.CRLProcessException;
import svc.responders.ejbservice.VercacService;
import svc.webAdmin.ejbservice.AdminCrlService;
import svc.webAdmin.ejbservice.AdminService;
import svc.webAdmin.ejbservice.PCService;
import svc.webAdmin.ejbservice.PVService;

/** Le serveur demarre : EJB joints par leurs noms JNDI, DataSource de la base, archive des LCR servie. */
public class ServeurSvcTest {

	@BeforeClass
	public static void serveur() throws Exception {
		// Only the first demarrer call in the JVM starts the server, so test classes can all call
		// it in their setup.
		ServeurSvc.demarrer();
	}

	/** Les services trouvent leurs EJB par les noms d'EJBParams ; SesAdmin et SesPV lisent la base du serveur. */
	@Test
	public void ejb() throws Exception {
		AdminService admin = new AdminService();
		assertTrue(admin.checkUserConnection("ADMIN", "admin"));
		assertFalse(admin.checkUserConnection("ADMIN", "mauvais"));
		assertEquals("2.999.1.0", new PVService().getDCbyName("SVC").get("idtrustdom"));
		assertEquals("ejb AdminCrl tested succesfully", new AdminCrlService().testAdminCrl());
		assertNotNull(new PCService().getAllPC());
		// The only check here is that the constructor does not throw.
		new VercacService();
	}

	/** Une LCR de crl.path.web.archive se telecharge a crl.httppath.web.archive (NetManager, comme le web service). */
	@Test
	public void archiveDesLcr() throws Exception {
		// The "BC" provider name used by the CRL generator below needs BouncyCastle registered
		// first.
		Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair ca = g.generateKeyPair();
		X509V2CRLGenerator gen = new X509V2CRLGenerator();
		gen.setIssuerDN(new X500Principal("CN=AC archive, O=SVC, C=FR"));
		gen.setThisUpdate(new Date());
		// The next update is 86400000 ms, one day, after this update.
		gen.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
		// A single entry with serial 4242 and reason code 1, keyCompromise.
		gen.addCRLEntry(BigInteger.valueOf(4242), new Date(), 1);
		byte[] der = gen.generate(ca.getPrivate(), "BC").getEncoded();

		Environment env = Environment.getInstance();
		// The file goes under subdirectory 999 of the archive path, and the same relative path is
		// appended to the archive URL to fetch it.
		File f = new File(env.getPathCRLWebArchive(), "999/crl_test.crl");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), der);
		X509CRL crl = NetManager.getCRLFromHTTP(env.getHTTPPathCRLWebArchive() + "/999/crl_test.crl");
		// The downloaded CRL must re-encode to exactly the bytes written.
		assertArrayEquals(der, crl.getEncoded());
		try {
			// A file absent from the archive must raise CRLProcessException with the ERROR_SERVER
			// message, not return null.
			NetManager.getCRLFromHTTP(env.getHTTPPathCRLWebArchive() + "/999/absente.crl");
			fail();
		} catch (CRLProcessException e) {
			assertEquals(NetManager.ERROR_SERVER, e.getMessage());
		}
	}
}
