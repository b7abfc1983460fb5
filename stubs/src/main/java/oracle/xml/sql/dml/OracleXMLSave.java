/*
 * Stand-in de XSU d'Oracle (oracle.xml.sql.dml.OracleXMLSave, non servi par un registre) : insere dans
 * une table les lignes ROW d'un document ROWSET, un element par colonne ; dates lues au format
 * setDateFormat (dd/MM/yyyy HH:mm:ss par defaut), colonnes binaires en hexadecimal.
 */
package oracle.xml.sql.dml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import oracle.xml.sql.OracleXMLSQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OracleXMLSave {

	private final Connection conn;
	private final String table;
	private boolean ignoreCase;
	private String dateFormat = "dd/MM/yyyy HH:mm:ss";
	private int commitBatch;
	private List<String> colonnes;

	public OracleXMLSave(Connection conn, String table) {
		this.conn = conn;
		this.table = table;
	}

	/** Balises comparees aux noms de colonnes sans tenir compte de la casse. */
	public void setIgnoreCase(boolean oui) {
		ignoreCase = oui;
	}

	public void setDateFormat(String format) {
		dateFormat = format;
	}

	/** Validation toutes les n lignes. */
	public void setCommitBatch(int n) {
		commitBatch = n;
	}

	/** Seules ces colonnes (casse indifferente) sont inserees. */
	public void setUpdateColumnList(String[] cols) {
		colonnes = Arrays.asList(String.join(",", cols).toUpperCase().split(","));
	}

	/**
	 * Les lignes du document sont inserees toutes ou aucune (retour a l'etat du dernier commit en cas
	 * d'erreur) ; l'erreur nomme l'exception rencontree.
	 * @return le nombre de lignes inserees
	 */
	public int insertXML(Document doc) {
		try {
			boolean auto = conn.getAutoCommit();
			conn.setAutoCommit(false);
			try {
				return inserer(doc);
			} catch (SQLException | ParseException e) {
				conn.rollback();
				throw e;
			} finally {
				conn.setAutoCommit(auto);
			}
		} catch (SQLException | ParseException e) {
			throw new OracleXMLSQLException(e.toString());
		}
	}

	private int inserer(Document doc) throws SQLException, ParseException {
		Map<String, Integer> types = new HashMap<String, Integer>();
		try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("SELECT * FROM " + table + " WHERE 1=0")) {
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				types.put(md.getColumnName(i), md.getColumnType(i));
			}
		}
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);
		int n = 0;
		for (Node r = doc.getDocumentElement().getFirstChild(); r != null; r = r.getNextSibling()) {
			if (!(r instanceof Element) || !nom(r).equals("ROW")) {
				continue;
			}
			List<String> noms = new ArrayList<String>();
			List<Object> valeurs = new ArrayList<Object>();
			for (Node c = r.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (!(c instanceof Element) || colonnes != null && !colonnes.contains(c.getNodeName().toUpperCase())) {
					continue;
				}
				Integer type = types.get(nom(c));
				if (type == null) {
					throw new SQLException("colonne " + nom(c) + " absente de la table " + table);
				}
				String texte = c.getTextContent();
				noms.add(nom(c));
				valeurs.add(texte.isEmpty() ? null
						: type == Types.DATE || type == Types.TIMESTAMP ? new Timestamp(df.parse(texte).getTime())
						: type == Types.BLOB || type == Types.BINARY || type == Types.VARBINARY ? HexFormat.of().parseHex(texte)
						: texte);
			}
			String sql = "INSERT INTO " + table + " (" + String.join(", ", noms) + ") VALUES ("
					+ "?, ".repeat(noms.size()).replaceAll(", $", "") + ")";
			try (PreparedStatement ps = conn.prepareStatement(sql)) {
				for (int i = 0; i < valeurs.size(); i++) {
					ps.setObject(i + 1, valeurs.get(i));
				}
				ps.executeUpdate();
			}
			n++;
			if (commitBatch > 0 && n % commitBatch == 0) {
				conn.commit();
			}
		}
		return n;
	}

	private String nom(Node n) {
		return ignoreCase ? n.getNodeName().toUpperCase() : n.getNodeName();
	}
}
