package svc.common.tools;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.snmp.SnmpTrapper;

/**
 * This class provides methods to retrieve datasource and close all JDBC objects.
 * 
 */
public final class DBSource {

	private DBSource() {
	}

	private static Logger logger = Logger.getLogger(DBSource.class);
	private static DataSource ds = null;

	/**
	 * Get JDBC connection
	 * @param url The database URL.
	 * @param driver The driver class name.
	 * @param user The userid.
	 * @param password The userid's password.
	 * @return Connection
	 * @throws ClassNotFoundException
	 * @throws SQLException	 
	 */
	public static Connection getSQLConnection(
		String url,
		String driver,
		String user,
		String password)
		throws ClassNotFoundException, SQLException {
		Connection conn = null;
		try {
			Class.forName(driver);
			conn = DriverManager.getConnection(url, user, password);
			return conn;
		} catch (ClassNotFoundException ex) {
			logger.error(
				"Failed to find jdbc driver class: " + driver);
			throw ex;
		} catch (SQLException ex) {
			logger.error(
				"Failed to establish a jdbc connection to: " + url);
			throw ex;
		}
	}

	/**
	 * On récupère une connection via JDBC. Le driver est spécifié
	 * dans la configuration de l'environnement.
	 * 
	 * 
	 * @return Connection, ou null en cas d'echec
	 */
	private static Connection getJdbcConnection() {
		Connection conn = null;
		String driver = Environment.getInstance().getJdbcDriver();
		String url = Environment.getInstance().getJdbcURL();
		String user = Environment.getInstance().getJdbcUser();
		String password = Environment.getInstance().getJdbcPassword();

		try {
			Class.forName(driver);
			conn = DriverManager.getConnection(url, user, password);
			String warnMessage =
				"Datasource is not available, using direct jdbc to connect to\n"
			+ conn.getMetaData().getURL();
			logger.warn(warnMessage);
		} catch (ClassNotFoundException ex) {
			logger.fatal(
				"Failed to find jdbc driver class: "
					+ driver);
		} catch (SQLException ex) {
			logger.error(
				"Failed to establish a jdbc connection to: " + url);
		}
		return conn;
	}

	/**
	 * ferme un resultat de requetes cree par une connection
	 * @param rs le resultat de la requetes
	 */
	public static void close(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				logger.warn("echec de la fermeture d'un resultset");
			} finally {
				rs = null;
			}
		}
	}

	/**
	 * ferme un PreparedStatement cree par une connection
	 * @param pstmt le PreparedStatement a fermer
	 */
	public static void close(PreparedStatement pstmt) {
		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException e) {
				logger.warn("echec de la fermeture d'un PreparedStatement");
			} finally {
				pstmt = null;
			}
		}
	}

	/**
	 * ferme un CallableStatement cree par une connection
	 * @param stmt le CallableStatement a fermer
	 */
	public static void close(CallableStatement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				logger.warn("echec de la fermeture d'un CallableStatement");
			} finally {
				stmt = null;
			}
		}
	}

	/**
	 * ferme un Statement cree par une connection
	 * @param stmt le Statement a fermer
	 */
	public static void close(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				logger.warn("echec de la fermeture d'un statement");
			} finally {
				stmt = null;
			}
		}

	}

	/**
	 * ferme la connection
	 * @param c la connection à fermer
	 */
	public static void close(Connection c) {
		if (c != null) {
			try {
				c.close();
			} catch (SQLException e) {
				logger.warn("echec de la fermeture d'une connection");
			} finally {
				c = null;
			}
		}
	}

	public static Connection getFrontOfficeConnection() { 
		Connection c = null;
		try {
			c = getConnection();
		} catch (SQLException e) {
			logger.error("connection à la base impossible");
			new SnmpTrapper().trap("BDfrontoffice", "svcresponderbddconnect", SnmpTrapper.CRITICAL);
		}
		return c;
	}

	public static Connection getBackOfficeConnection() { 
		Connection c = null;
		try {
			c = getConnection();
		} catch (SQLException e) {
			logger.error("connection à la base impossible");
			new SnmpTrapper().trap("BDbackoffice", "crlprocessbddconnect", SnmpTrapper.CRITICAL);
		}
		return c;
	}

  /** 
   * Obtient une connection par le datasource et la retourne.
   * @return une {@link java.sql.Connection}
    @throws java.sql.SQLException
   */
  private static Connection getConnection() throws SQLException {
  	Connection c;
	try {
		Context ctx = new InitialContext();
		if (ds == null) {
	      ds = (DataSource) ctx.lookup("openejb:Resource/DGIOracleDS");
		}
		c = ds.getConnection();
	} catch (NamingException e) {
		if (!logger.isDebugEnabled()) {
			logger.fatal("impossible d'obtenir une connection par le datasource java:/DGIOracleDS", e);
			throw new SQLException(e.getMessage());
		} else {
			// en mode debug, repli sur une connection JDBC directe
			c = getJdbcConnection();
		}
	}
	return c;
  }

}
