/*
 * Stand-in du servlet XSQL d'Oracle : utilitaires des gestionnaires d'actions.
 */
package oracle.xml.xsql;

import java.net.URI;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class XSQLUtil {

	private XSQLUtil() {
	}

	/** URL absolue autre que file: (feuille de style hors du serveur). */
	public static boolean untrustedAbsoluteStylesheetURL(String url) {
		return url.matches("[A-Za-z][\\w+.-]*:.*") && !url.regionMatches(true, 0, "file:", 0, 5);
	}

	/** Liste separee par des blancs ou des virgules ; null si vide. */
	public static String[] tokenizeIntoArray(String liste) {
		String t = liste.trim();
		return t.isEmpty() ? null : t.split("[\\s,]+");
	}

	public static NodeList select(Document doc, String xpath) {
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException(xpath, e);
		}
	}

	/** url resolue par rapport a l'URI de base. */
	public static String relativize(String url, String base) {
		return URI.create(base).resolve(url).toString();
	}
}
