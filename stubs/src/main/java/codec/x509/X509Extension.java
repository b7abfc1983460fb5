/* Stand-in de codec.x509.X509Extension (bibliotheque CODEC du Fraunhofer IGD) :
   Extension ::= SEQUENCE { extnID OID, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }.
   getValue() donne le contenu de extnValue decode ; getExtensionValue(oid) ses octets. */
package codec.x509;

import codec.asn1.ASN1Boolean;
import codec.asn1.ASN1Choice;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.DERDecoder;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;

public class X509Extension extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier();
	private final ASN1Boolean critical = new ASN1Boolean();
	private final ASN1OctetString value = new ASN1OctetString();

	public X509Extension() {
		add(oid);
		critical.setOptional(true);
		add(critical);
		add(value);
	}

	public ASN1ObjectIdentifier getOID() {
		return oid;
	}

	public void setOID(ASN1ObjectIdentifier oid) {
		this.oid = oid;
		set(0, oid);
	}

	public boolean isCritical() {
		return critical.isTrue();
	}

	public void setCritical(boolean b) {
		critical.setTrue(b);
		critical.setOptional(!b);
	}

	/** Octets de extnValue si oid est celui de l'extension, sinon null. */
	public byte[] getExtensionValue(String oid) {
		return oid.equals(this.oid.toString()) ? (byte[]) value.getValue() : null;
	}

	/** L'OID de l'extension si elle est critique. */
	public Set getCriticalExtensionOIDs() {
		Set<ASN1ObjectIdentifier> s = new HashSet<ASN1ObjectIdentifier>();
		if (isCritical()) {
			s.add(oid);
		}
		return s;
	}

	/** Contenu de extnValue decode d'apres ses etiquettes (l'OCTET STRING s'il ne se decode pas). */
	public Object getValue() {
		try {
			ASN1Choice any = new ASN1Choice();
			any.decode(new DERDecoder(new ByteArrayInputStream((byte[]) value.getValue())));
			return any.getInnerType();
		} catch (Exception e) {
			return value;
		}
	}
}
