/* Stand-in de codec.Base64 (bibliotheque CODEC du Fraunhofer IGD) : base 64 du JDK, sur une ligne. */
package codec;

import java.io.IOException;

public class Base64 {

	/** Decode du base 64 (les blancs sont ignores) ; tout autre caractere est une erreur. */
	public static byte[] decode(byte[] code) throws CorruptedCodeException, IOException {
		StringBuilder s = new StringBuilder();
		for (byte b : code) {
			if (!Character.isWhitespace((char) b)) {
				s.append((char) (b & 0xFF));
			}
		}
		try {
			return java.util.Base64.getDecoder().decode(s.toString());
		} catch (IllegalArgumentException e) {
			throw new CorruptedCodeException("Base 64 invalide : " + e.getMessage());
		}
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
