/* Stand-in de codec.ocsp.BasicOCSPResponse (bibliotheque CODEC du Fraunhofer IGD) :
   SEQUENCE { tbsResponseData ResponseData, signatureAlgorithm, signature BIT STRING,
   certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }. Avant sign(), la reponse n'a ni algorithme
   ni signature (ils sont alors omis a l'encodage). Signature et verification par la JCA. */
package codec.ocsp;

import codec.asn1.ASN1BitString;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;
import codec.asn1.DERDecoder;
import codec.util.OIDs;
import codec.util.UTIL;
import codec.x509.AlgorithmIdentifier;
import codec.x509.X509Extension;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;

public class BasicOCSPResponse extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	/** Algorithmes de signature (nom JCA, OID). */
	private static final String[] SIGN = { "SHA1withRSA", "1.2.840.113549.1.1.5", "SHA256withRSA", "1.2.840.113549.1.1.11",
			"SHA384withRSA", "1.2.840.113549.1.1.12", "SHA512withRSA", "1.2.840.113549.1.1.13", "MD5withRSA", "1.2.840.113549.1.1.4",
			"SHA1withDSA", "1.2.840.10040.4.3", "SHA1withECDSA", "1.2.840.10045.4.1", "SHA256withECDSA", "1.2.840.10045.4.3.2" };
	private final ResponseData tbs;
	private final AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();
	private final ASN1BitString signature = new ASN1BitString();
	private final ASN1TaggedType certs = new ASN1TaggedType(0, new ASN1Sequence(), true, true);

	public BasicOCSPResponse(ResponseData tbs) {
		this.tbs = tbs;
		signatureAlgorithm.setOptional(true);
		signature.setOptional(true);
		add(tbs);
		add(signatureAlgorithm);
		add(signature);
		add(certs);
	}

	public BasicOCSPResponse(byte[] encoded) throws ASN1Exception, IOException {
		this(new ResponseData());
		decode(new DERDecoder(new ByteArrayInputStream(encoded)));
	}

	/** Signe tbsResponseData avec signature (deja initialisee) ; chain est jointe a la reponse. */
	public void sign(Signature sig, X509Certificate[] chain) throws GeneralSecurityException, ASN1Exception, IOException {
		String oid = null;
		for (int i = 0; i < SIGN.length; i += 2) {
			oid = SIGN[i].equalsIgnoreCase(sig.getAlgorithm()) ? SIGN[i + 1] : oid;
		}
		if (oid == null) {
			throw new SignatureException("Algorithme de signature non supporte : " + sig.getAlgorithm());
		}
		sig.update(UTIL.DEREncode(tbs));
		Der.fill(signature, new DERBitString(sig.sign()));
		Der.fill(signatureAlgorithm, new org.bouncycastle.asn1.x509.AlgorithmIdentifier(new DERObjectIdentifier(oid),
				oid.startsWith("1.2.840.113549") ? DERNull.INSTANCE : null));
		signature.setOptional(false);
		signatureAlgorithm.setOptional(false);
		if (chain != null && chain.length > 0) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			for (X509Certificate c : chain) {
				v.add(ASN1Object.fromByteArray(c.getEncoded()));
			}
			certs.setOptional(false);
			((ASN1Sequence) certs.getInnerType()).clear();
			Der.fill((ASN1Sequence) certs.getInnerType(), new DERSequence(v));
		}
	}

	/** Vrai si la reponse est signee et que la signature se verifie avec key. */
	boolean verify(PublicKey key) throws GeneralSecurityException, ASN1Exception, IOException {
		if (signature.isOptional()) {
			return false;
		}
		Signature s = Signature.getInstance(OIDs.getAlgorithm(signatureAlgorithm.getAlgorithmOID().toString()));
		s.initVerify(key);
		s.update(UTIL.DEREncode(tbs));
		return s.verify(((DERBitString) ASN1Object.fromByteArray(UTIL.DEREncode(signature))).getBytes());
	}

	public ASN1Integer getVersion() {
		return tbs.version;
	}

	public ResponseData.ResponderID getResponderID() {
		return tbs.responderID;
	}

	public Date getProduceAt() {
		return tbs.producedAt.getDate();
	}

	public int getNumberOfResponses() {
		return tbs.responses.size();
	}

	/** i-eme reponse, null s'il n'y en a pas. */
	public SingleResponse getResponse(int i) {
		return i < tbs.responses.size() ? (SingleResponse) tbs.responses.get(i) : null;
	}

	public int getNumberOfExtensions() {
		return tbs.extensionsTag.isOptional() ? 0 : tbs.extensions.size();
	}

	public X509Extension getExtension(int i) {
		return (X509Extension) tbs.extensions.get(i);
	}
}
