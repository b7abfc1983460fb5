/*
 * Tests the native signer two ways. First it runs the Testme class in a child JVM with the native
 * library directory on java.library.path and checks its printed results. Then it builds Crypto
 * with WRAPPEROPENSSL.ACTIVE forced on and compares the native signature with the JDK's. RSA
 * PKCS#1 v1.5 signatures are deterministic, so equal bytes show that both used the same key and
 * algorithm.
 */
package svc.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.security.Signature;
import java.util.Properties;

import org.junit.Test;

/** Signeur natif : Testme (commande du README) et cle du repondeur avec WRAPPEROPENSSL.ACTIVE=true. */
public class WrapperOpensslActifTest {

	@Test
	public void testme() throws Exception {
		// The child uses the same java binary and classpath as the test. Merging stderr into
		// stdout captures all output for the failure message.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path=target/native", "-cp",
				System.getProperty("java.class.path"), "svc.common.crypto.Testme").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.contains("signature C is:false\n") && out.contains("signature is:true\n")
				&& out.contains("signature C is:true AND signature J is:true"));
	}

	/** Reglages du repondeur, signeur natif active : Crypto choisit WRAPPEROPENSSL, que SigRep emploie. */
	@Test
	public void repondeurSigneParLeSigneurNatif() throws Exception {
		Properties settings = new Properties();
		// The path is relative to the working directory, so the test must run from the directory
		// that holds 003_svc.
		settings.load(new FileInputStream("003_svc/src/main/resources/svc-crypto.properties"));
		settings.setProperty("WRAPPEROPENSSL.ACTIVE", "true");
		try {
			Crypto crypto = new Crypto(settings);
			assertEquals("WRAPPEROPENSSL", crypto.getProviderName());
			byte[] text = "<svcresponse>...</svcresponse>".getBytes();
			Signature s = Signature.getInstance(crypto.getSignAlgo(), crypto.getProviderName()); // comme SigRep.sign
			s.initSign(crypto.getPrivateKey());
			s.update(text);
			Signature jdk = Signature.getInstance("SHA1withRSA", "SunRsaSign");
			jdk.initSign(crypto.getPrivateKey());
			jdk.update(text);
			assertArrayEquals(jdk.sign(), s.sign());
		} finally {
			// Runs even when an assertion fails, so later tests in the same JVM do not find the
			// native provider still registered.
			Security.removeProvider("WRAPPEROPENSSL"); // insere en position 2 par Crypto
		}
	}
}
