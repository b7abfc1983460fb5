package svc.common.tools;

/**
 * Encodage de texte pour l'inserer dans du XML ou du HTML.
 */
public class XMLEncoder {

	/**
	 * Remplace les caracteres reserves du XML par leurs entites.
	 * @param texte texte a encoder (null donne "")
	 * @param guillemets encoder aussi " et '
	 */
	public static String xmlEncode(String texte, boolean guillemets) {
		if (texte == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(texte.length());
		for (int i = 0; i < texte.length(); i++) {
			char c = texte.charAt(i);
			if (c == '&') {
				sb.append("&amp;");
			} else if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (guillemets && c == '"') {
				sb.append("&quot;");
			} else if (guillemets && c == '\'') {
				sb.append("&#39;");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Encode un texte pour l'afficher en HTML : caracteres reserves et
	 * caracteres non ASCII en entites numeriques.
	 */
	public static String utf2html(String texte) {
		String encode = xmlEncode(texte, true);
		StringBuffer sb = new StringBuffer(encode.length());
		for (int i = 0; i < encode.length(); i++) {
			char c = encode.charAt(i);
			if (c > 127) {
				sb.append("&#").append((int) c).append(';');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
