/* Stand-in de codec.pkcs7.ContentInfo (bibliotheque CODEC du Fraunhofer IGD) :
   ContentInfo ::= SEQUENCE { contentType OID, content [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL }.
   Au decodage, le contenu est relu dans la classe de son type : SignedData1 pour id-signedData,
   codec.pkcs.TSTInfo pour id-ct-TSTInfo ; les autres restent tels que lus (id-data : ASN1OctetString). */
package codec.pkcs7;

import codec.asn1.ASN1Choice;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1TaggedType;
import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;
import codec.pkcs.TSTInfo;
import codec.util.UTIL;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ContentInfo extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final ASN1ObjectIdentifier contentType = new ASN1ObjectIdentifier();
	private final ASN1Choice any = new ASN1Choice();
	private ASN1Type content;

	public ContentInfo() {
		add(contentType);
		add(new ASN1TaggedType(0, any, true, true));
	}

	/** Le contenu dans la classe de son type, null s'il est absent. */
	public ASN1Type getContent() {
		return content;
	}

	public void decode(DERDecoder dec) throws ASN1Exception, IOException {
		super.decode(dec);
		resolve();
	}

	/** Relit le contenu lu dans la classe de son type (les erreurs viennent de cette classe). */
	void resolve() throws ASN1Exception, IOException {
		content = any.getInnerType();
		String type = contentType.toString();
		ASN1Type t = "1.2.840.113549.1.7.2".equals(type) ? new SignedData1()
				: "1.2.840.113549.1.9.16.1.4".equals(type) ? new TSTInfo() : null;
		if (content != null && t != null) {
			t.decode(new DERDecoder(new ByteArrayInputStream(UTIL.DEREncode(content))));
			content = t;
		}
	}
}
