/*
 * Presents a large X509 CRL through the standard X509CRL API while keeping its DER bytes in the
 * buffer it was parsed from. A CertificateList parses the structure from a MemoryInputStream, and
 * the recorded offset and length let getEncoded and signature checks reuse the original bytes
 * rather than re-encode them. Extension queries go to static helpers of X509CRLEntryObject, and
 * revoked entries are reached through the iterator.
 */
package svc.common.largecrl.asn1.x509;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.X509Principal;

import svc.common.largecrl.io.MemoryInputStream;

/**
 * LCR X509 volumineuse : la liste des révoqués reste dans le buffer DER et n'est lue
 * qu'à l'itération (getIteratorOnRevokedCertificates).
 */
public class X509LargeCRLObject extends X509CRL
{
	CertificateList certificateList;
	byte[] buffer;
	/**
	 * Start position and byte count of this CRL inside buffer, so several CRLs read one after
	 * another from the same stream each keep their own slice.
	 */
	int offset, length;

	/**
	 * Construit la LCR à partir de la position courante du flux ; le flux est laissé après la LCR.
	 */
	public X509LargeCRLObject(MemoryInputStream in) throws IOException {
		this.buffer = in.getBuffer();
		// The position must be taken before CertificateList reads from the stream; taken after, it
		// would point past the CRL.
		this.offset = in.getPosition();
		this.certificateList = new CertificateList(in);
		// Example: the stream sits at 10 and parsing ends at 1510, so length is 1500 and
		// getEncoded copies buffer[10..1510).
		this.length = in.getPosition() - offset;
	}

	public X509LargeCRLObject(byte[] encoded) throws IOException {
		this(new MemoryInputStream(encoded));
	}

	public CertificateList getCertificateList() {
		return certificateList;
	}

	public boolean isCrlEmpty() {
		return certificateList.getTBSCertList().isCrlEmpty();
	}

	public Iterator getIteratorOnRevokedCertificates() {
		return certificateList.getIteratorOnRevokedCertificates();
	}

	public byte[] getEncoded() {
		// copyOfRange returns a new array, so callers cannot alter the shared buffer through the
		// result.
		return Arrays.copyOfRange(buffer, offset, offset + length);
	}

	public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		// A null provider makes the two-argument verify use Signature.getInstance without a
		// provider, so any installed provider that knows the algorithm may serve.
		verify(key, (String) null);
	}

	public void verify(PublicKey key, String sigProvider) throws CRLException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		// The signature algorithm OID string is passed directly as the algorithm name.
		Signature sig = sigProvider == null ? Signature.getInstance(getSigAlgOID())
				: Signature.getInstance(getSigAlgOID(), sigProvider);
		sig.initVerify(key);
		// The signed data is the TBSCertList slice of the original DER (see getTBSCertList), which
		// keeps the verified bytes identical to the signed ones.
		sig.update(getTBSCertList());
		// A signature mismatch raises SignatureException instead of returning, as X509CRL.verify
		// requires.
		if (!sig.verify(getSignature())) throw new SignatureException("la signature de la LCR est invalide");
	}

	public int getVersion() {
		return certificateList.getVersion();
	}

	public Principal getIssuerDN() {
		return new X509Principal(certificateList.getIssuer());
	}

	public Date getThisUpdate() {
		return certificateList.getThisUpdate().getDate();
	}

	public Date getNextUpdate() {
		// nextUpdate is optional in a CRL, so a missing field yields null instead of an exception.
		return certificateList.getNextUpdate() == null ? null : certificateList.getNextUpdate().getDate();
	}

	public byte[] getTBSCertList() {
		MemoryInputStream tbs = certificateList.getTBSCertList().getDerStream();
		// Copies the TBSCertList bytes from the buffer, using the offset and length recorded by
		// its DER stream.
		return Arrays.copyOfRange(tbs.getBuffer(), tbs.getOffset(), tbs.getOffset() + tbs.getLength());
	}

	public byte[] getSignature() {
		return certificateList.getSignature().getBytes();
	}

	public String getSigAlgName() {
		// nom connu du provider BC (installé par LoadX509LargeCRL), sinon l'OID
		String name = Security.getProvider("BC").getProperty("Alg.Alias.Signature." + getSigAlgOID());
		return name == null ? getSigAlgOID() : name;
	}

	public String getSigAlgOID() {
		return certificateList.getSignatureAlgorithm().getObjectId().getId();
	}

	public byte[] getSigAlgParams() {
		DEREncodable params = certificateList.getSignatureAlgorithm().getParameters();
		// Absent algorithm parameters give null; otherwise the parameters are returned in their
		// DER encoding.
		return params == null ? null : params.getDERObject().getDEREncoded();
	}

	public byte[] getExtensionValue(String oid) {
		return X509CRLEntryObject.getExtensionValue(certificateList.getTBSCertList().getExtensions(), oid);
	}

	public Set getCriticalExtensionOIDs() {
		// The flag selects critical (true) or non-critical (false) OIDs from the TBSCertList
		// extensions.
		return X509CRLEntryObject.getExtensionOIDs(certificateList.getTBSCertList().getExtensions(), true);
	}

	public Set getNonCriticalExtensionOIDs() {
		return X509CRLEntryObject.getExtensionOIDs(certificateList.getTBSCertList().getExtensions(), false);
	}

	public boolean hasUnsupportedCriticalExtension() {
		Set oids = getCriticalExtensionOIDs();
		// No critical extensions at all means nothing is unsupported.
		if (oids == null) return false;
		// Issuing distribution point and delta CRL indicator count as supported. Example: a
		// critical set of {IDP} is empty after removal and gives false, while {IDP, some other
		// OID} gives true.
		oids.remove(X509Extensions.IssuingDistributionPoint.getId());
		oids.remove(X509Extensions.DeltaCRLIndicator.getId());
		return !oids.isEmpty();
	}

	public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {
		throw new RuntimeException("Not implemented for X509LargeCRLObject");
	}

	public Set getRevokedCertificates() {
		throw new RuntimeException("Not implemented for X509LargeCRLObject");
	}

	public boolean isRevoked(Certificate cert) {
		throw new RuntimeException("Not implemented for X509LargeCRLObject");
	}

	public String toString() {
		// Built from the getters, so a CRL without nextUpdate prints "nextUpdate : null".
		return "LCR X509 v" + getVersion() + ", emetteur : " + getIssuerDN() + ", thisUpdate : " + getThisUpdate()
				+ ", nextUpdate : " + getNextUpdate();
	}
}
