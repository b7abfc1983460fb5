/* Stand-in de codec.ocsp.SingleResponse (bibliotheque CODEC du Fraunhofer IGD) : SEQUENCE { certID,
   certStatus, thisUpdate GeneralizedTime, nextUpdate [0] GeneralizedTime OPTIONAL,
   singleExtensions [1] Extensions OPTIONAL } (marquage explicite). */
package codec.ocsp;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;
import codec.x509.X509Extensions;

import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class SingleResponse extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final CertID certID;
	private final CertStatus certStatus;
	private final ASN1GeneralizedTime thisUpdate = new ASN1GeneralizedTime();
	private final ASN1GeneralizedTime nextUpdate = new ASN1GeneralizedTime();
	private final ASN1TaggedType nextUpdateTag = new ASN1TaggedType(0, nextUpdate, true, true);
	private final ASN1TaggedType extensionsTag;

	SingleResponse() {
		this(new CertID(), new CertStatus(), null);
	}

	private SingleResponse(CertID certID, CertStatus certStatus, X509Extensions extensions) {
		this.certID = certID;
		this.certStatus = certStatus;
		extensionsTag = new ASN1TaggedType(1, extensions != null ? extensions : new X509Extensions(), true, extensions == null);
		add(certID);
		add(certStatus);
		add(thisUpdate);
		add(nextUpdateTag);
		add(extensionsTag);
	}

	public SingleResponse(CertID certID, CertStatus certStatus, Date thisUpdate, Date nextUpdate, X509Extensions extensions)
			throws ASN1Exception, NoSuchAlgorithmException {
		this(certID, certStatus, extensions);
		this.thisUpdate.setDate(thisUpdate);
		if (nextUpdate != null) {
			this.nextUpdate.setDate(nextUpdate);
			nextUpdateTag.setOptional(false);
		}
	}

	public CertID getID() {
		return certID;
	}

	public CertStatus getCertStatus() {
		return certStatus;
	}

	public Date getThisUpdate() {
		return thisUpdate.getDate();
	}

	/** nextUpdate, null s'il est absent. */
	public Date getNextUpdate() {
		return nextUpdateTag.isOptional() ? null : nextUpdate.getDate();
	}

	/** singleExtensions, null si elles sont absentes. */
	public X509Extensions getExtensions() {
		return extensionsTag.isOptional() ? null : (X509Extensions) extensionsTag.getInnerType();
	}
}
