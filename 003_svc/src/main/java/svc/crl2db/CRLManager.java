/*
 * Stores certificate revocation list records in an Oracle database. It creates a crl row under a
 * sequence-generated id, updates that row's dates and metadata, inserts revoked-certificate lines
 * into a per-CA table, archives a CRL into hcrl, and stops polling for an issuer. Instance methods
 * share the connection given at construction, or one taken from the back-office source, and only
 * close() releases it. The static updateCRL, insertHCRL and updateCRLDates each open and close
 * their own front-office connection. updateCRLDates derives the next update and next poll times
 * from the CA's policy, then hands them to the static updateCRL.
 */
package svc.crl2db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;

import svc.common.tools.ClientBasicConfigurator;
import svc.common.tools.DBSource;

public class CRLManager {

  /**
   * Connection used by every instance method. None of them closes it, so the owner must call
   * close() when done.
   */
  private Connection aSqlConnection = null;
  private static Logger logger = Logger.getLogger(CRLManager.class);
  /**
   * Read once when the class loads, so changing the log level at runtime does not switch debug
   * output on or off here.
   */
  private static final boolean DEBUG = logger.isDebugEnabled();

  /**
   * Minutes per hour. Multiplied with ONE_MINUTE and ONE_SECONDE it turns hours into milliseconds:
   * 24 hours becomes 24*60*60*1000 = 86,400,000 ms.
   */
  private static final int ONE_HOUR = 60;

  private static final int ONE_MINUTE = 60;

  /**
   * Milliseconds per second.
   */
  private static final int ONE_SECONDE = 1000;

  public CRLManager() {
    aSqlConnection = DBSource.getBackOfficeConnection();
  }

  public CRLManager(Connection sqlConnection) {
    aSqlConnection = sqlConnection;
  }

  /**
   * Reserves an id from crl_seq first, then inserts the row with it and returns that id. If the
   * sequence query gives no row, the id stays 0 and the insert uses 0. SQL errors are logged and
   * rethrown as CRLProcessException.
   */
  public int insertCRL(int idcrlissuer, String url, String vers, String subj,
      String typ, int valext) throws CRLProcessException {
    int idcrl = 0;
    Statement st = null;
    ResultSet rs = null;
    PreparedStatement pstmt = null;

    try {
      st = aSqlConnection.createStatement();
      rs = st.executeQuery("select crl_seq.nextval from dual");
      if (rs.next()) {
        idcrl = rs.getInt(1);
      }
      String sql = "Insert into crl (idcrl, idcrlissuer, url, version, subject, type, valext)"
          + " values (?,?,?,?,?,?,?)";
      pstmt = aSqlConnection.prepareStatement(sql);
      pstmt.setInt(1, idcrl);
      pstmt.setInt(2, idcrlissuer);
      pstmt.setString(3, url);
      pstmt.setString(4, vers);
      pstmt.setString(5, subj);
      pstmt.setString(6, typ);
      pstmt.setInt(7, valext);

      pstmt.executeUpdate();
    } catch (SQLException e) {
      logger.error("insertCrl erreur sql", e);
      throw new CRLProcessException("insertCRL : erreur");
    } finally {
    	DBSource.close(pstmt);
		DBSource.close(rs);
		DBSource.close(st);
	}
    return idcrl;
  }

  /**
   * Sets the dates and CRL number, and stamps downloadtime with the database clock. It returns
   * true once the update statement has run, even if no row matched idcrl.
   */
  public static boolean updateCRL(int idcrl, Timestamp thisUp,
      Timestamp nextUp, Timestamp nextPoll, String crlnum) throws CRLProcessException {
    boolean res = false;
    PreparedStatement pstmt = null;
    Connection sqlConnection = null;

    try {
      sqlConnection = DBSource.getFrontOfficeConnection();
      String sql = "Update crl set thisupdate=?, nextupdate=?, nextpoll=?, "
          + "downloadtime=sysdate, crlnum=? "
          + "where idcrl=?";
      pstmt = sqlConnection.prepareStatement(sql);

      pstmt.setTimestamp(1, thisUp);
      pstmt.setTimestamp(2, nextUp);
      pstmt.setTimestamp(3, nextPoll);
      pstmt.setString(4, crlnum);
      pstmt.setInt(5, idcrl);

      pstmt.executeUpdate();
      sqlConnection.close();
      res = true;

    } catch (SQLException ex) {
      logger.error("updateCRL", ex);

      throw new CRLProcessException("updateCRL : erreur");
    } finally {
    	DBSource.close(pstmt);
    	DBSource.close(sqlConnection);
	}

    return res;
  }

  /**
   * Rewrites the row's dates and descriptive fields on the shared connection. downloadtime and
   * crlnum are left as they were, and nat is stored in the subject column.
   */
  public boolean updateCRL(int idcrl, int idcrlissuer, Timestamp thisUp,
      Timestamp nextUp, Timestamp nextPoll, String url, String ver, String nat,
      String typ, int valext) throws CRLProcessException {
    boolean res = false;
    PreparedStatement pstmt = null;

    try {

      String sql = "Update crl set thisupdate=?, nextupdate=?, nextpoll=?, url=?, "
          + "version=?, subject=?, type=?, idcrlissuer=?, valext=? where idcrl=?";
      pstmt = aSqlConnection.prepareStatement(sql);

      pstmt.setTimestamp(1, thisUp);
      pstmt.setTimestamp(2, nextUp);
      pstmt.setTimestamp(3, nextPoll);
      pstmt.setString(4, url);
      pstmt.setString(5, ver);
      pstmt.setString(6, nat);
      pstmt.setString(7, typ);
      pstmt.setInt(8, idcrlissuer);
      pstmt.setInt(9, valext);
      pstmt.setInt(10, idcrl);

      pstmt.executeUpdate();
      res = true;
    } catch (SQLException ex) {
      logger.error("updateCRL", ex);

      throw new CRLProcessException("updateCRL : erreur");
    } finally {
    	DBSource.close(pstmt);
	}

    return res;
  }

  /**
   * Each CA has its own revocation table, named from idca: idca 12 targets revoline_12. Because
   * idca is an int, only digits are appended to the statement.
   */
  public boolean insertRevoline(int idca, int idcrl, String certnum,
      Timestamp revoDate, String reason) throws CRLProcessException {
    boolean res = false;
    PreparedStatement pstmt = null;

    try {

      String sql = new StringBuilder().
      	append("Insert into revoline_").
          append(idca).
          append("(idcrl, certnum, revodate, reason) values (?,?,?,?)").toString();
      pstmt = aSqlConnection.prepareStatement(sql);

      pstmt.setInt(1, idcrl);
      pstmt.setString(2, certnum);
      pstmt.setTimestamp(3, revoDate);
      pstmt.setString(4, reason);

      pstmt.executeUpdate();

      res = true;
    } catch (SQLException e) {
      res = false;
      logger.error("insertRevoline", e);

      throw new CRLProcessException("insertRevoline : erreur");
    } finally {
    	DBSource.close(pstmt);
    }

    return res;
  }

  /**
   * Archives a CRL into hcrl, with nomdata going to the data column. Unlike the other writers, a
   * SQL error is logged and reported as false instead of thrown.
   */
  public static boolean insertHCRL(int idcrl, String crlnum, String basenum,
      java.sql.Timestamp thisUpDate, java.sql.Timestamp nextUpDate,
      String nomdata) {
    boolean res = false;

    PreparedStatement pstmt = null;
    Connection sqlConnection = null;

    try {
      sqlConnection = DBSource.getFrontOfficeConnection();
      String sql = "Insert into hcrl (idcrl, crlnum, basenum, thisupdate, nextupdate, data)"
          + " values (?,?,?,?,?,?)";
      pstmt = sqlConnection.prepareStatement(sql);

      pstmt.setInt(1, idcrl);
      pstmt.setString(2, crlnum);
      pstmt.setString(3, basenum);
      pstmt.setTimestamp(4, thisUpDate);
      pstmt.setTimestamp(5, nextUpDate);
      pstmt.setString(6, nomdata);

      pstmt.executeUpdate();
      sqlConnection.close();

      if (DEBUG) {
        logger.debug("insertHCRL idcrl: " + idcrl + " Archive crl dans table"
            + " hcrl \n");
      }

    } catch (SQLException ex) {
      res = false;
      logger.error("insertHCRL", ex);
      return res;
    } finally {
    	DBSource.close(pstmt);
    	DBSource.close(sqlConnection);
    }

    // Reached only when the insert completed without an exception.
    res = true;

    return res;
  }

  /**
   * Tells whether a CRL of the given type may still be created for the CA. Type D is always
   * allowed. The stored function CRLInfo.getListTypeCRLFromCA returns a cursor of (type, count)
   * rows. C is refused when any C or P exists, and P is refused when any C exists; any other type
   * is allowed. For counts C=0 and P=2, a request for P gives true and a request for C gives
   * false. A SQL error gives false.
   */
  public boolean checkTypeCRLcreated(int idca, String typeCrl) {
    boolean found = true;
    int nbc = 0, nbp = 0, nbd = 0;

    if (DEBUG) {
      logger.debug("debut methode checkTypeCRLcreated");
    }
    // D returns before any database access.
    if (typeCrl.equalsIgnoreCase("D")) {
      return true;
    }

    ResultSet rs = null;
    CallableStatement stmt = null;
    try {
      String query = "{ call ? := CRLInfo.getListTypeCRLFromCA(?) }";
      stmt = aSqlConnection.prepareCall(query);
      stmt.registerOutParameter(1, OracleTypes.CURSOR);
      stmt.setInt(2, idca);
      stmt.execute();
      // The function result comes back as a cursor out-parameter and is read as an ordinary
      // ResultSet.
      rs = (ResultSet) stmt.getObject(1);
      while (rs.next()) {
        // If a type appears on several rows, the last row's count is the one kept.
        if (rs.getString(1).equalsIgnoreCase("C")) {
          nbc = rs.getInt(2);
        }
        if (rs.getString(1).equalsIgnoreCase("P")) {
          nbp = rs.getInt(2);
        }
        if (rs.getString(1).equalsIgnoreCase("D")) {
          nbd = rs.getInt(2);
        }
      }
      if (typeCrl.equalsIgnoreCase("C") && (nbc > 0 || nbp > 0)) {
        found = false;
      }
      if (typeCrl.equalsIgnoreCase("P") && nbc > 0) {
        found = false;
      }
    } catch (SQLException e) {
      logger.error("checkTypeCRLcreated", e);
      found = false;
    } finally {
    	DBSource.close(rs);
    	DBSource.close(stmt);
	}
    return found;
  }

  /**
   * Computes the next update and next poll times from the CA's policy and writes them with the
   * static updateCRL. It returns false if any step fails, since errors are only logged.
   */
  public static boolean updateCRLDates(int idcrl, int idca, Date thisUpdate,
      Date nextUpdate, String crlnum) {
    int validity = 0, polinterval = 0;
    Statement st = null;
    ResultSet rs = null;
    boolean res = false;

    String sql;
    String entete = new String("updateCRLDates idcrl: " + idcrl + "-- ");
    Date now = new Date();
    String pkix = null;
    Connection sqlConnection = null;

    if (DEBUG) {
      logger.debug(entete + "debut methode updateCRLDates");
    }

    try {
      sqlConnection = DBSource.getFrontOfficeConnection();

      // idca is an int, so concatenating it adds only digits to the query.
      sql = new StringBuilder().
      	append("select validity, pollinterval, pkix from policy, ca where ca.idpol = policy.idpol and idca=").
      		append(idca).toString();

      st = sqlConnection.createStatement();
      rs = st.executeQuery(sql);
      // When the CA has no policy row, validity and polinterval stay 0 and pkix stays null. Both
      // computed dates then fall back to nextUpdate.
      if (rs.next()) {
        validity = rs.getInt("validity");
        polinterval = rs.getInt("pollinterval");
        pkix = rs.getString("pkix");
      }
      // Works on copies so the caller's nextUpdate object is not changed by setTime.
      Date nextUp = new Date(nextUpdate.getTime());
      Date nextPol = new Date(nextUpdate.getTime());

      // Only non-PKIX policies override the CRL's own nextUpdate, using thisUpdate plus validity
      // hours. With thisUpdate at 10:00 and validity 24, nextUp becomes 10:00 the following day.
      if ("N".equalsIgnoreCase(pkix)) {
        if (validity != 0) {
          nextUp.setTime(thisUpdate.getTime() + (long) validity * ONE_HOUR * ONE_MINUTE * ONE_SECONDE);
        }
      }

      if (polinterval != 0) {
        // The poll time counts from now, not from thisUpdate, and polinterval is in minutes: 30
        // gives now + 1,800,000 ms. The long cast keeps the product from overflowing int.
        nextPol.setTime(now.getTime() + (long) polinterval * ONE_MINUTE * ONE_SECONDE);
      }

      if (DEBUG) {
        logger.debug(entete + "CRL nextupdate= " + nextUp);
        logger.debug(entete + "CRL nextpol= " + nextPol);
      }

      // updateCRL opens its own connection. The one here serves only the policy lookup.
      res = updateCRL(idcrl, new Timestamp(thisUpdate.getTime()),
          new Timestamp(nextUp.getTime()), new Timestamp(nextPol.getTime()), crlnum);

      sqlConnection.close();
    } catch (SQLException se) {
      logger.error(se, se);
    } catch (CRLProcessException e) {
      logger.error("updateCRLDates", e);
    } finally {
    	DBSource.close(rs);
    	DBSource.close(st);
    	DBSource.close(sqlConnection);
	}
    if (DEBUG) {
      logger.debug(entete + "fin methode updateCRLDates");
    }
    return res;
  }

  /**
   * Clears NEXTPOLL on every CRL of the issuer. A SQL error is only logged, so the caller cannot
   * tell whether the update happened.
   */
  public void desactivateRecupCRLforAC(int idcrlissuer) {
    String sql = "Update crl set NEXTPOLL=null where IDCRLISSUER=?";
    PreparedStatement pstmt = null;
    try {
      pstmt = aSqlConnection.prepareStatement(sql);

      pstmt.setInt(1, idcrlissuer);
      pstmt.executeUpdate();
    } catch (SQLException ex) {
      logger.error("desactivateRecupCRLforAC", ex);
      return;
    } finally {
    	DBSource.close(pstmt);
	}
  }

  /**
   * Releases the shared connection, including one that was passed into the constructor.
   */
  public void close() {
    DBSource.close(aSqlConnection);

  }

  /**
   * Configures logging, then inserts a sample CRL row through a front-office connection, logging
   * any failure.
   */
  public static void main(String[] args) {
    ClientBasicConfigurator.configure(CRLManager.class);

    Connection con = null;
    try {
      con = DBSource.getFrontOfficeConnection();

      CRLManager crlm = new CRLManager(con);
      crlm.insertCRL(1, "toto", "V1", "C", "C", 24);

      con.close();
    } catch (Exception e1) {
      logger.error("main", e1);
    }
  }
}
