/*
 * Builds OCSP responses signed by a test root CA with Bouncy Castle and passes them to
 * Validation.check with fixed PRIS properties. It then checks the return code and the ids of the
 * error results. The single test runs three cases on the same CA: no single-response extensions,
 * an extension given twice, and a critical invalidityDate.
 */
package BV.validation;

import static org.junit.Assert.assertEquals;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;


import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.RespID;
import org.junit.Test;

import svc.test.Pki;

/**
 * Validation.check d'une reponse OCSP (regles PRIS de ValidationOCSPResponse) sur des
 * reponses signees faites par Bouncy Castle, relues par le stand-in codec.ocsp.
 */
public class ValidationOCSPResponseTest {
	/**
	 * Every extension handed to check is registered under this one OID, so two extensions give the
	 * same OID twice.
	 */
	private static final DERObjectIdentifier INVALIDITY_DATE = new DERObjectIdentifier("2.5.29.24");

	/** Code retour ; les resultats de type Erreur sont ajoutes a errors. */
	private static int check(Pki.Ca ca, Vector<X509Extension> singleExtensions, Vector<Integer> errors) throws Exception {
		BasicOCSPRespGenerator g = new BasicOCSPRespGenerator(new RespID(ca.cert.getSubjectX500Principal()));
		Vector<DERObjectIdentifier> oids = new Vector<DERObjectIdentifier>();
		// One OID per extension, paired by index with the values in the X509Extensions constructor
		// below.
		for (int i = 0; i < singleExtensions.size(); i++) {
			oids.add(INVALIDITY_DATE);
		}
		// The single response is GOOD for serial 1001 under the CA, valid from now until one hour
		// later (3600000 ms). An empty vector gives null, so no extensions block is written.
		g.addResponse(new CertificateID(CertificateID.HASH_SHA1, ca.cert, BigInteger.valueOf(1001)), CertificateStatus.GOOD, new Date(),
				new Date(System.currentTimeMillis() + 3600000L), singleExtensions.isEmpty() ? null : new X509Extensions(oids, singleExtensions));
		// Signed with the CA key in SHA256withRSA through the BC provider, with the CA certificate
		// included, then wrapped as a successful OCSPResponse and DER-encoded.
		byte[] der = new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL,
				g.generate("SHA256withRSA", ca.keys.getPrivate(), new X509Certificate[] { ca.cert }, new Date(), "BC")).getEncoded();

		Vector<ValidationResults> results = new Vector<ValidationResults>();
		Vector<Integer> type = new Vector<Integer>();
		// The type vector starts at 4, and the assertion below requires check to leave it
		// unchanged.
		type.add(4);
		int code = Validation.check(der, type, new PrisProperties("PC Type v2.3", "Entreprise", "Authentification", 2), results);
		assertEquals(Integer.valueOf(4), type.get(0));
		for (ValidationResults r : results) {
			// Only results typed Erreur are kept, by idElement. They are added to the caller's
			// vector, which keeps growing across calls until it is cleared.
			if (r.typeInfo.equals("Erreur")) {
				errors.add(r.idElement);
			}
		}
		return code;
	}

	@Test
	public void reponseConformeEtExtensionsDeSingleResponse() throws Exception {
		Pki.Ca ca = Pki.root(Pki.dn("AC OCSP"));
		X509Extension date = new X509Extension(false, new DEROctetString(new DERGeneralizedTime(new Date())));
		Vector<Integer> errors = new Vector<Integer>();
		Vector<X509Extension> ext = new Vector<X509Extension>();
		assertEquals(0, check(ca, ext, errors));
		assertEquals("[]", errors.toString());

		ext.add(date);
		// The errors vector is still empty after the first call, so the expected list holds only
		// the repeated-extension error.
		ext.add(date); // extension repetee
		assertEquals(RETURN_CODE.INVALID_EXTENSION.getValue(), check(ca, ext, errors));
		assertEquals("[221]", errors.toString());

		ext.clear();
		// Reuses the same encoded date but flags the extension critical.
		ext.add(new X509Extension(true, date.getValue())); // invalidityDate critique
		// Cleared so that only this call's errors are compared.
		errors.clear();
		assertEquals(RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue(), check(ca, ext, errors));
		assertEquals("[200]", errors.toString());
	}
}
