/* Stand-in de codec.x509.extensions.CertificatePoliciesExtension (bibliotheque CODEC du Fraunhofer IGD) :
   SEQUENCE OF PolicyInformation { policyIdentifier OID, policyQualifiers SEQUENCE OF PolicyQualifierInfo OPTIONAL }. */
package codec.x509.extensions;

import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.x509.X509Extension;

public class CertificatePoliciesExtension extends X509Extension {
	private static final long serialVersionUID = 1L;

	public static class CertificatePoliciesSyntax extends ASN1SequenceOf {
		private static final long serialVersionUID = 1L;

		public CertificatePoliciesSyntax() {
			super(PolicyInformation.class);
		}
	}

	public static class PolicyInformation extends ASN1Sequence {
		private static final long serialVersionUID = 1L;
		private final PolicyQualifiers qualifiers = new PolicyQualifiers();

		public PolicyInformation() {
			add(new ASN1ObjectIdentifier());
			qualifiers.setOptional(true);
			add(qualifiers);
		}

		public ASN1ObjectIdentifier getPolicyIdentifier() {
			return (ASN1ObjectIdentifier) get(0);
		}

		/** Les PolicyQualifierInfo (SEQUENCE { OID, ANY }) ; liste vide si absents. */
		public PolicyQualifiers getPolicyQualifiers() {
			return qualifiers;
		}
	}

	public static class PolicyQualifiers extends ASN1SequenceOf {
		private static final long serialVersionUID = 1L;

		public PolicyQualifiers() {
			super(ASN1Sequence.class);
		}
	}
}
