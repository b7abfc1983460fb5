/* Stand-in de codec.asn1.DERDecoder (bibliotheque CODEC du Fraunhofer IGD) : decodeur DER qui remplit
   des gabarits (sequences, types etiquetes, choix) ou construit les objets d'apres les etiquettes. */
package codec.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;

public class DERDecoder {
	private final InputStream in;
	private Tlv next;

	/** Un element lu : classe d'etiquette, construit ou non, numero, contenu. */
	static final class Tlv {
		int cls;
		boolean cons;
		int tag;
		byte[] body;
	}

	public DERDecoder(InputStream in) {
		this.in = in;
	}

	/** Decode une SEQUENCE dans le gabarit donne. */
	public void readCollection(ASN1Sequence seq) throws ASN1Exception, IOException {
		read(seq);
	}

	boolean hasMore() throws ASN1Exception, IOException {
		return peek() != null;
	}

	Tlv peek() throws ASN1Exception, IOException {
		if (next == null) {
			next = readTlv();
		}
		return next;
	}

	private Tlv take() throws ASN1Exception, IOException {
		Tlv t = peek();
		if (t == null) {
			throw new ASN1Exception("Fin des donnees inattendue");
		}
		next = null;
		return t;
	}

	private Tlv readTlv() throws ASN1Exception, IOException {
		int id = in.read();
		if (id < 0) {
			return null;
		}
		Tlv t = new Tlv();
		t.cls = id & 0xC0;
		t.cons = (id & 0x20) != 0;
		t.tag = id & 0x1F;
		if (t.tag == 0x1F) {
			t.tag = 0;
			int b;
			do {
				b = byteOf(in.read());
				t.tag = (t.tag << 7) | (b & 0x7F);
			} while ((b & 0x80) != 0);
		}
		int len = byteOf(in.read());
		if (len == 0x80) {
			throw new ASN1Exception("Longueur indefinie non supportee (DER)");
		}
		if (len > 0x80) {
			int n = len & 0x7F;
			if (n > 4) {
				throw new ASN1Exception("Longueur trop grande");
			}
			len = 0;
			for (int i = 0; i < n; i++) {
				len = (len << 8) | byteOf(in.read());
			}
			if (len < 0) {
				throw new ASN1Exception("Longueur invalide");
			}
		}
		t.body = new byte[len];
		int off = 0;
		while (off < len) {
			int r = in.read(t.body, off, len - off);
			if (r < 0) {
				throw new ASN1Exception("Contenu tronque");
			}
			off += r;
		}
		return t;
	}

	private static int byteOf(int b) throws ASN1Exception {
		if (b < 0) {
			throw new ASN1Exception("Donnees tronquees");
		}
		return b;
	}

	/** Lit l'element suivant dans le type t (qui doit lui correspondre). */
	void read(ASN1Type t) throws ASN1Exception, IOException {
		Tlv x = take();
		if (!matches(t, x)) {
			throw new ASN1Exception("Etiquette inattendue [" + x.cls + "," + x.tag + "] pour " + t.getClass().getName());
		}
		fill(t, x);
	}

	/** Lit l'element suivant sans gabarit : le type est choisi d'apres l'etiquette. */
	ASN1Type readAny() throws ASN1Exception, IOException {
		return any(take());
	}

	private ASN1Type any(Tlv x) throws ASN1Exception, IOException {
		if (x.cls == 0) {
			ASN1Type t = universal(x.tag);
			fillBody(t, x);
			return t;
		}
		ASN1TaggedType tt;
		if (x.cons) {
			DERDecoder d = sub(x.body);
			ASN1Type first = d.hasMore() ? d.readAny() : null;
			if (first != null && !d.hasMore()) {
				tt = new ASN1TaggedType(x.tag, first, true, false);
			} else {
				ASN1Sequence s = new ASN1Sequence();
				fillBody(s, x);
				tt = new ASN1TaggedType(x.tag, s, false, false);
			}
		} else {
			tt = new ASN1TaggedType(x.tag, new ASN1OctetString(x.body), false, false);
		}
		tt.tagClass = x.cls;
		return tt;
	}

	static boolean matches(ASN1Type t, Tlv x) {
		if (t instanceof ASN1Choice) {
			ASN1Choice c = (ASN1Choice) t;
			if (c.alternatives.isEmpty()) {
				return true; // choix vide : n'importe quel type (ANY)
			}
			for (ASN1Type a : c.alternatives) {
				if (matches(a, x)) {
					return true;
				}
			}
			return false;
		}
		if (t instanceof ASN1TaggedType) {
			return x.cls == ((ASN1TaggedType) t).tagClass && x.tag == t.getTag();
		}
		return x.cls == 0 && x.tag == t.getTag();
	}

	private void fill(ASN1Type t, Tlv x) throws ASN1Exception, IOException {
		if (t instanceof ASN1Choice) {
			ASN1Choice c = (ASN1Choice) t;
			ASN1Type chosen = null;
			for (ASN1Type a : c.alternatives) {
				if (matches(a, x)) {
					chosen = a;
					break;
				}
			}
			if (chosen == null) {
				chosen = any(x);
			} else {
				fill(chosen, x);
			}
			c.setInnerType(chosen);
		} else if (t instanceof ASN1TaggedType) {
			ASN1TaggedType tt = (ASN1TaggedType) t;
			if (tt.isExplicit()) {
				DERDecoder d = sub(x.body);
				d.read(tt.getInnerType());
				d.end();
			} else {
				fillBody(tt.getInnerType(), x);
			}
		} else {
			fillBody(t, x);
		}
	}

	/** Remplit t avec le contenu de x, sans regarder l'etiquette (sert aussi au marquage implicite). */
	private void fillBody(ASN1Type t, Tlv x) throws ASN1Exception, IOException {
		if (t instanceof ASN1SequenceOf && ((ASN1SequenceOf) t).elementType != null) {
			ASN1SequenceOf s = (ASN1SequenceOf) t;
			s.clear();
			DERDecoder d = sub(x.body);
			while (d.hasMore()) {
				ASN1Type e = newInstance(s.elementType);
				d.read(e);
				e.setOptional(false);
				s.add(e);
			}
		} else if (t instanceof ASN1Sequence && !((ASN1Sequence) t).isEmpty()) {
			DERDecoder d = sub(x.body);
			for (Object o : (ASN1Sequence) t) {
				if (!(o instanceof ASN1Type)) {
					throw new ASN1Exception("Composant non ASN.1 dans " + t.getClass().getName());
				}
				ASN1Type c = (ASN1Type) o;
				Tlv n = d.peek();
				if (n != null && matches(c, n)) {
					d.read(c);
					c.setOptional(false);
				} else if (!c.isOptional()) {
					throw new ASN1Exception("Composant absent " + c.getClass().getName() + " dans " + t.getClass().getName());
				}
			}
			d.end();
		} else if (t instanceof ASN1Sequence || t instanceof ASN1Set) {
			java.util.List l = (java.util.List) t;
			DERDecoder d = sub(x.body);
			while (d.hasMore()) {
				l.add(d.readAny());
			}
		} else if (t instanceof ASN1AbstractType) {
			((ASN1AbstractType) t).decodeBody(x.body);
		} else {
			t.decode(new DERDecoder(new ByteArrayInputStream(DEREncoder.tlv(x.cls | (x.cons ? 0x20 : 0), x.tag, x.body))));
		}
	}

	private void end() throws ASN1Exception, IOException {
		if (hasMore()) {
			throw new ASN1Exception("Donnees en trop dans la structure");
		}
	}

	private static DERDecoder sub(byte[] body) {
		return new DERDecoder(new ByteArrayInputStream(body));
	}

	private static ASN1Type newInstance(Class c) throws ASN1Exception {
		try {
			Constructor k = c.getDeclaredConstructor();
			k.setAccessible(true);
			return (ASN1Type) k.newInstance();
		} catch (Exception e) {
			throw new ASN1Exception("Instanciation impossible de " + c.getName());
		}
	}

	private static ASN1Type universal(int tag) throws ASN1Exception {
		switch (tag) {
		case 0x01: return new ASN1Boolean();
		case 0x02: return new ASN1Integer();
		case 0x03: return new ASN1BitString();
		case 0x04: return new ASN1OctetString();
		case 0x05: return new ASN1Null();
		case 0x06: return new ASN1ObjectIdentifier();
		case 0x0A: return new ASN1Enumerated();
		case 0x0C: return new ASN1UTF8String();
		case 0x10: return new ASN1Sequence();
		case 0x11: return new ASN1Set();
		case 0x13: return new ASN1PrintableString();
		case 0x14: return new ASN1T61String();
		case 0x16: return new ASN1IA5String();
		case 0x17: return new ASN1UTCTime();
		case 0x18: return new ASN1GeneralizedTime();
		case 0x1A: return new ASN1VisibleString();
		case 0x1E: return new ASN1BMPString();
		default: throw new ASN1Exception("Type universel non supporte : " + tag);
		}
	}
}
