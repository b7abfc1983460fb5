/*
 * Signs RFC 3161 timestamp tokens with a test TSA and feeds them to Validation.check, which is
 * always called with type 6. The @BeforeClass method builds a root CA and an intermediate CA. It
 * then issues the TSA certificate and stores that certificate and its key pair in static fields,
 * so jeton only works after this setup. The check helper turns each result into a "typeInfo
 * idElement" string in the order results were added. Each test can then compare the return code
 * and the exact list of findings.
 */
package BV.validation;

import static org.junit.Assert.assertEquals;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;


import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import svc.test.Pki;

/**
 * Jetons d'horodatage RFC 3161 et PKCS#7 faits avec une TSA de la petite IGC de test, controles par
 * Validation.check (detection du type).
 */
public class ValidationPkcs7TspTest {
	/**
	 * Same profile settings for every call to Validation.check in this class.
	 */
	private static final PrisProperties PROP = new PrisProperties("PC Type v2.3", "Entreprise", "Horodatage", 2);
	/**
	 * Set once by the setup method; jeton reads the private key to sign tokens and the certificate
	 * to fill the signer identifier, the certificate set and the ESSCertID.
	 */
	private static KeyPair keys;
	private static X509Certificate tsa;

	@BeforeClass
	public static void tsa() throws Exception {
		// The TSA certificate is issued by an intermediate CA under a root, so its chain has two
		// levels above it.
		Pki.Ca ac = Pki.ca(Pki.dn("AC Horodatage"), Pki.root(Pki.dn("AC Racine")));
		keys = Pki.keys();
		X509V3CertificateGenerator g = Pki.eeGenerator(Pki.dn("TSA"), keys.getPublic(), ac, BigInteger.valueOf(77));
		g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature));
		g.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		// The token's TSA name is compared with this dNSName: the same name passes, and another
		// name adds error 206 in nomDeTsaHorsSubjectAltName.
		g.addExtension(X509Extensions.SubjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, "tsa.exemple.fr")));
		tsa = Pki.sign(g, ac);
	}

	/** SignedData (DER) signe par la TSA, de contenu TSTInfo de nom de TSA tsaName (absent si null). */
	private static byte[] jeton(String tsaName) throws Exception {
		MessageImprint mi = new MessageImprint(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256),
				MessageDigest.getInstance("SHA-256").digest("document".getBytes()));
		// Positional TSTInfo fields: policy, imprint, serial 42, current time, accuracy, no
		// ordering, nonce 7, optional TSA name, no extensions. The DER bytes are kept so the
		// messageDigest attribute and the encapsulated content refer to exactly the same bytes.
		byte[] tst = new TSTInfo(new DERObjectIdentifier(Pki.POLICY), mi, new DERInteger(42), new DERGeneralizedTime(new Date()),
				new Accuracy(new DERInteger(1), null, null), null, new DERInteger(7), tsaName == null ? null : new GeneralName(GeneralName.dNSName, tsaName), null)
				.getDEREncoded();
		// CMS requires contentType and messageDigest whenever signed attributes are present. The
		// signingCertificate attribute binds the signature to the TSA certificate through the
		// SHA-1 hash of its encoding.
		ASN1EncodableVector attrs = new ASN1EncodableVector();
		attrs.add(attribute(CMSAttributes.contentType, PKCSObjectIdentifiers.id_ct_TSTInfo));
		attrs.add(attribute(CMSAttributes.messageDigest, new DEROctetString(MessageDigest.getInstance("SHA-256").digest(tst))));
		attrs.add(attribute(PKCSObjectIdentifiers.id_aa_signingCertificate,
				new SigningCertificate(new ESSCertID(MessageDigest.getInstance("SHA-1").digest(tsa.getEncoded())))));
		DERSet signed = new DERSet(attrs);
		// Under CMS the signature covers the DER SET of the signed attributes, not the TSTInfo
		// itself; the TSTInfo is bound only through the messageDigest attribute.
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(keys.getPrivate());
		s.update(signed.getDEREncoded());
		// The signer is identified by issuer and serial taken from the TSA certificate's own
		// encoding, so it matches the certificate placed in the certificate set.
		SignerInfo si = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(
				X509Name.getInstance(ASN1Object.fromByteArray(tsa.getIssuerX500Principal().getEncoded())), tsa.getSerialNumber())),
				new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), signed,
				new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption), new DEROctetString(s.sign()), null);
		// One SHA-256 digest algorithm, the encapsulated TSTInfo, the TSA certificate, no CRLs and
		// exactly one signer.
		SignedData sd = new SignedData(new DERSet(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
				new ContentInfo(PKCSObjectIdentifiers.id_ct_TSTInfo, new DEROctetString(tst)),
				new DERSet(X509CertificateStructure.getInstance(ASN1Object.fromByteArray(tsa.getEncoded()))), null, new DERSet(si));
		return new ContentInfo(PKCSObjectIdentifiers.signedData, sd).getDEREncoded();
	}

	/**
	 * CMS attributes hold their values in a SET, here always a single value.
	 */
	private static Attribute attribute(DERObjectIdentifier type, DEREncodable value) {
		return new Attribute(type, new DERSet(value));
	}

	/** Code retour de Validation.check (type 6 : detection) ; resultats "Type id" ajoutes a ids. */
	private static int check(byte[] element, Vector<String> ids) throws Exception {
		Vector<Integer> type = new Vector<Integer>();
		type.add(6);
		Vector<ValidationResults> results = new Vector<ValidationResults>();
		int code = Validation.check(element, type, PROP, results);
		// Results keep the order in which Validation.check added them, which the string
		// comparisons in the tests rely on.
		for (ValidationResults r : results) {
			ids.add(r.typeInfo + " " + r.idElement);
		}
		return code;
	}

	@Test
	public void jetonConforme() throws Exception {
		Vector<String> ids = new Vector<String>();
		// A valid token returns 0 and yields only one informational result, no errors.
		assertEquals(0, check(jeton("tsa.exemple.fr"), ids));
		assertEquals("[Information 144]", ids.toString()); // accuracy : 1 seconde
		// nom de TSA absent : champ optionnel, non controle
		ids.clear();
		assertEquals(0, check(jeton(null), ids));
		assertEquals("[Information 144]", ids.toString());
	}

	@Test
	public void nomDeTsaHorsSubjectAltName() throws Exception {
		Vector<String> ids = new Vector<String>();
		// The mismatched TSA name gives INVALID_BASIC_FIELD, with error 206 listed after the same
		// informational result.
		assertEquals(RETURN_CODE.INVALID_BASIC_FIELD.getValue(), check(jeton("autre.exemple.fr"), ids));
		assertEquals("[Information 144, Erreur 206]", ids.toString());
	}

	@Test
	public void pkcs7DeCertificats() throws Exception {
		// No digest algorithms, data content with no payload, only the TSA certificate and no
		// signers: a certificates-only PKCS#7.
		SignedData sd = new SignedData(new DERSet(), new ContentInfo(PKCSObjectIdentifiers.data, null),
				new DERSet(X509CertificateStructure.getInstance(ASN1Object.fromByteArray(tsa.getEncoded()))), null, new DERSet());
		byte[] p7 = new ContentInfo(PKCSObjectIdentifiers.signedData, sd).getDEREncoded();
		// Detection reports such a structure as P7_CERT instead of 0. verifCerti, called with the
		// same type list and profile, then accepts the certificate it holds with 0.
		assertEquals(RETURN_CODE.P7_CERT.getValue(), check(p7, new Vector<String>()));
		Vector<Integer> type = new Vector<Integer>();
		type.add(6);
		assertEquals(0, ValidationPKCS7.verifCerti(0, p7, type, PROP, new Vector<ValidationResults>()));
	}

	@Test
	public void tstInfoIllisible() throws Exception {
		// The encapsulated content claims TSTInfo but holds a DER INTEGER, so it cannot be read as
		// a TSTInfo sequence.
		SignedData sd = new SignedData(new DERSet(), new ContentInfo(PKCSObjectIdentifiers.id_ct_TSTInfo,
				new DEROctetString(new DERInteger(1).getDEREncoded())), null, null, new DERSet());
		Vector<String> ids = new Vector<String>();
		// The unreadable content gives INVALID_INPUT_FORMAT and a single error, 242.
		assertEquals(RETURN_CODE.INVALID_INPUT_FORMAT.getValue(), check(new ContentInfo(PKCSObjectIdentifiers.signedData, sd).getDEREncoded(), ids));
		assertEquals("[Erreur 242]", ids.toString());
	}
}
