/* Stand-in de codec.asn1.ASN1UTCTime (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.bouncycastle.asn1.DERUTCTime;

public class ASN1UTCTime extends ASN1Time {
	public ASN1UTCTime() {
	}

	public Date getDate() {
		try {
			return new DERUTCTime(time).getAdjustedDate();
		} catch (Exception e) {
			return null;
		}
	}

	public void setDate(Date date) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTime(date);
		if (c.get(Calendar.YEAR) < 1950 || c.get(Calendar.YEAR) > 2049) {
			throw new IllegalArgumentException("UTCTime limite aux annees 1950 a 2049 : " + date);
		}
		time = new DERUTCTime(date).toString();
	}

	public int getTag() {
		return 0x17;
	}
}
