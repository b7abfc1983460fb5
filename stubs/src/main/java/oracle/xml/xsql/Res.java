/*
 * Stand-in du servlet XSQL d'Oracle : messages des actions, par numero.
 */
package oracle.xml.xsql;

import java.text.MessageFormat;

public final class Res {

	private Res() {
	}

	public static String getString(int code) {
		switch (code) {
		case 42:
			return "impossible de lire la feuille de style {0}";
		case 43:
			return "aucun appel dans l'action";
		case 44:
			return "aucun document poste";
		case 47:
			return "feuille de style absolue refusee : {0}";
		default:
			return "erreur XSQL " + code;
		}
	}

	public static String format(int code, String arg) {
		return MessageFormat.format(getString(code), arg);
	}
}
