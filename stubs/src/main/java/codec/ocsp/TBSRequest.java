/* Stand-in de codec.ocsp.TBSRequest (bibliotheque CODEC du Fraunhofer IGD) : SEQUENCE { version [0]
   DEFAULT v1, requestorName [1] GeneralName OPTIONAL, requestList SEQUENCE OF Request,
   requestExtensions [2] Extensions OPTIONAL } (marquage explicite). */
package codec.ocsp;

import codec.asn1.ASN1Integer;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.asn1.ASN1TaggedType;
import codec.x509.GeneralName;
import codec.x509.X509Extension;
import codec.x509.X509Extensions;

public class TBSRequest extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	final ASN1SequenceOf requests = new ASN1SequenceOf(Request.class);
	private final X509Extensions extensions = new X509Extensions();
	private final ASN1TaggedType extensionsTag = new ASN1TaggedType(2, extensions, true, true);

	TBSRequest() {
		add(new ASN1TaggedType(0, new ASN1Integer(), true, true));
		add(new ASN1TaggedType(1, new GeneralName(), true, true));
		add(requests);
		add(extensionsTag);
	}

	/** requestorName, null s'il est absent. */
	GeneralName getRequestorName() {
		ASN1TaggedType t = (ASN1TaggedType) get(1);
		return t.isOptional() ? null : (GeneralName) t.getInnerType();
	}

	void setRequestorName(GeneralName name) {
		set(1, new ASN1TaggedType(1, name, true, false));
	}

	void addExtension(X509Extension e) {
		extensions.add(e);
		extensionsTag.setOptional(false);
	}

	public int getNumberOfRequests() {
		return requests.size();
	}

	public Request getRequest(int i) {
		return (Request) requests.get(i);
	}

	public CertID getCertID(int i) {
		return getRequest(i).getReqCert();
	}

	public int getNumberOfExtensions() {
		return extensionsTag.isOptional() ? 0 : extensions.size();
	}

	public X509Extension getExtension(int i) {
		return (X509Extension) extensions.get(i);
	}
}
