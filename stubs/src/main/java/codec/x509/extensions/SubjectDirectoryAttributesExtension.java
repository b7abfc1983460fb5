/* Stand-in de codec.x509.extensions.SubjectDirectoryAttributesExtension (bibliotheque CODEC du Fraunhofer IGD) : SEQUENCE OF Attribute. */
package codec.x509.extensions;

import codec.asn1.ASN1SequenceOf;
import codec.x501.Attribute;
import codec.x509.X509Extension;

public class SubjectDirectoryAttributesExtension extends X509Extension {
	private static final long serialVersionUID = 1L;

	public static class SubjectDirectoryAttributesSyntax extends ASN1SequenceOf {
		private static final long serialVersionUID = 1L;

		public SubjectDirectoryAttributesSyntax() {
			super(Attribute.class);
		}
	}
}
