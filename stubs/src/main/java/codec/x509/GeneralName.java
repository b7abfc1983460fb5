/* Stand-in de codec.x509.GeneralName (bibliotheque CODEC du Fraunhofer IGD) : CHOICE de RFC 5280.
   getTag() donne le numero de l'alternative, getValue() sa valeur (String, Name, ...). */
package codec.x509;

import codec.asn1.ASN1Choice;
import codec.asn1.ASN1IA5String;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;
import codec.asn1.ASN1Type;
import codec.x501.Name;

public class GeneralName extends ASN1Choice {

	public GeneralName() {
		addType(new ASN1TaggedType(0, new ASN1Sequence(), false, false)); // otherName
		addType(new ASN1TaggedType(1, new ASN1IA5String(), false, false)); // rfc822Name
		addType(new ASN1TaggedType(2, new ASN1IA5String(), false, false)); // dNSName
		addType(new ASN1TaggedType(3, new ASN1Sequence(), false, false)); // x400Address
		addType(new ASN1TaggedType(4, new Name(), true, false)); // directoryName
		addType(new ASN1TaggedType(5, new ASN1Sequence(), false, false)); // ediPartyName
		addType(new ASN1TaggedType(6, new ASN1IA5String(), false, false)); // uniformResourceIdentifier
		addType(new ASN1TaggedType(7, new ASN1OctetString(), false, false)); // iPAddress
		addType(new ASN1TaggedType(8, new ASN1ObjectIdentifier(), false, false)); // registeredID
	}

	/** Le type porte par l'alternative retenue. */
	public ASN1Type getGeneralName() throws X509Exception {
		if (getInnerType() == null) {
			throw new X509Exception("GeneralName vide");
		}
		return ((ASN1TaggedType) getInnerType()).getInnerType();
	}

	public void setRegisteredID(ASN1ObjectIdentifier oid) {
		setInnerType(new ASN1TaggedType(8, oid, false, false));
	}

	public String toString() {
		return String.valueOf(getValue());
	}
}
