/* Stand-in de codec.x509.extensions.policyMappingsExtension (bibliotheque CODEC du Fraunhofer IGD) :
   PolicyMappings ::= SEQUENCE OF SEQUENCE { issuerDomainPolicy OID, subjectDomainPolicy OID }. */
package codec.x509.extensions;

import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.x509.X509Extension;

public class policyMappingsExtension extends X509Extension {
	private static final long serialVersionUID = 1L;

	public static class PolicyMapping extends ASN1Sequence {
		private static final long serialVersionUID = 1L;

		public PolicyMapping() {
			add(new ASN1ObjectIdentifier());
			add(new ASN1ObjectIdentifier());
		}

		public ASN1ObjectIdentifier getIssuerDomainPolicy() {
			return (ASN1ObjectIdentifier) get(0);
		}

		public ASN1ObjectIdentifier getSubjectDomainPolicy() {
			return (ASN1ObjectIdentifier) get(1);
		}
	}

	public static class PolicyMappingsSyntax extends ASN1SequenceOf {
		private static final long serialVersionUID = 1L;

		public PolicyMappingsSyntax() {
			super(PolicyMapping.class);
		}
	}
}
