/*
 * Loads one validation policy from the front-office database: either the default policy of a trust
 * domain, or a named policy that must be linked to that trust domain. Both lookups accept only
 * policies whose isvalid is V and isactive is Y, ignoring case, build a ValidationPolicy from the
 * first row, and close the result set, statement and connection in finally. Building the
 * ValidationPolicy opens a second connection to load its parameters. On error, the default lookup
 * logs and returns null, while the named lookup throws SQLException.
 */
package svc.common.modeles.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import svc.common.tools.DBSource;

public final class ValidationPolicyManager {

	private static Logger logger = Logger.getLogger(ValidationPolicyManager.class);

	private ValidationPolicyManager() { }

	public static ValidationPolicy findDefaultValidationPolicy(String idtrustdom) {
		ValidationPolicy vp = null;
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			con = DBSource.getFrontOfficeConnection();
      String sql = "SELECT * FROM validationpolicy "+
          "WHERE upper(isvalid)='V' AND upper(isactive)='Y' AND idvp in "+
          "(SELECT idvp FROM vptrustdom WHERE idtrustdom=? AND upper(isdefault)='Y')";
			// The catch below handles this exception, so a missing connection also makes the
			// method return null.
			if (con == null) {
				throw new SQLException("Connexion a la base indisponible");
			}
			st = con.prepareStatement(sql);
			st.setString(1, idtrustdom);
			rs = st.executeQuery();
			// Only the first row is read, and the query has no ORDER BY, so if several default
			// policies match, the database's row order decides which one is returned.
			if (rs.next()) {
				String idVp = rs.getString("idvp");
				int version = rs.getInt("version");
				vp = new ValidationPolicy(idVp, version);
				vp.setName(rs.getString("name"));
				vp.setIsvalid(rs.getString("isvalid"));
				vp.setIsactive(rs.getString("isactive"));
				vp.setVercer(rs.getString("vercer"));
				vp.setValrev(rs.getString("valrev"));
				vp.setVercac(rs.getString("vercac"));
				vp.setSigrep(rs.getString("sigrep"));
			}
		} catch (SQLException e) {
			// Callers get null both when nothing matches and when the database fails, and only the
			// message is logged.
			logger.error(e.getMessage());
		} finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return vp;
	}

	public static ValidationPolicy findValidationPolicy(String idtrustdom, String idvp) throws SQLException {
		ValidationPolicy vp = null;
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			con = DBSource.getFrontOfficeConnection();
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM validationpolicy "+
								"WHERE idvp=?");
			// The scalar subquery yields 'FIND' only when vptrustdom links this idvp to the trust
			// domain; with no link it yields NULL, and no row matches.
			sql.append(" AND upper(isvalid)='V' AND upper(isactive)='Y' "+
								 "AND 'FIND'=(SELECT 'FIND' FROM vptrustdom WHERE idtrustdom=?");
			sql.append(" AND idvp=?");
			sql.append(")");
			if (con == null) {
				throw new SQLException("Connexion a la base indisponible");
			}
			st = con.prepareStatement(sql.toString());
			// idvp is bound twice, at positions 1 and 3, because the outer query and the subquery
			// each use it.
			st.setString(1, idvp);
			st.setString(2, idtrustdom);
			st.setString(3, idvp);
			rs = st.executeQuery();
			if (rs.next()) {
				String idVp = rs.getString("idvp");
				int version = rs.getInt("version");
				vp = new ValidationPolicy(idVp, version);
				vp.setName(rs.getString("name"));
				vp.setIsvalid(rs.getString("isvalid"));
				vp.setIsactive(rs.getString("isactive"));
				vp.setVercer(rs.getString("vercer"));
				vp.setValrev(rs.getString("valrev"));
				vp.setVercac(rs.getString("vercac"));
				vp.setSigrep(rs.getString("sigrep"));
			}
		} finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return vp;
	}
}
