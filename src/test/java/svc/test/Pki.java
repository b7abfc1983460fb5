/*
 * Builds a small RSA and X.509 v3 test PKI with the Bouncy Castle 1.45 generator API. Both ca()
 * and ee() go through generator(), which sets the serial, the names, the validity and the
 * extensions shared by every certificate. They then add their own BasicConstraints or KeyUsage and
 * sign with the issuer's private key through sign(). A root is signed through a temporary Ca that
 * has no certificate and holds the new key pair, so the root is self-signed. eeGenerator() returns
 * the generator before any KeyUsage is added and before signing, so a caller can choose its own
 * extensions and then call sign().
 */
package svc.test;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

/**
 * Petite IGC de test (Bouncy Castle 1.45) : AC racine, AC intermediaires et certificats porteurs
 * conformes au profil PC Type v2.3 (Entreprise, Authentification).
 */
public final class Pki {
	public static final String POLICY = "1.2.250.1.999.1.1";
	private static final long DAY = 24L * 3600 * 1000;

	static {
		// Registers the provider only when no "BC" provider is present, so it is never added
		// twice. sign() asks for "BC" by name, and this initializer runs before any static method
		// of the class.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/** Une AC : son certificat et ses cles. */
	public static class Ca {
		/**
		 * Null only in the temporary signer built by ca() for a root; every Ca that ca() returns
		 * holds a signed certificate.
		 */
		public final X509Certificate cert;
		public final KeyPair keys;

		Ca(X509Certificate cert, KeyPair keys) {
			this.cert = cert;
			this.keys = keys;
		}
	}

	/**
	 * Each call makes a new 2048-bit pair, which is slow, so callers that need many holder
	 * certificates can share one public key.
	 */
	public static KeyPair keys() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	/** DN conforme (OU ISO 6523 0002 + SIREN) d'une entite de l'organisation de test. */
	public static String dn(String cn) {
		return "CN=" + cn + ", OU=0002 130007669, O=Exemple SA, C=FR";
	}

	public static Ca root(String dn) throws Exception {
		return ca(dn, null);
	}

	/** AC (racine si issuer est null) : BC critique cA, KU keyCertSign et cRLSign critique. */
	public static Ca ca(String dn, Ca issuer) throws Exception {
		KeyPair kp = keys();
		// With no issuer, the temporary signer has a null certificate, so generator() uses the
		// subject as issuer and the new key for the authority key identifier and the signature.
		Ca signer = issuer != null ? issuer : new Ca(null, kp);
		// The serial comes from System.nanoTime() instead of a caller value, and the validity is 8
		// * 365 = 2920 days.
		X509V3CertificateGenerator g = generator(dn, kp.getPublic(), signer, BigInteger.valueOf(System.nanoTime()), 8 * 365);
		g.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		// For a root the signer holds kp, so the certificate is self-signed; otherwise it is
		// signed with the issuer's private key.
		return new Ca(sign(g, signer), kp);
	}

	/** Porteur conforme : KU digitalSignature seul (service Authentification). */
	public static X509Certificate ee(String dn, PublicKey key, Ca issuer, BigInteger serial) throws Exception {
		X509V3CertificateGenerator g = eeGenerator(dn, key, issuer, serial);
		g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature));
		return sign(g, issuer);
	}

	/** Porteur sans KeyUsage, pour le choisir : AKI, SKI, politique, CRLDP, AIA, validite 2 ans. */
	public static X509V3CertificateGenerator eeGenerator(String dn, PublicKey key, Ca issuer, BigInteger serial) throws Exception {
		// The validity is 2 * 365 = 730 days, and no KeyUsage is set, so the caller adds the one
		// it wants before calling sign().
		return generator(dn, key, issuer, serial, 2 * 365);
	}

	public static X509Certificate sign(X509V3CertificateGenerator g, Ca issuer) throws Exception {
		return g.generate(issuer.keys.getPrivate(), "BC");
	}

	private static X509V3CertificateGenerator generator(String dn, PublicKey key, Ca issuer, BigInteger serial, int days) throws Exception {
		X509V3CertificateGenerator g = new X509V3CertificateGenerator();
		X500Principal subject = new X500Principal(dn);
		g.setSerialNumber(serial);
		g.setIssuerDN(issuer.cert != null ? issuer.cert.getSubjectX500Principal() : subject);
		g.setSubjectDN(subject);
		long now = System.currentTimeMillis();
		g.setNotBefore(new Date(now - DAY));
		// days is an int but DAY is a long, so the product is computed in long; 730 * 86 400 000
		// gives 63 072 000 000 ms.
		g.setNotAfter(new Date(now + days * DAY));
		g.setPublicKey(key);
		g.setSignatureAlgorithm("SHA256withRSA");
		// The identifier is taken from the issuer's public key, not its certificate, so it also
		// works for the temporary root signer whose cert is null.
		g.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(issuer.keys.getPublic()));
		g.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(key));
		g.addExtension(X509Extensions.CertificatePolicies, false, new CertificatePolicies(POLICY));
		// Only certificates under an issuing CA get the CRL distribution point and the OCSP access
		// URL, and all of them point to the same ac.crl URL whatever their issuer.
		if (issuer.cert != null) {
			GeneralNames url = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, "http://localhost/crl/ac.crl"));
			g.addExtension(X509Extensions.CRLDistributionPoints, false,
					new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(new DistributionPointName(url), null, null) }));
			g.addExtension(X509Extensions.AuthorityInfoAccess, false, new AuthorityInformationAccess(
					new DERObjectIdentifier("1.3.6.1.5.5.7.48.1"), new GeneralName(GeneralName.uniformResourceIdentifier, "http://localhost/ocsp")));
		}
		return g;
	}
}
