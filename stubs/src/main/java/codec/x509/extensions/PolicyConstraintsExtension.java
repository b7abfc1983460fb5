/* Stand-in de codec.x509.extensions.PolicyConstraintsExtension (bibliotheque CODEC du Fraunhofer IGD) :
   PolicyConstraints ::= SEQUENCE { [0] requireExplicitPolicy INTEGER OPTIONAL, [1] inhibitPolicyMapping INTEGER OPTIONAL }. */
package codec.x509.extensions;

import codec.asn1.ASN1Integer;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;
import codec.x509.X509Extension;

public class PolicyConstraintsExtension extends X509Extension {
	private static final long serialVersionUID = 1L;

	public static class PolicyConstraint extends ASN1Sequence {
		private static final long serialVersionUID = 1L;

		public PolicyConstraint() {
			add(new ASN1TaggedType(0, new ASN1Integer(), false, true));
			add(new ASN1TaggedType(1, new ASN1Integer(), false, true));
		}

		public ASN1TaggedType getRequireExplicitPolicy() {
			return (ASN1TaggedType) get(0);
		}

		public ASN1TaggedType getInhibitPolicyMapping() {
			return (ASN1TaggedType) get(1);
		}
	}
}
