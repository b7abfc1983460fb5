/* Stand-in de codec.ocsp.ResponseData (bibliotheque CODEC du Fraunhofer IGD) : SEQUENCE { version [0]
   DEFAULT v1, responderID, producedAt GeneralizedTime, responses SEQUENCE OF SingleResponse,
   responseExtensions [1] Extensions OPTIONAL } (marquage explicite). */
package codec.ocsp;

import codec.asn1.ASN1Choice;
import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.asn1.ASN1TaggedType;
import codec.x501.Name;
import codec.x509.X509Extension;
import codec.x509.X509Extensions;

import java.util.Date;
import java.util.List;

public class ResponseData extends ASN1Sequence {
	private static final long serialVersionUID = 1L;

	/** ResponderID ::= CHOICE { byName [1] Name, byKey [2] KeyHash } */
	public static class ResponderID extends ASN1Choice {
		public ResponderID() {
			addType(new ASN1TaggedType(1, new Name(), true, false));
			addType(new ASN1TaggedType(2, new ASN1OctetString(), true, false));
		}

		/** byName, null sinon. */
		public Name getResponderName() {
			return getTag() == 1 ? (Name) ((ASN1TaggedType) getInnerType()).getInnerType() : null;
		}

		/** byKey, null sinon. */
		public byte[] getResponderKeyHash() {
			return getTag() == 2 ? (byte[]) getValue() : null;
		}
	}

	private final ASN1TaggedType versionTag;
	/** version : getValue() est null quand elle est absente (v1 par defaut). */
	final ASN1Integer version = new ASN1Integer() {
		public Object getValue() {
			return versionTag.isOptional() ? null : super.getValue();
		}
	};
	final ResponderID responderID = new ResponderID();
	final ASN1GeneralizedTime producedAt = new ASN1GeneralizedTime();
	final ASN1SequenceOf responses = new ASN1SequenceOf(SingleResponse.class);
	final X509Extensions extensions = new X509Extensions();
	final ASN1TaggedType extensionsTag = new ASN1TaggedType(1, extensions, true, true);

	ResponseData() {
		versionTag = new ASN1TaggedType(0, version, true, true);
		add(versionTag);
		add(responderID);
		add(producedAt);
		add(responses);
		add(extensionsTag);
	}

	/** responderIdType : numero de l'alternative de ResponderID (1 : byName). */
	public ResponseData(List responses, Date producedAt, Name responderName, int responderIdType) {
		this();
		this.responses.addAll(responses);
		this.producedAt.setDate(producedAt);
		responderID.setInnerType(new ASN1TaggedType(responderIdType, responderName, true, false));
	}

	public void addExtension(X509Extension extension) {
		extensions.add(extension);
		extensionsTag.setOptional(false);
	}
}
