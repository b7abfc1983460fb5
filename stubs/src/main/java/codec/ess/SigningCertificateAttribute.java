/* Stand-in de codec.ess.SigningCertificateAttribute (bibliotheque CODEC du Fraunhofer IGD) : attribut
   signingCertificate de RFC 2634 (ESS), valeur lue par Bouncy Castle (asn1.ess.SigningCertificate). */
package codec.ess;

import codec.asn1.ASN1Exception;
import codec.util.UTIL;
import codec.x501.Attribute;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ess.SigningCertificate;

public class SigningCertificateAttribute extends Attribute {
	private static final long serialVersionUID = 1L;

	public SigningCertificateAttribute() {
	}

	/** Nombre d'ESSCertID (certs) de la valeur SigningCertificate. */
	public int getNumberOfCerts() throws ASN1Exception, IOException {
		return SigningCertificate.getInstance(ASN1Object.fromByteArray(UTIL.DEREncode(valueAt(0)))).getCerts().length;
	}
}
