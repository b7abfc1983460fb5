/*
 * Builds signed CRLs in memory, v2 with the BouncyCastle generator and v1 by hand. It reads them
 * back with LoadX509LargeCRL.getCrl and checks every header field and revoked entry against the
 * JDK parser. Entries are never stored: serial, date and reason are recomputed from the entry
 * index. verifie can therefore check the i-th entry from the iterator directly and then compare
 * the total count with n. Inputs arrive as DER, PEM or DER with trailing bytes, through three
 * stream types. Tampered or truncated inputs must be rejected, and the web-service copy of the
 * loader goes through the same checks.
 */
package svc.common.largecrl.asn1.x509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import svc.common.largecrl.io.MemoryInputStream;

/** Lecture des LCR par LoadX509LargeCRL.getCrl (003_svc et 011_webService) : DER, PEM, v1, v2, vide, tronquée. */
public class LoadX509LargeCRLTest {

  static final String DN = "CN=AC Test, O=SVC, C=FR";
  static final Date THIS_UPDATE = new Date(1700000000000L);
  static final Date NEXT_UPDATE = new Date(2556144000000L); // 2051 : GeneralizedTime
  /**
   * CA key pair generated once; it signs every CRL, and verifie checks signatures with its public
   * key.
   */
  static KeyPair ca;

  @BeforeClass
  public static void cleAC() throws Exception {
    Security.addProvider(new BouncyCastleProvider());
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(1024);
    ca = g.generateKeyPair();
  }

  /**
   * 2^70 + 7919·i: each serial is larger than a long can hold and all are distinct, e.g. i = 1
   * gives 2^70 + 7919.
   */
  static BigInteger serial(int i) { return BigInteger.ONE.shiftLeft(70).add(BigInteger.valueOf(i * 7919L)); }
  /**
   * Revocation dates one second apart from a fixed base instant.
   */
  static Date date(int i) { return new Date(1690000000000L + i * 1000L); }
  /**
   * Reason is i mod 11 with 7 mapped to 0: i = 12 gives 1, i = 7 and i = 18 give 0.
   */
  static int reason(int i) { return i % 11 == 7 ? 0 : i % 11; } // 0 : entrée sans extension

  static byte[] crlV2(int n) throws Exception {
    X509V2CRLGenerator gen = new X509V2CRLGenerator();
    gen.setIssuerDN(new X500Principal(DN));
    gen.setThisUpdate(THIS_UPDATE);
    gen.setNextUpdate(NEXT_UPDATE);
    gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
    // CRL number 42 gives v2 CRLs one extension, which verifie compares under OID 2.5.29.20.
    gen.addExtension(X509Extensions.CRLNumber, false, new CRLNumber(BigInteger.valueOf(42)));
    for (int i = 0; i < n; i++) gen.addCRLEntry(serial(i), date(i), reason(i));
    return gen.generate(ca.getPrivate(), "BC").getEncoded();
  }

  /** LCR v1 assemblée à la main : ni version, ni nextUpdate, ni extensions. */
  static byte[] crlV1(int n) throws Exception {
    // The same identifier, with explicit NULL parameters, goes into the TBS and the outer
    // signature field, as X.509 requires the two to match.
    AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption, new DERNull());
    ASN1EncodableVector revoked = new ASN1EncodableVector();
    // Each entry holds only a serial and a Time, so v1 entries carry no reason extension.
    for (int i = 0; i < n; i++) revoked.add(new DERSequence(new ASN1Encodable[] {new DERInteger(serial(i)), new Time(date(i))}));
    // The TBS has no version field, which marks the CRL as v1, and lists only signature algorithm,
    // issuer, thisUpdate and the revoked list.
    DERSequence tbs = new DERSequence(new ASN1Encodable[] {alg, new X509Name(DN), new Time(THIS_UPDATE), new DERSequence(revoked)});
    Signature s = Signature.getInstance("SHA1withRSA");
    s.initSign(ca.getPrivate());
    s.update(tbs.getEncoded());
    return new DERSequence(new ASN1Encodable[] {tbs, alg, new DERBitString(s.sign())}).getEncoded();
  }

  static byte[] pem(byte[] der) {
    // The MIME encoder wraps the Base64 at 76 characters with CRLF, so the PEM reader must accept
    // line breaks.
    return ("-----BEGIN X509 CRL-----\r\n" + Base64.getMimeEncoder().encodeToString(der) + "\r\n-----END X509 CRL-----\r\n").getBytes();
  }

  /** Relit tout ce qui a été mis dans la LCR, comme CRLData/JmsCRLFinder la lisent. */
  static void verifie(X509CRL crl, Iterator it, byte[] der, int version, int n) throws Exception {
    // The JDK parse of the same DER is the reference for fields the generators do not set
    // directly.
    X509CRL jdk = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der));
    assertArrayEquals(der, crl.getEncoded());
    assertEquals(version, crl.getVersion());
    assertEquals(jdk.getSigAlgOID(), crl.getSigAlgOID());
    assertEquals(THIS_UPDATE, crl.getThisUpdate());
    assertEquals(jdk.getNextUpdate(), crl.getNextUpdate());
    assertTrue(crl.getIssuerDN().toString().contains("CN=AC Test"));
    // For v1 both sides return null, so the assertion still holds.
    assertArrayEquals(jdk.getExtensionValue("2.5.29.20"), crl.getExtensionValue("2.5.29.20"));
    // Throws if the signature does not match, which fails the test.
    crl.verify(ca.getPublic());
    int i = 0;
    while (it.hasNext()) {
      X509CRLEntry e = (X509CRLEntry) it.next();
      assertEquals(serial(i), e.getSerialNumber());
      assertEquals(date(i), e.getRevocationDate());
      // v1 entries never carry a reason, so 0 is expected whatever i is.
      int r = version == 1 ? 0 : reason(i);
      assertEquals(r != 0, e.hasExtensions());
      byte[] value = e.getExtensionValue("2.5.29.21");
      // The extension value is an OCTET STRING around an ENUMERATED, and reasons up to 10 fit in
      // one content byte, so the last byte is the reason.
      assertEquals(r, value == null ? 0 : value[value.length - 1]);
      i++;
    }
    // The count check catches an iterator that stops early or returns extra entries.
    assertEquals(n, i);
  }

  static void verifie(Object lue, byte[] der, int version, int n) throws Exception {
    X509LargeCRLObject crl = (X509LargeCRLObject) lue;
    // isCrlEmpty must be true exactly when the CRL has no entries.
    assertEquals(n == 0, crl.isCrlEmpty());
    verifie(crl, crl.getIteratorOnRevokedCertificates(), der, version, n);
  }

  @Test
  public void lcrV2VolumineuseDerEtPem() throws Exception {
    // 2000 entries exercise the loader on a larger CRL.
    byte[] der = crlV2(2000);
    verifie(LoadX509LargeCRL.getCrl(new ByteArrayInputStream(der)), der, 2, 2000);
    verifie(LoadX509LargeCRL.getCrl(new ByteArrayInputStream(pem(der))), der, 2, 2000);
    verifie(LoadX509LargeCRL.getCrl(new MemoryInputStream(pem(der))), der, 2, 2000);
    // import admin : le fichier téléversé peut porter une fin de ligne après la LCR
    verifie(LoadX509LargeCRL.getCrl(new MemoryInputStream(Arrays.copyOf(der, der.length + 2))), der, 2, 2000);
  }

  @Test
  public void lcrVideEtLcrV1() throws Exception {
    // No entries at all, yet still a signed v2 CRL carrying its CRL number.
    byte[] vide = crlV2(0);
    verifie(LoadX509LargeCRL.getCrl(new ByteArrayInputStream(vide)), vide, 2, 0);
    byte[] v1 = crlV1(300);
    X509LargeCRLObject crl = (X509LargeCRLObject) LoadX509LargeCRL.getCrl(new MemoryInputStream(v1));
    // A v1 CRL has no nextUpdate and no extensions, so both getters return null.
    assertNull(crl.getNextUpdate());
    assertNull(crl.getCriticalExtensionOIDs());
    verifie(crl, v1, 1, 300);
  }

  @Test
  public void lcrModifieeOuTronqueeRefusee() throws Exception {
    byte[] der = crlV2(50);
    byte[] modifiee = der.clone();
    // ISO-8859-1 maps each byte to one char, so the index equals the byte offset of the issuer
    // name inside the TBS.
    int p = new String(der, "ISO-8859-1").indexOf("AC Test");
    // Replacing the first letter keeps the structure parseable but changes the signed bytes, so
    // getCrl succeeds and verify must throw SignatureException.
    modifiee[p] = 'B';
    try {
      ((X509CRL) LoadX509LargeCRL.getCrl(new ByteArrayInputStream(modifiee))).verify(ca.getPublic());
      fail("signature acceptée sur une LCR modifiée");
    } catch (SignatureException attendue) {
    }
    // Cutting the DER in half must make getCrl throw IOException for both stream types.
    byte[] tronquee = Arrays.copyOf(der, der.length / 2);
    for (java.io.InputStream in : new java.io.InputStream[] {new ByteArrayInputStream(tronquee), new MemoryInputStream(tronquee)}) {
      try {
        LoadX509LargeCRL.getCrl(in);
        fail("LCR tronquée acceptée");
      } catch (IOException attendue) {
      }
    }
  }

  @Test
  public void serviceWebLitLaLcrTelechargee() throws Exception {
    // 500 entries, read through a BufferedInputStream with an 8192-byte buffer as in the download
    // path.
    byte[] der = crlV2(500);
    // comme svc.webService.tools.NetManager.getCRLFromHTTP
    svc.webService.largecrl.X509LargeCRLObject crl = (svc.webService.largecrl.X509LargeCRLObject)
        svc.webService.largecrl.LoadX509LargeCRL.getCrl(new BufferedInputStream(new ByteArrayInputStream(der), 8192));
    // Reached only through this CRL's own check, since the shared verifie that tests isCrlEmpty
    // takes the other loader's class.
    assertFalse(crl.isCrlEmpty());
    verifie(crl, crl.getIteratorOnRevokedCertificates(), der, 2, 500);
  }
}
