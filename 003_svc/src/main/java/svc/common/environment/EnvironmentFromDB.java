/*
 * Loads the first row of the SVCPARAM table into a map keyed by upper-cased column name, and
 * exposes chosen columns through typed getters. One shared instance is built lazily under the
 * class lock from a back-office connection, which is closed right after loading. When loading
 * fails, the caller still gets that instance, but the cached reference is cleared so the next call
 * retries.
 */
package svc.common.environment;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;

import org.apache.log4j.Logger;

import svc.common.tools.DBSource;

public class EnvironmentFromDB {

	private static EnvironmentFromDB env = null;
	private static Logger logger = Logger.getLogger(EnvironmentFromDB.class);
	private static final String SQL_PARAM_TABLE = "select * from SVCPARAM";
	/**
	 * Holds column name to the value from getObject; stays empty when the table has no rows.
	 */
	private HashMap map = null;
	private boolean loaded = false;

	private EnvironmentFromDB(Connection con) {

		Statement stmt = null;
		ResultSet result = null;

		this.map= new HashMap();

		try {
			stmt = con.createStatement();
			result = stmt.executeQuery(SQL_PARAM_TABLE);
			// Only the first row is read; an empty table still counts as loaded, so every getter
			// then returns null.
			if (result.next()) {
				ResultSetMetaData meta = result.getMetaData();
				int numberOfColumns = meta.getColumnCount();
				for (int i = 1; i <= numberOfColumns; i++) {
					map.put(meta.getColumnName(i).toUpperCase(),result.getObject(i) );
				}
			}
			this.loaded = true;
		} catch (SQLException e) {
			logger.error("mauvaise lecture des paramètres d'initialisation table SVCPARAM",e);
		} finally {
			DBSource.close(result);
			DBSource.close(stmt);
		}
	}

	public static synchronized EnvironmentFromDB getInstance() {
		if (env == null) {
			Connection con = DBSource.getBackOfficeConnection();
			if (con != null) {
				env = new EnvironmentFromDB(con);
			}
			DBSource.close(con);
			// With no connection, env stays null and null is returned.
			if (env != null && !env.loaded) {
				EnvironmentFromDB failed = env;
				env = null;
				return failed;
			}
		}

		return env;
	}




	public String getSvccertname() {
		return (String) this.map.get("SVCCERTNAME");
	}

	public String getSvccertnum() {
		return (String) this.map.get("SVCCERTNUM");
	}

	public String getSvcissuerdn() {
		return (String) this.map.get("SVCISSUERDN");
	}

	public String getSvcsubject() {
		return (String) this.map.get("SVCSUBJECT");
	}

	public Timestamp getSvcbegindate() {
		return (Timestamp) this.map.get("SVCBEGINDATE");
	}


	public Timestamp getSvcenddate() {
		return (Timestamp) this.map.get("SVCENDDATE");
	}

	public String getSvcski() {
		return (String) this.map.get("SVCSKI");
	}

	public String getSvcaki() {
		return (String) this.map.get("SVCAKI");
	}

	public String getSvckeyusage() {
		return (String) this.map.get("SVCKEYUSAGE");
	}

	public String getSvcextkeyusage() {
		return (String) this.map.get("SVCEXTKEYUSAGE");
	}

	public long getCrlsize() {
		// Needs a CRLSIZE value in the loaded row; without one, d is null and longValue throws.
		BigDecimal d = (BigDecimal) this.map.get("CRLSIZE");
		return d.longValue();
	}

}
