/*
 * Stand-in du servlet XSQL d'Oracle (XSQL Pages, non servi par un registre) : base des actions d'une
 * page, celles du servlet (XSQLServlet) et les gestionnaires <xsql:action handler="classe"> (013).
 * Parametres {@nom} : valeur de la requete (ou posee par xsql:set-page-param), sinon l'attribut du
 * meme nom sur l'action ou un ancetre (valeur par defaut).
 */
package oracle.xml.xsql;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class XSQLActionHandlerImpl {

	private static final Pattern PARAMETRE = Pattern.compile("\\{@([\\w.-]+)\\}");

	private XSQLPageRequest pageRequest;
	private Element actionElement;

	public void init(XSQLPageRequest env, Element e) {
		pageRequest = env;
		actionElement = e;
	}

	/** Execute l'action ; son resultat est ajoute sous result. */
	public abstract void handleAction(Node result) throws SQLException;

	public XSQLPageRequest getPageRequest() {
		return pageRequest;
	}

	public Element getActionElement() {
		return actionElement;
	}

	/** Texte de l'action, parametres remplaces. */
	public String getActionElementContent() {
		return substituer(actionElement.getTextContent(), actionElement);
	}

	/** Attribut de e, parametres remplaces ; null s'il est absent. */
	public String getAttributeAllowingParam(String name, Element e) {
		return e.hasAttribute(name) ? substituer(e.getAttribute(name), e) : null;
	}

	public String variableValue(String name, Element e) {
		String v = pageRequest.getParameter(name);
		for (Node n = e; (v == null || v.isEmpty()) && n instanceof Element; n = n.getParentNode()) {
			if (((Element) n).hasAttribute(name)) {
				v = ((Element) n).getAttribute(name);
			}
		}
		return v;
	}

	private String substituer(String texte, Element e) {
		Matcher m = PARAMETRE.matcher(texte);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v = variableValue(m.group(1), e);
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v));
		}
		return m.appendTail(sb).toString();
	}

	/** bind-params="nom nom ? ..." : valeur de chaque parametre liee a sa position, "?" passe la position. */
	protected void handleBindVariables(PreparedStatement pstmt, boolean bindTypes) throws SQLException {
		String bp = getAttributeAllowingParam("bind-params", actionElement);
		if (bp == null || bp.trim().isEmpty()) {
			return;
		}
		String[] noms = bp.trim().split("\\s+");
		for (int i = 0; i < noms.length; i++) {
			if (!noms[i].equals("?")) {
				pstmt.setString(i + 1, variableValue(noms[i], actionElement));
			}
		}
	}

	public boolean requiredConnectionProvided(Node result) {
		if (pageRequest.getJDBCConnection() != null) {
			return true;
		}
		reportError(result, "pas de connexion : attribut connection de la page absent ou inconnu");
		return false;
	}

	public void reportError(Node result, String message) {
		reportErrorIncludingStatement(result, null, 0, message);
	}

	public void reportErrorIncludingStatement(Node result, String statement, int code, String message) {
		Element e = ajouter(result, "xsql-error", null);
		e.setAttribute("action", actionElement.getTagName());
		if (code != 0) {
			e.setAttribute("code", String.valueOf(code));
		}
		if (statement != null) {
			ajouter(e, "statement", statement);
		}
		ajouter(e, "message", message);
	}

	public void reportMissingAttribute(Node result, String name) {
		reportError(result, "attribut " + name + " manquant");
	}

	public void reportStatus(Node result, String name, String value) {
		Element e = ajouter(result, "xsql-status", null);
		e.setAttribute("action", actionElement.getTagName());
		e.setAttribute(name, value);
	}

	public void addResultElement(Node result, String name, String value) {
		ajouter(result, name, value);
	}

	private static Element ajouter(Node parent, String nom, String texte) {
		Element e = parent.getOwnerDocument().createElement(nom);
		if (texte != null) {
			e.appendChild(parent.getOwnerDocument().createTextNode(texte));
		}
		parent.appendChild(e);
		return e;
	}
}
