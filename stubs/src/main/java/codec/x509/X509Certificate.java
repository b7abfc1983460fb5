/* Stand-in de codec.x509.X509Certificate (bibliotheque CODEC du Fraunhofer IGD) : certificat lu par
   Bouncy Castle 1.45 (X509CertificateObject) pour les methodes du JDK, et par le decodeur DER du
   stand-in pour les champs ASN.1. Comme l'original : getVersion() donne la valeur encodee (2 pour
   un v3) et getExtensionValue(oid) le contenu de extnValue, sans l'OCTET STRING qui l'enveloppe. */
package codec.x509;

import codec.asn1.ASN1BitString;
import codec.asn1.ASN1Choice;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;
import codec.asn1.ASN1Time;
import codec.asn1.ASN1Type;
import codec.asn1.ASN1UTCTime;
import codec.asn1.DERDecoder;
import codec.asn1.DEREncoder;
import codec.x501.Name;
import codec.x509.extensions.AuthorityInformationAccessExtension;
import codec.x509.extensions.AuthorityKeyIdentifierExtension;
import codec.x509.extensions.CRLDistributionPointsExtension;
import codec.x509.extensions.CertificatePoliciesExtension;
import codec.x509.extensions.SubjectDirectoryAttributesExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.jce.provider.X509CertificateObject;

public class X509Certificate extends java.security.cert.X509Certificate implements ASN1Type {
	private static final long serialVersionUID = 1L;

	private java.security.cert.X509Certificate bc;
	private PublicKey publicKey;
	private boolean optional;

	private final ASN1Integer version = new ASN1Integer();
	private final ASN1Integer serialNumber = new ASN1Integer();
	private final AlgorithmIdentifier signature = new AlgorithmIdentifier();
	private final Name issuer = new Name();
	private final ASN1Choice notBefore = time();
	private final ASN1Choice notAfter = time();
	private final Name subject = new Name();
	private final ASN1Sequence subjectPublicKeyInfo = new ASN1Sequence();
	private final AlgorithmIdentifier keyAlgorithm = new AlgorithmIdentifier();
	private final X509Extensions extensions = new X509Extensions();

	public X509Certificate(byte[] encoded) throws CertificateEncodingException {
		init(encoded);
	}

	public X509Certificate(InputStream in) throws CertificateException {
		try {
			init(new ASN1InputStream(in).readObject().getEncoded());
		} catch (IOException | RuntimeException e) {
			throw new CertificateException("Certificat illisible : " + e.getMessage());
		}
	}

	private void init(byte[] encoded) throws CertificateEncodingException {
		try {
			bc = new X509CertificateObject(X509CertificateStructure.getInstance(new ASN1InputStream(encoded).readObject()));
			ASN1Sequence tbs = new ASN1Sequence();
			tbs.add(new ASN1TaggedType(0, version, true, true));
			tbs.add(serialNumber);
			tbs.add(signature);
			tbs.add(issuer);
			ASN1Sequence validity = new ASN1Sequence();
			validity.add(notBefore);
			validity.add(notAfter);
			tbs.add(validity);
			tbs.add(subject);
			subjectPublicKeyInfo.add(keyAlgorithm);
			subjectPublicKeyInfo.add(new ASN1BitString());
			tbs.add(subjectPublicKeyInfo);
			tbs.add(new ASN1TaggedType(1, new ASN1BitString(), false, true));
			tbs.add(new ASN1TaggedType(2, new ASN1BitString(), false, true));
			tbs.add(new ASN1TaggedType(3, extensions, true, true));
			ASN1Sequence cert = new ASN1Sequence();
			cert.add(tbs);
			cert.add(new AlgorithmIdentifier());
			cert.add(new ASN1BitString());
			cert.decode(new DERDecoder(new ByteArrayInputStream(encoded)));
			publicKey = bc.getPublicKey();
		} catch (CertificateParsingException | ASN1Exception | IOException | RuntimeException e) {
			throw new CertificateEncodingException("Certificat invalide : " + e.getMessage());
		}
	}

	/** CHOICE { utcTime, generalTime } de RFC 5280. */
	static ASN1Choice time() {
		ASN1Choice t = new ASN1Choice();
		t.addType(new ASN1UTCTime());
		t.addType(new ASN1GeneralizedTime());
		return t;
	}

	// ---- champs ASN.1

	public ASN1Integer getASN1Version() {
		return version;
	}

	public ASN1Integer getASN1SerialNumber() {
		return serialNumber;
	}

	/** Algorithme du champ signature de TBSCertificate. */
	public ASN1ObjectIdentifier getSignatureBase() {
		return signature.getAlgorithmOID();
	}

	/** Algorithme de la cle publique (subjectPublicKeyInfo). */
	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return keyAlgorithm;
	}

	public ASN1Time getASN1NotBefore() {
		return (ASN1Time) notBefore.getInnerType();
	}

	public ASN1Time getASN1NotAfter() {
		return (ASN1Time) notAfter.getInnerType();
	}

	/** Les X509Extension du certificat (liste vide s'il n'en a pas). */
	public Collection getExtensions() {
		return extensions;
	}

	private X509Extension extension(String oid) {
		for (Object o : extensions) {
			if (((X509Extension) o).getOID().toString().equals(oid)) {
				return (X509Extension) o;
			}
		}
		return null;
	}

	/** Valeur de l'extension (contenu de extnValue), null si absente. */
	public byte[] getExtensionValue(String oid) {
		// Gives the bytes inside extnValue with the OCTET STRING wrapper already removed, unlike
		// java.security.cert.X509Extension.getExtensionValue, which gives the DER-encoded OCTET
		// STRING itself.
		X509Extension x = extension(oid);
		return x == null ? null : x.getExtensionValue(oid);
	}

	/** Decode la valeur de l'extension dans le gabarit t ; null si l'extension est absente. */
	private <T extends ASN1Type> T extensionValue(String oid, T t) throws ASN1Exception, IOException {
		byte[] v = getExtensionValue(oid);
		if (v == null) {
			return null;
		}
		t.decode(new DERDecoder(new ByteArrayInputStream(v)));
		return t;
	}

	public AuthorityKeyIdentifierExtension.AuthorityKeyIdentifier getAuthorityKeyIdentifier() throws ASN1Exception, IOException {
		return extensionValue("2.5.29.35", new AuthorityKeyIdentifierExtension.AuthorityKeyIdentifier());
	}

	public AuthorityInformationAccessExtension.AuthorityInfoAccessSyntax getAuthorityInfoAccess() throws ASN1Exception, IOException {
		return extensionValue("1.3.6.1.5.5.7.1.1", new AuthorityInformationAccessExtension.AuthorityInfoAccessSyntax());
	}

	public CertificatePoliciesExtension.CertificatePoliciesSyntax getCertificatePolicies() throws ASN1Exception, IOException {
		return extensionValue("2.5.29.32", new CertificatePoliciesExtension.CertificatePoliciesSyntax());
	}

	public CRLDistributionPointsExtension.CRLDistPointsSyntax getDistributionPoints() throws ASN1Exception, IOException {
		return extensionValue("2.5.29.31", new CRLDistributionPointsExtension.CRLDistPointsSyntax());
	}

	public SubjectDirectoryAttributesExtension.SubjectDirectoryAttributesSyntax getSubjectDirectoryAttributeSyntax() throws ASN1Exception, IOException {
		return extensionValue("2.5.29.9", new SubjectDirectoryAttributesExtension.SubjectDirectoryAttributesSyntax());
	}

	public Set<String> getCriticalExtensionOIDs() {
		return extensionOIDs(true);
	}

	public Set<String> getNonCriticalExtensionOIDs() {
		return extensionOIDs(false);
	}

	private Set<String> extensionOIDs(boolean critical) {
		// The set starts empty and is returned as is when the certificate has no extensions at
		// all, whereas the java.security.cert.X509Extension contract returns null in that case.
		Set<String> s = new HashSet<String>();
		for (Object o : extensions) {
			if (((X509Extension) o).isCritical() == critical) {
				s.add(((X509Extension) o).getOID().toString());
			}
		}
		return s;
	}

	/** Remplace la cle publique du certificat (subjectPublicKeyInfo). */
	public void setSubjectPublicKey(PublicKey key) throws ASN1Exception, IOException {
		subjectPublicKeyInfo.decode(new DERDecoder(new ByteArrayInputStream(key.getEncoded())));
		publicKey = key;
	}

	/** Version encodee : 2 pour un certificat v3. */
	public int getVersion() {
		// Gives the raw encoded version field, where java.security.cert.X509Certificate.getVersion
		// gives 3 for a v3 certificate.
		return version.getBigInteger().intValue();
	}

	public Principal getIssuerDN() {
		return issuer;
	}

	public Principal getSubjectDN() {
		return subject;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	// ---- le reste par Bouncy Castle

	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		bc.checkValidity();
	}

	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		bc.checkValidity(date);
	}

	public BigInteger getSerialNumber() {
		return bc.getSerialNumber();
	}

	public X500Principal getIssuerX500Principal() {
		return bc.getIssuerX500Principal();
	}

	public X500Principal getSubjectX500Principal() {
		return bc.getSubjectX500Principal();
	}

	public Date getNotBefore() {
		return bc.getNotBefore();
	}

	public Date getNotAfter() {
		return bc.getNotAfter();
	}

	public byte[] getTBSCertificate() throws CertificateEncodingException {
		return bc.getTBSCertificate();
	}

	public byte[] getSignature() {
		return bc.getSignature();
	}

	public String getSigAlgName() {
		return bc.getSigAlgName();
	}

	public String getSigAlgOID() {
		return bc.getSigAlgOID();
	}

	public byte[] getSigAlgParams() {
		return bc.getSigAlgParams();
	}

	public boolean[] getIssuerUniqueID() {
		return bc.getIssuerUniqueID();
	}

	public boolean[] getSubjectUniqueID() {
		return bc.getSubjectUniqueID();
	}

	public boolean[] getKeyUsage() {
		return bc.getKeyUsage();
	}

	public List<String> getExtendedKeyUsage() throws CertificateParsingException {
		return bc.getExtendedKeyUsage();
	}

	public Collection<List<?>> getSubjectAlternativeNames() throws CertificateParsingException {
		return bc.getSubjectAlternativeNames();
	}

	public Collection<List<?>> getIssuerAlternativeNames() throws CertificateParsingException {
		return bc.getIssuerAlternativeNames();
	}

	public int getBasicConstraints() {
		return bc.getBasicConstraints();
	}

	public boolean hasUnsupportedCriticalExtension() {
		return bc.hasUnsupportedCriticalExtension();
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		return bc.getEncoded();
	}

	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
			SignatureException {
		bc.verify(key);
	}

	public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		bc.verify(key, sigProvider);
	}

	public String toString() {
		return bc.toString();
	}

	// ---- ASN1Type

	public Object getValue() {
		return this;
	}

	public int getTag() {
		return 0x10;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	/** Relit ce certificat depuis le decodeur (l'objet est remplace en place). */
	public void decode(DERDecoder dec) throws ASN1Exception, IOException {
		ASN1Sequence s = new ASN1Sequence();
		dec.readCollection(s);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		s.encode(new DEREncoder(b));
		try {
			extensions.clear();
			subjectPublicKeyInfo.clear();
			init(b.toByteArray());
		} catch (CertificateEncodingException e) {
			throw new ASN1Exception(e.getMessage());
		}
	}

	public void encode(DEREncoder enc) throws ASN1Exception, IOException {
		ASN1Sequence s = new ASN1Sequence();
		try {
			s.decode(new DERDecoder(new ByteArrayInputStream(getEncoded())));
		} catch (CertificateEncodingException e) {
			throw new ASN1Exception(e.getMessage());
		}
		s.encode(enc);
	}
}
