/* Stand-in de codec.pkcs12.PFX1 (bibliotheque CODEC du Fraunhofer IGD) : fichier PKCS#12 (PFX) lu par
   le decodeur DER du stand-in, ouvert avec son mot de passe par le JDK (KeyStore "PKCS12"). */
package codec.pkcs12;

import codec.asn1.ASN1Choice;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1Type;
import codec.asn1.DERDecoder;
import codec.asn1.DEREncoder;
import codec.util.UTIL;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PFX1 implements ASN1Type {
	private final ASN1Choice pfx = new ASN1Choice();
	private KeyStore store;
	private char[] password;
	private boolean optional;

	public PFX1() {
	}

	/** Dechiffre le PFX lu avec le mot de passe. */
	public void open(String password) throws ASN1Exception, IOException, GeneralSecurityException {
		this.password = password.toCharArray();
		store = KeyStore.getInstance("PKCS12");
		store.load(new ByteArrayInputStream(UTIL.DEREncode(pfx)), this.password);
	}

	/** La premiere cle privee du PFX, null s'il n'en a pas. */
	public PrivateKey getPrivateKey() throws GeneralSecurityException {
		for (String alias : Collections.list(store.aliases())) {
			if (store.isKeyEntry(alias)) {
				return getPrivateKey(alias);
			}
		}
		return null;
	}

	public PrivateKey getPrivateKey(String alias) throws GeneralSecurityException {
		return (PrivateKey) store.getKey(alias, password);
	}

	/** Nom (alias) de l'entree de cette cle, null si elle n'est pas dans le PFX. */
	public String getFriendlyName(PrivateKey key) throws GeneralSecurityException {
		for (String alias : Collections.list(store.aliases())) {
			if (store.isKeyEntry(alias) && key.equals(store.getKey(alias, password))) {
				return alias;
			}
		}
		return null;
	}

	public X509Certificate getCertificate(PrivateKey key) throws GeneralSecurityException {
		String alias = getFriendlyName(key);
		return alias == null ? null : (X509Certificate) store.getCertificate(alias);
	}

	/** Tous les certificats du PFX (chaines des cles et certificats seuls). */
	public X509Certificate[] getCertificates() throws GeneralSecurityException {
		List<X509Certificate> l = new ArrayList<X509Certificate>();
		for (String alias : Collections.list(store.aliases())) {
			Certificate[] chain = store.isKeyEntry(alias) ? store.getCertificateChain(alias)
					: new Certificate[] { store.getCertificate(alias) };
			for (Certificate c : chain) {
				if (c != null && !l.contains(c)) {
					l.add((X509Certificate) c);
				}
			}
		}
		return l.toArray(new X509Certificate[l.size()]);
	}

	public Object getValue() {
		return pfx.getValue();
	}

	public int getTag() {
		return pfx.getTag();
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public void decode(DERDecoder dec) throws ASN1Exception, IOException {
		pfx.decode(dec);
	}

	public void encode(DEREncoder enc) throws ASN1Exception, IOException {
		pfx.encode(enc);
	}
}
