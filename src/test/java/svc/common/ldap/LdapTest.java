/*
 * Starts an in-memory LDAP directory once for the class and shuts it down after all tests. The
 * directory is configured from Environment (root, bind credentials, host, port) and seeded from an
 * LDIF file. The single test builds a self-signed RSA CA and a CRL it signs, and publishes both
 * through one Ldap connection. It then reads the CRL back through a second Ldap object aimed at
 * localhost and the configured port. Finally it runs ClientLDAP.main to export the CA certificate
 * to a PEM file and compares the result with the original.
 */
package svc.common.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import svc.common.environment.Environment;

/** Publication d'une AC dans l'annuaire local (ldap.* de svc.properties), relecture et export PEM par ClientLDAP. */
public class LdapTest {

  private static InMemoryDirectoryServer annuaire;

  /** Annuaire local a l'ecoute (ldap.* de svc.properties), racine chargee de svc.ldif. */
  public static InMemoryDirectoryServer demarrerAnnuaire() throws Exception {
    Environment env = Environment.getInstance();
    InMemoryDirectoryServerConfig c = new InMemoryDirectoryServerConfig(env.getLdapRoot());
    // Extra bind credentials let the login and password from the environment authenticate.
    c.addAdditionalBindCredentials(env.getLdapLogin(), env.getLdapPassword());
    // A null socket factory gives a plain, unencrypted listener.
    c.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(env.getLdapHost()),
        env.getLdapPort(), null));
    // With no schema, the server does not validate entries against any schema.
    c.setSchema(null);
    InMemoryDirectoryServer a = new InMemoryDirectoryServer(c);
    // true clears existing entries before import; the path is relative to the working directory.
    a.importFromLDIF(true, "003_svc/src/main/ldap/svc.ldif");
    a.startListening();
    return a;
  }

  @BeforeClass
  public static void demarre() throws Exception {
    annuaire = demarrerAnnuaire();
  }

  @AfterClass
  public static void arrete() {
    // true also closes client connections still open.
    annuaire.shutDown(true);
  }

  @Test
  public void acPublieeRelueAvecSaLcr() throws Exception {
    // Registers the provider that the "BC" generate calls below require.
    Security.addProvider(new BouncyCastleProvider());
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
    kpg.initialize(1024);
    KeyPair kp = kpg.generateKeyPair();
    X500Principal nom = new X500Principal("CN=AC Test SVC, O=SVC Test, C=FR");
    // Starting a minute in the past makes the certificate valid at once; the end is 86,400,000 ms,
    // that is 24 hours, later.
    Date debut = new Date(System.currentTimeMillis() - 60000L);
    Date fin = new Date(debut.getTime() + 86400000L);
    X509V3CertificateGenerator g = new X509V3CertificateGenerator();
    g.setSerialNumber(BigInteger.ONE);
    g.setIssuerDN(nom);
    // Issuer equals subject and the same key pair signs, so the certificate is self-signed.
    g.setSubjectDN(nom);
    g.setNotBefore(debut);
    g.setNotAfter(fin);
    g.setPublicKey(kp.getPublic());
    g.setSignatureAlgorithm("SHA1withRSA");
    // lu comme le serveur lit les certificats (fabrique SUN, DN "CN=..., O=..., C=FR")
    X509Certificate ca = (X509Certificate) CertificateFactory.getInstance("X.509", "SUN")
        .generateCertificate(new ByteArrayInputStream(g.generate(kp.getPrivate(), "BC").getEncoded()));
    X509V2CRLGenerator gl = new X509V2CRLGenerator();
    gl.setIssuerDN(nom);
    gl.setThisUpdate(debut);
    gl.setNextUpdate(fin);
    gl.setSignatureAlgorithm("SHA1withRSA");
    // Revokes serial 42 at the start date with reason code 1, keyCompromise.
    gl.addCRLEntry(BigInteger.valueOf(42), debut, 1);
    X509CRL lcr = gl.generate(kp.getPrivate(), "BC");

    Ldap ld = new Ldap();
    // un second Ldap (celui du chercheur de LCR) ne change pas la racine du premier
    Ldap lecteur = new Ldap("localhost", Environment.getInstance().getLdapPort());
    // The publisher connects, adds, and closes before the reader connects.
    ld.connect();
    assertTrue(ld.addCACertificate(ca, lcr, null));
    ld.close();

    // relecture anonyme, comme le chercheur de LCR pour une URL ldap://localhost:1389/<dn>
    lecteur.connect();
    // The CA subject written as a directory name, with the root o=svc appended.
    String dn = "cn=AC Test SVC,o=SVC Test,c=FR,o=svc";
    // The first CRL read back must match the generated one byte for byte.
    assertArrayEquals(lcr.getEncoded(), lecteur.getCRLs(dn)[0].getEncoded());
    lecteur.close();

    // ClientLDAP (commande du README) ecrit le certificat de l'AC dans un fichier PEM
    File pem = new File("target/clientldap-ac.pem");
    // Deletes any file left by an earlier run, so only this run's export can satisfy the
    // comparison.
    pem.delete();
    ClientLDAP.main(new String[] { "host=localhost", "port=" + Environment.getInstance().getLdapPort(),
        "dn=CN=AC Test SVC, O=SVC Test, C=FR", "filename=" + pem, "ldaproot=o=svc" });
    try (FileInputStream in = new FileInputStream(pem)) {
      // Certificate equality compares encoded forms, so the PEM must decode to exactly the
      // published certificate.
      assertEquals(ca, CertificateFactory.getInstance("X.509").generateCertificate(in));
    }
  }
}
