/*
 * Provides static helpers for the web service's JDBC work: opening a connection and closing
 * results, statements and connections. getJdbcConnection reads the driver, URL, user and password
 * from the WSEnvironment singleton and returns null instead of throwing when setup fails. Each
 * close overload ignores null and logs any SQLException as a warning instead of rethrowing it.
 */
package svc.webService.tools;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * classe utilitaire permettant d'intéragir avec les bases du webservice
 * 
 */
public final class WSDBSource {

	/**
	 * The private constructor blocks instantiation, since every member is static.
	 */
	private WSDBSource() {
		super();
	}

    private static Logger logger = Logger.getLogger( WSDBSource.class );

    
    /** Obtains a JDBC connection from the DriverManager.
        @return The JDBC connection, or null on failure.
    */
    public static Connection getJdbcConnection() {
        Connection conn = null;
        // The four settings are fetched from WSEnvironment on every call, not cached here.
        String driver = WSEnvironment.getInstance().getJdbcDriver();
		String url  = WSEnvironment.getInstance().getJdbcURL();
		String user = WSEnvironment.getInstance().getJdbcUser();
		String password = WSEnvironment.getInstance().getJdbcPassword();

		try {
			// Loading the driver class lets the driver register itself with DriverManager before
			// getConnection looks for one matching the URL.
			Class.forName(driver);

			conn = DriverManager.getConnection( url, user, password );
		} catch (java.lang.ClassNotFoundException ex) {
			// The connection stays null here, so callers must check for null before use.
			logger.fatal( "Failed to find jdbc driver class: " + driver );
		} catch (SQLException ex) {
			logger.error( "Failed to establish a jdbc connection to: " + url );
		}

		// This is null if either the driver load or the connection attempt failed.
		return conn;
	}
    
    /** close a jdbc resultSet quietly */
	public static void close( ResultSet rs ) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch ( SQLException e ) {
				// Close failures are logged but never propagated, so callers can release their
				// other resources afterwards.
				logger.warn( "echec de la fermeture d'un resultset" );
				rs = null;
			} finally {
				rs = null;
			}
		}
	}

    /** close a jdbc preparedStatement quietly */
	public static void close( PreparedStatement pstmt ) {
		if (pstmt != null) {
			try {
				pstmt.close();
				pstmt = null;
			} catch ( SQLException e ) {
				logger.warn( "echec de la fermeture d'un PreparedStatement" );
                pstmt = null;
			} finally {
                pstmt = null;
			}
		}
	}
    
    /** close a jdbc CallableStatement */
	public static void close( CallableStatement stmt ) {
		// Java picks the overload from the argument's declared type, so a CallableStatement
		// variable reaches this method rather than the PreparedStatement or Statement one.
		if ( stmt != null ) {
			try {
				stmt.close();
				stmt = null;
			} catch ( SQLException e ) {
				logger.warn( "echec de la fermeture d'un CallableStatement" );
                stmt = null;
			} finally {
                stmt = null;
			}
		}
	}

    /** close a jdbc statement quietly */
	public static void close( Statement stmt ) {
		if ( stmt != null ) {
			try {
				stmt.close();
				stmt = null;
			} catch ( SQLException e ) {
				logger.warn( "echec de la fermeture d'un statement" );
                stmt = null;
			} finally {
                stmt = null;
			}
		}
	}

    /** close a jdbc connection quietly */
	public static void close( Connection c ) {
		// A null connection is skipped without logging anything.
		if ( c != null ) {
			try {
				c.close();
				c = null;
			} catch ( SQLException e ) {
				logger.warn( "echec de la fermeture d'une connection" );
                c = null;
			} finally {
                c = null;
			}
		}
	}
}
