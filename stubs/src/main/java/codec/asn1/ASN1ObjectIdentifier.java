/* Stand-in de codec.asn1.ASN1ObjectIdentifier (bibliotheque CODEC du Fraunhofer IGD) : le codage du
   contenu est fait par Bouncy Castle (DERObjectIdentifier). toString() donne la forme pointee. */
package codec.asn1;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObjectIdentifier;

public class ASN1ObjectIdentifier extends ASN1AbstractType {
	private String oid;

	public ASN1ObjectIdentifier() {
	}

	public ASN1ObjectIdentifier(String oid) {
		if (oid.regionMatches(true, 0, "oid.", 0, 4)) oid = oid.substring(4); // forme "OID.1.2.3" (Misc.isValidOID)
		new DERObjectIdentifier(oid); // controle la forme
		this.oid = oid;
	}

	public Object getValue() {
		return oid;
	}

	public int getTag() {
		return 0x06;
	}

	void decodeBody(byte[] b) throws ASN1Exception {
		try {
			oid = ((DERObjectIdentifier) ASN1Object.fromByteArray(DEREncoder.tlv(0, 0x06, b))).getId();
		} catch (Exception e) {
			throw new ASN1Exception("OBJECT IDENTIFIER invalide");
		}
	}

	byte[] encodeBody() throws ASN1Exception {
		try {
			return DEREncoder.body(new DERObjectIdentifier(oid).getDEREncoded());
		} catch (RuntimeException e) {
			throw new ASN1Exception("OBJECT IDENTIFIER non encodable : " + oid);
		}
	}

	public boolean equals(Object o) {
		return o instanceof ASN1ObjectIdentifier && String.valueOf(oid).equals(((ASN1ObjectIdentifier) o).oid);
	}

	public int hashCode() {
		return String.valueOf(oid).hashCode();
	}

	public String toString() {
		return oid;
	}
}
