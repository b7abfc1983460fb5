/* Stand-in de codec.pkcs.TSTInfo (bibliotheque CODEC du Fraunhofer IGD) : contenu id-ct-TSTInfo d'un
   SignedData, l'OCTET STRING qui porte le TSTInfo de RFC 3161 ; le decodage lit ce TSTInfo
   (getTSTInfoContent), ses erreurs viennent donc de cette classe. */
package codec.pkcs;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1OctetString;
import codec.asn1.DERDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class TSTInfo extends ASN1OctetString {
	private final TSTInfoContent content = new TSTInfoContent();

	public TSTInfo() {
	}

	public TSTInfoContent getTSTInfoContent() {
		return content;
	}

	public void decode(DERDecoder dec) throws ASN1Exception, IOException {
		super.decode(dec);
		content.decode(new DERDecoder(new ByteArrayInputStream((byte[]) getValue())));
	}
}
