/*
 * Adapts one revoked-certificate entry from the large-CRL parser (a TBSCertList.CRLEntry) to the
 * JDK X509CRLEntry API. Each call reads the serial number, revocation date, DER encoding or
 * extensions from the wrapped entry. Two package-private static helpers turn Bouncy Castle
 * X509Extensions into the JDK forms: one gives the encoded value of a single extension, the other
 * the set of critical or non-critical OIDs.
 */
package svc.webService.largecrl;

import java.math.BigInteger;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * Une ligne de LCR (certificat révoqué), lue par l'itérateur de TBSCertList.
 */
public class X509CRLEntryObject extends X509CRLEntry
{
	TBSCertList.CRLEntry entry;

	public X509CRLEntryObject(TBSCertList.CRLEntry entry) {
		this.entry = entry;
	}

	public byte[] getEncoded() {
		return entry.getDERObject().getDEREncoded();
	}

	public BigInteger getSerialNumber() {
		return entry.getUserCertificate().getValue();
	}

	public Date getRevocationDate() {
		return entry.getRevocationDate().getDate();
	}

	public boolean hasExtensions() {
		return entry.getExtensions() != null;
	}

	public byte[] getExtensionValue(String oid) {
		return getExtensionValue(entry.getExtensions(), oid);
	}

	public Set getCriticalExtensionOIDs() {
		return getExtensionOIDs(entry.getExtensions(), true);
	}

	public Set getNonCriticalExtensionOIDs() {
		return getExtensionOIDs(entry.getExtensions(), false);
	}

	public boolean hasUnsupportedCriticalExtension() {
		Set oids = getCriticalExtensionOIDs();
		// With no extensions the critical set is null, so the answer is false. Only the
		// certificate issuer extension is accepted as a critical one. Removing it from the freshly
		// built set gives false only when no other extension is critical.
		if (oids == null) return false;
		oids.remove(X509Extensions.CertificateIssuer.getId());
		return !oids.isEmpty();
	}

	public String toString() {
		return "numero de serie : " + getSerialNumber() + ", date de revocation : " + getRevocationDate();
	}

	/**
	 * Valeur d'une extension, dans son OCTET STRING DER (comme le JDK), ou null.
	 */
	static byte[] getExtensionValue(X509Extensions exts, String oid) {
		X509Extension ext = exts == null ? null : exts.getExtension(new DERObjectIdentifier(oid));
		return ext == null ? null : ext.getValue().getDEREncoded();
	}

	/**
	 * OIDs des extensions critiques ou non critiques, null sans extensions.
	 */
	static Set getExtensionOIDs(X509Extensions exts, boolean critical) {
		// An entry whose extensions all have the other criticality gives an empty set, not null.
		if (exts == null) return null;
		Set oids = new HashSet();
		for (Enumeration e = exts.oids(); e.hasMoreElements();) {
			DERObjectIdentifier oid = (DERObjectIdentifier) e.nextElement();
			if (exts.getExtension(oid).isCritical() == critical) oids.add(oid.getId());
		}
		return oids;
	}
}
