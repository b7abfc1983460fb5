/*
 * Records how far processing of one CRL row in the back-office database has got. Each public
 * setter pairs a one-letter status code with a message and hands both to a single UPDATE on the
 * CRL table, keyed by IDCRL. Every call opens its own connection and closes it, so calls need no
 * particular order and share no state beyond the logger.
 */
package svc.crl2db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import svc.common.tools.DBSource;

/**
 * static setError: status -> E
 * static setOK: status -> T
 * static setInProgress: status -> M
 */
public class CRLDbLogMessage {

  private static Logger logger=Logger.getLogger(CRLDbLogMessage.class);
  public static final String STATUS_OK = "T";
  public static final String STATUS_ERROR = "E";
  public static final String STATUS_IN_PROGRESS = "M";
  
  private static final String ERROR_MSG_OK = "Terminé";
  private static final String ERROR_MSG_IN_PROGRESS = "En cours";
  
  public static final String ERROR_MSG_FINDER = "Problème sur le CRLfinder";
  public static final String ERROR_MSG_BAD_CRL = "LCR non conforme";
  public static final String ERROR_MSG_INJECTION = "Problème injection";
  public static final String ERROR_MSG_BAD_BV = "LCR non conforme au gabarit PRIS";
  
  /**
   * Writes CRLSTATUS and ERRORMSG for the row whose IDCRL matches. An id with no row updates
   * nothing and raises no error. A SQLException is logged and not rethrown, so the caller cannot
   * tell whether the status was written.
   */
  private static void updateDb(String status, String errorMsg, int idcrl)
  {
      final String SQL_INSERT_LOG = "UPDATE CRL SET CRLSTATUS=?, ERRORMSG=? WHERE IDCRL=?";
      PreparedStatement pstmt = null;
      Connection con = DBSource.getBackOfficeConnection();

      try  {
          pstmt = con.prepareStatement(SQL_INSERT_LOG);
          pstmt.setString(1, status);
          pstmt.setString(2, errorMsg);
          pstmt.setInt(3, idcrl);
          pstmt.execute();
          
          if(logger.isDebugEnabled())
          {
              logger.debug("CRLDbLogMessage idcrl:" + idcrl + "/" + status + "/" + errorMsg);
          }
          
      } catch (SQLException e) {
          logger.error("updateDb",e);
          return;
      } finally {
          DBSource.close(pstmt);
          DBSource.close(con);
      }
      return;
  }

  /**
   * The message is free text from the caller, for example one of the public ERROR_MSG_* constants;
   * the status is always E here.
   */
  public static void setError(int idcrl, String errorMsg) {
      updateDb(STATUS_ERROR, errorMsg, idcrl);
  }
  public static void setOK(int idcrl) {
      updateDb(STATUS_OK, ERROR_MSG_OK, idcrl);
  }
  public static void setInProgress(int idcrl) {
      updateDb(STATUS_IN_PROGRESS, ERROR_MSG_IN_PROGRESS, idcrl);
  }
  
}
