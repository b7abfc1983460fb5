package svc.webService.largecrl;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREncodable;

/**
 * Lecture DER au fil du flux, pour le parseur de LCR volumineuses.
 */
public class ASN1utils {

	/**
	 * Lit le tag et la longueur d'une structure ; le flux reste au début du contenu.
	 * @return l'en-tête : tag, longueur du contenu, longueur totale (en-tête comprise)
	 */
	public static ASN1Header ReadASN1Header(InputStream in) throws IOException {
		int tag = in.read();
		int first = in.read();
		int length = readLength(in, first);
		// en-tête : tag, premier octet de longueur, octets de la forme longue
		int header = first > 0x80 ? 2 + (first & 0x7f) : 2;
		return new ASN1Header(tag, length, header + length);
	}

	/**
	 * Lit une structure complète (tag, longueur, contenu) et la renvoie en objet Bouncy Castle.
	 */
	public static DEREncodable readAndBuildObject(MemoryInputStream in) throws IOException {
		DEREncodable obj = new ASN1InputStream(in, in.available()).readObject();
		if (obj == null) throw new EOFException("fin de flux inattendue : structure ASN1 absente");
		return obj;
	}

	/**
	 * Renvoie le prochain tag (non signé) sans le consommer, -1 en fin de flux.
	 */
	public static int readTagAndReset(MemoryInputStream in) {
		in.mark(1);
		int tag = in.read();
		in.reset();
		return tag;
	}

	/**
	 * Lit une longueur DER (après le tag).
	 */
	public static int readASN1Length(MemoryInputStream in) throws IOException {
		return readLength(in, in.read());
	}

	private static int readLength(InputStream in, int first) throws IOException {
		if (first < 0) throw new EOFException("fin de flux inattendue dans une en-tête ASN1");
		if (first < 0x80) return first;
		int size = first & 0x7f;
		if (size == 0 || size > 4) throw new IOException("longueur ASN1 non supportée (" + size + " octets)");
		int length = 0;
		for (int i = 0; i < size; i++) {
			int b = in.read();
			if (b < 0) throw new EOFException("fin de flux inattendue dans une longueur ASN1");
			length = (length << 8) | b;
		}
		return length;
	}
}
