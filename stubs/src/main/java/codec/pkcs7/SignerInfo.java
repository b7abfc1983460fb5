/* Stand-in de codec.pkcs7.SignerInfo (bibliotheque CODEC du Fraunhofer IGD) : SignerInfo de PKCS#7 /
   RFC 5652 { version, sid, digestAlgorithm, signedAttrs [0] IMPLICIT OPTIONAL, signatureAlgorithm,
   signature, unsignedAttrs [1] IMPLICIT OPTIONAL } ; attributs absents : liste vide. */
package codec.pkcs7;

import codec.asn1.ASN1Choice;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1Set;
import codec.asn1.ASN1TaggedType;
import codec.asn1.DERDecoder;
import codec.pkcs9.Attributes;
import codec.util.UTIL;
import codec.x509.AlgorithmIdentifier;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SignerInfo extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final ASN1Integer version = new ASN1Integer();
	private final ASN1Set signedSet = new ASN1Set();
	private final ASN1Set unsignedSet = new ASN1Set();
	private final Attributes signed = new Attributes();
	private final Attributes unsigned = new Attributes();

	public SignerInfo() {
		add(version);
		add(new ASN1Choice()); // sid : issuerAndSerialNumber ou [0] subjectKeyIdentifier
		add(new AlgorithmIdentifier());
		add(new ASN1TaggedType(0, signedSet, false, true));
		add(new AlgorithmIdentifier());
		add(new ASN1OctetString());
		add(new ASN1TaggedType(1, unsignedSet, false, true));
	}

	public ASN1Integer getVersion() {
		return version;
	}

	public Attributes authenticatedAttributes() {
		return signed;
	}

	public Attributes unauthenticatedAttributes() {
		return unsigned;
	}

	public void decode(DERDecoder dec) throws ASN1Exception, IOException {
		super.decode(dec);
		signed.decode(new DERDecoder(new ByteArrayInputStream(UTIL.DEREncode(signedSet))));
		unsigned.decode(new DERDecoder(new ByteArrayInputStream(UTIL.DEREncode(unsignedSet))));
	}
}
