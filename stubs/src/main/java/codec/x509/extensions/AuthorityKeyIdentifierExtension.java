/* Stand-in de codec.x509.extensions.AuthorityKeyIdentifierExtension (bibliotheque CODEC du Fraunhofer IGD) :
   AuthorityKeyIdentifier ::= SEQUENCE { [0] keyIdentifier, [1] authorityCertIssuer, [2] authorityCertSerialNumber }
   (tous optionnels, marquage implicite) ; les accesseurs donnent null pour un champ absent. */
package codec.x509.extensions;

import codec.asn1.ASN1Integer;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.asn1.ASN1TaggedType;
import codec.x509.GeneralNames;
import codec.x509.X509Extension;

public class AuthorityKeyIdentifierExtension extends X509Extension {
	private static final long serialVersionUID = 1L;

	public static class AuthorityKeyIdentifier extends ASN1Sequence {
		private static final long serialVersionUID = 1L;

		public AuthorityKeyIdentifier() {
			add(new ASN1TaggedType(0, new ASN1OctetString(), false, true));
			add(new ASN1TaggedType(1, new GeneralNames(), false, true));
			add(new ASN1TaggedType(2, new ASN1Integer(), false, true));
		}

		private Object field(int i) {
			ASN1TaggedType t = (ASN1TaggedType) get(i);
			return t.isOptional() ? null : t.getInnerType();
		}

		public ASN1OctetString getKeyIdentifier() {
			return (ASN1OctetString) field(0);
		}

		public ASN1SequenceOf getCertIssuer() {
			return (ASN1SequenceOf) field(1);
		}

		public ASN1Integer getCertSerialNumber() {
			return (ASN1Integer) field(2);
		}
	}
}
