package svc.common.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;

import org.junit.Test;

/** Signeur natif (librairie JNI WrapperOpenssl) par le provider WRAPPEROPENSSL, comme Testme. */
public class SignatureSha1WithRsaTest {

  @Test
  public void signatureNativeVerifieeParLeJdkEtSignatureAltereeRefusee() throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
    kpg.initialize(1024);
    KeyPair keys = kpg.genKeyPair();
    Security.addProvider(new CsignProvider());
    Signature signC = Signature.getInstance("SHA1withRSA", "WRAPPEROPENSSL");
    byte[] data = "message de test".getBytes();

    signC.initSign(keys.getPrivate());
    signC.update(data);
    byte[] sig = signC.sign();

    Signature signJ = Signature.getInstance("SHA1withRSA");
    signJ.initVerify(keys.getPublic());
    signJ.update(data);
    assertTrue(signJ.verify(sig));

    signC.initVerify(keys.getPublic());
    signC.update(data);
    assertTrue(signC.verify(sig));
    sig[5] ^= 1;
    signC.initVerify(keys.getPublic());
    signC.update(data);
    assertFalse(signC.verify(sig));
  }
}
