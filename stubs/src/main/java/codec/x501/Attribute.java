/* Stand-in de codec.x501.Attribute (bibliotheque CODEC du Fraunhofer IGD) :
   Attribute ::= SEQUENCE { type OBJECT IDENTIFIER, values SET OF ANY }. */
package codec.x501;

import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1Set;
import codec.asn1.ASN1Type;

public class Attribute extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier();
	private final ASN1Set values = new ASN1Set();

	public Attribute() {
		add(oid);
		add(values);
	}

	public ASN1ObjectIdentifier getOID() {
		return oid;
	}

	public int valueCount() {
		return values.size();
	}

	public ASN1Type valueAt(int i) {
		return (ASN1Type) values.get(i);
	}
}
