/*
 * Manages validation policy data in the back-office database. That data is versioned
 * VALIDATIONPOLICY rows with their POLPARAM parameters, trustdom records, and the link tables that
 * tie trustdoms to CAs (catrustdom) and to policies (vptrustdom). Every method takes its own
 * connection from DBSource and closes it in a finally block, so no database state is kept between
 * calls; only the logger is shared. A policy's life runs through the methods in turn: createPV or
 * modifyPV inserts a version, linkDC attaches trustdoms, loadCACalcul and validateAcPath compute
 * and store validation paths, canActivate reports whether paths exist, validatePV or refusePV
 * records the review, and activatePV marks one version active. Write methods wrap SQLException in
 * RemoteException, while most read methods log it and return an empty, partial or null result.
 */
package svc.webAdmin.ejb.pv;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.tools.DBSource;
import svc.webAdmin.precal.PrecalException;
import svc.webAdmin.precal.ValidPathBuilder;
import svc.webAdmin.precal.ValidPathManager;

/**
 * Implementation du bean de session
 */
public class SesPVBean implements SessionBean {

  private SessionContext ctx;
  /**
   * Used by most methods to log SQL and certificate failures, both when the failure is rethrown as
   * RemoteException and when it is only logged and an empty result is returned.
   */
  private Logger logger = Logger.getLogger(getClass());
  private Connection sqlConnection = null;

  /**
   *@param myctx
   */
  public void setSessionContext(final SessionContext myctx) {
    ctx = myctx;
  }

  /**
   * No connection or statement outlives a single method call, so these container callbacks have
   * nothing to release on removal or passivation and nothing to restore on activation.
   */
  public void ejbRemove() {
  }

  public void ejbActivate() {
  }

  public void ejbPassivate() {
  }

  public void ejbCreate() {

  }

  //Cr\uFFFDation d'une clase de certifications
  /**
   * @param dc
   * @throws RemoteException
   */
  public void createDC(final String[] dc) throws RemoteException {
    // The new trustdom id is the configured trustdom base OID with the next trustdom_seq value
    // appended. For example, a base of 1.2.3. and a sequence value of 42 give the id 1.2.3.42.
    String oid = "";
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    String name = "";

    // Only dc[1] is read, as the name; dc[0] plays no part. An array shorter than two elements
    // throws ArrayIndexOutOfBoundsException here, before the try block, so it is not turned into a
    // RemoteException.
    name = dc[1];
    oid = Environment.getInstance().getOIDTrustDom();

    try {
      con = DBSource.getBackOfficeConnection();
      st = con.createStatement();

      String nextOID = "";
      PreparedStatement pstmt = null;
      final String sqlCount = "select trustdom_seq.nextval from dual";
      final String sql = "insert into trustdom (idtrustdom,name) values (?,?)";

      // The sequence is read on the same connection used for the insert. If the query returns no
      // row, nextOID stays empty and the stored id is the bare base OID.
      rs = st.executeQuery(sqlCount);
      if (rs.next()) {
        final int numSeq = rs.getInt(1);
        nextOID = "" + numSeq;
      }
      oid = oid + nextOID;
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, oid);
      pstmt.setString(2, name);
      pstmt.executeUpdate();
      DBSource.close(pstmt);

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }
  //Cr\uFFFDation d'un politique validation
  /**
   * @param pv
   * @throws RemoteException
   */
  public void createPV(final Hashtable pv) throws RemoteException {

    Connection con = null;
    Statement st = null;
    ResultSet rs = null;

    // The version arrives as a string and is parsed before the try block. A missing or non-numeric
    // value throws NumberFormatException straight to the caller, without logging.
    final int version = Integer.parseInt((String) pv.get("version"));
    String idpv = (String) pv.get("idpv");
    final String name = (String) pv.get("name");

    final String isvalid = (String) pv.get("isvalid");
    final String isactive = (String) pv.get("isactive");
    final String vercer = (String) pv.get("vercer");
    final String valrev = (String) pv.get("valrev");
    final String vercac = (String) pv.get("vercac");
    final String sigrep = (String) pv.get("sigrep");
    // The creationDate entry must already be a java.sql.Timestamp; any other type fails this cast
    // with ClassCastException.
    final Timestamp creationDate = (Timestamp) pv.get("creationDate");
    final String creationUserID = (String) pv.get("creationUserID");
    final String creationComment = (String) pv.get("creationComment");
    // The eku, unknown, path and ac entries each become one optional POLPARAM row. An empty string
    // means the row is skipped, so each key must be present with a non-null string value, or the
    // equals checks below throw NullPointerException.
    final String myEKU = (String) pv.get("eku");
    final String unknown = (String) pv.get("unknown");
    final String path = (String) pv.get("path");
    final String ac = (String) pv.get("ac");

    // Any idpv the caller supplies is discarded: the id is always built from the configured policy
    // base OID plus the next vp_seq value, so createPV always starts a new policy.
    idpv = Environment.getInstance().getOidPV();
    PreparedStatement pstmt1 = null;
    PreparedStatement pstmt2 = null;

    try {
      final String sqlCount = "select vp_seq.nextval from dual";
      con = DBSource.getBackOfficeConnection();
      st = con.createStatement();

      rs = st.executeQuery(sqlCount);
      String nextOID = "";

      if (rs.next()) {
        final int numSeq = rs.getInt(1);
        nextOID = "" + numSeq;
      }
      idpv = idpv + nextOID;

      // One VALIDATIONPOLICY row holds one version of a policy. Parameters 7 and 8 are bound out
      // of order below, which is harmless because JDBC binds by index.
      String sql =
          "insert into VALIDATIONPOLICY (IDVP, VERSION, NAME, "
              + "ISVALID, ISACTIVE, VERCER, VALREV, VERCAC, SIGREP, CREATIONDATE, CREATIONUSERID, CREATIONCOMMENT, "
              + "VALIDATIONDATE, VALIDATIONUSERID, VALIDATIONCOMMENT) "
              + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      pstmt1 = con.prepareStatement(sql);

      pstmt1.setString(1, idpv);
      pstmt1.setInt(2, version);
      pstmt1.setString(3, name);
      pstmt1.setString(4, isvalid);
      pstmt1.setString(5, isactive);
      pstmt1.setString(6, vercer);
      pstmt1.setString(8, vercac);
      pstmt1.setString(7, valrev);
      pstmt1.setString(9, sigrep);
      pstmt1.setTimestamp(10, creationDate);
      pstmt1.setString(11, creationUserID);
      pstmt1.setString(12, creationComment);
      // The three validation columns are filled with empty strings at creation; validatePV or
      // refusePV writes the real date, user and comment later.
      pstmt1.setString(13, "");
      pstmt1.setString(14, "");
      pstmt1.setString(15, "");
      pstmt1.executeUpdate();

      // One prepared statement is reused for up to four POLPARAM rows. Parameter ids are fixed by
      // position: 1 for eku, 0 for unknown, 3 for path and 2 for ac. modifyPV uses the same codes,
      // and getPolParam returns them as the string keys "0" to "3".
      sql = "insert into POLPARAM (IDVP, VERSION, PARAMID, PARAMVALUE) values (?,?,?,?)";
      pstmt2 = con.prepareStatement(sql);
      if (!myEKU.equals("")) {
        // clearParameters drops the bindings left over from the previous parameter row before all
        // four are bound again.
        pstmt2.clearParameters();
        pstmt2.setString(1, idpv);
        pstmt2.setInt(2, version);
        pstmt2.setInt(3, 1);
        pstmt2.setString(4, myEKU);
        pstmt2.executeUpdate();
      }

      if (!unknown.equals("")) {
        pstmt2.clearParameters();
        pstmt2.setString(1, idpv);
        pstmt2.setInt(2, version);
        pstmt2.setInt(3, 0);
        pstmt2.setString(4, unknown);
        pstmt2.executeUpdate();
      }

      if (!path.equals("")) {
        pstmt2.clearParameters();
        pstmt2.setString(1, idpv);
        pstmt2.setInt(2, version);
        pstmt2.setInt(3, 3);
        pstmt2.setString(4, path);
        pstmt2.executeUpdate();

      }
      if (!ac.equals("")) {
        pstmt2.clearParameters();
        pstmt2.setString(1, idpv);
        pstmt2.setInt(2, version);
        pstmt2.setInt(3, 2);
        pstmt2.setString(4, ac);
        pstmt2.executeUpdate();
      }

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      // Both prepared statements are closed here in finally, so they are released even when one of
      // the inserts fails.
      DBSource.close(pstmt1);
      DBSource.close(pstmt2);
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }
  /**
   * @param oid
   * @return
   * @throws RemoteException
   */
  public String getEKUName(final String oid) throws RemoteException {

    // Returns the empty string when no extkeyusage row has this oid. When several rows match, only
    // the name of the first one read is returned.
    String name = "";
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;

    try {

      con = DBSource.getBackOfficeConnection();
      st = con.createStatement();

      String nextOID = "";
      PreparedStatement pstmt = null;
      final String sql =
          "select name from  extkeyusage where oid = ?";

      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, oid);
      rs = pstmt.executeQuery();

      if (rs.next()) {
        name = rs.getString("name");
      }

      DBSource.close(pstmt);

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
    return name;
  }

  /**
   * Cr\uFFFDation d'un EKU.
   *
   * @param eku descricao do eku.
   * @throws RemoteException
   */
  public void createEKU(final String[] eku) throws RemoteException {
    // Unlike createDC, no sequence is used: the id is the configured EKU base OID followed by
    // eku[0] exactly as given. For example, base 1.2. and eku[0] "7" give 1.2.7, so the caller
    // chooses the suffix.
    String oid = "";
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    String name = "";

    // eku[1] becomes the stored name; the array needs at least two elements, and a shorter one
    // throws before the try block.
    name = eku[1];
    oid = Environment.getInstance().getOIDEKU();

    try {
      con = DBSource.getBackOfficeConnection();
      st = con.createStatement();

      PreparedStatement pstmt = null;
      final String sql = "insert into extkeyusage (oid,name) values (?,?)";

      final String nextOID = eku[0];
      oid = oid + nextOID;
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, oid);
      pstmt.setString(2, name);
      pstmt.executeUpdate();
      DBSource.close(pstmt);

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }
  //Appelle de la class de certificatoin par le name
  /**
   * @param name
   * @return
   * @throws RemoteException
   */
  public Hashtable getDCbyName(final String name) throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;

    // Only the idtrustdom and name columns of the matched row are copied into the result, under
    // those same keys.
    final String sql =
        "SELECT * FROM trustdom WHERE name=?";
    final Hashtable res = new Hashtable();

    try {

      con = DBSource.getBackOfficeConnection();
      final PreparedStatement query = con.prepareStatement(sql);
      // The prepared statement is kept in st so that the finally block closes it together with the
      // result set and connection.
      st = query;
      query.setString(1, name);
      rs = query.executeQuery();
      // Only the first matching row is used. If no trustdom has this name, the returned Hashtable
      // is empty.
      if (rs.next()) {
        res.put("idtrustdom", rs.getString("idtrustdom"));
        res.put("name", rs.getString("name"));
      }

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }

    return res;

  }
  //Appelle de la classe de certification par le oid
  /**
   * @param oid
   * @return
   * @throws RemoteException
   */
  public Hashtable getDC(final String oid) throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    final Hashtable res = new Hashtable();

    // Looks up by id with the same result shape as getDCbyName: keys idtrustdom and name, or an
    // empty table when there is no match or the query fails.
    final String sql =
        "SELECT * FROM trustdom WHERE idtrustdom=?";

    try {

      con = DBSource.getBackOfficeConnection();
      final PreparedStatement query = con.prepareStatement(sql);
      st = query;
      query.setString(1, oid);
      rs = query.executeQuery();
      if (rs.next()) {
        res.put("idtrustdom", rs.getString("idtrustdom"));
        res.put("name", rs.getString("name"));
      }

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }

    return res;

  }

  //Modification de la classe de certification
  /**
   * @param vDC
   * @throws RemoteException
   */
  public void modifyDC(final String[] vDC) throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;

    try {
      // vDC[0] is used both as the value written to idtrustdom and as the key in the where clause,
      // so the id column is rewritten with its own value and only the name actually changes.
      final String oid = vDC[0];
      final String name = vDC[1];
      con = DBSource.getBackOfficeConnection();
      st = con.createStatement();

      PreparedStatement pstmt = null;
      final String sql =
          "update trustdom set idtrustdom=?, name=? where idtrustdom=?";

      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, oid);
      pstmt.setString(2, name);
      pstmt.setString(3, oid);
      // If no row has this id, the update touches zero rows and completes without error.
      pstmt.executeUpdate();

      DBSource.close(pstmt);

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }

  /**
  *Obtener todas las AC asso a un DC (classe de certificaton)
  * @param oid
  * @return
  * @throws RemoteException
  */
 public String[] getACtoDC(final String oid) throws RemoteException {
   Connection con = null;
   Statement st = null;
   ResultSet rs = null;
   Vector[] vec = null;
   final ArrayList list = new ArrayList();
   String[] listACID = null;

   // Each idca value is read as an int and returned as its decimal string, so 15 becomes "15".
   final String sql =
       "SELECT idca FROM catrustdom where idtrustdom = ?";

   try {
     con = DBSource.getBackOfficeConnection();
     final PreparedStatement query = con.prepareStatement(sql);
     st = query;
     query.setString(1, oid);
     rs = query.executeQuery();

     while (rs.next()) {
       final int acid = rs.getInt("idca");
       list.add("" + acid);

     }
     // A trustdom with no linked CA yields an empty array, not null.
     listACID = new String[list.size()];
     list.toArray(listACID);
     return listACID;

   } catch (final SQLException e) {
     logger.error("SQL exception ", e);
   } finally {
     DBSource.close(rs);
     DBSource.close(st);
     DBSource.close(con);
   }
   return listACID;

 }
 //Obtener toutes les AC
 /**
  *Obtener todas las ACs existentes.
  * @return
  * @throws RemoteException
  */
 public String[] getAllAC() throws RemoteException {
   Connection con = null;
   Statement st = null;
   ResultSet rs = null;
   Vector[] vec = null;
   final ArrayList list = new ArrayList();
   String[] listACID = null;

   // Lists the id of every row in ca, with no filter; the result shape and the null-on-failure
   // behaviour are the same as in getACtoDC.
   final String sql =
       "SELECT ca.idca FROM ca";

   try {
     con = DBSource.getBackOfficeConnection();
     st = con.createStatement();
     rs = st.executeQuery(sql);

     while (rs.next()) {
       final int acid = rs.getInt("idca");
       list.add("" + acid);

     }
     listACID = new String[list.size()];
     list.toArray(listACID);
     return listACID;

   } catch (final SQLException e) {
     logger.error("SQL exception ", e);
   } finally {
     DBSource.close(rs);
     DBSource.close(st);
     DBSource.close(con);
   }
   return listACID;

 }

  //Obtener todos los ACs asociados a la clase de certificaci\uFFFDn (DC)
  /** Obtener todas las ACs relacionadas a uma clase de certifica\uFFFDo (DC)
   * @param oid
   * @return
   * @throws RemoteException
   */
  public String[] getAC(final String oid) throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    Vector[] vec = null;
    final ArrayList list = new ArrayList();
    String[] listACID = null;

    // Same filter as getACtoDC, but it selects all columns and reads the first one by position as
    // an int, so the result depends on the column order of catrustdom rather than on the column
    // name.
    final String sql =
        "SELECT * FROM catrustdom WHERE idtrustdom=?";

    try {
      con = DBSource.getBackOfficeConnection();
      final PreparedStatement query = con.prepareStatement(sql);
      st = query;
      query.setString(1, oid);
      rs = query.executeQuery();

      while (rs.next()) {
        final int acid = rs.getInt(1);
        list.add("" + acid);

      }
      listACID = new String[list.size()];
      list.toArray(listACID);
      return listACID;

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
    return listACID;
  }

  /** Obtener todos os parâmetros de uma politica de Validacao
  * @param idvp
  * @return
  * @throws RemoteException
  */
 public Hashtable getPolParam(final String idvp) throws RemoteException {
   Connection con = null;
   Statement st = null;
   ResultSet rs = null;
   final Hashtable listPID = new Hashtable();

   // No version filter is applied, so rows of every version are read. Each paramid becomes a
   // string key; when several versions hold the same paramid, the row read last overwrites the
   // others, and without ORDER BY that row is not fixed.
   final String sql =
       "SELECT * FROM polparam  WHERE idvp=?";

   try {
     con = DBSource.getBackOfficeConnection();
     final PreparedStatement query = con.prepareStatement(sql);
     st = query;
     query.setString(1, idvp);
     rs = query.executeQuery();

     while (rs.next()) {
       // The third and fourth columns are taken by position as the parameter id and its value.
       final int paramid = rs.getInt(3);
       final String paramValeur = rs.getString(4);
       listPID.put("" + paramid, paramValeur);

     }
     return listPID;

   } catch (final SQLException e) {
     logger.error("SQL exception ", e);
   } finally {
     DBSource.close(rs);
     DBSource.close(st);
     DBSource.close(con);
   }
   return listPID;
 }

/**
 * Obtener todos los parámetros de una Politica de Validación
 * @param idvp
 * @param version
 * @return
 * @throws RemoteException
 */
public Hashtable getPolParam(final String idvp, final String version)
    throws RemoteException {
  Connection con = null;
  Statement st = null;
  ResultSet rs = null;
  final Hashtable listPID = new Hashtable();

  // Limits the read to one version. For example, a version stored with an eku and a path yields
  // {"1" -> eku value, "3" -> path value}; parameters that were skipped at creation are simply
  // absent.
  final String sql =
      "SELECT paramid, paramvalue FROM polparam  WHERE idvp=? and version =?";

  try {
    con = DBSource.getBackOfficeConnection();
    final PreparedStatement query = con.prepareStatement(sql);
    st = query;
    query.setString(1, idvp);
    // The version is bound as a string, so the caller passes it in the same string form used
    // elsewhere, such as "3".
    query.setString(2, version);
    rs = query.executeQuery();

    while (rs.next()) {
      final String paramValeur = rs.getString("paramvalue");
      final int paramid = rs.getInt("paramid");
      listPID.put("" + paramid, paramValeur);
    }
    return listPID;

  } catch (final SQLException e) {
    logger.error("SQL exception ", e);
  } finally {
    DBSource.close(rs);
    DBSource.close(st);
    DBSource.close(con);
  }
  return listPID;
}

/**
 * 	Obetener todos los atributos de una politica de validacao
 * @param idvp
 * @param version
 * @return
 * @throws RemoteException
 */
public Hashtable getPV(final String idvp, final String version)
    throws RemoteException {
  Connection con = null;
  Statement st = null;
  ResultSet rs = null;
  final Hashtable res = new Hashtable();

  // Loads one exact version of a policy. The result is empty when that version does not exist or
  // the query fails.
  final String sql =
      "SELECT * FROM validationpolicy WHERE idvp=? and version = ?";

  try {

    con = DBSource.getBackOfficeConnection();
    final PreparedStatement query = con.prepareStatement(sql);
    st = query;
    query.setString(1, idvp);
    query.setString(2, version);
    rs = query.executeQuery();

    if (rs.next()) {
      res.put("idvp", rs.getString("idvp"));
      res.put("name", rs.getString("name"));
      // The version put in the result is the caller's string, not the value read from the row.
      res.put("version", version);
      res.put("vercer", rs.getString("vercer"));
      res.put("valrev", rs.getString("valrev"));
      res.put("vercac", rs.getString("vercac"));
      res.put("sigrep", rs.getString("sigrep"));
      // Hashtable rejects null values, so nullable creation and validation columns are stored as
      // empty strings under renamed keys: creationcomment becomes commentCreation,
      // validationuserid becomes useridValidation, and so on.
      if (rs.getString("creationcomment") != null) {
        res.put("commentCreation", rs.getString("creationcomment"));
      } else {
        res.put("commentCreation", "");
      }
      if (rs.getString("creationuserid") != null) {
        res.put("useridCreation", rs.getString("creationuserid"));
      } else {
        res.put("useridCreation", "");
      }
      // Dates are read with getString, so their text form is whatever the JDBC driver produces for
      // the column type.
      final String datecreation = rs.getString("creationdate");
      if (datecreation != null) {
        res.put("dateCreation", rs.getString("creationdate"));
      } else {
        res.put("dateCreation", "");
      }
      if (rs.getString("validationcomment") != null) {
        res.put("commentValidation",
            rs.getString("validationcomment"));
      } else {
        res.put("commentValidation", "");
      }
      if (rs.getString("validationuserid") != null) {
        res.put("useridValidation", rs.getString("validationuserid"));
      } else {
        res.put("useridValidation", "");
      }
      if (rs.getString("validationdate") != null) {
        res.put("dateValidation", rs.getString("validationdate"));
      } else {
        res.put("dateValidation", "");
      }

      // isactive and isvalid are returned raw. The values written by this bean are Y or N for
      // isactive, and A, V or R for isvalid, as set by modifyPV, validatePV and refusePV.
      res.put("isactive", rs.getString("isactive"));
      res.put("isvalid", rs.getString("isvalid"));

    }

  } catch (final SQLException e) {
    logger.error("SQL exception ", e);
  } finally {
    DBSource.close(rs);
    DBSource.close(st);
    DBSource.close(con);
  }

  return res;
}

  /**
  *Obtener los atributos de una Politica de validaci\uFFFDn (sin versi\uFFFDn)
  * @param idvp
  * @return
  * @throws RemoteException
  */
 public Hashtable getPV(final String idvp) throws RemoteException {
   Connection con = null;
   Statement st = null;
   ResultSet rs = null;
   final Hashtable res = new Hashtable();

   // Sorting versions in descending order and reading only the first row returns the latest
   // version; for example, with versions 1, 2 and 3 stored, version "3" is loaded.
   final String sql =
       "SELECT * FROM validationpolicy WHERE idvp=? ORDER BY version DESC";

   try {
     con = DBSource.getBackOfficeConnection();
     final PreparedStatement query = con.prepareStatement(sql);
     st = query;
     query.setString(1, idvp);
     rs = query.executeQuery();

     // This variant returns fewer keys than getPV(idvp, version): there are no creation,
     // validation, isactive or isvalid entries.
     if (rs.next()) {
       res.put("idvp", rs.getString("idvp"));
       res.put("name", rs.getString("name"));
       res.put("version", "" + rs.getInt("version"));
       res.put("vercer", rs.getString("vercer"));
       res.put("valrev", rs.getString("valrev"));
       res.put("vercac", rs.getString("vercac"));
       res.put("sigrep", rs.getString("sigrep"));
     }
   } catch (final SQLException e) {
     logger.error("SQL exception ", e);
   } finally {
     DBSource.close(rs);
     DBSource.close(st);
     DBSource.close(con);
   }
   return res;

 }

  //Modificaci\uFFFDn de una politica de validacion
  /**
   *Efectua la inser\uFFFDo y actualiza\uFFFDo da una politica de valida\uFFFDo
   * @param vPV
   * @throws RemoteException
   */
  public void modifyPV(final Hashtable vPV) throws RemoteException {
    int version;
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    PreparedStatement pstmt1 = null;
    PreparedStatement pstmt2 = null;

    try {
      con = DBSource.getBackOfficeConnection();

      final String idvp = (String) vPV.get("idvp");
      final String name = (String) vPV.get("name");

      // Each modification inserts a new version row instead of updating in place, so earlier
      // versions stay available to getPV(idvp, version).
      final String sql =
          "SELECT max(version) FROM validationpolicy WHERE idvp=?";
      final PreparedStatement query = con.prepareStatement(sql);
      st = query;
      query.setString(1, idvp);
      rs = query.executeQuery();

      // An aggregate query always returns one row. When the policy has no versions yet, max is
      // NULL, getInt reads it as 0 and the new version is 1. With versions 1 and 2 stored, the new
      // row gets version 3.
      if (rs.next()) {
        version = rs.getInt(1) + 1;
      } else {
        version = 1;
      }
      String isvalid = (String) vPV.get("isvalid");
      String isactive = (String) vPV.get("isactive");
      // Whatever the caller passed, the new version is stored with isvalid A and isactive N; it
      // becomes valid only through validatePV and active only through activatePV.
      isvalid = "A";
      isactive = "N";
      final String vercer = (String) vPV.get("vercer");
      final String valrev = (String) vPV.get("valrev");
      final String vercac = (String) vPV.get("vercac");
      final String sigrep = (String) vPV.get("sigrep");

      final String myEKU = (String) vPV.get("eku");
      final String unknown = (String) vPV.get("unknown");
      final String path = (String) vPV.get("path");
      final String ac = (String) vPV.get("ac");

      // The creationDate entry from the table is not written; the creation column receives the
      // current time set at the next binding.
      final String creationDate = (String) vPV.get("creationDate");
      final String creationUserID = (String) vPV.get("creationUserID");
      final String creationComment =
          (String) vPV.get("creationComment");

      // Unlike createPV, the caller's idvp is kept, so the new row joins the existing policy under
      // the next version number.
      String sql1 =
          "insert into VALIDATIONPOLICY (IDVP, VERSION, NAME,"
              + " ISVALID, ISACTIVE, VERCER, VALREV, VERCAC, SIGREP, CREATIONDATE, CREATIONUSERID, "
              + "CREATIONCOMMENT, VALIDATIONDATE, VALIDATIONUSERID, VALIDATIONCOMMENT) "
              + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      pstmt1 = con.prepareStatement(sql1);

      pstmt1.setString(1, idvp);
      pstmt1.setInt(2, version);
      pstmt1.setString(3, name);
      pstmt1.setString(4, isvalid);
      pstmt1.setString(5, isactive);
      pstmt1.setString(6, vercer);
      pstmt1.setString(8, vercac);
      pstmt1.setString(7, valrev);
      pstmt1.setString(9, sigrep);
      final Date now = new Date();
      pstmt1.setTimestamp(10, new Timestamp(now.getTime()));
      pstmt1.setString(11, creationUserID);
      pstmt1.setString(12, creationComment);
      pstmt1.setString(13, "");
      pstmt1.setString(14, "");
      pstmt1.setString(15, "");

      pstmt1.executeUpdate();

      // POLPARAM rows for the new version use the same parameter codes as createPV (1 eku, 0
      // unknown, 3 path, 2 ac). Empty values are skipped, and a missing key causes a
      // NullPointerException in the equals checks.
      String sql2 =
          "insert into POLPARAM (IDVP, VERSION, PARAMID, PARAMVALUE) values (?,?,?,?)";
      pstmt2 = con.prepareStatement(sql2);
      if (!myEKU.equals("")) {
        pstmt2.clearParameters();
        pstmt2.setString(1, idvp);
        pstmt2.setInt(2, version);
        pstmt2.setInt(3, 1);
        pstmt2.setString(4, myEKU);
        pstmt2.executeUpdate();
      }

      if (!unknown.equals("")) {
        pstmt2.clearParameters();
        pstmt2.setString(1, idvp);
        pstmt2.setInt(2, version);
        pstmt2.setInt(3, 0);
        pstmt2.setString(4, unknown);
        pstmt2.executeUpdate();
      }

      if (!path.equals("")) {
        pstmt2.clearParameters();
        pstmt2.setString(1, idvp);
        pstmt2.setInt(2, version);
        pstmt2.setInt(3, 3);
        pstmt2.setString(4, path);
        pstmt2.executeUpdate();

      }
      if (!ac.equals("")) {
        pstmt2.clearParameters();
        pstmt2.setString(1, idvp);
        pstmt2.setInt(2, version);
        pstmt2.setInt(3, 2);
        pstmt2.setString(4, ac);
        pstmt2.executeUpdate();
      }

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(pstmt1);
      DBSource.close(pstmt2);
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }

  //Realiza a os liga\uFFFDes entre PV et DC
  /**
   *Efectua la asoci\uFFFDo entre una poltica de Validaci\uFFFDo y un DC
   * @param vPV
   * @throws RemoteException
   */
  public void linkDC(final Hashtable vPV) throws RemoteException {

    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    ResultSet rs2 = null;

    // The dc entry must be a String array holding the complete desired set of trustdom ids for the
    // policy. The links are keyed by idvp alone, so they apply to every version; the version entry
    // does not enter any statement.
    final String[] listDC = (String[]) vPV.get("dc");
    final String idvp = (String) vPV.get("idvp");
    final String version = (String) vPV.get("version");
    final ArrayList list = new ArrayList();

    try {
      con = DBSource.getBackOfficeConnection();

      PreparedStatement pstmt = null;

      String sqlDc = "";

      // The current links are loaded first so that the new list can be compared against them,
      // which lets unchanged links be left alone instead of deleted and re-inserted.
      sqlDc =
          "select idtrustdom from vptrustdom where idvp=?";
      final PreparedStatement query = con.prepareStatement(sqlDc);
      st = query;
      query.setString(1, idvp);
      rs = query.executeQuery();

      while (rs.next()) {
        final String dc = rs.getString("idtrustdom");
        list.add("" + dc);

      }
      final String[] ancienneDCAsscoies = new String[list.size()];
      list.toArray(ancienneDCAsscoies);

      // First pass: each currently linked trustdom that is missing from the new list is unlinked.
      // Its validpath rows for this policy are deleted first, then its vptrustdom link.
      boolean dcRetire = true;
      String sqlPath = "";
      String sqlVP = "";
      // For example, with old links {A, B} and new list {B, C}, A's paths and link are deleted, C
      // is inserted in the second pass, and B is not touched.
      for (int i = 0; i < ancienneDCAsscoies.length; i++) {
        dcRetire = true;
        for (int j = 0; j < listDC.length; j++) {
          if (listDC[j].equals(ancienneDCAsscoies[i])) {
            dcRetire = false;
          }
        }
        if (dcRetire) {
          sqlPath =
              "delete validpath  where idvp=? and idtrustdom = ?";
          final PreparedStatement pathStmt = con.prepareStatement(sqlPath);
          pathStmt.setString(1, idvp);
          pathStmt.setString(2, ancienneDCAsscoies[i]);
          rs2 = pathStmt.executeQuery();
          DBSource.close(pathStmt);

          sqlVP =
              "delete vptrustdom  where idvp=? and idtrustdom = ?";
          final PreparedStatement vpStmt = con.prepareStatement(sqlVP);
          vpStmt.setString(1, idvp);
          vpStmt.setString(2, ancienneDCAsscoies[i]);
          rs = vpStmt.executeQuery();
          DBSource.close(vpStmt);
        }
      }
      // Second pass: each id in the new list that was not linked before is inserted with isdefault
      // N; empty strings are skipped. A new id that appears twice in the list is inserted once for
      // each occurrence.
      boolean dcAjoute = true;
      for (int i = 0; i < listDC.length; i++) {
        dcAjoute = true;
        for (int j = 0; j < ancienneDCAsscoies.length; j++) {
          if (listDC[i].equals(ancienneDCAsscoies[j])) {
            dcAjoute = false;
          }
        }
        if (dcAjoute && !listDC[i].equals("")) {
          final String sql =
              "insert into vptrustdom (idtrustdom,idvp,isdefault) values (?,?,?)";
          pstmt = con.prepareStatement(sql);
          final String iddc = listDC[i];
          pstmt.setString(1, iddc);
          pstmt.setString(2, idvp);
          // New links never become the default; linkDefaultPVtoDC is the method that sets the
          // default flag.
          pstmt.setString(3, "N");
          pstmt.executeUpdate();
        }

      }

      DBSource.close(pstmt);

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }

  /**
   * Ativar uma politica de validacao.
   * @param idvp
   * @param version
   * @throws RemoteException
   */
  public void activatePV(final String idvp, final String version)
      throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;

    try {
      con = DBSource.getBackOfficeConnection();
      st = con.createStatement();

      PreparedStatement pstmt = null;
      String sql = "";

      // The first update sets every active version of this policy to N, and only then is the
      // chosen version set to Y. This order leaves at most one active version per idvp, which
      // getActivatePV relies on when it reads a single row.
      sql =
          "update validationpolicy set isactive=?  where isactive=? and idvp=?";

      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, "N");
      pstmt.setString(2, "Y");
      pstmt.setString(3, idvp);
      pstmt.executeUpdate();
      DBSource.close(pstmt);

      // For example, if version 2 is active and version 3 is requested, version 2 becomes N and
      // version 3 becomes Y. Requesting an already active version leaves it active after the two
      // steps.
      sql =
          "update validationpolicy set isactive=?  where version=? and idvp=?";
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, "Y");
      // The version string is parsed only after the deactivating update has run. A
      // NumberFormatException is unchecked, so it is not caught by the SQLException handler.
      final int iversion = Integer.parseInt(version);
      pstmt.setInt(2, iversion);
      pstmt.setString(3, idvp);
      pstmt.executeUpdate();

      DBSource.close(pstmt);

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }

  /**
   * Efectua a venificacao de uma politica de validadao
   * @param vpT
   * @throws RemoteException
   */
  public void validatePV(final Hashtable vpT) throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;

    // vpT must hold version as a numeric string and validationdate as a Timestamp, together with
    // the user id and comment that fill the validation columns which createPV and modifyPV left
    // empty.
    final String version = (String) vpT.get("version");
    final String idvp = (String) vpT.get("idvp");
    final String comment = (String) vpT.get("validationcomment");
    final Timestamp date = (Timestamp) vpT.get("validationdate");
    final String userid = (String) vpT.get("validationuserid");

    try {
      con = DBSource.getBackOfficeConnection();
      st = con.createStatement();

      PreparedStatement pstmt = null;
      String sql = "";

      // Marks exactly one version as accepted (isvalid V) and records who reviewed it, when, and
      // with what comment. Other versions and isactive are left unchanged.
      sql =
          "update validationpolicy set isvalid=?,validationdate=?,validationuserid=?,validationcomment=?  where version=? and idvp=?";

      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, "V");
      pstmt.setTimestamp(2, date);
      pstmt.setString(3, userid);
      pstmt.setString(4, comment);
      final int iversion = Integer.parseInt(version);
      pstmt.setInt(5, iversion);
      pstmt.setString(6, idvp);

      pstmt.executeUpdate();

      DBSource.close(pstmt);

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }

  /**
   * Efectua a recusa de uma poltica de validacao
   * @param vpT
   * @throws RemoteException
   */
  public void refusePV(final Hashtable vpT) throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;

    // Takes the same vpT keys as validatePV, and the same rules apply to their types.
    final String version = (String) vpT.get("version");
    final String idvp = (String) vpT.get("idvp");
    final String comment = (String) vpT.get("validationcomment");
    final Timestamp date = (Timestamp) vpT.get("validationdate");
    final String userid = (String) vpT.get("validationuserid");

    try {
      con = DBSource.getBackOfficeConnection();
      st = con.createStatement();

      PreparedStatement pstmt = null;
      String sql = "";

      // Runs the same update as validatePV but writes R, recording a refusal for this version with
      // its reviewer, date and comment.
      sql =
          "update validationpolicy set isvalid=?,validationdate=?,validationuserid=?,validationcomment=?  where version=? and idvp=?";

      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, "R");
      pstmt.setTimestamp(2, date);
      pstmt.setString(3, userid);
      pstmt.setString(4, comment);
      final int iversion = Integer.parseInt(version);
      pstmt.setInt(5, iversion);
      pstmt.setString(6, idvp);

      pstmt.executeUpdate();

      DBSource.close(pstmt);

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }

  /**
   * Obtenir toutes les politique de validation pour une classe de certification
   * @param idtrustdom
   * @return
   * @throws RemoteException
   */
  public String[] getPVbyDC(final String idtrustdom)
      throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    // The one-element array holding "" is returned only when the query fails. A trustdom with no
    // linked policies yields an empty array instead.
    String[] res = new String[1];
    res[0] = "";

    // Returns the idvp of each policy linked to the trustdom through vptrustdom, across all
    // versions, since the links carry no version.
    final String sql =
        "SELECT idvp FROM vptrustdom WHERE idtrustdom=?";
    final ArrayList list = new ArrayList();

    try {

      con = DBSource.getBackOfficeConnection();
      final PreparedStatement query = con.prepareStatement(sql);
      st = query;
      query.setString(1, idtrustdom);
      rs = query.executeQuery();

      while (rs.next()) {
        final String idpv = rs.getString("idvp");
        list.add("" + idpv);

      }
      res = new String[list.size()];
      list.toArray(res);
      return res;

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }

    return res;
  }

  /** D\u00e9finir la politique de validation par d\u00e9faut d'une classe de certification
   * @param t
   * @throws RemoteException
   */
  public void linkDefaultPVtoDC(final Hashtable t)
      throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;

    final String idvp = (String) t.get("idvp");
    // The trustdom id arrives under the key oid, not idtrustdom.
    final String idstrustdom = (String) t.get("oid");

    try {
      con = DBSource.getBackOfficeConnection();
      st = con.createStatement();

      PreparedStatement pstmt = null;
      String sql = "";

      // All links of the trustdom are first reset to N and then the chosen policy is set to Y, so
      // each trustdom ends with at most one default. If the policy is not linked to it, no link
      // ends up as the default.
      sql =
          "update vptrustdom set isdefault=?  where idtrustdom=? ";
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, "N");
      pstmt.setString(2, idstrustdom);
      pstmt.executeUpdate();
      DBSource.close(pstmt);

      sql =
          "update vptrustdom set isdefault=?  where idtrustdom=? and idvp=?";
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, "Y");
      pstmt.setString(2, idstrustdom);
      pstmt.setString(3, idvp);

      pstmt.executeUpdate();

      DBSource.close(pstmt);

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }

  /**
   * 	Obtener la classe de certification associ\uFFFDe  la politica d evalider
   * @param idpv
   * @return
   * @throws RemoteException
   */
  public String[] getDCbyPV(final String idpv) throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    String[] res = new String[1];
    res[0] = "";

    // The join with trustdom turns the linked ids into display names. On failure the result is the
    // one-element array holding "", and with no links it is an empty array.
    final String sql =
        "SELECT trustdom.idtrustdom, name FROM vptrustdom, trustdom WHERE vptrustdom.idtrustdom=trustdom.idtrustdom and idvp=?";
    final ArrayList list = new ArrayList();

    try {
      con = DBSource.getBackOfficeConnection();
      final PreparedStatement query = con.prepareStatement(sql);
      st = query;
      query.setString(1, idpv);
      rs = query.executeQuery();

      while (rs.next()) {
        final String name = rs.getString("name");
        list.add("" + name);

      }
      res = new String[list.size()];
      list.toArray(res);
      return res;

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
    return res;
  }

  /**
   *Obtener la classe de certificac\uFFFDo asociado  la politica de validacao
   * @param idpv
   * @return String[] avec les IDs
   * @throws RemoteException
   */
  public String[] getDCIDbyPV(final String idpv) throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    String[] res = new String[1];
    res[0] = "";

    // Runs the same join as getDCbyPV but returns the idtrustdom values instead of the names, so
    // the two arrays follow the same row order only if the database returns rows in the same
    // order.
    final String sql =
        "SELECT trustdom.idtrustdom, name FROM vptrustdom, trustdom WHERE vptrustdom.idtrustdom=trustdom.idtrustdom and idvp=?";
    final ArrayList list = new ArrayList();

    try {
      con = DBSource.getBackOfficeConnection();
      final PreparedStatement query = con.prepareStatement(sql);
      st = query;
      query.setString(1, idpv);
      rs = query.executeQuery();

      while (rs.next()) {
        final String idtrustdom = rs.getString("idtrustdom");
        list.add("" + idtrustdom);
      }
      res = new String[list.size()];
      list.toArray(res);
      return res;

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
    return res;
  }

  /**
   *Indique si des chemins de validation existent pour cette version de la politique
   * @param idpv
   * @param version
   * @return
   * @throws RemoteException
   */
  public boolean canActivate(final String idpv, final String version)
      throws RemoteException {
    boolean res = false;
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    String sql = "";
    try {
      con = DBSource.getBackOfficeConnection();
      // Counts the stored validation paths of this exact policy version; the result is true as
      // soon as at least one exists, for example a count of 3 returns true and a count of 0
      // returns false.
      sql =
          "SELECT count(*) FROM validpath WHERE idvp=? and version = ?";
      final PreparedStatement query = con.prepareStatement(sql);
      st = query;
      query.setString(1, idpv);
      query.setString(2, version);

      rs = query.executeQuery();
      int i = 0;
      if (rs.next()) {
        i = rs.getInt(1);
      }

      if (i > 0) {
        res = true;
      }
    } catch (final SQLException e) {
      throw new RemoteException(e.getMessage());
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }

    return res;
  }

  /**
   * Obtenir tous les domaines de confiance
   * @return
   * @throws RemoteException
   */
  public String[] getAllDC() throws RemoteException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    // The trustdom whose id is configured as idTrustdomSvc is excluded from the list; its id is
    // placed directly into the statement text rather than bound as a parameter.
    final String oidSVC = Environment.getInstance().getIdTrustdomSvc();

    String[] res = new String[1];
    res[0] = "";

    final String sql =
        "SELECT name FROM trustdom  where idtrustdom !='" + oidSVC + "'";
    final ArrayList list = new ArrayList();

    try {

      con = DBSource.getBackOfficeConnection();
      st = con.createStatement();
      rs = st.executeQuery(sql);

      while (rs.next()) {
        final String name = rs.getString("name");
        list.add("" + name);

      }
      res = new String[list.size()];
      list.toArray(res);
      return res;

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
      throw new RemoteException();
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }

  }

  /**
   * Charger les CA utilis\uFFFDa pour calculer le chemin de validation de PCV
   * ainsi que les CA associ\uFFFDes au chemin de validation ainsi que ceux
   * associ\uFFFDes aux AC de chemin de validation
   * @return la liste
   * @throws RemoteException
   */
  public Vector loadCACalcul(final Hashtable hTable) throws RemoteException {

    Connection con = null;
    // The connection is taken before the try block and handed to ValidPathBuilder, so it must stay
    // open until buildValidPath returns; the finally block closes it afterwards.
    con = DBSource.getBackOfficeConnection();
    final String dc = (String) hTable.get("dc");
    final String idvp = (String) hTable.get("idvp");
    final String version = (String) hTable.get("version");
    // cert must hold the certificate bytes in a form the X.509 CertificateFactory can parse,
    // either DER or PEM text; dc, idvp and version identify the trustdom and policy version the
    // paths are computed for.
    final byte[] fileByte = (byte[]) hTable.get("cert");
    final Vector res;

    // A non-numeric version throws NumberFormatException here, before the try block, so it
    // bypasses the logging and RemoteException handling below.
    final int iversion = Integer.parseInt(version);

    final ValidPathBuilder builder =
        new ValidPathBuilder(con, dc, idvp, iversion);

    try {
      final CertificateFactory certificateFactory =
          Environment.getSunCertificateFactory();

      final ByteArrayInputStream bais =
          new ByteArrayInputStream(fileByte);

      final X509Certificate x509CA =
          (X509Certificate) certificateFactory.generateCertificate(bais);
      try {

        // The Vector from the builder is returned unchanged. A PrecalException is logged as a
        // warning and passed on as a RemoteException with its message.
        res = builder.buildValidPath(x509CA);
      } catch (final PrecalException ecal) {
        logger.warn(
            "Erreur lors du pr\u00e9calcul: PrecalException",
            ecal);
        throw new RemoteException(ecal.getMessage());
      }
    } catch (final CertificateException e) {
      logger.warn(
          "Erreur lors du pr\u00e9calcul: le fichier n'est pas un certificat valide",
          e);
      throw new RemoteException(
          "Erreur lors du pr\u00e9calcul: le fichier n'est pas un certificat valide");
    } finally {
      DBSource.close(con);
    }
    return res;

  }

  /**
   * Storage des ACs dans b aconteur de d\uFFFDispatch APRES VALIDATION
   * @param vAc
   * @throws RemoteException
   */
  public void validateAcPath(final Vector vAc) throws RemoteException {
    Connection con = null;

    con = DBSource.getBackOfficeConnection();
    // The Vector is typically what loadCACalcul produced and the caller approved. ValidPathManager
    // stores it on this connection and reports success as a boolean, not as an exception.
    final boolean iOk = ValidPathManager.storeListValidPathByXsql(con, vAc);
    DBSource.close(con);
    // The connection is closed before the result is checked, and a false result becomes a
    // RemoteException with no message.
    if (!iOk) {
      throw new RemoteException();
    }

  }

  /**
   * Retourner les informations de la pocilica di validatione active
   * en fonciton du idpv
   * @return
   * @throws RemoteException
   */
  public Hashtable getActivatePV(final String idvp) throws RemoteException {
    // idvp is always put in the result. version is "" when no version is active, and it is missing
    // altogether if the query fails before it is put.
    final Hashtable res = new Hashtable();
    res.put("idvp", idvp);
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    String sql = "";

    sql = "SELECT version FROM validationpolicy where isactive= 'Y' and idvp=?";

    try {
      con = DBSource.getBackOfficeConnection();
      final PreparedStatement query = con.prepareStatement(sql);
      st = query;
      query.setString(1, idvp);
      rs = query.executeQuery();

      String version = "";
      // Only the first row is read; activatePV keeps at most one version active per policy, so at
      // most one row is expected here.
      if (rs.next()) {
        version = rs.getString("version");
      }
      res.put("version", version);

    } catch (final SQLException e) {
      logger.error("SQL exception ", e);
    } finally {
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * Efecturar a liga\uFFFDo entre Aes et DC
   *
   * @param idca liste des idca
   * @param idtrustdom l'oid associ\uFFFD au DC
   * @throws RemoteException
   */
  public void addACtoDC(final String[] idca, final String idtrustdom)
      throws RemoteException {

    Connection con = null;
    Statement st = null;
    ResultSet rs = null;

    PreparedStatement pstmt = null;
    String sqlDc = "";

    try {

      con = DBSource.getBackOfficeConnection();
      // The CA links are replaced, not merged: every existing catrustdom row of the trustdom is
      // deleted before the given list is inserted, so an empty idca array leaves the trustdom with
      // no CA.
      sqlDc =
          "delete catrustdom where idtrustdom=?";
      final PreparedStatement query = con.prepareStatement(sqlDc);
      st = query;
      // The trustdom id is trimmed here and again at insertion, so a value with surrounding spaces
      // is matched and stored without them.
      query.setString(1, idtrustdom.trim());

      rs = query.executeQuery();

      final String sql =
          "insert into catrustdom (idca,idtrustdom) values (?,?)";

      int entier = 0;
      pstmt = con.prepareStatement(sql);
      for (int i = 0; i < idca.length; i++) {
        pstmt.clearParameters();
        // Each idca entry must be a decimal integer string; a non-numeric entry throws
        // NumberFormatException after the delete has already run.
        entier = Integer.parseInt(idca[i]);
        pstmt.setInt(1, entier);
        pstmt.setString(2, idtrustdom.trim());
        pstmt.executeUpdate();
      }

    } catch (final SQLException e) {
      e.getMessage();
      throw new RemoteException(e.getMessage());

    } finally {
      DBSource.close(pstmt);
      DBSource.close(rs);
      DBSource.close(st);
      DBSource.close(con);
    }
  }
}
