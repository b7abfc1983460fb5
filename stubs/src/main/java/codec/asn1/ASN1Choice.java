/* Stand-in de codec.asn1.ASN1Choice (bibliotheque CODEC du Fraunhofer IGD) : CHOICE entre les types
   ajoutes par addType ; sans alternative, il accepte n'importe quel type (ANY). */
package codec.asn1;

import java.util.ArrayList;
import java.util.List;

public class ASN1Choice extends ASN1AbstractType {
	final List<ASN1Type> alternatives = new ArrayList<ASN1Type>();
	private ASN1Type inner;

	public ASN1Choice() {
	}

	public void addType(ASN1Type alternative) {
		alternatives.add(alternative);
	}

	/** Alternative retenue (au decodage, ou fixee). */
	public ASN1Type getInnerType() {
		return inner;
	}

	public void setInnerType(ASN1Type inner) {
		this.inner = inner;
	}

	public Object getValue() {
		return inner == null ? null : inner.getValue();
	}

	public int getTag() {
		return inner == null ? -1 : inner.getTag();
	}

	public String toString() {
		return String.valueOf(inner);
	}
}
