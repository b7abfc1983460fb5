/*
 * Builds X.509 test certificates that are signed with an RSA CA private key read from disk, using
 * one shared static BouncyCastle v3 generator. configureGenerator loads that key and two
 * certificates, then sets the authority key identifier, CRL distribution points, policy, serial,
 * names, validity and signature algorithm. Each gen method calls configureGenerator first, changes
 * the subject and key usage, creates a fresh key pair and writes the DER result to a file. main
 * runs genersa and stops if it succeeds. Otherwise it parses a certificate and then decodes a
 * time-stamp token down to its TSTInfo.
 */
import BV.parsing.FormatType;
import BV.parsing.PropertyLoader;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;
import codec.asn1.DEREncoder;
import codec.pkcs.TSTInfo;
import codec.pkcs7.SignedData1;
import codec.x509.X509Certificate;
import codec.x509.extensions.CRLDistributionPointsExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.crypto.spec.DHPublicKeySpec;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.DSAUtil;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;

import validation.TSP.TimeStampToken;

public class Test2 {
	/**
	 * Shared by every generation method. None of the shown code resets it, so names, dates, keys
	 * and extensions set by one call stay in place for the next unless they are set again.
	 */
	static X509V3CertificateGenerator x509v3Generator = new X509V3CertificateGenerator();
	/**
	 * CA signing key, filled by configureGenerator and passed to every generate call. It stays
	 * null if loading fails, because the exception is only printed.
	 */
	static PrivateKey rsaPrivKey;
	static {
		// Check if provider registered, if not then register it
		Provider prov = Security.getProvider("BC");
		// Later getInstance and generate calls ask for the "BC" provider by name, so it must be
		// registered before any method of this class runs.
		if (prov == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	/**
	 * Exceptions are printed rather than thrown, so a caller carries on with whatever part of the
	 * generator was already set. The subject and validity set here are defaults that the gen
	 * methods may overwrite.
	 */
	public static void configureGenerator() {
		try {
			String keyfile = "C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\private\\ca.key";
			File fn = new File(keyfile);
			FileInputStream fi = new FileInputStream(keyfile);
			byte[] element = new byte[fi.available()];
			fi.read(element);
			byte decod_element[] = FormatType.elementFormat(element);
			
	
			// Generate private key
			KeyFactory rsafactory = KeyFactory.getInstance("RSA");
			// The formatted key bytes must be a PKCS#8 PrivateKeyInfo, or generatePrivate throws
			// and rsaPrivKey is left unset.
			PKCS8EncodedKeySpec rsaPrivSpec = new PKCS8EncodedKeySpec(
					decod_element);
			rsaPrivKey = rsafactory.generatePrivate(rsaPrivSpec);
			
			fi = new FileInputStream("C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\rsa1024NonValide.pem");
			element = new byte[fi.available()];
			fi.read(element);
			decod_element = FormatType.elementFormat(element);
			
			// Template certificate; only its CRL distribution points are copied into the new
			// certificates.
			X509Certificate arg =  FormatType.getX509Certificate(decod_element);
			// Read Issuer certificate
			fi = new FileInputStream(
					"C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\ca.pem");
			element = new byte[fi.available()];
			fi.read(element);
			decod_element = FormatType.elementFormat(element);
			
			
			// Despite its name, rsaPubKey holds the certificate read from the issuer file; it
			// feeds the authority key identifier below.
			X509Certificate rsaPubKey= FormatType.getX509Certificate(decod_element);
			
			// Generate X509 Certificate
			Date startDate = PropertyLoader.stringToDate("2021-05-06 00:00:00");
			Date expiryDate = PropertyLoader.stringToDate("2024-05-06 00:00:00");
			BigInteger serialNumber = BigInteger.valueOf(4);
			AuthorityKeyIdentifierStructure aki = new  AuthorityKeyIdentifierStructure(rsaPubKey);
			x509v3Generator.addExtension(X509Extensions.AuthorityKeyIdentifier,false,aki);
			// CRL distribution points extension
			CRLDistributionPointsExtension.CRLDistPointsSyntax crlSyntax = arg.getDistributionPoints();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DEREncoder encoder = new DEREncoder(out);
			crlSyntax.encode(encoder);
			x509v3Generator.addExtension(X509Extensions.CRLDistributionPoints,
					false, out.toByteArray());
			// Adds a single policy OID as a non-critical certificate policies extension.
			CertificatePolicies certPolicies = new CertificatePolicies(
					"1.2.4.5");
			x509v3Generator.addExtension( X509Extensions.CertificatePolicies,false, certPolicies);

			x509v3Generator.setSerialNumber(serialNumber);
			x509v3Generator
					.setIssuerDN(new X500Principal(
							"CN = acbaovalce, OU = 0002 000000000, O = EXAMPLEORG,C = FR"));
			x509v3Generator.setNotBefore(startDate);
			x509v3Generator.setNotAfter(expiryDate);
			x509v3Generator
					.setSubjectDN(new X500Principal(
							"CN = dh1024, OU = 0002 000000000, O = EXAMPLEORG,C = FR"));
			x509v3Generator.setSignatureAlgorithm("SHA256WithRSAEncryption");
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces two certificates for one new 2048-bit RSA key; the two differ only in their
	 * validity window. Returns false after printing any exception, so one of the two files may
	 * already have been written.
	 */
	public static boolean genersa(){
		try{
			configureGenerator();
			Date startDate = PropertyLoader.stringToDate("2010-05-06 00:00:00");
			Date endDate = PropertyLoader.stringToDate("2013-05-06 00:00:00");
			x509v3Generator.setNotBefore(startDate);
			x509v3Generator.setNotAfter(endDate);
			x509v3Generator
					.setSubjectDN(new X500Principal(
							"CN = rsa2048Valide, OU = 0002 000000000, O = EXAMPLEORG,C = FR"));
			// nonRepudiation is bit 6 (value 64) in BouncyCastle's KeyUsage, and the extension is
			// added as critical.
			KeyUsage keyUsage = new KeyUsage(KeyUsage.nonRepudiation);
			x509v3Generator.addExtension(X509Extensions.KeyUsage,true,keyUsage.getEncoded());
			String fileName ="C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\rsa2048Valide.der";
			FileInputStream fd = new FileInputStream(fileName);
			byte[] element = new byte[fd.available()];
			fd.read(element);
			byte decod_element[] = FormatType.elementFormat(element);	
			X509Certificate cert = new X509Certificate(decod_element);
			KeyFactory keyfact = KeyFactory.getInstance("ECDSA");
			RSAPublicKey pubKey =(RSAPublicKey) cert.getPublicKey();
			// Asks for a 2048-bit modulus while reusing the public exponent of the key in the
			// existing certificate.
			RSAKeyGenParameterSpec rsSpec = new RSAKeyGenParameterSpec(2048,pubKey.getPublicExponent());
			KeyPairGenerator g =KeyPairGenerator.getInstance("RSA","BC");
			g.initialize(rsSpec,new SecureRandom());
			KeyPair pair = g.generateKeyPair();
			KeyFactory fact = KeyFactory.getInstance("RSA", "BC");
			// Round-trips the new public key through its X.509 SubjectPublicKeyInfo encoding, so
			// the generator gets a key object built by the BC key factory.
			PublicKey publicKey = fact.generatePublic(new X509EncodedKeySpec(pair.getPublic().getEncoded()));
			x509v3Generator.setPublicKey(publicKey);
			x509v3Generator.setSignatureAlgorithm("SHA256WithRSAEncryption");
			java.security.cert.X509Certificate rsaValid = x509v3Generator.generate(rsaPrivKey,"BC");
			FileOutputStream output = new FileOutputStream("C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\RSA2048Valide.der");
			output.write(rsaValid.getEncoded());
			
			// The second certificate keeps the same key, subject and extensions, and only moves
			// its window to 2021-05-06 through 2024-05-06.
			startDate =  PropertyLoader.stringToDate("2021-05-06 00:00:00");
			endDate =  PropertyLoader.stringToDate("2024-05-06 00:00:00");
			x509v3Generator.setNotBefore(startDate);
			x509v3Generator.setNotAfter(endDate);
			x509v3Generator.setPublicKey(publicKey);
			x509v3Generator.setSignatureAlgorithm("SHA256WithRSAEncryption");
			java.security.cert.X509Certificate rsaInvalid = x509v3Generator.generate(rsaPrivKey,"BC");
			output = new FileOutputStream("C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\RSA2048NonValide.der");
			output.write(rsaInvalid.getEncoded());
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Creates one certificate for a new key pair on the named curve prime239v1, signed with the
	 * RSA CA key, and returns false on any exception.
	 */
	public static boolean genecdsa(){
		try{
			configureGenerator();
			x509v3Generator
			.setSubjectDN(new X500Principal(
					"CN = ecdprime239v1, OU = 0002 000000000, O = EXAMPLEORG,C = FR"));
			// digitalSignature (128) OR nonRepudiation (64) gives 192, and the extension is marked
			// critical.
			KeyUsage keyUsage = new KeyUsage(KeyUsage.digitalSignature|KeyUsage.nonRepudiation);
			x509v3Generator.addExtension(X509Extensions.KeyUsage,true,keyUsage.getEncoded());
			String fileName ="C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\1444_5_ecdsa_p192v1_09_03_01.cer";
			FileInputStream fd = new FileInputStream(fileName);
			byte[] element = new byte[fd.available()];
			fd.read(element);
			byte decod_element[] = FormatType.elementFormat(element);	
			X509Certificate cert = new X509Certificate(decod_element);
			KeyFactory keyfact = KeyFactory.getInstance("ECDSA");
			ECPublicKey pubKey = (ECPublicKey) cert.getPublicKey();
	
			ECCurve curve = new ECCurve.Fp(
					new BigInteger("883423532389192164791648750360308885314476597252960362792450860609699839"), 
					new BigInteger("7fffffffffffffffffffffff7fffffffffff8000000000007ffffffffffc",16), 
					new BigInteger("6b016c3bdcf18941d0d654921475ca71a9db2fb27d1d37796185c2942c0a",16));
			
			// Pairs the explicitly built curve with the base point and order taken from the
			// parameters of the loaded certificate's key.
			ECParameterSpec ecSpec = new ECParameterSpec(
					curve, 
		            pubKey.getParameters().getG(), 
		            pubKey.getParameters().getN());
			// The key pair comes from the library's named prime239v1 parameters.
			ECNamedCurveParameterSpec parameterSpec = ECNamedCurveTable.getParameterSpec("prime239v1");
			KeyPairGenerator g = KeyPairGenerator.getInstance("ECDSA","BC");
			g.initialize(parameterSpec, new SecureRandom());
			KeyPair pair = g.generateKeyPair();
			KeyFactory fact = KeyFactory.getInstance("ECDSA", "BC");
			PublicKey publicKey = fact.generatePublic(
					new X509EncodedKeySpec(
							pair.getPublic().getEncoded()));
			x509v3Generator.setPublicKey(publicKey);
			x509v3Generator.setSignatureAlgorithm("SHA256WithRSAEncryption");
			java.security.cert.X509Certificate ecCert = x509v3Generator.generate(rsaPrivKey,"BC");
			ecCert.getNotBefore();
			FileOutputStream output = new FileOutputStream("C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\ECDSAprime239v1NonValide.der");
			output.write(ecCert.getEncoded());
			
			return true;

		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Writes two ECDH certificates, one for prime239v1 and one for secp160r1. Both share the
	 * subject, key usage and the rest of the configured settings.
	 */
	public static boolean genecdh(){
		try{
			configureGenerator();
			x509v3Generator.setSubjectDN(new X500Principal(
					"CN = ecprime239v1, OU = 0002 000000000, O = EXAMPLEORG,C = FR"));
			KeyUsage keyUsage = new KeyUsage(KeyUsage.digitalSignature|KeyUsage.nonRepudiation);
			x509v3Generator.addExtension(X509Extensions.KeyUsage,true,keyUsage.getEncoded());
			String fileName ="C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\1444_5_ecdsa_p192v1_09_03_01.cer";
			
			FileInputStream fd = new FileInputStream(fileName);
			byte[] element = new byte[fd.available()];
			fd.read(element);
			byte decod_element[] = FormatType.elementFormat(element);	
			X509Certificate cert = new X509Certificate(decod_element);
			ECPublicKey pubKey = (ECPublicKey) cert.getPublicKey();
			// This subject replaces the one set above, so it is the name written into both ECDH
			// certificates.
			x509v3Generator
			.setSubjectDN(new X500Principal(
					"CN = ecdprime239v1, OU = 0002 000000000, O = EXAMPLEORG,C = FR"));
			ECNamedCurveParameterSpec parameterSpec = ECNamedCurveTable.getParameterSpec("prime239v1");
			KeyPairGenerator g = KeyPairGenerator.getInstance("ECDH","BC");
			g.initialize(parameterSpec, new SecureRandom());
			KeyPair pair = g.generateKeyPair();
			KeyFactory fact = KeyFactory.getInstance("ECDH", "BC");
			PublicKey publicKey = fact.generatePublic(
					new X509EncodedKeySpec(
							pair.getPublic().getEncoded()));
			x509v3Generator.setPublicKey(publicKey);
			x509v3Generator.setSignatureAlgorithm("SHA256WithRSAEncryption");  
			java.security.cert.X509Certificate ECDH = x509v3Generator.generate(rsaPrivKey,"BC");
			FileOutputStream output = new FileOutputStream("C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\ECDHprime239v1.der");
			output.write(ECDH.getEncoded());

			// ECDH secp160r1
			g.initialize(ECNamedCurveTable.getParameterSpec("secp160r1"), new SecureRandom());
			pair = g.generateKeyPair();
			publicKey = fact.generatePublic(
					new X509EncodedKeySpec(
							pair.getPublic().getEncoded()));
			x509v3Generator.setPublicKey(publicKey);
			x509v3Generator.setSignatureAlgorithm("SHA256WithRSAEncryption");  
			java.security.cert.X509Certificate ECDHsecp160r1 = x509v3Generator.generate(rsaPrivKey,"BC");
			output = new FileOutputStream("C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\ECDHsecp160r1.der");
			output.write(ECDHsecp160r1.getEncoded());

			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Builds a Diffie-Hellman public key out of a DSA certificate's key and issues a key-agreement
	 * certificate for it.
	 */
	public static boolean gendh(){
		try{
			// Key agreement DH
			configureGenerator();
			x509v3Generator.setSubjectDN(new X500Principal(
					"CN = dh1024, OU = 0002 000000000, O = EXAMPLEORG,C = FR"));
			// cA=false marks an end-entity certificate, and this extension is added as critical.
			BasicConstraints basicConstraints = new BasicConstraints(false);
			x509v3Generator.addExtension(X509Extensions.BasicConstraints,true, basicConstraints.getEncoded());
			// keyAgreement is bit 3 (value 8), the only usage allowed for this key.
			KeyUsage keyUsage = new KeyUsage(KeyUsage.keyAgreement);
			x509v3Generator.addExtension(X509Extensions.KeyUsage,true,keyUsage.getEncoded());
			KeyFactory dhFactory = KeyFactory.getInstance("DH", "BC");
			FileInputStream fi = new FileInputStream("C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\dsa1024.der");
			byte[] element = new byte[fi.available()];
			fi.read(element);
			byte decod_element[] = FormatType.elementFormat(element);
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decod_element);
			X509Certificate cert = FormatType.getX509Certificate(decod_element);
			
			// DSAUtil converts the JCA key into BouncyCastle lightweight parameters. The cast to
			// DSAPublicKeyParameters below is what gives access to y.
			DSAKeyParameters dsakeyParameter = (DSAKeyParameters)DSAUtil.generatePublicKeyParameter(cert.getPublicKey());
			DSAParameters dsaParameters = dsakeyParameter.getParameters();
			// A DSA public key and a DH public key share the same form, y = g^x mod p, so y, p and
			// g carry over directly into a DH key spec.
			DHPublicKeySpec dhpubKeySpec = new DHPublicKeySpec(((DSAPublicKeyParameters)dsakeyParameter).getY() , dsaParameters.getP(),dsaParameters.getG());

			PublicKey pubKey = dhFactory.generatePublic(dhpubKeySpec);

			x509v3Generator.setPublicKey(pubKey);
			x509v3Generator.setSignatureAlgorithm("SHA256WithRSAEncryption");
			java.security.cert.X509Certificate genCert = x509v3Generator.generate(rsaPrivKey,"BC");
			FileOutputStream output = new FileOutputStream("C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\test.der");
			output.write(genCert.getEncoded());
			
			
		}
		catch(Exception e ){
			e.printStackTrace();
			return false;
		}
		// Reached only when the try block finishes without an exception.
		return true;
	}
	
	
	/**
	 * Exceptions in the certificate steps are printed, but I/O and ASN.1 errors in the time-stamp
	 * part are thrown out of main.
	 */
	public static void main(String arg[]) throws ASN1Exception, IOException,CertificateEncodingException{
		try{
			boolean go = genersa();
			// On success main ends here, and nothing after this line runs.
			if (go) return;
			
			
			
				// Read dh certificate
				String fileName ="C:\\CLIENTS\\CUSTOMER\\BAO_ValCE\\IGC\\certs\\test.der";
	
				FileInputStream fd = new FileInputStream(fileName);
	
				byte[] element = new byte[fd.available()];
				fd.read(element);
				byte decod_element[] = FormatType.elementFormat(element);	
				// Parses the certificate written by gendh and sets its own public key back on it.
				X509Certificate cert = new X509Certificate(decod_element);
				PublicKey pubKey = cert.getPublicKey();
				X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decod_element);
				cert.setSubjectPublicKey(pubKey);
		
		
		
				
		}catch(Exception e){
			e.printStackTrace();
		}
		// Runs only when genersa returned false, and it runs even if reading the certificate above
		// failed.
		String timestamptoken = "../../pourTest/goodSignGoodToken/goodSignGoodToken.bin";
		File df = new File(timestamptoken);
		FileInputStream fi = new FileInputStream(timestamptoken);
		// The buffer is sized from the file length cast to int, and a single read fills it.
		byte[] bytes = new byte[(int) (df.length())];
		int u = fi.read(bytes);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		DERDecoder dec = new DERDecoder(bais);
		TimeStampToken sd = new TimeStampToken();
		// The DER decoder fills the token from the buffered bytes.
		sd.decode(dec);
		bais.close();
		ASN1Type o = sd.getContent();
		// The token's content must be SignedData1 and its inner content must be TSTInfo; otherwise
		// these casts throw ClassCastException.
		SignedData1 sd1 =(SignedData1) o;
		sd1.getCertificates();
		sd1.getCrls();
		TSTInfo tst = (TSTInfo)sd1.getContent();
		tst.getTSTInfoContent();
	}

	
}
