/*
 * Tests BundleWithVariables: a ${name} placeholder is replaced with the system property of that
 * name. Text before the placeholder is dropped and text after it is kept. A value with no
 * placeholder is returned unchanged, and a placeholder naming an unset property throws
 * NullPointerException.
 */
package svc.common.environment;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.PropertyResourceBundle;

import org.junit.Test;

/** Lecture des valeurs de svc.properties : substitution des ${propriete systeme}. */
public class BundleWithVariablesTest {

  private static BundleWithVariables bundle(String text) throws Exception {
    // Builds the wrapper over an in-memory properties text, so no file is read.
    return new BundleWithVariables(new PropertyResourceBundle(new StringReader(text)));
  }

  @Test
  public void substitueLaProprieteSystemeEtGardeLaSuite() throws Exception {
    // Sets the property for the whole JVM; it is not cleared afterwards.
    System.setProperty("svc.test.home", "/opt/svc");
    // Example: "ignore${svc.test.home}/work/crl-archive" becomes "/opt/svc" followed by
    // "/work/crl-archive"; the leading "ignore" disappears.
    BundleWithVariables b = bundle("crl.path.web.archive=ignore${svc.test.home}/work/crl-archive\nxsql.url=http://localhost:8080/svc/xsql\n");
    assertEquals("/opt/svc/work/crl-archive", b.getString("crl.path.web.archive"));
    assertEquals("http://localhost:8080/svc/xsql", b.getString("xsql.url"));
  }

  @Test(expected = NullPointerException.class)
  public void proprieteSystemeAbsenteRefusee() throws Exception {
    bundle("va.path=${svc.test.absente}/svc-crypto.properties\n").getString("va.path");
  }
}
