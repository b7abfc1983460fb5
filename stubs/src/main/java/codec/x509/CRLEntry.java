/* Stand-in de codec.x509.CRLEntry (bibliotheque CODEC du Fraunhofer IGD) : entree de revokedCertificates
   SEQUENCE { userCertificate INTEGER, revocationDate Time, crlEntryExtensions Extensions OPTIONAL }. */
package codec.x509;

import codec.asn1.ASN1Choice;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1Time;
import codec.asn1.ASN1Type;

import java.util.Date;

public class CRLEntry extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final ASN1Integer userCertificate = new ASN1Integer();
	private final ASN1Choice revocationDate = X509Certificate.time();
	private final X509Extensions extensions = new X509Extensions();

	public CRLEntry() {
		add(userCertificate);
		add(revocationDate);
		extensions.setOptional(true);
		add(extensions);
	}

	public ASN1Integer getUserCertificate() {
		return userCertificate;
	}

	public Date getRevocationDate() {
		return ((ASN1Time) revocationDate.getInnerType()).getDate();
	}

	/** Les extensions de l'entree (liste vide si absentes). */
	public ASN1Type getExtensions() {
		return extensions;
	}
}
