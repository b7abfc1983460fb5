/* Stand-in de codec.pkcs9.Attributes (bibliotheque CODEC du Fraunhofer IGD) : SET OF Attribute
   (attributs d'un SignerInfo). Au decodage, signingCertificate (1.2.840.113549.1.9.16.2.12) est lu
   en codec.ess.SigningCertificateAttribute, les autres en codec.x501.Attribute. */
package codec.pkcs9;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Set;
import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;
import codec.ess.SigningCertificateAttribute;
import codec.util.UTIL;
import codec.x501.Attribute;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class Attributes extends ASN1Set {
	private static final long serialVersionUID = 1L;

	public Attributes() {
	}

	/** L'attribut de ce type, null s'il est absent. */
	public Attribute getAttribute(String oid) {
		for (Object o : this) {
			if (oid.equals(((Attribute) o).getOID().toString())) {
				return (Attribute) o;
			}
		}
		return null;
	}

	public void decode(DERDecoder dec) throws ASN1Exception, IOException {
		super.decode(dec);
		for (int i = 0; i < size(); i++) {
			byte[] b = UTIL.DEREncode((ASN1Type) get(i));
			Attribute a = new Attribute();
			a.decode(new DERDecoder(new ByteArrayInputStream(b)));
			if ("1.2.840.113549.1.9.16.2.12".equals(a.getOID().toString())) {
				a = new SigningCertificateAttribute();
				a.decode(new DERDecoder(new ByteArrayInputStream(b)));
			}
			set(i, a);
		}
	}
}
