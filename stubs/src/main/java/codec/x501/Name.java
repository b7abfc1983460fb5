/* Stand-in de codec.x501.Name (bibliotheque CODEC du Fraunhofer IGD) : nom X.501, suite de RDN
   (ASN1Set de SEQUENCE { OID, valeur }). Forme texte et comparaison par le JDK (X500Principal). */
package codec.x501;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.asn1.ASN1Set;
import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;
import codec.asn1.DEREncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

public class Name extends ASN1SequenceOf implements Principal {
	private static final long serialVersionUID = 1L;

	/** Cles des attributs, par OID. */
	private static final Map<ASN1ObjectIdentifier, String> KEYS = new HashMap<ASN1ObjectIdentifier, String>();

	static {
		String[] k = { "2.5.4.6", "C", "2.5.4.3", "CN", "2.5.4.42", "GN", "2.5.4.4", "SN", "2.5.4.65", "PSEUDONYM",
				"2.5.4.10", "O", "2.5.4.11", "OU", "1.2.840.113549.1.9.1", "EMAILADDRESS", "0.9.2342.19200300.100.1.25", "DC",
				"2.5.4.7", "L", "2.5.4.8", "ST", "2.5.4.9", "STREET", "2.5.4.12", "T", "2.5.4.5", "SERIALNUMBER",
				"2.5.4.43", "INITIALS", "2.5.4.44", "GENERATION", "2.5.4.46", "DNQUALIFIER", "0.9.2342.19200300.100.1.1", "UID" };
		for (int i = 0; i < k.length; i += 2) {
			KEYS.put(new ASN1ObjectIdentifier(k[i]), k[i + 1]);
		}
	}

	public Name() {
		super(ASN1Set.class);
	}

	/** Nom a partir de sa forme texte (RFC 2253 / RFC 1779, lue par le JDK). */
	public Name(String dn) throws BadNameException {
		this();
		try {
			decode(new DERDecoder(new ByteArrayInputStream(new X500Principal(dn).getEncoded())));
		} catch (Exception e) {
			throw new BadNameException("Nom invalide : " + dn);
		}
	}

	/** Correspondance OID -> cle (C, CN, O, OU, EMAILADDRESS, DC ...). */
	public Map getOIDs() {
		return KEYS;
	}

	public boolean isKeyPresent(String key) {
		return !getValuesFromKey(key).isEmpty();
	}

	/** Valeurs (String) des attributs de la cle donnee, dans l'ordre du nom. */
	public Vector getValuesFromKey(String key) {
		Vector<String> v = new Vector<String>();
		for (Object rdn : this) {
			for (Object o : (ASN1Set) rdn) {
				ASN1Sequence ava = (ASN1Sequence) o;
				if (key.equals(KEYS.get(ava.get(0)))) {
					v.add(String.valueOf(((ASN1Type) ava.get(1)).getValue()));
				}
			}
		}
		return v;
	}

	private X500Principal principal() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			encode(new DEREncoder(out));
			return new X500Principal(out.toByteArray());
		} catch (ASN1Exception | IOException | IllegalArgumentException e) {
			throw new IllegalStateException("Nom non encodable", e);
		}
	}

	public String getName() {
		return principal().toString();
	}

	public String toString() {
		return getName();
	}

	public boolean equals(Object o) {
		return o instanceof Name && principal().equals(((Name) o).principal());
	}

	public int hashCode() {
		return principal().hashCode();
	}
}
