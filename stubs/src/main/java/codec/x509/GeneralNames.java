/* Stand-in de codec.x509.GeneralNames (bibliotheque CODEC du Fraunhofer IGD) : SEQUENCE OF GeneralName. */
package codec.x509;

import codec.asn1.ASN1SequenceOf;

public class GeneralNames extends ASN1SequenceOf {
	private static final long serialVersionUID = 1L;

	public GeneralNames() {
		super(GeneralName.class);
	}
}
