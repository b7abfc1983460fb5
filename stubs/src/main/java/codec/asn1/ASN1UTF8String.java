/* Stand-in de codec.asn1.ASN1UTF8String (bibliotheque CODEC du Fraunhofer IGD). */
package codec.asn1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ASN1UTF8String extends ASN1AbstractString {
	Charset charset() {
		return StandardCharsets.UTF_8;
	}

	public int getTag() {
		return 0x0C;
	}
}
