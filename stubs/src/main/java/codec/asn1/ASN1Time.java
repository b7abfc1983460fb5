/* Stand-in de codec.asn1.ASN1Time (bibliotheque CODEC du Fraunhofer IGD) : la lecture des dates est
   faite par Bouncy Castle (DERUTCTime, DERGeneralizedTime). getValue() donne la chaine encodee. */
package codec.asn1;

import java.nio.charset.StandardCharsets;
import java.util.Date;

public abstract class ASN1Time extends ASN1AbstractType {
	String time;

	/** Date lue, null si la chaine n'est pas une date valide. */
	public abstract Date getDate();

	/** Fixe la date ; IllegalArgumentException si ce type ne peut pas la representer. */
	public abstract void setDate(Date date);

	public Object getValue() {
		return time;
	}

	void decodeBody(byte[] b) {
		time = new String(b, StandardCharsets.ISO_8859_1);
	}

	byte[] encodeBody() throws ASN1Exception {
		if (time == null) {
			throw new ASN1Exception("Date non renseignee");
		}
		return time.getBytes(StandardCharsets.ISO_8859_1);
	}

	public String toString() {
		return time;
	}
}
