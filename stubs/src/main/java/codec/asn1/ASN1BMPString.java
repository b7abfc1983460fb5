/* Partie du stand-in codec.asn1 (bibliotheque CODEC du Fraunhofer IGD) : BMPString. */
package codec.asn1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

class ASN1BMPString extends ASN1AbstractString {
	Charset charset() {
		return StandardCharsets.UTF_16BE;
	}

	public int getTag() {
		return 0x1E;
	}
}
