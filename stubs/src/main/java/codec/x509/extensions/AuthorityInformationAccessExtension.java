/* Stand-in de codec.x509.extensions.AuthorityInformationAccessExtension (bibliotheque CODEC du Fraunhofer IGD) :
   AuthorityInfoAccessSyntax ::= SEQUENCE OF AccessDescription { accessMethod OID, accessLocation GeneralName }. */
package codec.x509.extensions;

import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.x509.GeneralName;
import codec.x509.X509Extension;

public class AuthorityInformationAccessExtension extends X509Extension {
	private static final long serialVersionUID = 1L;

	public static class AccessDescription extends ASN1Sequence {
		private static final long serialVersionUID = 1L;

		public AccessDescription() {
			add(new ASN1ObjectIdentifier());
			add(new GeneralName());
		}

		public ASN1ObjectIdentifier getAccessMethod() {
			return (ASN1ObjectIdentifier) get(0);
		}

		public GeneralName getAccessLocation() {
			return (GeneralName) get(1);
		}
	}

	public static class AuthorityInfoAccessSyntax extends ASN1SequenceOf {
		private static final long serialVersionUID = 1L;

		public AuthorityInfoAccessSyntax() {
			super(AccessDescription.class);
		}
	}
}
