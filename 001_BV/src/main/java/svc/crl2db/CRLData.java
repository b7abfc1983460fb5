package svc.crl2db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.largecrl.asn1.x509.LoadX509LargeCRL;
import svc.common.largecrl.asn1.x509.X509LargeCRLObject;
import svc.common.snmp.SnmpTrapper;
import svc.common.tools.ClientBasicConfigurator;
import svc.common.tools.DBSource;

/**
 * CRLData.java Classe qui possède les methodes permettant de manipuler les
 * tables utiles pour la LCR : <li>revoline_number <li>to_insert_number <li>
 * to_delete_number
 */
public final class CRLData {
  private static Logger logger = Logger.getLogger(CRLData.class);
  /**
   * Read once at class load, so a later change of log level does not turn debug output on or off.
   */
  private static final boolean DEBUG = logger.isDebugEnabled();
  /**
   * Number of rows sent per JDBC batch execution.
   */
  private static final int TRANS_SIZE = 10000;
  public static final String TAB = "tab_";
  public static final String INS = "to_insert_";
  public static final String DEL = "to_delete_";
  /**
   * Must stay in step with the column list in sqlCreateTempTable.
   */
  public static final String SCHEMA_REVOLINE =
      "(idcrl INTEGER NOT NULL,certnum VARCHAR(150) NOT NULL, revodate DATETIME NOT NULL, reason VARCHAR(1))";

  private CRLData() {
  }

  /**
   * The table name is the prefix followed by the id, e.g. to_insert_ and 42 give to_insert_42. The
   * id is concatenated into the SQL text.
   */
  private static String sqlDropTable(final int id, final String tabname) {
    StringBuffer sbf = new StringBuffer();
    sbf.append("drop table ");
    sbf.append(tabname);
    sbf.append(id);
    sbf.append(" cascade constraints");
    return sbf.toString();
  }

  /**
   * Columns match SCHEMA_REVOLINE, which the insert ... select * statements into revoline_ depend
   * on.
   */
  private static String sqlCreateTempTable(final int id, final String tabname) {
    StringBuffer sbf = new StringBuffer();
    sbf.append("create table ");
    sbf.append(tabname);
    sbf.append(id);
    sbf.append(
        "(idcrl INTEGER NOT NULL,certnum VARCHAR(150) NOT NULL, revodate DATETIME NOT NULL, reason VARCHAR(1))");
    return sbf.toString();
  }

  /**
   * Effacement d'une table temporaire Oracle table.
   *
   * @param sql requete de suppression de la table
   * @throws SQLException .
   */
  private static void dropTable(final String sql) throws SQLException {
    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      stmt = con.createStatement();
      stmt.execute(sql);
    } catch (SQLException e) {
      throw e;
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
  }

  /**
   * Effacer la table temporaire TO_DELETE.
   *
   * @param idcrl idcrl
   * @return boolean
   */
  public static boolean dropDeltaTempToDelete(final int idcrl) {
    boolean res = true;
    try {
      dropTable(sqlDropTable(idcrl, DEL));
    } catch (SQLException e) {
      logger.error("impossible d'effacer la table de travail temporaire " + DEL + idcrl, e);
      res = false;
    }
    return res;
  }

  /**
   * Effacer la table temporaire TO_INSERT.
   *
   * @param idcrl idcrl
   * @return boolean
   */
  public static boolean dropDeltaTempToInsert(final int idcrl) {
    boolean res = true;
    try {
      dropTable(sqlDropTable(idcrl, INS));
    } catch (SQLException e) {
      logger.error("impossible d'effacer la table de travail temporaire " + INS + idcrl, e);
      res = false;
    }
    return res;
  }

  /**
   * Effacer la table temporaire tab_ .
   *
   * @param idcrl idcrl
   * @return boolean
   */
  public static boolean dropTABTempTable(final int idcrl) {
    boolean res = true;
    try {
      dropTable(sqlDropTable(idcrl, TAB));
    } catch (SQLException e) {
      logger.error("impossible d'effacer la table " + TAB + idcrl);
      res = false;
    }
    return res;
  }

  /**
   * Effacer la table revoline.
   *
   * @param idca idca
   * @return boolean
   */
  public static boolean dropRevolineTable(final int idca) {
    boolean res = true;
    try {
      dropTable(sqlDropTable(idca, "revoline_"));
    } catch (SQLException e) {
      logger.error("impossible d'effacer la table revoline_" + idca, e);
      res = false;
    }
    return res;
  }

  /**
   * Creer les tables temporaires pour une delta crl.
   *
   * @param idcrl idcrl
   * @return boolean
   */
  public static boolean createAllDeltaTempTables(final int idcrl) {
    boolean res = true;
    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      con.setAutoCommit(false);
      stmt = con.createStatement();
      stmt.addBatch(sqlCreateTempTable(idcrl, INS));
      stmt.addBatch(sqlCreateTempTable(idcrl, DEL));
      stmt.executeBatch();
      con.commit();
    } catch (SQLException e) {
      logger.error("impossible de creer les tables temporaires " + INS + ", " + DEL + idcrl, e);
      res = false;
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * Creer la table temporaire TAB pour une LCR Complete.
   *
   * @param idcrl idcrl
   * @return boolean
   */
  public static boolean createTABTempTable(final int idcrl) {
    boolean res = true;
    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      stmt = con.createStatement();
      stmt.execute(sqlCreateTempTable(idcrl, TAB));
    } catch (SQLException e) {
      logger.error("impossible de creer la table temporaire " + TAB + idcrl, e);
      res = false;
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * Creer une table revolines.
   *
   * @param idcertissuer idcertissuer
   * @return boolean
   */
  public static boolean createRevoline(final int idcertissuer) {
    boolean res = true;
    // The primary key on certnum allows one row per serial number in each CA table. The foreign
    // key ties each row to an entry in crl.
    String SQL_CREATE_REVOLINE =
        "CREATE TABLE revoline_" + idcertissuer + SCHEMA_REVOLINE;
    String SQL_FK =
        "ALTER TABLE revoline_" + idcertissuer + " ADD CONSTRAINT FK_REVOLINE_" + idcertissuer
            + " FOREIGN KEY (idcrl) REFERENCES crl(idcrl)";
    String SQL_PK = "ALTER TABLE revoline_" + idcertissuer + " ADD CONSTRAINT PK_REVOLINE_"
        + idcertissuer + " PRIMARY KEY (certnum)";

    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      con.setAutoCommit(false);
      stmt = con.createStatement();
      stmt.addBatch(SQL_CREATE_REVOLINE);
      stmt.addBatch(SQL_FK);
      stmt.addBatch(SQL_PK);
      stmt.executeBatch();
      con.commit();
    } catch (SQLException e) {
      logger.error("impossible de creer la TABLE revoline_" + idcertissuer, e);
      res = false;
      // Undoes whatever part of the batch ran; a failure of the rollback itself is ignored.
      try {
        con.rollback();
      } catch (SQLException e1) {
      }
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * Teste si la table revoline_idca existe.
   * 
   * @param idcertissuer idNbcerticate
   * @return boolean
   */
  public static boolean isTablePresentRevoline(final int idcertissuer) {
    // Any SQLException, not only a missing table, is reported as an absent table.
    boolean res = true;
    String SQL_CHECK_REVOLINE = "SELECT COUNT(1) from revoline_" + idcertissuer;

    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      stmt = con.createStatement();
      stmt.execute(SQL_CHECK_REVOLINE);
    } catch (SQLException e) {
      res = false;
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * Teste si la table tab_idcrl existe.
   * 
   * @param idcrl idcrl
   * @return boolean
   */
  public static boolean isTablePresentTab(final int idcrl) {
    // Same rule as isTablePresentRevoline: any SQL error reads as "absent".
    boolean res = true;
    String SQL_CHECK_TABLE = "SELECT COUNT(1) from " + CRLData.TAB + idcrl;

    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      stmt = con.createStatement();
      stmt.execute(SQL_CHECK_TABLE);
    } catch (SQLException e) {
      res = false;
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * Teste si la table to_insert_idcrl existe.
   * 
   * @param idcrl idcrl
   * @return boolean
   */
  public static boolean isTablePresentToInsert(final int idcrl) {
    boolean res = true;
    String SQL_CHECK_TABLE = "SELECT COUNT(1) from " + INS + idcrl;

    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      stmt = con.createStatement();
      stmt.execute(SQL_CHECK_TABLE);
    } catch (SQLException e) {
      res = false;
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * teste si la table to_delete existe.
   *
   * @param idcrl idcrl
   * @return boolean
   */
  public static boolean isTablePresentToDelete(final int idcrl) {
    boolean res = true;
    String SQL_CHECK_TABLE = "SELECT COUNT(1) from " + DEL + idcrl;

    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      stmt = con.createStatement();
      stmt.execute(SQL_CHECK_TABLE);
    } catch (SQLException e) {
      res = false;
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * Pose les contraintes sur la table temporaire tab_idcrl.
   * 
   * @param idcrl idcrl
   * @throws CRLProcessException .
   */
  public static void setConstraintsOnTAB(final int idcrl) throws CRLProcessException {
    if (DEBUG) {
      logger.debug("Monte les contraintes sur tab_" + idcrl);
    }

    // updateRevolineForCompleteCRL renames exactly these names, PK_TAB_ and FK_TAB_. Changing them
    // here breaks that rename.
    String SQL_PK =
        "ALTER TABLE " + CRLData.TAB + idcrl + " ADD CONSTRAINT PK_TAB_" + idcrl
            + " PRIMARY KEY (certnum)";
    String SQL_FK =
        "ALTER TABLE " + CRLData.TAB + idcrl + " ADD CONSTRAINT FK_TAB_" + idcrl
            + " FOREIGN KEY (idcrl) REFERENCES crl(idcrl)";

    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      con.setAutoCommit(false);
      stmt = con.createStatement();
      stmt.addBatch(SQL_PK);
      stmt.addBatch(SQL_FK);
      stmt.executeBatch();
      con.commit();
    } catch (SQLException e) {
      logger.error("probleme dans les contraintes sur tab_" + idcrl, e);
      throw new CRLProcessException("Probleme de contraintes table temporaire tab_" + idcrl);
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
  }

  /**
   * Update la revoline avec la nouvell LCR entiere.
   * 
   * @param idcertissuer idcertificateissuer
   * @param idcrl idcrl
   * @return bbolean
   */
  public static boolean updateRevolineForCompleteCRL(final int idcertissuer, final int idcrl) {
    String entete = "updateRevolineForCompleteCRL revoline_" + idcertissuer + "-- ";
    boolean res = true;
    // The rename puts tab_ in place of revoline_ as a whole. tab_ must already carry PK_TAB_ and
    // FK_TAB_ from setConstraintsOnTAB, or the constraint renames below fail.
    String SQL_RENAME_TAB = "RENAME " + CRLData.TAB + idcrl + " TO revoline_" + idcertissuer;
    String SQL_RENAME_CONSTRAINTS_PK = "ALTER TABLE REVOLINE_" + idcertissuer
        + " RENAME CONSTRAINT PK_TAB_" + idcrl + " TO PK_REVOLINE_" + idcertissuer;

    String SQL_RENAME_CONSTRAINTS_FK = "ALTER TABLE REVOLINE_" + idcertissuer
        + " RENAME CONSTRAINT FK_TAB_" + idcrl + " TO FK_REVOLINE_" + idcertissuer;

    // Relies on the primary-key index having taken the constraint's name PK_TAB_ when the
    // constraint was added.
    String SQL_RENAME_INDEX =
        "ALTER INDEX PK_TAB_" + idcrl + " RENAME TO PK_REVOLINE_" + idcertissuer;

    if (DEBUG) {
      logger.debug(entete + " rename " + CRLData.TAB + idcrl);
    }

    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      con.setAutoCommit(false);
      // effacer l'ancienne table
      dropRevolineTable(idcertissuer);
      stmt = con.createStatement();
      stmt.addBatch(SQL_RENAME_TAB);
      stmt.addBatch(SQL_RENAME_CONSTRAINTS_PK);
      stmt.addBatch(SQL_RENAME_CONSTRAINTS_FK);
      stmt.addBatch(SQL_RENAME_INDEX);

      stmt.executeBatch();
      con.commit();
    } catch (SQLException e) {
      logger.error(entete + " probleme dans le renommage " + CRLData.TAB + idcrl, e);
      res = false;
      // On failure it rebuilds an empty revoline and loads tab_ into it through the partial path.
      // The method still returns false.
      if (!isTablePresentRevoline(idcertissuer) && createRevoline(idcertissuer)) {
        updateRevolineForPartialCRL(idcertissuer, idcrl);
      }
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * Update la revoline pour une LCR Delta : En effet charge la table to_insert et to_delete. Avec
   * ces tables update en brute la revoline
   *
   * @param idca idca
   * @param idcrl idcrl
   * @return boolean
   */
  private static boolean updateRevolineForDeltaCRL(final int idca, final int idcrl) {
    boolean res = true;
    // Rows for serials in either work table are deleted first, so an entry listed again in
    // to_insert replaces the old row instead of clashing with the primary key on certnum. The
    // delete must stay ahead of the insert in the batch.
    String SQL_DELETE = "delete from revoline_" + idca + " where certnum in (select certnum from "
        + DEL + idcrl + " union select certnum from " + INS + idcrl + ")";
    // select * depends on to_insert_ having the same column order as the revoline table; both are
    // built from the same four-column definition.
    String SQL_INSERT = "insert into revoline_" + idca + " (select * from " + INS + idcrl + ")";

    String entete = "updateRevolineForDeltaCRL revoline_" + idca + "-- ";
    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    if (DEBUG) {
      logger.debug(entete + "utilise " + DEL + "," + INS + ":" + idcrl);
    }
    try {

      con.setAutoCommit(false);
      stmt = con.createStatement();
      stmt.addBatch(SQL_DELETE);
      stmt.addBatch(SQL_INSERT);

      stmt.executeBatch();
      con.commit();
    } catch (SQLException e) {
      logger.error(entete + e.getMessage(), e);
      res = false;
      try {
        con.rollback();
      } catch (SQLException e1) {
      }
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * Update la revoline pour une LCR Partielle en brute 1) effacer l'ensemble des certificats dont
   * l'idcrl est concerne
   * <p>
   * 2) Charger les nouvelles informations contenus dans la nouvelle lcr partielle
   *
   * @param idca idca
   * @param idcrl idcrl
   * @return boolean
   */
  private static boolean updateRevolineForPartialCRL(final int idca, final int idcrl) {
    boolean res = true;
    // Only rows from this idcrl are replaced, so other CRLs of the same CA keep their rows. A
    // serial already present under another idcrl makes the insert fail on the certnum key, and the
    // batch is rolled back.
    String SQL_DELETE = "delete from revoline_" + idca + " where idcrl=" + idcrl;
    String SQL_INSERT = "insert into revoline_" + idca + " (select * from " + TAB + idcrl + ")";

    Statement stmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    try {
      con.setAutoCommit(false);
      stmt = con.createStatement();
      stmt.addBatch(SQL_DELETE);
      stmt.addBatch(SQL_INSERT);
      stmt.executeBatch();
      con.commit();
    } catch (SQLException e) {
      String entete = "updateRevolineForPartialCRL revoline_" + idca + "-- ";
      logger.error(entete + e.getMessage(), e);
      res = false;
      try {
        con.rollback();
      } catch (SQLException e1) {
      }
    } finally {
      DBSource.close(stmt);
      DBSource.close(con);
    }
    return res;
  }

  /**
   * Update Revoline.
   *
   * @param idca idca
   * @param idcrl idcrl
   * @param deltaIndicator deltaIndicator
   * @param completeIndicator completeIndicator
   * @return boolean
   */
  private static boolean updateRevoline(final int idca, final int idcrl,
      final boolean deltaIndicator,
      final boolean completeIndicator) {
    long ms = System.currentTimeMillis();
    boolean res = true;
    String entete = "updateRevoline revoline_" + idca + "-- ";
    CAManager ca = null;
    try {
      ca = new CAManager();
      // mettre la CA en maj
      ca.updateStatusCA(idca, "M");
      // traiter le cas de la MAJ de la table revoline. Selon que les LCR soit
      // complete partiel ou delta
      if (deltaIndicator) { // suppression ou ajout brute
        res = updateRevolineForDeltaCRL(idca, idcrl);
      } else if (completeIndicator) {
        res = updateRevolineForCompleteCRL(idca, idcrl);
      } else {
        // replacer la revoline par l'integralite de la revoline
        res = updateRevolineForPartialCRL(idca, idcrl);
      }
      if (DEBUG && res) {
        logger.debug(entete + "Maj table revoline" + " terminé.");
      }
      // mettre la CA en production par défaut
      ca.updateStatusCA(idca, "T");
    } catch (CAProcessException ex) {
      res = false;
    } finally {
      if (ca != null) {
        ca.close();
      }
    }
    if (DEBUG && res) {
      ms = System.currentTimeMillis() - ms;
      logger.debug(entete + "Mise a jour table revoline en " + ms + " milisecondes \n");
    }
    if (!res) {
      logger.error(entete + "probleme lors de la mise a jour de la table revoline");
    }
    return res;
  }

  public static boolean archiveCRL(final X509CRL crl, final String filename, final int idca)
      throws CRLProcessException {
    // The CA id serves as the subdirectory name.
    return archiveCRL(crl, filename, String.valueOf(idca));
  }

  /**
   * Sauvegarde la CRL dans le répertoire pathCRLWebArchive.
   *
   * @param crl crl X509CRL.
   * @param filename String
   * @param directoryName String
   * @return boolean
   * @throws CRLProcessException .
   */
  public static boolean archiveCRL(final X509CRL crl, final String filename,
      final String directoryName) throws CRLProcessException {
    // Returns true or throws; false is never returned.
    boolean ret = false;
    if (DEBUG) {
      logger.debug("debut methode archiveCRL fichier=" + filename);
    }
    try {
      String dirfar = Environment.getInstance().getPathCRLWebArchive();
      File far = new File(dirfar);
      // The mkdirs results are not checked. A directory that cannot be created shows up as
      // FileNotFoundException when the file is opened.
      if (!far.exists()) {
        far.mkdirs();
      }
      String dirfca = dirfar + File.separator + directoryName;
      File fca = new File(dirfca);
      if (!fca.exists()) {
        fca.mkdirs();
      }
      String fpath = fca + File.separator + filename;
      // creation du fichier
      FileOutputStream fos = new FileOutputStream(fpath);
      fos.write(crl.getEncoded());
      fos.close();
      ret = true;
    } catch (FileNotFoundException e) {
      logger.error("archiveCRL : Fichier non trouvé", e);
      throw new CRLProcessException("archiveCRL : Fichier non trouvé");
    } catch (CRLException e) {
      logger.error("archiveCRL : CRL Exception", e);
      throw new CRLProcessException("archiveCRL : CRL Exception");
    } catch (IOException e) {
      logger.error("archiveCRL : IO Exception", e);
      throw new CRLProcessException("archiveCRL : IO Exception");
    }
    if (DEBUG) {
      logger.debug("fin methode archiveCRL fichier=" + filename);
    }
    return ret;
  }

  public static String giveCRLFilenameToarchive(final int idcrl) {
    String strDf = Environment.getInstance().getCRLNameSpaceDateFormat();
    SimpleDateFormat sdf = new SimpleDateFormat(strDf);
    // For idcrl 7 the name is crl_7_, then the current time in the configured pattern, then .crl.
    return new String(
        "crl_" + idcrl + "_" + sdf.format(new Date()) + ".crl");
  }

  /**
   * Import la cRL.
   * <p>
   * 1) Importe la LCR en table temporaire 2) Update la revoline 3) Insere la LCR dans
   * lalistedescrl 4) Metà jour date dans CRL
   * <p>
   *
   * @param crl crl
   * @param idca idca
   * @param idcrlissuer idcrlissuer
   * @param idcrl idcrl
   * @param typeCrl typeCrl
   * @param versCrl versCrl
   * @return boolean
   * @throws CRLProcessException .
   */
  public static boolean importCRLFile(final X509CRL crl, final int idca, final int idcrlissuer,
      final int idcrl,
      final String typeCrl, final String versCrl) throws CRLProcessException {

    boolean ret = false;
    String entete = new String("importCRLFile idcrl: " + idcrl + "-- ");
    if (DEBUG) {
      logger.debug(entete + "debut methode importCRLFile");
    }
    // verifier la version,le type et la signature de la lcr avant import
    if (CRLControl.checkVersionCRL(crl, versCrl) && CRLControl.checkTypeCRL(crl, typeCrl)
        && CRLControl.verifySignatureCRL(crl, idcrlissuer)) {
      // import de la crl
      String filename = giveCRLFilenameToarchive(idcrl);
      if (importCRL(crl, idca, idcrl, filename, idcrlissuer)) {
        // archivage de la crl si l'import s'est bien déroulé
        ret = archiveCRL(crl, filename, idca);
      }
      if (DEBUG) {
        logger.debug(entete + "fin methode importCRLFile");
      }
    } else {
      ret = false;
      throw new CRLProcessException("Erreur de vérification de LCR");
    }
    return ret;
  }

  /**
   * Import la cRL. 1) Importe la LCR en table temporaire 2) Update la revoline 3) Insere la LCR
   * dans l'archive des CRL HCRL 4) Metà jour date dans CRL.
   *
   * @param crl crl
   * @param idca idca
   * @param idcrl idcrl
   * @param filename filename
   * @param idcrlissuer idcrlissuer
   * @return boolean
   * @throws CRLProcessException .
   */
  public static boolean importCRL(final X509CRL crl, final int idca, final int idcrl,
      final String filename,
      final int idcrlissuer) throws CRLProcessException {
    boolean ret = true;
    boolean res;
    String entete = new String("ImportCRL idcrl: " + idcrl + "-- ");
    if (DEBUG) {
      logger.debug(entete + "debut methode importCRL pour idcrl= " + idcrl);
    }
    try {
      // recuperation de certains parametres a priori :
      // type de la crl
      boolean deltaCRL = isDeltaCrl(crl);
      boolean completeCRL = isCompleteCrl(crl);
      // Rd du BaseNumber de la CRL
      BigInteger baseNumInt = CRLControl.getBigIntegerExtension(crl, "2.5.29.27");
      X509LargeCRLObject largecrl = (X509LargeCRLObject) crl;
      // une crl vide ne met a jour que l'historique et les dates
      if (largecrl.isCrlEmpty()) {
        ret = insertHcrlAndUpdateCRLDates(crl, idcrl, idca, baseNumInt, filename);
        if (ret) {
          CAManager ca = new CAManager();
          // mettre la CA en prod
          ca.updateStatusCA(idca, "T");
          ca.close();
        }
        return ret;
      }
      // init turns false as soon as a drop or create step fails, and then nothing is loaded. The
      // && keeps an earlier failure from being overwritten.
      boolean init = true;
      // 1 - dropping of temporary tables
      if (deltaCRL) {
        // SUPPRIME TABLE du delta si elle existe
        // drop to_delete si existe
        if (isTablePresentToDelete(idcrl)) {
          init = dropDeltaTempToDelete(idcrl);
        }
        // drop to_insert si existe
        if (isTablePresentToInsert(idcrl)) {
          init = init && dropDeltaTempToInsert(idcrl);
        }
        // create les tables
        if (init) {
          // creation des tables to_insert_idcrl et to_delete_idcrl
          init = createAllDeltaTempTables(idcrl);
        }
      } else { // crl complete est ajout de cas partiel
        // drop tab_idcrl
        if (isTablePresentTab(idcrl)) {
          init = dropTABTempTable(idcrl);
        }
        // creation de la table tab_idcrl
        if (init) {
          init = createTABTempTable(idcrl);
        }
      } // else
      // on test si la revoline_idca existe sinon on la creee
      if (!isTablePresentRevoline(idca)) {
        createRevoline(idca);
      }
      // ************ contenu de la crl
      // 2 - chargement des tables temporaires en fonction du type de la lcr
      // ( complete ou delta)
      ret = true;
      if (init) {
        res = false;
        if (!deltaCRL) { // charger la table temporaire avec le contenu complet de
                         // la crl
          res = importCompleteCRL(crl, idca, idcrl);
        } else {
          // cas delta avec les tables to_delete et to_insert
          res = importDeltaCRL(crl, idca, idcrl);
        }
        if (res) {
          // MAJ la revoline
          res = updateRevoline(idca, idcrl, deltaCRL, completeCRL);
          if (res) {
            ret = insertHcrlAndUpdateCRLDates(crl, idcrl, idca, baseNumInt, filename);
          } else {
            ret = false;
          }
        } else {
          ret = false;
        }
      } else {
        if (DEBUG) {
          logger.debug(entete + "mauvaise initialisation des tables temporaires pour idcrl=" + idcrl);
        }
        ret = false;
      }
    } catch (Exception e) {
      ret = false;
      logger.error("importCRL", e);
      throw new CRLProcessException(entete + "importCRL : erreur");
    }
    // The SNMP warning goes out only on a false result. An exception is rethrown from the catch
    // block before this point, so it sends no trap.
    if (!ret) {
      SnmpTrapper trapper = new SnmpTrapper();
      trapper.trap("CRLProcess", "processmajlcr", SnmpTrapper.WARNING, String.valueOf(idca), crl.getIssuerDN()
          .toString());
    }
    if (DEBUG) {
      logger.debug(entete + "fin methode importCRL pour idcrl= " + idcrl);
    }
    return ret;
  }

  private static boolean insertHcrlAndUpdateCRLDates(final X509CRL crl, final int idcrl, final int idca, final BigInteger baseNumInt,
      final String filename) {
    BigInteger bicrlnum = CRLControl
        .getBigIntegerExtension(crl, "2.5.29.20");
    String crlnum = bicrlnum.toString();
    Date thisUpdate = crl.getThisUpdate();
    Date nextUpdate = crl.getNextUpdate();
    // Both calls always run, even if the first fails; the result is true only when both succeeded.
    boolean hcrlInserted = CRLManager.insertHCRL(idcrl, crlnum, baseNumInt.toString(),
        new Timestamp(thisUpdate.getTime()),
        new Timestamp(nextUpdate.getTime()),
        filename);
    boolean crlDatesUpdated = CRLManager.updateCRLDates(idcrl, idca, thisUpdate, nextUpdate, crlnum);
    if (hcrlInserted && crlDatesUpdated) {
      return true;
    }
    return false;
  }

  /**
   * Charge la table temporaire TAB_ AVEC LA CRL Complete.
   *
   * @param crl crl
   * @param idca idca
   * @param idcrl idcrl
   * @return boolean
   */
  private static boolean importCompleteCRL(final X509CRL crl, final int idca, final int idcrl) {
    boolean res = true;
    String entete = "importCompleteCRL " + idcrl + "-- ";
    try {
      X509LargeCRLObject largecrl = (X509LargeCRLObject) crl;
      // importCRL has already returned for an empty CRL. If this ran with no entries, tab_ would
      // stay without constraints.
      if (!largecrl.isCrlEmpty()) { // traiter ta table
        insertTempTAB(largecrl, idcrl);
        // poser les contraintes sur la nouvelle table tab_xxx
        setConstraintsOnTAB(idcrl);
      }
    } catch (CRLProcessException e) {
      res = false;
      logger.error(entete, e);
    }
    return res;
  }

  /**
   * Insert dans la table TEMPORAIRE de la LCR.
   *
   * @param largecrl crl
   * @param idcrl idcrl
   * @throws CRLProcessException .
   */
  private static void insertTempTAB(final X509LargeCRLObject largecrl, final int idcrl)
      throws CRLProcessException {
    String SQL_INSERT_TAB = "INSERT INTO " + TAB + idcrl
        + "(idcrl,certnum,revodate,reason) VALUES(?,?,?,?)";
    PreparedStatement pstmt = null;
    Connection con = DBSource.getBackOfficeConnection();
    long ms = System.currentTimeMillis();
    String entete = "insertTempTAB " + TAB + idcrl + "-- ";

    int nb = 0;
    try {
      pstmt = con.prepareStatement(SQL_INSERT_TAB);
      Iterator iterator = largecrl.getIteratorOnRevokedCertificates();
      if (iterator.hasNext()) {
        // lecture des informations dans la crl
        X509CRLEntry entry = null;
        Date rdate = null;
        BigInteger sn = null;
        int reason = 0;
        byte[] value = null;
        while (iterator.hasNext()) {
          entry = (X509CRLEntry) iterator.next();
          rdate = entry.getRevocationDate();
          sn = entry.getSerialNumber();
          // Recup de la raison
          reason = 0;
          if (entry.hasExtensions()) {
            value = entry.getExtensionValue("2.5.29.21");
            if (value != null && value.length > 0) {
              // The extension value is a DER OCTET STRING wrapping an ENUMERATED, so the last byte
              // holds the reason code: bytes 04 03 0A 01 01 give reason 1. An entry without the
              // extension gets 0.
              reason = value[value.length - 1];
            }
          } // has extensions
            // ajout
          pstmt.setInt(1, idcrl);
          pstmt.setString(2, sn.toString());
          pstmt.setTimestamp(3, new Timestamp(rdate.getTime()));
          pstmt.setInt(4, reason);
          pstmt.addBatch();
          nb++;
          // Flushes every TRANS_SIZE rows to bound what the batch holds. With 25,000 entries,
          // batches go out at 10,000 and 20,000, and the remaining 5,000 are sent after the loop.
          if (nb % TRANS_SIZE == 0) {
            pstmt.executeBatch();
            pstmt.clearBatch();
            if (DEBUG) {
              logger.debug(entete + "nombre total d'insertion:" + nb);
            }
          }
        } // while
        // Skipped when the count is an exact multiple of TRANS_SIZE, because the last flush in the
        // loop already sent everything.
        if (nb % TRANS_SIZE != 0) {
          pstmt.executeBatch();
          pstmt.clearBatch();
          if (DEBUG) {
            logger.debug(entete + "nombre total d'insertion:" + nb);
          }
        }
        if (DEBUG) {
          ms = System.currentTimeMillis() - ms;
          logger.debug(entete + "Insertion dans la table temporaire en " + ms
              + " millisecondes, la LCR contient " + nb + " lignes\n");
        }
      }

    } catch (SQLException e) {
      logger.error(entete, e);
      throw new CRLProcessException(entete + "Probleme pour inserer dans la table temporaire");
    } finally {
      DBSource.close(pstmt);
      DBSource.close(con);
    }
  }

  /**
   * Charge les tables temporaires to_insert_number et to_delete_number avec la crl partielle ou
   * incrementale.
   *
   * @param crl crl
   * @param idca idca
   * @param idcrl idcrl
   * @return bolean
   */
  private static boolean importDeltaCRL(final X509CRL crl, final int idca, final int idcrl) {
    boolean res = true;
    String entete = "importDeltaCRL " + idcrl + "-- ";
    try {
      X509LargeCRLObject largecrl = (X509LargeCRLObject) crl;
      if (!largecrl.isCrlEmpty()) { // on importe
        insertInsDelTable(largecrl, idcrl);
      }
    } catch (CRLProcessException e) {
      res = false;
      logger.error(entete, e);
    }
    return res;
  }

  /**
   * Mettre a jour les tables temporaires to_insert_number et to_delete_number.
   *
   * @param crl crl
   * @param idcrl idcrl
   * @throws CRLProcessException .
   */
  private static void insertInsDelTable(final X509CRL crl, final int idcrl)
      throws CRLProcessException {
    long ms3 = System.currentTimeMillis();
    String entete = "insertInsDelTable idcrl:" + idcrl + "-- ";

    String SQL_INS = "INSERT INTO " + INS + idcrl
        + "(idcrl,certnum,revodate,reason) VALUES(?,?,?,?)";

    String SQL_DEL = "INSERT INTO " + DEL + idcrl
        + "(idcrl,certnum,revodate,reason) VALUES(?,?,?,?)";

    PreparedStatement pstmtTableIns = null;
    PreparedStatement pstmtTableDel = null;

    Connection con = DBSource.getBackOfficeConnection();

    int nb = 0;
    try {

      pstmtTableIns = con.prepareStatement(SQL_INS);
      pstmtTableDel = con.prepareStatement(SQL_DEL);

      X509LargeCRLObject largecrl = (X509LargeCRLObject) crl;
      if (!largecrl.isCrlEmpty()) {
        Iterator iterator = largecrl.getIteratorOnRevokedCertificates();
        X509CRLEntry entry = null;
        Date rdate = null;
        BigInteger sn = null;
        int reason = 0;
        byte[] value = null;
        while (iterator.hasNext()) {
          entry = (X509CRLEntry) iterator.next();
          rdate = entry.getRevocationDate();
          sn = entry.getSerialNumber();
          // Recup de la raison
          reason = 0;
          if (entry.hasExtensions()) {
            value = entry.getExtensionValue("2.5.29.21");
            if (value != null && value.length > 0) {
              // Same last-byte decoding as insertTempTAB. An entry without a reason extension
              // counts as 0 and so goes to to_insert.
              reason = value[value.length - 1];
            }
          } // has extensions
            // raison removeFromCRL (8) dans to_delete, sinon dans to_insert
          if (reason != 8) { // insertion
            pstmtTableIns.setInt(1, idcrl);
            pstmtTableIns.setString(2, sn.toString());
            pstmtTableIns.setTimestamp(3, new Timestamp(rdate.getTime()));
            pstmtTableIns.setInt(4, reason);
            pstmtTableIns.addBatch();
          } else { // suppression
            pstmtTableDel.setInt(1, idcrl);
            pstmtTableDel.setString(2, sn.toString());
            pstmtTableDel.setTimestamp(3, new Timestamp(rdate.getTime()));
            pstmtTableDel.setInt(4, reason);
            pstmtTableDel.addBatch();
          }
          nb++;
          // Both statements flush on the combined count, so either batch may be empty at a flush.
          if (nb % TRANS_SIZE == 0) {
            pstmtTableIns.executeBatch();
            pstmtTableIns.clearBatch();
            pstmtTableDel.executeBatch();
            pstmtTableDel.clearBatch();
            if (DEBUG) {
              logger.debug(entete + "nombre total d'insertion dans les tables TO_INSERT et TO_DELETE: "
                  + nb);
            }
          }
        } // while
        if (nb % TRANS_SIZE != 0) {
          pstmtTableIns.executeBatch();
          pstmtTableIns.clearBatch();
          pstmtTableDel.executeBatch();
          pstmtTableDel.clearBatch();
          if (DEBUG) {
            logger.debug(entete + "nombre total d'insertion dans les tables TO_INSERT et TO_DELETE: "
                + nb);
          }
        }
        if (DEBUG) {
          ms3 = System.currentTimeMillis() - ms3;
          logger.debug(entete + "Traitement dure " + ms3 + " milisecondes \n");
        }
      }
    } catch (SQLException e) {
      logger.error(entete, e);
      throw new CRLProcessException(
          entete + "Probleme pour inserer dans les tables TO_INSERT ou TO_DELETE");
    } finally {
      DBSource.close(pstmtTableDel);
      DBSource.close(pstmtTableIns);
      DBSource.close(con);
    }
  }

  /**
   * Renvoie judicieusement si une CRL est de type DELTA.
   *
   * @param crl .
   * @return boolean
   */
  public static boolean isDeltaCrl(final X509CRL crl) {
    String OID_FRESHESTCRL = "2.5.29.46";
    byte[] deltaCRLIndicator = crl.getExtensionValue("2.5.29.27");
    boolean res = false;
    // A CRL carrying both the delta indicator and the freshest CRL extension is not delta here.
    // isCompleteCrl is also false for it, so it is loaded through tab_ and the partial path.
    if (deltaCRLIndicator != null) {
      if (crl.getExtensionValue(OID_FRESHESTCRL) == null) {
        res = true;
      }
    } else {
      res = false;
    }
    return res;
  }

  /**
   * Indique si une CRL est de type complete.
   *
   * @param crl .
   * @return boolean
   */
  public static boolean isCompleteCrl(final X509CRL crl) {

    boolean res = false;
    byte[] deltaCRLIndicator = crl.getExtensionValue("2.5.29.27");
    byte[] issuingDP = crl.getExtensionValue("2.5.29.28");

    if (deltaCRLIndicator != null) {
      res = false;
    } else if (issuingDP != null) {
      boolean[] idp = CRLControl.getIssuingDP(crl);
      // idp[0], idp[1] and idp[3] are the onlyContainsUserCerts, onlyContainsAuthorityCerts and
      // onlySomeReasons flags, as named in isPartialCrl. Without a delta indicator, isCompleteCrl
      // and isPartialCrl always return opposite values.
      res = !(idp[0] || idp[1] || idp[3]);
    } else {
      res = true;
    }
    return res;

  }

  /**
   * Indique si une CRL est de type partiel.
   *
   * @param crl .
   * @return boolean
   */
  public static boolean isPartialCrl(final X509CRL crl) {

    boolean res = false;
    byte[] deltaCRLIndicator = crl.getExtensionValue("2.5.29.27");
    byte[] issuingDP = crl.getExtensionValue("2.5.29.28");

    if (deltaCRLIndicator != null) {
      res = false;
    } else if (issuingDP != null) {
      boolean[] idp = CRLControl.getIssuingDP(crl);
      boolean onlyContainsUserCerts = idp[0];
      boolean onlyContainsAuthorityCerts = idp[1];
      boolean onlySomeReasons = idp[3];
      if (onlySomeReasons) {
        res = true;
      }
      if (onlyContainsUserCerts || onlyContainsAuthorityCerts) {
        res = true;
      }
    } else {
      res = false;
    }
    return res;

  }

  /**
   * Manual entry point: reads the CRL file named by the first argument and imports it with fixed
   * identifiers.
   */
  public static void main(final String[] args) {

    ClientBasicConfigurator.configure("svc");
    System.setProperty("jboss.server.home.dir", "C:/usr/server/jboss-3.2.5/server/default");
    try {
      FileInputStream fis = new FileInputStream(args[0]);
      X509CRL crl = (X509CRL) LoadX509LargeCRL.getCrl(fis);
      fis.close();
      SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

      logger.info("crl file: " + df.format(crl.getThisUpdate()));

      importCRL(crl, 3, 4, "testcrldemo", 3);
      System.out.println("terminé !");
    } catch (Exception e) {
      logger.error("main", e);
    }
  }

}
