/* Stand-in de codec.asn1.DEREncoder (bibliotheque CODEC du Fraunhofer IGD) : encodeur DER. */
package codec.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class DEREncoder {
	private final OutputStream out;

	public DEREncoder(OutputStream out) {
		this.out = out;
	}

	void write(ASN1Type t) throws ASN1Exception, IOException {
		out.write(encode(t));
	}

	/** Encodage complet (etiquette, longueur, contenu) de t. */
	static byte[] encode(ASN1Type t) throws ASN1Exception, IOException {
		if (t instanceof ASN1Choice) {
			ASN1Type in = ((ASN1Choice) t).getInnerType();
			if (in == null) {
				throw new ASN1Exception("Choix sans valeur : " + t.getClass().getName());
			}
			return encode(in);
		}
		if (t instanceof ASN1TaggedType) {
			ASN1TaggedType tt = (ASN1TaggedType) t;
			if (tt.isExplicit()) {
				return tlv(tt.tagClass | 0x20, tt.getTag(), encode(tt.getInnerType()));
			}
			byte[] inner = encode(tt.getInnerType());
			byte[] body = body(inner);
			return tlv(tt.tagClass | (inner[0] & 0x20), tt.getTag(), body);
		}
		if (t instanceof ASN1Sequence || t instanceof ASN1Set) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (Object o : (List) t) {
				if (!(o instanceof ASN1Type)) {
					throw new ASN1Exception("Composant non ASN.1 dans " + t.getClass().getName());
				}
				if (!((ASN1Type) o).isOptional()) {
					b.write(encode((ASN1Type) o));
				}
			}
			return tlv(0x20, t.getTag(), b.toByteArray());
		}
		if (t instanceof ASN1AbstractType) {
			return tlv(0, t.getTag(), ((ASN1AbstractType) t).encodeBody());
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		t.encode(new DEREncoder(b));
		return b.toByteArray();
	}

	/** Contenu d'un encodage complet (sans etiquette ni longueur). */
	static byte[] body(byte[] tlv) {
		int i = 1;
		if ((tlv[0] & 0x1F) == 0x1F) {
			while ((tlv[i++] & 0x80) != 0) {
			}
		}
		int l = tlv[i++] & 0xFF;
		if (l > 0x80) {
			i += l & 0x7F;
		}
		byte[] b = new byte[tlv.length - i];
		System.arraycopy(tlv, i, b, 0, b.length);
		return b;
	}

	/** Assemble etiquette (octet d'identification sans le numero), longueur et contenu. */
	static byte[] tlv(int idBits, int tag, byte[] body) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (tag < 0x1F) {
			b.write(idBits | tag);
		} else {
			b.write(idBits | 0x1F);
			for (int s = 28; s > 0; s -= 7) {
				if ((tag >>> s) != 0) {
					b.write(0x80 | ((tag >>> s) & 0x7F));
				}
			}
			b.write(tag & 0x7F);
		}
		int len = body.length;
		if (len < 0x80) {
			b.write(len);
		} else {
			int n = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
			b.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--) {
				b.write(len >>> (8 * i));
			}
		}
		b.write(body, 0, body.length);
		return b.toByteArray();
	}
}
