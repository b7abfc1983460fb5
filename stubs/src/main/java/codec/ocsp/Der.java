/* Partie du stand-in codec.ocsp (bibliotheque CODEC du Fraunhofer IGD) : les types codec.asn1 n'ont
   pas de setter de valeur ; les valeurs construites sont encodees par Bouncy Castle puis decodees
   dans le gabarit. */
package codec.ocsp;

import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;

import java.io.ByteArrayInputStream;

import org.bouncycastle.asn1.DEREncodable;

final class Der {
	private Der() {
	}

	/** Remplit le gabarit t avec l'encodage DER de bc. */
	static <T extends ASN1Type> T fill(T t, DEREncodable bc) {
		try {
			t.decode(new DERDecoder(new ByteArrayInputStream(bc.getDERObject().getEncoded())));
			return t;
		} catch (Exception e) {
			throw new IllegalStateException("Valeur non decodable dans " + t.getClass().getName(), e);
		}
	}
}
