/* Stand-in de codec.ocsp.CertStatus (bibliotheque CODEC du Fraunhofer IGD) : CHOICE { good [0] NULL,
   revoked [1] RevokedInfo, unknown [2] NULL } (marquage implicite) ; getStatus() donne 0, 1 ou 2. */
package codec.ocsp;

import codec.asn1.ASN1Choice;
import codec.asn1.ASN1Enumerated;
import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;

import java.util.Date;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.x509.CRLReason;

public class CertStatus extends ASN1Choice {
	private static final String[] REASONS = { "unspecified", "keyCompromise", "cACompromise", "affiliationChanged",
			"superseded", "cessationOfOperation", "certificateHold", "7", "removeFromCRL", "privilegeWithdrawn", "aACompromise" };

	/** RevokedInfo ::= SEQUENCE { revocationTime GeneralizedTime, revocationReason [0] EXPLICIT CRLReason OPTIONAL } */
	static class RevokedInfo extends ASN1Sequence {
		private static final long serialVersionUID = 1L;
		final ASN1GeneralizedTime time = new ASN1GeneralizedTime();
		final ASN1Enumerated reason = new ASN1Enumerated();
		final ASN1TaggedType reasonTag = new ASN1TaggedType(0, reason, true, true);

		RevokedInfo() {
			add(time);
			add(reasonTag);
		}
	}

	public CertStatus() {
		addType(new ASN1TaggedType(0, new ASN1OctetString(), false, false)); // NULL : contenu vide
		addType(new ASN1TaggedType(1, new RevokedInfo(), false, false));
		addType(new ASN1TaggedType(2, new ASN1OctetString(), false, false));
	}

	public int getStatus() {
		return getTag();
	}

	public void setGood() {
		setInnerType(new ASN1TaggedType(0, new ASN1OctetString(), false, false));
	}

	public void setUnknown() {
		setInnerType(new ASN1TaggedType(2, new ASN1OctetString(), false, false));
	}

	public void setRevoked(Date time) {
		setRevoked(time, null);
	}

	public void setRevoked(Date time, int reason) {
		setRevoked(time, new CRLReason(reason));
	}

	private void setRevoked(Date time, CRLReason reason) {
		RevokedInfo ri = Der.fill(new RevokedInfo(), new org.bouncycastle.asn1.ocsp.RevokedInfo(new DERGeneralizedTime(time), reason));
		setInnerType(new ASN1TaggedType(1, ri, false, false));
	}

	private RevokedInfo revoked() {
		return getStatus() == 1 ? (RevokedInfo) ((ASN1TaggedType) getInnerType()).getInnerType() : null;
	}

	/** Date de revocation, null si le certificat n'est pas revoque. */
	public Date getRevocationTime() {
		return revoked() == null ? null : revoked().time.getDate();
	}

	/** Code CRLReason, -1 s'il est absent. */
	public int getRevocationReason() {
		RevokedInfo ri = revoked();
		return ri == null || ri.reasonTag.isOptional() ? -1 : ri.reason.getBigInteger().intValue();
	}

	/** Nom du CRLReason (RFC 5280), null s'il est absent. */
	public String getRevocationReasonString() {
		int r = getRevocationReason();
		return r < 0 ? null : r < REASONS.length ? REASONS[r] : String.valueOf(r);
	}
}
