/* Stand-in de codec.asn1.ASN1Sequence (bibliotheque CODEC du Fraunhofer IGD) : une liste. Avec des
   composants, c'est un gabarit que le decodage remplit en place (les optionnels absents sont sautes) ;
   vide, elle recoit les elements lus, types d'apres leur etiquette. */
package codec.asn1;

import java.io.IOException;
import java.util.ArrayList;

public class ASN1Sequence extends ArrayList implements ASN1Type {
	private static final long serialVersionUID = 1L;
	private boolean optional;

	public ASN1Sequence() {
	}

	public ASN1Sequence(int capacity) {
		super(capacity);
	}

	public Object getValue() {
		return this;
	}

	public int getTag() {
		return 0x10;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public void decode(DERDecoder dec) throws ASN1Exception, IOException {
		dec.read(this);
	}

	public void encode(DEREncoder enc) throws ASN1Exception, IOException {
		enc.write(this);
	}
}
