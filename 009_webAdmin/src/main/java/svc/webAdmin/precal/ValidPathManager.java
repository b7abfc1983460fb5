/*
 * Reads and writes rows of the validpath table on a connection supplied by the caller, either
 * through direct JDBC statements or by sending an XML rowset to an XSQL service. Two existence
 * checks count matching rows: one keys on all seven columns of a ValidPath, the other on the idvp,
 * version and idtrustdom triple. The direct insert path and the XSQL path both run the full-key
 * check first, so a row already present is skipped instead of being written again. copyValidPath
 * replaces one version of a path with a copy of another through a delete followed by an
 * insert-select. Statements and result sets are closed here, but connections are never closed.
 */
package svc.webAdmin.precal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.errors.SVCErrorLogger;
import svc.common.tools.DBSource;

import synedex.valrev.xml.XSQL.XSQLDBCli;

/**
 * Gestion de la table VALIDPATH
 *
 */
public final class ValidPathManager {

  private static Logger logger = Logger.getLogger(ValidPathManager.class);
  /**
   * Evaluated once when the class initializes, so later changes to the logger level do not affect
   * the debug lines guarded by this flag.
   */
  private static final boolean DEBUG = logger.isDebugEnabled();

  /**
   * Only static methods exist, so the class is never instantiated.
   */
  private ValidPathManager() {
  }

  /**
   * @param sqlConnection
   * @param validP
   * @return true si le validpath existe deja
   * @throws PrecalException
   */
  public static boolean isValidPathExist(Connection sqlConnection, 
      ValidPath validP) throws PrecalException {

    int count = 0;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {
      // The count covers all seven key columns, so a row matches only if every column is equal,
      // including version and pathorder.
      StringBuffer sql = new StringBuffer("select count(idrootca) from validpath ");
      sql.append("where idvp=? ");
      sql.append("and version=? ");
      sql.append("and idtrustdom=? ");
      sql.append("and idrootca=? ");
      sql.append("and idissuer=? ");
      sql.append("and idobject=? ");
      sql.append("and pathorder=? ");

      st = sqlConnection.prepareStatement(sql.toString());
      st.setString(1, validP.getIdvp());
      st.setInt(2, validP.getVersion());
      st.setString(3, validP.getIdtrustdom());
      st.setInt(4, validP.getIdrootca());
      st.setInt(5, validP.getIdissuer());
      st.setInt(6, validP.getIdobject());
      st.setInt(7, validP.getPathorder());
      rs = st.executeQuery();
      // A count query yields one row; if there is none, count stays 0 and the method answers
      // false.
      if (rs.next()) {
        count = rs.getInt(1);
      }
    } catch (SQLException e) {
      // The SQLException is logged and turned into a PrecalException, the only checked type
      // callers must handle.
      SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_VALIDPATHEXIST_ERR, logger, e);
      throw new PrecalException("erreur dans isPathExist()");
    } finally {
      // Runs on success and on failure; the result set is closed before its statement.
      DBSource.close(rs);
      DBSource.close(st);
    }

    if (count > 0) {
      return true;
    }

    return false;
  }

  /**
   * <p>
   * Insertion d'un validpath en Base de donnees
   * </p>
   *
   * @param sqlConnection
   *          la connection
   * @param validP
   * @return true si ok
   * @throws PrecalException
   */
  protected static boolean insertValidPath(Connection sqlConnection, 
      ValidPath validP) throws PrecalException {

    boolean res = false;
    PreparedStatement pstmt = null;

    try {

      // A duplicate returns true exactly like a fresh insert, so the caller cannot tell the two
      // apart.
      if (isValidPathExist(sqlConnection, validP)) {
        logger.debug("validpath existe deja");
        return true;
      }

      String sql = "Insert into validpath (idvp, version, idtrustdom, idrootca, "
          + "idissuer, idobject, pathorder, creationdate) values (?,?,?,?,?,?,?,?)";
      pstmt = sqlConnection.prepareStatement(sql);

      pstmt.setString(1, validP.getIdvp());
      pstmt.setInt(2, validP.getVersion());
      pstmt.setString(3, validP.getIdtrustdom());
      pstmt.setInt(4, validP.getIdrootca());
      pstmt.setInt(5, validP.getIdissuer());
      pstmt.setInt(6, validP.getIdobject());
      pstmt.setInt(7, validP.getPathorder());
      // creationdate is the JVM's current time, stored as a JDBC Timestamp.
      Date now = new Date();
      pstmt.setTimestamp(8, new Timestamp(now.getTime()));

      pstmt.executeUpdate();
      // The method never returns false: it returns true or throws a PrecalException.
      res = true;
    } catch (SQLException e) {
      SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_VALIDPATHINSERT_ERR, logger, e);
      throw new PrecalException("erreur dans insertValidPath()");
    } finally {
      DBSource.close(pstmt);
    }
    return res;
  }

  /**
   * <p>
   * Enregistre en base la liste des validpath.
   * </p>
   * @param sqlConnection
   *
   * @param listValidPath
   * @return true si ok
   */
  public static boolean storeListValidPath(Connection sqlConnection, Vector listValidPath) {
    boolean res = false;
    logger.debug("store resultat de buildValidPath : -----");
    try {
      ValidPath validPath = null;

      // Elements are processed in vector order and must be ValidPath instances; a
      // ClassCastException is not caught here and propagates.
      Enumeration e = listValidPath.elements();
      while (e.hasMoreElements()) {
        validPath = (ValidPath) e.nextElement();
        // The first failing insert ends the loop; whether rows inserted earlier remain depends on
        // the connection's commit mode.
        insertValidPath(sqlConnection, validPath);
        if (DEBUG) logger.debug("validpath: " + validPath.toString());
      }
      res = true;
    } catch (PrecalException e) {
      SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_VALIDPATHSTORE_ERR, logger, e);
    }
    return res;
  }

  /**
   * Construit les lignes XML des validpath a inserer, pour le validpath
   * donne puis pour sa copie dans le domaine de confiance SVC.
   *
   * @param sqlConnection
   * @param validP
   * @param idTrustdomSVC
   * @param idPvSvcVercac
   * @return les lignes XML, vide si rien a inserer
   * @throws PrecalException
   */
  private static String createInsertValidPath(Connection sqlConnection, ValidPath validP,
      String idTrustdomSVC, String idPvSvcVercac)
      throws PrecalException {

    // Stays empty when both the given path and its copy already exist.
    StringBuffer res = new StringBuffer("");

    Date now = new Date();
    // One timestamp, formatted as day/month/year with a 24-hour clock, is shared by both rows
    // built in this call.
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    String creationDate = df.format(now);

    //On controle que le validpath n'existe pas deja
    if (!isValidPathExist(sqlConnection, validP)) {
      // One child element per validpath column, in table column order, each holding the value's
      // string form.
      res.append("<row><idvp>").append(validP.getIdvp());
      res.append("</idvp><version>").append(validP.getVersion());
      res.append("</version><idtrustdom>").append(validP.getIdtrustdom());
      res.append("</idtrustdom><idrootca>").append(validP.getIdrootca());
      res.append("</idrootca><idissuer>").append(validP.getIdissuer());
      res.append("</idissuer><idobject>").append(validP.getIdobject());
      res.append("</idobject><pathorder>").append(validP.getPathorder());
      res.append("</pathorder><creationdate>").append(creationDate);
      res.append("</creationdate></row>");
    }

    //Copie du validpath dans le domaine de confiance SVC, en version 1
    validP = new ValidPath(idPvSvcVercac, 1, idTrustdomSVC, validP.getIdrootca(), validP.getIdissuer(),
        validP.getIdobject(), validP.getPathorder(), validP.getDnobject());

    // The copy gets its own check, so each source path yields zero, one or two rows; for example,
    // if the source exists but its copy does not, only the copy's row is appended. The dnobject
    // value is carried into the copy but never written to the XML.
    if (!isValidPathExist(sqlConnection, validP)) {
      res.append("<row><idvp>").append(validP.getIdvp());
      res.append("</idvp><version>").append(validP.getVersion());
      res.append("</version><idtrustdom>").append(validP.getIdtrustdom());
      res.append("</idtrustdom><idrootca>").append(validP.getIdrootca());
      res.append("</idrootca><idissuer>").append(validP.getIdissuer());
      res.append("</idissuer><idobject>").append(validP.getIdobject());
      res.append("</idobject><pathorder>").append(validP.getPathorder());
      res.append("</pathorder><creationdate>").append(creationDate);
      res.append("</creationdate></row>");
    }

    return res.toString();
  }

  /**
   * Enregistrer la liste des validpath via XSQL
   *
   * @param sqlConnection
   * @param listValidPath
   * @return true si ok
   */
  public static boolean storeListValidPathByXsql(Connection sqlConnection, Vector listValidPath) {
    // Starts true, so an empty list or a list whose rows all exist returns true without contacting
    // XSQL.
    boolean res = true;
    logger.debug("Début méthode storeListValidPathByXsql: --- ");
    try {

      // Read once per call and reused for every copy built in the loop.
      String idTrustdomSvc = Environment.getInstance().getIdTrustdomSvc();
      String idPvSvcVercac = 
          Environment.getInstance().getIdPvSvcVercac();

      StringBuffer sbdata = new StringBuffer("<rowset>");
      String line = null;
      ValidPath validPath = null;

      Enumeration e = listValidPath.elements();
      while (e.hasMoreElements()) {
        validPath = (ValidPath) e.nextElement();
        line = createInsertValidPath(sqlConnection, validPath, idTrustdomSvc, idPvSvcVercac);
        sbdata.append(line);
      }

      // If no rows were appended, the buffer still equals the bare opening tag and no request is
      // sent.
      if (!sbdata.toString().equalsIgnoreCase("<rowset>")) {
        String xsqlUrl = Environment.getInstance().getXsqlUrl();
        XSQLDBCli xcli = new XSQLDBCli(xsqlUrl);
        String xml = null;

        // The closing tag is added only once rows are known to exist.
        sbdata.append("</rowset>");

        if (DEBUG) logger.debug("data: " + sbdata.toString());
        xcli.setRequest("insert_validpath.xsql");
        xcli.put("data", sbdata.toString());
        xml = xcli.process();
        // Failure is detected only by a null reply or by the text "Exception" appearing anywhere
        // in the reply; nothing else in it is parsed.
        if (xml == null || xml.indexOf("Exception") >= 0) {
          SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_VALIDPATHSTOREX_ERR, logger);
          res = false;
        }
      }
    } catch (Exception e) {
      // Catches the PrecalException from the existence checks as well as runtime errors, logs them
      // and returns false.
      SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_VALIDPATHSTOREX_ERR, logger, e);
      res = false;
    }
    logger.debug("Fin méthode storeListValidPathByXsql OK= " + res);
    return res;
  }

  /**
   * isValidPathExist.
   * @param sqlConnection
   * @param idTrustdom
   * @param idPV
   * @param version
   * @return true si au moins un validpath existe
   * @throws PrecalException
   */
  public static boolean isValidPathExist(Connection sqlConnection, String idTrustdom, 
      String idPV, int version) throws PrecalException {

    int count = 0;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {
      // Matches any row of this path at this version in this domain, whatever its CA, issuer,
      // object or order.
      StringBuffer sql = new StringBuffer("select count(idrootca) from validpath ");
      sql.append("where idvp=? ");
      sql.append("and version=? ");
      sql.append("and idtrustdom=? ");

      st = sqlConnection.prepareStatement(sql.toString());
      st.setString(1, idPV);
      st.setInt(2, version);
      st.setString(3, idTrustdom);
      rs = st.executeQuery();
      if (rs.next()) {
        count = rs.getInt(1);
      }
    } catch (SQLException e) {
      SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_VALIDPATHEXIST_ERR, logger, e);
      throw new PrecalException("erreur dans isPathExist()");
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
    }

    if (count > 0) {
      return true;
    }

    return false;
  }

  /**
   * Deletes every row of versiondes for this path and domain, then copies each versionsrc row
   * under versiondes with creationdate set to the database's sysdate; for example, with versionsrc
   * 2 and versiondes 3, rows of version 3 are replaced by copies of the version 2 rows. If the
   * source has no rows, the destination ends up empty and true is still returned.
   */
  public static boolean copyValidPath(Connection sqlConnection, String idTrustdom, 
      String idPV, int versionsrc, int versiondes) {
    boolean res = false;

    PreparedStatement stmt = null;
    ResultSet rs = null;
    PreparedStatement pstmt = null;

    try {
      String sql = "delete from validpath where idvp=? and version=? and idtrustdom=?";
      pstmt = sqlConnection.prepareStatement(sql);

      pstmt.setString(1, idPV);
      pstmt.setInt(2, versiondes);
      pstmt.setString(3, idTrustdom);

      // The delete runs first; if the following insert fails, whether the delete persists depends
      // on the connection's commit mode.
      pstmt.executeUpdate();

      // The two version numbers are ints concatenated into the SQL text, while idvp and idtrustdom
      // are bound as parameters.
      sql = "Insert into validpath (idvp, version, idtrustdom, idrootca, idissuer, "
          + "idobject, pathorder, creationdate)  select idvp," + versiondes
          + ",idtrustdom,idrootca,idissuer,idobject,pathorder,sysdate from validpath "
          + " where idvp=? and version =" + versionsrc + " and idtrustdom=?";

      stmt = sqlConnection.prepareStatement(sql);
      stmt.setString(1, idPV);
      stmt.setString(2, idTrustdom);
      stmt.executeUpdate();
      res = true;

    } catch (SQLException e) {
      // Failure is reported by a false result rather than an exception.
      SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_VALIDPATHCOPY_ERR, logger, e);
      return res;
    } finally {
      DBSource.close(stmt);
      DBSource.close(rs);
      DBSource.close(pstmt);
    }
    return res;
  }

}
