/* Stand-in de codec.asn1.ASN1GeneralizedTime (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

import java.util.Date;

import org.bouncycastle.asn1.DERGeneralizedTime;

public class ASN1GeneralizedTime extends ASN1Time {
	public ASN1GeneralizedTime() {
	}

	public Date getDate() {
		try {
			return new DERGeneralizedTime(time).getDate();
		} catch (Exception e) {
			return null;
		}
	}

	public void setDate(Date date) {
		time = new DERGeneralizedTime(date).getTimeString();
	}

	public int getTag() {
		return 0x18;
	}
}
