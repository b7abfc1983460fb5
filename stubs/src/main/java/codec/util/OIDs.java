/* Stand-in de codec.util.OIDs (bibliotheque CODEC du Fraunhofer IGD) : noms des algorithmes par OID,
   et la liste locale des algorithmes de hachage acceptes (getAuthorizedAlgoOIDs : SHA-1 et SHA-2 ;
   MD5 en est exclu, les appelants le refusent a part). */
package codec.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class OIDs {
	private static final Map<String, String> NAMES = new HashMap<String, String>();

	private static final String[] HASHES = { "1.3.14.3.2.26", "2.16.840.1.101.3.4.2.4", "2.16.840.1.101.3.4.2.1",
			"2.16.840.1.101.3.4.2.2", "2.16.840.1.101.3.4.2.3" };

	static {
		String[] n = { "1.2.840.113549.1.1.1", "RSA", "1.2.840.113549.1.1.2", "MD2withRSA", "1.2.840.113549.1.1.4", "MD5withRSA",
				"1.2.840.113549.1.1.5", "SHA1withRSA", "1.2.840.113549.1.1.10", "RSASSA-PSS", "1.2.840.113549.1.1.11", "SHA256withRSA",
				"1.2.840.113549.1.1.12", "SHA384withRSA", "1.2.840.113549.1.1.13", "SHA512withRSA", "1.2.840.113549.1.1.14", "SHA224withRSA",
				"1.2.840.10040.4.1", "DSA", "1.2.840.10040.4.3", "SHA1withDSA", "2.16.840.1.101.3.4.3.1", "SHA224withDSA",
				"2.16.840.1.101.3.4.3.2", "SHA256withDSA", "1.2.840.10045.2.1", "EC", "1.2.840.10045.4.1", "SHA1withECDSA",
				"1.2.840.10045.4.3.1", "SHA224withECDSA", "1.2.840.10045.4.3.2", "SHA256withECDSA", "1.2.840.10045.4.3.3", "SHA384withECDSA",
				"1.2.840.10045.4.3.4", "SHA512withECDSA", "1.2.840.10046.2.1", "DH", "1.2.840.113549.2.5", "MD5", "1.3.14.3.2.26", "SHA1",
				"2.16.840.1.101.3.4.2.4", "SHA224", "2.16.840.1.101.3.4.2.1", "SHA256", "2.16.840.1.101.3.4.2.2", "SHA384",
				"2.16.840.1.101.3.4.2.3", "SHA512" };
		for (int i = 0; i < n.length; i += 2) {
			NAMES.put(n[i], n[i + 1]);
		}
	}

	/** Nom de l'algorithme, null s'il est inconnu. */
	public static String getAlgorithm(String oid) {
		return NAMES.get(oid);
	}

	/** OID des algorithmes de hachage acceptes. */
	public static Vector getAuthorizedAlgoOIDs() {
		Vector<String> v = new Vector<String>();
		for (String h : HASHES) {
			v.add(h);
		}
		return v;
	}
}
