/* Stand-in de codec.x509.extensions.IssuingDistributionPoint (bibliotheque CODEC du Fraunhofer IGD) :
   SEQUENCE { [0] distributionPoint, [1] onlyContainsUserCerts, [2] onlyContainsCACerts, [3] onlySomeReasons,
   [4] indirectCRL, [5] onlyContainsAttributeCerts } (tous optionnels). */
package codec.x509.extensions;

import codec.asn1.ASN1BitString;
import codec.asn1.ASN1Boolean;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;

public class IssuingDistributionPoint extends ASN1Sequence {
	private static final long serialVersionUID = 1L;

	public IssuingDistributionPoint() {
		add(new ASN1TaggedType(0, DistributionPoint.distributionPointName(), true, true));
		add(new ASN1TaggedType(1, new ASN1Boolean(), false, true));
		add(new ASN1TaggedType(2, new ASN1Boolean(), false, true));
		add(new ASN1TaggedType(3, new ASN1BitString(), false, true));
		add(new ASN1TaggedType(4, new ASN1Boolean(), false, true));
		add(new ASN1TaggedType(5, new ASN1Boolean(), false, true));
	}

	private boolean isTrue(int i) {
		ASN1TaggedType t = (ASN1TaggedType) get(i);
		return !t.isOptional() && ((ASN1Boolean) t.getInnerType()).isTrue();
	}

	/** Nombre de champs presents. */
	public int getNumElements() {
		int n = 0;
		for (Object o : this) {
			n += ((ASN1TaggedType) o).isOptional() ? 0 : 1;
		}
		return n;
	}

	/** Nombre de champs onlyContains... a vrai (RFC 5280 : un au plus). */
	public int getNumElementsOnlyContains() {
		return (isTrue(1) ? 1 : 0) + (isTrue(2) ? 1 : 0) + (isTrue(5) ? 1 : 0);
	}

	public boolean getOnlyContainsAttributeCerts() {
		return isTrue(5);
	}
}
