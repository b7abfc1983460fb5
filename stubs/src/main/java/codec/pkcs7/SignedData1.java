/* Stand-in de codec.pkcs7.SignedData1 (bibliotheque CODEC du Fraunhofer IGD) : SignedData de PKCS#7 /
   RFC 5652 { version, digestAlgorithms, contentInfo, certificates [0] IMPLICIT OPTIONAL,
   crls [1] IMPLICIT OPTIONAL, signerInfos }. Le decodage lit aussi le contenu, les certificats
   (codec.x509.X509Certificate), les LCR (codec.x509.X509Crl) et les SignerInfo. */
package codec.pkcs7;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1Set;
import codec.asn1.ASN1TaggedType;
import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;
import codec.util.UTIL;
import codec.x509.X509Certificate;
import codec.x509.X509Crl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SignedData1 extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final ASN1Integer version = new ASN1Integer();
	private final ContentInfo contentInfo = new ContentInfo();
	private final ASN1Set certSet = new ASN1Set();
	private final ASN1Set crlSet = new ASN1Set();
	private final ASN1Set signerSet = new ASN1Set();
	private final List<X509Certificate> certificates = new ArrayList<X509Certificate>();
	private final List<X509Crl> crls = new ArrayList<X509Crl>();
	private final List<SignerInfo> signerInfos = new ArrayList<SignerInfo>();

	public SignedData1() {
		add(version);
		add(new ASN1Set()); // digestAlgorithms
		add(contentInfo);
		add(new ASN1TaggedType(0, certSet, false, true));
		add(new ASN1TaggedType(1, crlSet, false, true));
		add(signerSet);
	}

	public ASN1Integer getVersion() {
		return version;
	}

	/** Le contenu signe dans la classe de son type (codec.pkcs.TSTInfo ...), null s'il est absent. */
	public ASN1Type getContent() {
		return contentInfo.getContent();
	}

	public List getCertificates() {
		return certificates;
	}

	public List getCrls() {
		return crls;
	}

	public List getSignerInfos() {
		return signerInfos;
	}

	public void decode(DERDecoder dec) throws ASN1Exception, IOException {
		super.decode(dec);
		contentInfo.resolve();
		try {
			for (Object o : certSet) {
				certificates.add(new X509Certificate(UTIL.DEREncode((ASN1Type) o)));
			}
		} catch (CertificateEncodingException e) {
			throw new ASN1Exception(e.getMessage());
		}
		for (Object o : crlSet) {
			crls.add(new X509Crl(new ByteArrayInputStream(UTIL.DEREncode((ASN1Type) o))));
		}
		for (Object o : signerSet) {
			SignerInfo si = new SignerInfo();
			si.decode(new DERDecoder(new ByteArrayInputStream(UTIL.DEREncode((ASN1Type) o))));
			signerInfos.add(si);
		}
	}
}
