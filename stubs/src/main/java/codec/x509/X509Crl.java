/* Stand-in de codec.x509.X509Crl (bibliotheque CODEC du Fraunhofer IGD) : LCR X.509 decodee par le
   decodeur DER du stand-in (CertificateList de RFC 5280). getExtensionValue(oid) donne l'extension
   entiere encodee (Extension), a redecoder en X509Extension. */
package codec.x509;

import codec.asn1.ASN1BitString;
import codec.asn1.ASN1Choice;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.asn1.ASN1TaggedType;
import codec.asn1.ASN1Time;
import codec.asn1.DERDecoder;
import codec.asn1.DEREncoder;
import codec.x501.Name;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Principal;
import java.security.cert.CRLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class X509Crl extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final ASN1Integer version = new ASN1Integer();
	private final AlgorithmIdentifier signature = new AlgorithmIdentifier();
	private final Name issuer = new Name();
	private final ASN1Choice thisUpdate = X509Certificate.time();
	private final ASN1Choice nextUpdate = X509Certificate.time();
	private final ASN1SequenceOf revoked = new ASN1SequenceOf(CRLEntry.class);
	private final X509Extensions extensions = new X509Extensions();
	private final AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();
	private byte[] encoded;

	public X509Crl(InputStream in) throws ASN1Exception, IOException {
		ASN1Sequence tbs = new ASN1Sequence();
		version.setOptional(true);
		tbs.add(version);
		tbs.add(signature);
		tbs.add(issuer);
		tbs.add(thisUpdate);
		nextUpdate.setOptional(true);
		tbs.add(nextUpdate);
		revoked.setOptional(true);
		tbs.add(revoked);
		tbs.add(new ASN1TaggedType(0, extensions, true, true));
		add(tbs);
		add(signatureAlgorithm);
		add(new ASN1BitString());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		decode(new DERDecoder(in));
		encode(new DEREncoder(b));
		encoded = b.toByteArray();
	}

	/** Version encodee (1 pour une LCR v2, 0 si absente). */
	public BigInteger getASN1Version() {
		return version.getBigInteger();
	}

	public Principal getIssuerDN() {
		return issuer;
	}

	public Date getThisUpdate() {
		return ((ASN1Time) thisUpdate.getInnerType()).getDate();
	}

	public int getThisUpdateTag() {
		return thisUpdate.getTag();
	}

	public Date getNextUpdate() {
		return nextUpdate.isOptional() ? null : ((ASN1Time) nextUpdate.getInnerType()).getDate();
	}

	public int getNextUpdateTag() {
		return nextUpdate.isOptional() ? -1 : nextUpdate.getTag();
	}

	public boolean isRevokedCertificatesAbsent() {
		return revoked.isOptional();
	}

	/** Les CRLEntry (ensemble vide si absentes). */
	public Set getRevokedCertificates() {
		return new LinkedHashSet<Object>(revoked);
	}

	public String getSigAlgOID() {
		return signatureAlgorithm.getAlgorithmOID().toString();
	}

	/** Algorithme du champ signature de TBSCertList. */
	public AlgorithmIdentifier getSignatureAlgorithmCertificateList() {
		return signature;
	}

	public Collection getExtensions() {
		return extensions;
	}

	public byte[] getExtensionValue(String oid) {
		for (Object o : extensions) {
			X509Extension x = (X509Extension) o;
			if (x.getOID().toString().equals(oid)) {
				try {
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					x.encode(new DEREncoder(b));
					return b.toByteArray();
				} catch (ASN1Exception | IOException e) {
					return null;
				}
			}
		}
		return null;
	}

	public Set getCriticalExtensionOIDs() {
		Set<String> s = new HashSet<String>();
		for (Object o : extensions) {
			if (((X509Extension) o).isCritical()) {
				s.add(((X509Extension) o).getOID().toString());
			}
		}
		return s;
	}

	public byte[] getEncoded() throws CRLException {
		return encoded.clone();
	}
}
