/*
 * Stand-in de XSU d'Oracle (oracle.xml.sql.query.OracleXMLQuery, non servi par un registre) : les
 * lignes d'un ResultSet en XML canonique <ROWSET><ROW num="1"><COLONNE>valeur</COLONNE>...</ROW>,
 * colonnes NULL omises (ou NULL="YES"), dates au format dd/MM/yyyy HH:mm:ss sauf setDateFormat.
 */
package oracle.xml.sql.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.xml.sql.OracleXMLSQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OracleXMLQuery {

	private final ResultSet rs;
	private String rowsetTag = "ROWSET";
	private String rowTag = "ROW";
	private String rowIdAttrName = "num";
	private String rowIdAttrValue;
	private int maxRows = -1;
	private int skipRows;
	private String dateFormat = "dd/MM/yyyy HH:mm:ss";
	private boolean nullIndicator;
	private Boolean minuscules;

	public OracleXMLQuery(Connection conn, ResultSet rs) {
		this.rs = rs;
	}

	public void setRowsetTag(String tag) {
		rowsetTag = tag;
	}

	public void setRowTag(String tag) {
		rowTag = tag;
	}

	public void setRowIdAttrName(String nom) {
		rowIdAttrName = nom;
	}

	/** Colonne dont la valeur remplace le numero de ligne. */
	public void setRowIdAttrValue(String colonne) {
		rowIdAttrValue = colonne;
	}

	public void setMaxRows(int n) {
		maxRows = n;
	}

	public void setSkipRows(int n) {
		skipRows = n;
	}

	public void setDateFormat(String format) {
		dateFormat = format;
	}

	public void useNullAttributeIndicator(boolean oui) {
		nullIndicator = oui;
	}

	public void useLowerCaseTagNames() {
		minuscules = true;
	}

	public void useUpperCaseTagNames() {
		minuscules = false;
	}

	/** Ajoute le ROWSET sous root. */
	public Document getXMLDOM(Node root) {
		Document d = root.getOwnerDocument();
		Element rowset = d.createElement(rowsetTag);
		root.appendChild(rowset);
		try {
			ResultSetMetaData md = rs.getMetaData();
			SimpleDateFormat df = new SimpleDateFormat(dateFormat);
			for (int n = 1; (maxRows < 0 || n <= skipRows + maxRows) && rs.next(); n++) {
				if (n <= skipRows) {
					continue;
				}
				Element row = d.createElement(rowTag);
				if (rowIdAttrName != null && !rowIdAttrName.isEmpty()) {
					row.setAttribute(rowIdAttrName, rowIdAttrValue != null ? rs.getString(rowIdAttrValue) : String.valueOf(n - skipRows));
				}
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object v = rs.getObject(i);
					if (v == null && !nullIndicator) {
						continue;
					}
					String nom = md.getColumnLabel(i);
					Element col = d.createElement(minuscules == null ? nom : minuscules ? nom.toLowerCase() : nom.toUpperCase());
					if (v == null) {
						col.setAttribute("NULL", "YES");
					} else {
						col.appendChild(d.createTextNode(v instanceof Date ? df.format((Date) v) : rs.getString(i)));
					}
					row.appendChild(col);
				}
				rowset.appendChild(row);
			}
		} catch (SQLException e) {
			throw new OracleXMLSQLException(e.getMessage());
		}
		return d;
	}

	/** Idem ; le schema XML (metaType) n'est pas produit. */
	public Document getXMLDOM(Node root, int metaType) {
		return getXMLDOM(root);
	}

	/**
	 * This stub's close does nothing, so the ResultSet passed to the constructor stays open. In
	 * Oracle XSU, close releases the result set or cursor that the query holds.
	 */
	public void close() {
	}
}
