/* Stand-in de codec.x509.extensions.CRLDistributionPointsExtension (bibliotheque CODEC du Fraunhofer IGD) :
   CRLDistributionPoints (et FreshestCRL) ::= SEQUENCE OF DistributionPoint. */
package codec.x509.extensions;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1SequenceOf;
import codec.asn1.DERDecoder;
import codec.x509.X509Extension;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CRLDistributionPointsExtension extends X509Extension {
	private static final long serialVersionUID = 1L;

	public static class CRLDistPointsSyntax extends ASN1SequenceOf {
		private static final long serialVersionUID = 1L;

		public CRLDistPointsSyntax() {
			super(DistributionPoint.class);
		}
	}

	/** Decode la valeur d'une extension FreshestCRL. */
	public static CRLDistPointsSyntax getDistributionPointsForFreshestCrl(byte[] value) throws ASN1Exception, IOException {
		CRLDistPointsSyntax s = new CRLDistPointsSyntax();
		s.decode(new DERDecoder(new ByteArrayInputStream(value)));
		return s;
	}
}
