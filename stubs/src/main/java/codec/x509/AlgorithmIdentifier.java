/* Stand-in de codec.x509.AlgorithmIdentifier (bibliotheque CODEC du Fraunhofer IGD) :
   SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }. */
package codec.x509;

import codec.asn1.ASN1Choice;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Sequence;

public class AlgorithmIdentifier extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final ASN1ObjectIdentifier algorithm = new ASN1ObjectIdentifier();

	public AlgorithmIdentifier() {
		add(algorithm);
		ASN1Choice parameters = new ASN1Choice();
		parameters.setOptional(true);
		add(parameters);
	}

	public ASN1ObjectIdentifier getAlgorithmOID() {
		return algorithm;
	}
}
