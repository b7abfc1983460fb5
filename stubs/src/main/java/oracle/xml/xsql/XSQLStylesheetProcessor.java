/*
 * Stand-in du servlet XSQL d'Oracle : transformation XSLT d'un document (JAXP).
 */
package oracle.xml.xsql;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public final class XSQLStylesheetProcessor {

	private XSQLStylesheetProcessor() {
	}

	/** doc transforme par la feuille de style a l'URL url. */
	public static Document processToDocument(Document doc, String url, XSQLPageRequest req) throws Exception {
		DOMResult r = new DOMResult();
		TransformerFactory.newInstance().newTransformer(new StreamSource(url)).transform(new DOMSource(doc), r);
		return (Document) r.getNode();
	}
}
