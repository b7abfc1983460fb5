/*
 * Tests Validation.check against a small test PKI, built once before all tests: a root CA, an
 * intermediate CA it signs, and end-entity certificates issued by the intermediate. Each check
 * encodes a certificate, passes a one-element object-type vector and a policy profile, and
 * collects the identifiers of results typed "Erreur". The conforming chain must return 0 with no
 * errors under both rule sets. A non-repudiation key usage and a Diffie-Hellman key are checked
 * for specific error identifiers, and one test calls the GeneralizedTime rule in CheckBasev23
 * directly.
 */
package BV.validation.x509;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.utils.x509.InformationElement;
import BV.validation.RETURN_CODE;
import BV.validation.Validation;

import BV.validation.x509.v23.CheckBasev23;

import codec.asn1.ASN1GeneralizedTime;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import svc.test.Pki;

/**
 * Validation.check (regles PC Type v2.3 et v2.2) et InformationElement sur la petite IGC de test.
 */
public class ValidationCertificatTest {
	private static final PrisProperties PROP = new PrisProperties("PC Type v2.3", "Entreprise", "Authentification", 2);
	private static final PrisProperties PRIS_V2 = new PrisProperties("PRIS v2", "Entreprise", "Authentification", 2);
	/**
	 * Static so every test shares the same CA pair; ac is issued by root, and every end-entity
	 * certificate below is issued by ac.
	 */
	private static Pki.Ca root;
	private static Pki.Ca ac;

	@BeforeClass
	public static void igc() throws Exception {
		root = Pki.root(Pki.dn("AC Racine"));
		ac = Pki.ca(Pki.dn("AC Porteurs"), root);
	}

	/** Code retour ; les resultats de type Erreur sont ajoutes a errors. */
	private static int check(java.security.cert.X509Certificate c, String type, Vector<Integer> errors) throws Exception {
		return check(c, type, PROP, errors);
	}

	/**
	 * Errors are appended to the caller's vector and never cleared, so one vector can gather the
	 * errors of several checks.
	 */
	private static int check(java.security.cert.X509Certificate c, String type, PrisProperties prop, Vector<Integer> errors) throws Exception {
		Vector<ValidationResults> results = new Vector<ValidationResults>();
		Vector<Integer> objet = new Vector<Integer>();
		// Only the exact string "AC" maps to 1; any other type, such as "EF", maps to 0.
		objet.add(type.equals("AC") ? 1 : 0);
		int code = Validation.check(c.getEncoded(), objet, prop, results);
		for (ValidationResults r : results) {
			// Results with any other typeInfo are ignored, so warnings never fail a test.
			if (r.typeInfo.equals("Erreur")) {
				errors.add(r.idElement);
			}
		}
		return code;
	}

	@Test
	public void igcConforme() throws Exception {
		Vector<Integer> errors = new Vector<Integer>();
		// Serial 1001 is asserted later as the third information field.
		java.security.cert.X509Certificate ee = Pki.ee(Pki.dn("Jean Dupont"), Pki.keys().getPublic(), ac, BigInteger.valueOf(1001));
		assertEquals(0, check(ee, "EF", errors));
		assertEquals(0, check(ac.cert, "AC", errors));
		assertEquals(0, check(root.cert, "AC", errors)); // auto-emis : AKI = SKI
		assertEquals(0, check(ee, "EF", PRIS_V2, errors)); // regles v2.2
		// Passing the vector as the message shows the offending identifiers if any of the four
		// checks reported an error.
		assertTrue(errors.toString(), errors.isEmpty());

		// Per the assertions, positions 0, 1 and 2 hold the subject, the issuer and the decimal
		// serial.
		Vector<String> info = InformationElement.getInformationCertificat(ee.getEncoded());
		assertEquals(ee.getSubjectX500Principal().toString(), info.get(0));
		assertEquals(ac.cert.getSubjectX500Principal().toString(), info.get(1));
		assertEquals("1001", info.get(2));
	}

	@Test
	public void nonRepudiationRefuseePourAuthentification() throws Exception {
		X509V3CertificateGenerator g = Pki.eeGenerator(Pki.dn("Jean Dupont"), Pki.keys().getPublic(), ac, BigInteger.valueOf(1002));
		// A critical key usage carrying only nonRepudiation, under the "Authentification" profile,
		// must yield exactly one error, id 57, and the invalid-extension return code.
		g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.nonRepudiation));
		Vector<Integer> errors = new Vector<Integer>();
		assertEquals(RETURN_CODE.INVALID_EXTENSION_VALUE.getValue(), check(Pki.sign(g, ac), "EF", errors));
		assertEquals("[57]", errors.toString());
	}

	/** Cle DH X9.42 de generateur 2 (q = (p-1)/2) pour la confidentialite : la taille de q est prise de q, non de g. */
	@Test
	public void cleDiffieHellmanGenerateur2() throws Exception {
		// p = 2^2047 + 159 has 2048 bits; q = p >> 1 = 2^2046 + 79 has 2047 bits.
		BigInteger p = BigInteger.ONE.shiftLeft(2047).add(BigInteger.valueOf(159)); // seules les tailles sont verifiees
		ASN1EncodableVector params = new ASN1EncodableVector();
		params.add(new DERInteger(p));
		params.add(new DERInteger(2));
		params.add(new DERInteger(p.shiftRight(1)));
		// 1.2.840.10046.2.1 is the X9.42 dhpublicnumber OID; the parameters are ordered p, g, q,
		// and the public value is the integer 4.
		final byte[] spki = new SubjectPublicKeyInfo(new AlgorithmIdentifier(new DERObjectIdentifier("1.2.840.10046.2.1"),
				new DERSequence(params)), new DERInteger(4)).getDEREncoded();
		// Exposes the hand-built encoding through the PublicKey interface the certificate
		// generator takes.
		PublicKey dh = new PublicKey() {
			public String getAlgorithm() { return "DH"; }
			public String getFormat() { return "X.509"; }
			public byte[] getEncoded() { return spki; }
		};
		X509V3CertificateGenerator g = Pki.eeGenerator(Pki.dn("Jean Dupont"), dh, ac, BigInteger.valueOf(1003));
		// keyAgreement matches the "Confidentialité" service used below.
		g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyAgreement));
		java.security.cert.X509Certificate c = Pki.sign(g, ac);
		// Each rule set gets a fresh error vector; only the absence of ids 216 and 22216 is
		// asserted, not the return code.
		for (String pc : new String[] { "PC Type v2.3", "PRIS v2" }) {
			Vector<Integer> errors = new Vector<Integer>();
			check(c, "EF", new PrisProperties(pc, "Entreprise", "Confidentialité", 2), errors);
			assertTrue(pc + errors, !errors.contains(216) && !errors.contains(22216));
		}
	}

	@Test
	public void janvier2050EnGeneralizedTime() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// clear() zeroes the time fields, giving 2050-01-15T00:00:00 GMT.
		c.clear();
		c.set(2050, Calendar.JANUARY, 15);
		ASN1GeneralizedTime t = new ASN1GeneralizedTime();
		t.setDate(c.getTime());
		Vector<ValidationResults> results = new Vector<ValidationResults>();
		// A NotAfter in 2050 encoded as GeneralizedTime must return 0 and add no result.
		assertEquals(0, CheckBasev23.checkRFC_PKIX_4125(t, "NotAfter", results));
		assertTrue(results.isEmpty());
	}
}
