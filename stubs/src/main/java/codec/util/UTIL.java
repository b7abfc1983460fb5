/* Stand-in de codec.util.UTIL (bibliotheque CODEC du Fraunhofer IGD) : lecture/ecriture DER et PEM. */
package codec.util;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;
import codec.asn1.DEREncoder;
import codec.x501.BadNameException;
import codec.x509.X509Exception;
import codec.x509.X509Extension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;

public class UTIL {

	/** Decode le fichier DER dans t. */
	public static void DERDecode(ASN1Type t, String file)
			throws ASN1Exception, BadNameException, X509Exception, IOException, GeneralSecurityException {
		try (InputStream in = new FileInputStream(file)) {
			t.decode(new DERDecoder(in));
		}
	}

	public static byte[] DEREncode(ASN1Type t) throws ASN1Exception, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.encode(new DEREncoder(out));
		return out.toByteArray();
	}

	/** Ajoute le certificat, en PEM, a la fin du fichier. */
	public static void PEMEncode(X509Certificate cert, String file) throws CertificateEncodingException, IOException {
		String b64 = java.util.Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded());
		try (FileWriter w = new FileWriter(file, true)) {
			w.write("-----BEGIN CERTIFICATE-----\n" + b64 + "\n-----END CERTIFICATE-----\n");
		}
	}

	/** Extension construite a partir d'une valeur au sens du JDK (extnValue dans son OCTET STRING). */
	public static X509Extension getX509Entension(String oid, boolean critical, byte[] value) throws ASN1Exception, IOException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERObjectIdentifier(oid));
		if (critical) {
			v.add(DERBoolean.TRUE);
		}
		v.add(ASN1Object.fromByteArray(value));
		X509Extension x = new X509Extension();
		x.decode(new DERDecoder(new ByteArrayInputStream(new DERSequence(v).getEncoded())));
		return x;
	}
}
