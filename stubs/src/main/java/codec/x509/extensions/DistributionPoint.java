/* Stand-in de codec.x509.extensions.DistributionPoint (bibliotheque CODEC du Fraunhofer IGD) :
   SEQUENCE { [0] distributionPoint DistributionPointName, [1] reasons BIT STRING, [2] cRLIssuer GeneralNames }
   (tous optionnels) ; DistributionPointName ::= CHOICE { [0] fullName GeneralNames, [1] nameRelativeToCRLIssuer RDN }.
   Les accesseurs donnent null pour un champ absent. */
package codec.x509.extensions;

import codec.asn1.ASN1BitString;
import codec.asn1.ASN1Choice;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.asn1.ASN1Set;
import codec.asn1.ASN1TaggedType;
import codec.x509.GeneralName;
import codec.x509.GeneralNames;

import java.util.ArrayList;
import java.util.List;

public class DistributionPoint extends ASN1Sequence {
	private static final long serialVersionUID = 1L;

	public DistributionPoint() {
		add(new ASN1TaggedType(0, distributionPointName(), true, true));
		add(new ASN1TaggedType(1, new ASN1BitString(), false, true));
		add(new ASN1TaggedType(2, new GeneralNames(), false, true));
	}

	static ASN1Choice distributionPointName() {
		ASN1Choice c = new ASN1Choice();
		c.addType(new ASN1TaggedType(0, new GeneralNames(), false, false));
		c.addType(new ASN1TaggedType(1, new ASN1Set(), false, false));
		return c;
	}

	private Object field(int i) {
		ASN1TaggedType t = (ASN1TaggedType) get(i);
		return t.isOptional() ? null : t.getInnerType();
	}

	public ASN1Choice getDistributionPointName() {
		return (ASN1Choice) field(0);
	}

	public ASN1BitString getReasons() {
		return (ASN1BitString) field(1);
	}

	public ASN1SequenceOf getCRLIssuer() {
		return (ASN1SequenceOf) field(2);
	}

	/** Les URI (uniformResourceIdentifier) du fullName. */
	public String[] getDPURLs() {
		List<String> urls = new ArrayList<String>();
		ASN1Choice dpn = getDistributionPointName();
		if (dpn != null && dpn.getTag() == 0) {
			for (Object o : (GeneralNames) ((ASN1TaggedType) dpn.getInnerType()).getInnerType()) {
				if (((GeneralName) o).getTag() == 6) {
					urls.add((String) ((GeneralName) o).getValue());
				}
			}
		}
		return urls.toArray(new String[urls.size()]);
	}
}
