/*
 * Stand-in du servlet XSQL d'Oracle : la requete d'une page (parametres, connexion, document poste).
 */
package oracle.xml.xsql;

import java.io.StringReader;
import java.net.URI;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;

public class XSQLPageRequest {

	private final HttpServletRequest requete;
	private final String uri;
	private final DataSource source;
	private final Map<String, String> pageParams = new HashMap<String, String>();
	private Connection connexion;

	XSQLPageRequest(HttpServletRequest requete, String uri, DataSource source) {
		this.requete = requete;
		this.uri = uri;
		this.source = source;
	}

	/** Connexion de la page (attribut connection), ouverte au premier appel ; null sans connexion. */
	public Connection getJDBCConnection() {
		if (connexion == null && source != null) {
			try {
				connexion = source.getConnection();
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		return connexion;
	}

	/**
	 * Document XML poste : le corps d'un POST text/xml, ou pour un formulaire (XSQLDBCli) le document
	 * du parametre data ; null sans document.
	 */
	public Document getPostedDocument() {
		try {
			DOMParser p = new DOMParser();
			String type = requete.getContentType();
			if (type != null && type.contains("xml")) {
				p.parse(requete.getInputStream());
			} else if (requete.getParameter("data") != null && !requete.getParameter("data").isEmpty()) {
				p.parse(new StringReader(requete.getParameter("data")));
			} else {
				return null;
			}
			return p.getDocument();
		} catch (Exception e) {
			throw new IllegalArgumentException("document poste invalide : " + e.getMessage(), e);
		}
	}

	/** URL relative a la page. */
	public String translateURL(String url) {
		return URI.create(uri).resolve(url).toString();
	}

	/** URI (file:) de la page. */
	public String getSourceDocumentURI() {
		return uri;
	}

	String getParameter(String nom) {
		return pageParams.containsKey(nom) ? pageParams.get(nom) : requete.getParameter(nom);
	}

	void setPageParam(String nom, String valeur) {
		pageParams.put(nom, valeur);
	}

	void fermer() throws SQLException {
		if (connexion != null) {
			connexion.close();
		}
	}
}
