/* Stand-in de codec.ocsp.CertID (bibliotheque CODEC du Fraunhofer IGD) : CertID de la RFC 2560,
   SEQUENCE { hashAlgorithm, issuerNameHash, issuerKeyHash, serialNumber }. Hachages par le JDK. */
package codec.ocsp;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.x509.AlgorithmIdentifier;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class CertID extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier();
	private final ASN1OctetString issuerNameHash = new ASN1OctetString();
	private final ASN1OctetString issuerKeyHash = new ASN1OctetString();
	private final ASN1Integer serialNumber = new ASN1Integer();

	public CertID() {
		add(hashAlgorithm);
		add(issuerNameHash);
		add(issuerKeyHash);
		add(serialNumber);
	}

	/** CertID (SHA-1) du certificat cert emis par issuer. */
	CertID(X509Certificate cert, X509Certificate issuer) throws GeneralSecurityException, ASN1Exception, IOException {
		this();
		Der.fill(this, new org.bouncycastle.asn1.ocsp.CertID(
				new org.bouncycastle.asn1.x509.AlgorithmIdentifier(new DERObjectIdentifier("1.3.14.3.2.26"), DERNull.INSTANCE),
				new DEROctetString(digestName(issuer.getSubjectX500Principal(), "SHA1")),
				new DEROctetString(digestPK(issuer.getPublicKey(), "SHA1")), new DERInteger(cert.getSerialNumber())));
	}

	/** Hache du DN encode. */
	public static byte[] digestName(X500Principal name, String algo) throws NoSuchAlgorithmException, ASN1Exception, IOException {
		return MessageDigest.getInstance(algo).digest(name.getEncoded());
	}

	/** Hache de la cle (contenu du BIT STRING subjectPublicKey). */
	public static byte[] digestPK(PublicKey key, String algo) throws NoSuchAlgorithmException, IOException {
		SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(key.getEncoded()));
		return MessageDigest.getInstance(algo).digest(spki.getPublicKeyData().getBytes());
	}

	/** OID de l'algorithme de hachage. */
	public String getHashAlgorithm() {
		return hashAlgorithm.getAlgorithmOID().toString();
	}

	public AlgorithmIdentifier getHashAlgorithmIdentifier() {
		return hashAlgorithm;
	}

	public byte[] getIssuerNameHash() {
		return (byte[]) issuerNameHash.getValue();
	}

	public byte[] getIssuerKeyHash() {
		return (byte[]) issuerKeyHash.getValue();
	}

	public ASN1Integer getASN1SubjectSerialNumber() {
		return serialNumber;
	}

	public BigInteger getSubjectSerialNumber() {
		return serialNumber.getBigInteger();
	}
}
