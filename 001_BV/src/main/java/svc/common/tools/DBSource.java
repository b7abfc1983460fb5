/*
 * Supplies database connections and closes JDBC resources without throwing.
 * getFrontOfficeConnection and getBackOfficeConnection both go through getConnection, which looks
 * up a JNDI DataSource once and keeps it in the static ds field. If that lookup fails while debug
 * logging is on, getConnection falls back to a direct DriverManager connection built from the
 * Environment settings. The close overloads log a failed close instead of rethrowing, so callers
 * can run them in sequence in a finally block, resultset then statement then connection.
 */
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
 * Classe statique qui permet d'obtenir une Connection (c) à la base de données
 */
public final class DBSource {
	
	private DBSource() {
	}

	private static Logger logger = Logger.getLogger(DBSource.class);

	/**
	 * Set by the first successful lookup in getConnection and reused by every later call.
	 */
	private static DataSource ds = null;
	
	//-------------------------------------------------------------------------
	/**********appel mode JDBC***************/
	public static Connection getSQLConnection(String url, String driver, String user, String password)
	throws ClassNotFoundException, SQLException 
	{
		Connection conn = null;
		try {
			// Loads the driver class before DriverManager is asked for a connection; either
			// failure is logged and rethrown unchanged to the caller.
			Class.forName(driver);
			System.out.println(url);
			conn = DriverManager.getConnection(url, user, password);
			return conn;
		}
		catch (ClassNotFoundException ex) {
			logger.error("Failed to find jdbc driver class: " + driver);
			throw ex;
		}
		catch (SQLException ex) {
			logger.error("Failed to establish a jdbc connection to: " + url);
			throw ex;
		}
	}
	/**********FIN appel mode JDBC ***************/
	
	
	private static Connection getJdbcConnection() {
		Connection conn = null;
		String driver   = Environment.getInstance().getJdbcDriver();
		String url      = Environment.getInstance().getJdbcURL();
		String user     = Environment.getInstance().getJdbcUser();
		String password = Environment.getInstance().getJdbcPassword();
		// Unlike getSQLConnection, failures here are only logged, so the method returns null when
		// the driver class is missing or the connection fails.
		try {
			Class.forName(driver);
			conn = DriverManager.getConnection(url,user,password);
			// Reading the URL from the connection metadata puts the database actually reached into
			// the warning.
			String warnMessage = ("Datasource is not available, using direct jdbc to connect to\n"
									+ conn.getMetaData().getURL());
			logger.warn(warnMessage);
		}
		catch (ClassNotFoundException ex) {
			logger.fatal("Failed to find jdbc driver class: " + driver);
		}
		catch (SQLException ex) {
			logger.error("Failed to establish a jdbc connection to: " + url);
		}
		return conn;
	}

	// -------------------------------------------------------------------------
	public static void close(ResultSet rs) {
		// A null resultset is skipped, so callers can close in finally even when the query never
		// ran; the other overloads behave the same way.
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

	// -------------------------------------------------------------------------
	/**
	 * Conexion à la base de front office(PCA, certificats etc..)
	 */
	public static Connection getFrontOfficeConnection() {

		Connection c = null;
		try {
			// When getConnection throws, c stays null: the error is logged, a critical SNMP trap
			// is sent and null is returned, so callers must expect a null connection.
			c = getConnection();
		} catch (SQLException e) {
			logger.error("connection à la base impossible");
			SnmpTrapper trapper = new SnmpTrapper();
			trapper.trap(
					"BDfrontoffice",
					"svcresponderbddconnect",
					SnmpTrapper.CRITICAL);
		}
		return c;
	}

	// -------------------------------------------------------------------------
	/**
	 * Conexion à la base de back office(CRL, AC-Status)
	 */
	public static Connection getBackOfficeConnection() {

		Connection c = null;
		try {
			// Uses the same data source as the front office connection; only the trap names
			// differ.
			c = getConnection();
		} catch (SQLException e) {
			logger.error("connection à la base impossible");
			SnmpTrapper trapper = new SnmpTrapper();
			trapper.trap("BDbackoffice",
					"crlprocessbddconnect",
					SnmpTrapper.CRITICAL);
		}
		return c;
	}

	// -------------------------------------------------------------------------
	/**
	 * Conexion au jboss DS
	 * 
	 * @return la connection obtenue
	 * @throws SQLException
	 */
	private static Connection getConnection() throws SQLException {
		Connection c = null;

		try {
			Context ctx = new InitialContext();
			// The JNDI lookup runs only while ds is null, though a new InitialContext is created
			// on every call.
			if (ds == null) {
				ds = (DataSource) ctx.lookup("java:/DGIOracleDS");
			}
			logger.debug(" ds is " + ds);
			// A SQLException from the data source itself is not caught here and reaches the public
			// getters.
			c = ds.getConnection();
		}
		catch (NamingException e) {
			// Without debug logging the naming failure is logged as fatal and rethrown as a
			// SQLException carrying only its message.
			if (!logger.isDebugEnabled()) {
				logger
						.fatal(
								"impossible d'obtenir une connection par le datasource java:/DGIOracleDS",
								e);
				throw new SQLException(e.getMessage());
			}
			// en mode debug, repli sur une connexion JDBC directe
			c = getJdbcConnection();
		}
		return c;
	}
}
