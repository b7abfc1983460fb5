package BV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Le main Test (001_BV) lance dans une JVM a part, de repertoire 001_BV : il controle les fichiers de
 * 001_BV/pourTest et compare chaque statut global a celui de son vecteur.
 */
public class TestMainTest {

	private static int count(String s, String sub) {
		// sub is a regular expression. Limit -1 keeps trailing empty strings, so a match at the
		// very end still counts. Example: "a,b," split on "," gives 3 pieces, so the count is 2.
		return s.split(sub, -1).length - 1;
	}

	@Test
	public void fichiersDePourTest() throws Exception {
		// This reuses the same JVM binary and classpath. The working directory is 001_BV so the
		// program's relative paths reach pourTest.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "Test")
				.directory(new File("001_BV")).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		assertEquals(out, 22, count(out, "OUT: Global status: "));
		// statut global du vecteur sauf EE2.der (entite finale en detection auto : 284) et validation_test_3.der
		// en Serveur SSL (AC : regles independantes du service)
		assertEquals(out, 2, count(out, "======= Bad return code"));
		assertTrue(out.contains("======= Bad return code : 284 264"));
		assertTrue(out.contains("======= Bad return code : 0 260"));
		assertTrue(out.contains("    12\n")); // numero de la CRL 4038 (InformationElement)
	}
}
