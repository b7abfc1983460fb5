package BV.utils;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Type;
import codec.asn1.DEREncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Outils ASN.1 : comparaison d'objets par leur encodage DER.
 */
public class Asn1 {

	/**
	 * Encodage DER d'un objet ASN.1 (un GeneralName ...).
	 */
	public static byte[] getEncoded(ASN1Type obj) throws ASN1Exception, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		obj.encode(new DEREncoder(out));
		return out.toByteArray();
	}

	/**
	 * Vrai si les deux encodages sont identiques octet à octet.
	 */
	public static boolean compareEncoded(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}
}
