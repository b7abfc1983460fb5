/*
 * Manual driver that runs the WrapperOpenssl signature path through the standard Signature API,
 * with main calling test0 to test3 in order. test0 checks the library connection. test1 signs with
 * a fresh 1024-bit key and then verifies a changed message. test2 signs and verifies with the key
 * and certificate from Crypto. test3 checks the wrapper's signature with BouncyCastle. Providers
 * added in one test stay registered for the tests that follow in the same JVM.
 */
package svc.common.crypto;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * test des outils embarqués dans WrapperOpenssl
 * 
 * 
 */
public class Testme {

	public static void main(String[] args) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, SignatureException {

		// Order matters: test2 asks for the WRAPPEROPENSSL provider without registering it, so it
		// relies on test1 having added it.
		test0();
		test1(args);
		test2(args);
		test3(args);
	}

	public static void test0() {

		System.setProperty("jboss.server.home.dir",
				"C:/usr/server/jboss-3.2.3/server/default");
		WrapperOpenssl.testLibraryConnection();
	}

	public static void test1(String[] args)
			throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException {

		System.setProperty("jboss.server.home.dir",
				"C:/usr/server/jboss-3.2.3/server/default");
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair keys = kpg.genKeyPair();
		PrivateKey privateKey = keys.getPrivate();
		PublicKey publicKey = keys.getPublic();

		Crypto.getInstance();

		Security.addProvider(new CsignProvider());
		// Naming the provider forces this engine to be used, and getInstance throws
		// NoSuchProviderException if the name is not registered.
		Signature signC = Signature.getInstance("SHA1withRSA",
				"WRAPPEROPENSSL");

		byte[] dataTosign = "message de test".getBytes();
		signC.initSign(privateKey);
		signC.update(dataTosign);
		byte[] mySign = null;
		mySign = signC.sign();
		WrapperOpenssl.xDump(mySign);

		// Index 6 of "message de test" is the last 'e' of "message"; setting it to 100 ('d')
		// changes the signed text, so a correct check prints false.
		dataTosign[6] = 100;
		signC.initVerify(publicKey);
		signC.update(dataTosign);
		boolean res = signC.verify(mySign);
		System.out.println("signature C is:" + res);

	}

	public static void test2(String[] args)
			throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException {

		System.setProperty("jboss.server.home.dir",
				"C:/usr/server/jboss-3.2.3/server/default");

		Crypto cr = Crypto.getInstance();

		Signature signC = Signature.getInstance("SHA1withRSA",
				"WRAPPEROPENSSL");

		byte[] dataTosign = "message de test".getBytes();
		signC.initSign(cr.getPrivateKey());
		signC.update(dataTosign);
		byte[] mySign = null;
		mySign = signC.sign();
		WrapperOpenssl.xDump(mySign);

		// Checks the unchanged message with the key taken from cr.getCertificate(), so a matching
		// key pair prints true.
		signC.initVerify(cr.getCertificate());
		signC.update(dataTosign);
		boolean res = signC.verify(mySign);
		System.out.println("signature is:" + res);

	}

	// prend un peu de temps : pour generer RSA des
	// nombre premier sont genérés et cela prend un certain temps
	public static void test3(String[] args)
			throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException {

		System.setProperty("jboss.server.home.dir",
				"C:/usr/server/jboss-3.2.3/server/default");
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair keys = kpg.genKeyPair();
		PrivateKey privateKey = keys.getPrivate();
		PublicKey publicKey = keys.getPublic();

		Crypto.getInstance();

		// If test1 already registered the provider, insertProviderAt leaves it where it is and
		// returns -1.
		Security.insertProviderAt(new CsignProvider(), 1);
		Security.insertProviderAt(new BouncyCastleProvider(), 2);
		Signature signC = Signature.getInstance("SHA1withRSA",
				"WRAPPEROPENSSL");
		Signature signJ = Signature.getInstance("SHA1withRSA", "BC");

		byte[] dataTosign = "message de test".getBytes();
		signC.initSign(privateKey);
		signC.update(dataTosign);
		byte[] mySign = null;
		mySign = signC.sign();

		signC.initVerify(publicKey);
		signC.update(dataTosign);
		boolean resC = signC.verify(mySign);
		System.out.print("signature C is:" + resC);

		signJ.initVerify(publicKey);
		signJ.update(dataTosign);
		// BouncyCastle checks a signature produced by the wrapper; true here shows that another
		// SHA1withRSA implementation accepts the wrapper's output.
		boolean resJ = signJ.verify(mySign);
		System.out.println(" AND signature J is:" + resJ);
	}
}
