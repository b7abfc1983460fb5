/* Stand-in de codec.asn1.ASN1Set (bibliotheque CODEC du Fraunhofer IGD) : SET dont les elements sont
   types d'apres leur etiquette. */
package codec.asn1;

import java.io.IOException;
import java.util.ArrayList;

public class ASN1Set extends ArrayList implements ASN1Type {
	private static final long serialVersionUID = 1L;
	private boolean optional;

	public ASN1Set() {
	}

	public Object getValue() {
		return this;
	}

	public int getTag() {
		return 0x11;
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
