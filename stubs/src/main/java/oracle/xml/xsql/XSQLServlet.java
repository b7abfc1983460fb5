/*
 * Stand-in du servlet XSQL d'Oracle (oracle.xml.xsql.XSQLServlet, non servi par un registre), monte
 * sur *.xsql : lit la page demandee, execute ses actions (espace de noms urn:oracle-xsql) dans l'ordre
 * et renvoie la page ou chaque action est remplacee par son resultat :
 *  - xsql:query : les lignes en ROWSET/ROW (OracleXMLQuery), attribut date-format ;
 *  - xsql:dml : un ordre de mise a jour, <xsql-status rows="n"/> ;
 *  - xsql:set-page-param name="p" : la 1re colonne de la 1re ligne devient le parametre {@p} ;
 *  - xsql:action handler="classe" : gestionnaire XSQLActionHandlerImpl charge par son nom.
 * bind-params lie des parametres aux "?" ; {@p} est remplace dans le texte. La connexion de la page
 * (attribut connection="nom") est la DataSource dont le nom JNDI est le parametre d'init "nom".
 */
package oracle.xml.xsql;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.sql.query.OracleXMLQuery;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSQLServlet extends HttpServlet {

	private static final String XSQL = "urn:oracle-xsql";

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		File fichier = new File(getServletContext().getRealPath(req.getServletPath()));
		if (!fichier.isFile()) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, req.getServletPath());
			return;
		}
		XMLDocument page;
		try {
			DOMParser p = new DOMParser();
			p.parse(fichier.toURI().toURL());
			page = p.getDocument();
		} catch (Exception e) {
			throw new ServletException("page XSQL illisible : " + fichier, e);
		}
		XSQLPageRequest requete = new XSQLPageRequest(req, fichier.toURI().toString(),
				source(page.getDocumentElement().getAttribute("connection")));
		try {
			NodeList l = page.getElementsByTagNameNS(XSQL, "*");
			List<Element> actions = new ArrayList<Element>();
			for (int i = 0; i < l.getLength(); i++) {
				actions.add((Element) l.item(i));
			}
			for (Element action : actions) {
				executer(action, requete, page);
			}
		} finally {
			try {
				requete.fermer();
			} catch (SQLException e) {
				log("fermeture de la connexion", e);
			}
		}
		resp.setContentType("text/xml; charset=UTF-8");
		page.print(resp.getOutputStream(), "UTF-8");
	}

	private void executer(Element action, XSQLPageRequest requete, XMLDocument page) throws ServletException {
		DocumentFragment resultat = page.createDocumentFragment();
		XSQLActionHandlerImpl h;
		try {
			h = action.getLocalName().equals("action")
					? (XSQLActionHandlerImpl) Class.forName(action.getAttribute("handler")).getDeclaredConstructor().newInstance()
					: new Integree();
		} catch (ReflectiveOperationException e) {
			throw new ServletException("gestionnaire XSQL " + action.getAttribute("handler"), e);
		}
		h.init(requete, action);
		try {
			h.handleAction(resultat);
		} catch (Exception e) {
			h.reportError(resultat, e.toString());
		}
		Node parent = action.getParentNode();
		if (parent != null) {
			Node suivant = action.getNextSibling();
			parent.removeChild(action);
			parent.insertBefore(resultat, suivant);
		}
	}

	private DataSource source(String connexion) throws ServletException {
		String nom = connexion.isEmpty() ? null : getInitParameter(connexion);
		try {
			return nom == null ? null : (DataSource) new InitialContext().lookup(nom);
		} catch (NamingException e) {
			throw new ServletException("connexion XSQL " + connexion + " : " + nom, e);
		}
	}

	/** Actions du servlet : query, dml, set-page-param. */
	static class Integree extends XSQLActionHandlerImpl {

		public void handleAction(Node resultat) {
			if (!requiredConnectionProvided(resultat)) {
				return;
			}
			Connection c = getPageRequest().getJDBCConnection();
			String sql = getActionElementContent().trim();
			String nom = getActionElement().getLocalName();
			try (PreparedStatement ps = c.prepareStatement(sql)) {
				handleBindVariables(ps, false);
				if (nom.equals("dml")) {
					reportStatus(resultat, "rows", String.valueOf(ps.executeUpdate()));
				} else if (nom.equals("set-page-param")) {
					ResultSet rs = ps.executeQuery();
					getPageRequest().setPageParam(getActionElement().getAttribute("name"), rs.next() ? rs.getString(1) : null);
				} else {
					OracleXMLQuery q = new OracleXMLQuery(c, ps.executeQuery());
					String format = getAttributeAllowingParam("date-format", getActionElement());
					if (format != null) {
						q.setDateFormat(format);
					}
					q.getXMLDOM(resultat);
				}
			} catch (SQLException e) {
				reportErrorIncludingStatement(resultat, sql, e.getErrorCode(), e.getMessage());
			}
		}
	}
}
