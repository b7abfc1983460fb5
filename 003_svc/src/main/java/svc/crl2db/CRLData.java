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
 * Loads the revoked certificates of a CRL into the REVOLINE_<idca> table of its authority. Rows
 * are staged in TAB_<idcrl> for complete and partial CRLs, or in TO_INSERT_<idcrl> and
 * TO_DELETE_<idcrl> for deltas. Every member is static.
 */
public final class CRLData {


	private static Logger logger = Logger.getLogger(CRLData.class);
	/**
	 * Read once when the class loads; setting the logger to debug later does not turn these logs
	 * on.
	 */
	private static final boolean DEBUG = logger.isDebugEnabled();

	/**
	 * Nombre max de lignes a traiter en une fois.
	 */
	private static final int TRANS_SIZE = 10000;

	/**
	 * Prefix de la table temporaire pour les LCR complete.
	 */
	public static final String TAB = "TAB_";

	/**
	 * Prefix de la table temporaire pour les delta LCR pour insert.
	 */
	public static final String INS = "TO_INSERT_";

	/**
	 * Prefix de la table temporaire pour les delta LCR pour delete.
	 */
	public static final String DEL = "TO_DELETE_";

	/**
	 * Same columns in the same order as the table built by createRevoline. The insert ... select *
	 * copies and the TAB_ to REVOLINE_ rename depend on this.
	 */
	public static final String SCHEMA_REVOLINE = "(IDCRL NUMBER(10) NOT NULL,"
		+ "CERTNUM VARCHAR2(150) NOT NULL, REVODATE DATE NOT NULL, REASON VARCHAR2(2))";
	
	
//  SQL pour suppression des tables temporaires	
	
	/**
	 * Constructeur de CRLData
	 */
	private CRLData() {
		// Constructeur private pour classe statique
	}

	/**
	 * SQL de suppression de la table temporaire
	 * @param idcrl
	 * @param tabname
	 * @return String - SQL
	 */
	private static String sqlDropTable(final int idcrl,
			final String tabname) {
		// The name is prefix plus id with no separator, e.g. TAB_ with 42 gives "drop table TAB_42
		// cascade constraints". Cascade constraints also drops foreign keys in other tables that
		// point at it.
		StringBuffer sbf = new StringBuffer();
		sbf.append("drop table ");
		sbf.append(tabname);
		sbf.append(idcrl);
		sbf.append(" cascade constraints");
		return sbf.toString();
	}
	
	
	/**
	 * SQL de creation de la table temporaire.
	 * @param idcrl
	 * @param tabname
	 * @return String - SQL
	 */
	private static String sqlCreateTempTable(final int idcrl,
			final String tabname) {
		// Same naming as sqlDropTable, e.g. TO_INSERT_ with 42 gives TO_INSERT_42.
		StringBuffer sbf = new StringBuffer();
		sbf.append("create table ");
		sbf.append(tabname);
		sbf.append(idcrl);
		sbf.append(SCHEMA_REVOLINE);
		return sbf.toString();
	}
	
	
	/**
	 * Supprime une table
	 * @param sql - instruction de suppression
	 * @throws SQLException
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
	 * 
	 * Supprime la table temporaire pour les delta pour suppression
	 * @param idcrl
	 * @return true si succes, false sinon
	 */
	public static boolean dropDeltaTempToDelete(final int idcrl) {
		boolean res = true;
		try {
			dropTable(sqlDropTable(idcrl, DEL));
		} catch (SQLException e) {
			logger.error("impossible d'effacer la table de travail " +
					"temporaire " + DEL + idcrl, e);
			res = false;
		}
		return res;
	}

	/**
	 * 
	 * Supprime la table temporaire pour les delta pour insertion
	 * @param idcrl
	 * @return true si succes, false sinon
	 */
	public static boolean dropDeltaTempToInsert(final int idcrl) {
		boolean res = true;
		try {
			dropTable(sqlDropTable(idcrl, INS));
		} catch (SQLException e) {
			logger.error("impossible d'effacer la table de travail " +
					"temporaire " + INS + idcrl, e);
			res = false;
		}
		return res;
	}
	
	
	
	/**
	 * 
	 * Supprime la table temporaire qui sert aux LCR complete
	 * @param idcrl
	 * @return true si succes, false sinon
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
	 * Supprime la table revoline representant une autorite de certification. 
	 * @param idca
	 * @return true si succès, false sinon
	 */
	public static boolean dropRevolineTable(final int idca) {
		boolean res = true;
		try {
			dropTable(sqlDropTable(idca, "REVOLINE_"));
		} catch (SQLException e) {
			logger.error("impossible d'effacer la table REVOLINE_" + idca, e);
			res = false;
		}
		return res;
	}
	
	
	
//  SQL pour creation des tables temporaires

	/**
	 * Creation des deux tables pour le traitement des deltas.
	 * 
	 * @return vrai si OK, faux sinon
	 * @param idcrl
	 */
	public static boolean createAllDeltaTempTables(final int idcrl) {
		boolean res = true;
		Statement stmt = null;
		Connection con = DBSource.getBackOfficeConnection();
		try {
			con.setAutoCommit(false);
			stmt = con.createStatement();
			// Both temporary tables share the REVOLINE column layout, so the delta insert can copy
			// TO_INSERT_ rows with select *.
			stmt.addBatch(sqlCreateTempTable(idcrl, INS));
			stmt.addBatch(sqlCreateTempTable(idcrl, DEL));
			stmt.executeBatch();
			con.commit();
		} catch (SQLException e) {
			logger.error("impossible de creer les tables temporaires "
					+ INS + ", " + DEL + idcrl, e);
			res = false;
		} finally {
			DBSource.close(stmt);
			DBSource.close(con);
		}
		return res;
	}
	
	
	/**
	 * Creation la table temporaire TAB_ qui sert aux LCR complete.
	 * 
	 * @param idcrl
	 * @return true si OK, false sinon
	 */
	public static boolean createTABTempTable(final int idcrl) {
		boolean res = true;
		Statement stmt = null;
		Connection con = DBSource.getBackOfficeConnection();
		try {
			stmt = con.createStatement();
			stmt.execute(sqlCreateTempTable(idcrl, TAB));
		} catch (SQLException e) {
			logger.error("impossible de creer la table temporaire " + TAB
					+ idcrl, e);
			res = false;
		} finally {
			DBSource.close(stmt);
			DBSource.close(con);
		}
		return res;
	}
	
	
	
	/**
	 * Crée une table represtentant une autorité de certification.
	 *	@param idcertissuer
	 * @return vrai si succès, faux sinon
	 */
	public static boolean createRevoline(final int idcertissuer) {
		boolean res = true;
		String SQL_CREATE_REVOLINE = "CREATE TABLE REVOLINE_" + idcertissuer + "(IDCRL NUMBER(10) NOT NULL,"
			+ "CERTNUM VARCHAR2(150) NOT NULL, REVODATE DATE NOT NULL, REASON VARCHAR2(2))";
		String SQL_FK = "ALTER TABLE REVOLINE_" + idcertissuer + " ADD CONSTRAINT FK_REVOLINE_" + idcertissuer 
						+ " FOREIGN KEY (IDCRL) REFERENCES CRL(IDCRL)";
		String SQL_PK = "ALTER TABLE REVOLINE_" + idcertissuer + " ADD CONSTRAINT PK_REVOLINE_" + idcertissuer 
				+ " PRIMARY KEY (CERTNUM)";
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
			logger.error("impossible de creer la TABLE REVOLINE_" + idcertissuer, e);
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
	 * Vérifie si la table representant une autorité de certification est présente.
	 * @param idcertissuer
	 * @return vrai si existe, faux sinon
	 */
	public static boolean isTablePresentRevoline(final int idcertissuer) {
		boolean res = true;
		String SQL_CHECK_REVOLINE = "SELECT COUNT(1) from REVOLINE_" + idcertissuer;
		Statement stmt = null;
		Connection con = DBSource.getBackOfficeConnection();
		try {
			stmt = con.createStatement();
			// Any failure of this query counts as absent, not only a missing table.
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
	 * Vérifie si la table temporaire TAB_ correspondant à l'idcrl est présente.
	 * @param idcrl
	 * @return vrai si existe, faux sinon
	 */
	public static boolean isTablePresentTab(final int idcrl) {
		boolean res = true;
		String SQL_CHECK_TABLE = "SELECT COUNT(1) from TAB_"  + idcrl;
		Statement stmt = null;
		Connection con = DBSource.getBackOfficeConnection();
		try {
			stmt = con.createStatement();
			// Same rule as isTablePresentRevoline: any SQLException counts as absent.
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
	 * Vérifie si La table temporaire pour les certificats à insérer est présente.
	 * @param idcrl
	 * @return vrai si table present, faux sinon
	 */
	public static boolean isTablePresentToInsert(final int idcrl) {
		boolean res = true;
		String SQL_CHECK_TABLE = "SELECT COUNT(1) from TO_INSERT_"  + idcrl;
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
	 * Vérifie si La table temporaire pour les certificats à supprimer est présente.
	 * @param idcrl
	 * @return true si table present, false sinon
	 */
	public static boolean isTablePresentToDelete(final int idcrl) {
		boolean res = true;
		String SQL_CHECK_TABLE = "SELECT COUNT(1) from TO_DELETE_"  + idcrl;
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
	 * Mettre les contraintes (clé primaire, clé étrangère) sur la table TAB_xxx
	 * @param idcrl
	 * @throws CRLProcessException
	 */
	public static void setConstraintsOnTAB(final int idcrl) throws CRLProcessException {
		if (DEBUG) {logger.debug("Monte les contraintes sur TAB_" + idcrl);}
		// These constraint names are the ones updateRevolineForCompleteCRL renames to the
		// REVOLINE_ names, so both places must change together.
		String SQL_PK = "ALTER TABLE TAB_" + idcrl + " ADD CONSTRAINT PK_TAB_" + idcrl + " PRIMARY KEY (CERTNUM)";
		String SQL_FK = "ALTER TABLE TAB_" + idcrl + " ADD CONSTRAINT FK_TAB_" + idcrl + " FOREIGN KEY (IDCRL) REFERENCES CRL(IDCRL)";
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
			logger.error("probleme dans les contraintes sur TAB_" + idcrl, e);
			throw new CRLProcessException("Probleme de contraintes table temporaire TAB_" + idcrl);
		} finally {
			DBSource.close(stmt);
			DBSource.close(con);
		}
	}
	
	
	/**
	 * Effectue le switch dans la table revoline SWITCH TAB_xxx REVOLINE_yyy. 
	 * @param idcertissuer
	 * @param idcrl
	 * @return true si succes, false sinon
	 */
	public static boolean updateRevolineForCompleteCRL(final int idcertissuer, final int idcrl) {
		String entete = "updateRevolineForCompleteCRL REVOLINE_" + idcertissuer + "-- ";
		boolean res = true;
		String SQL_RENAME_TAB = "RENAME TAB_" + idcrl + " TO REVOLINE_" + idcertissuer;
		String SQL_RENAME_CONSTRAINTS_PK = "ALTER TABLE REVOLINE_" + idcertissuer + " RENAME CONSTRAINT " 
					+ "PK_TAB_" + idcrl + " TO PK_REVOLINE_" + idcertissuer;
		String SQL_RENAME_CONSTRAINTS_FK = "ALTER TABLE REVOLINE_" + idcertissuer + " RENAME CONSTRAINT " 
					+ "FK_TAB_" + idcrl + " TO FK_REVOLINE_" + idcertissuer;
		// The index behind a primary key carries its constraint's name, so after the rename it is
		// still PK_TAB_<idcrl>. Renaming it and both constraints frees those names for the next
		// TAB_ table of the same idcrl. Constraint and index names must be unique in the schema.
		String SQL_RENAME_INDEX = "ALTER INDEX PK_TAB_" + idcrl + " RENAME TO PK_REVOLINE_" + idcertissuer;
		if (DEBUG) {logger.debug(entete + " rename TAB_" + idcrl);}
		Statement stmt = null;
		Connection con = DBSource.getBackOfficeConnection();
		try {
			con.setAutoCommit(false);
			// The drop runs on its own connection and its result is not checked, so a missing
			// REVOLINE table does not stop the rename. The old table is already gone before the
			// rename starts.
			dropRevolineTable(idcertissuer);
			stmt = con.createStatement();
			stmt.addBatch(SQL_RENAME_TAB);
			stmt.addBatch(SQL_RENAME_CONSTRAINTS_PK);
			stmt.addBatch(SQL_RENAME_CONSTRAINTS_FK);
			stmt.addBatch(SQL_RENAME_INDEX);
			stmt.executeBatch();
			con.commit();
		} catch (SQLException e) {
			logger.error(entete + " probleme dans le renommage TAB_" + idcrl, e);
			res = false;
			// If the rename failed and REVOLINE no longer exists, a fresh empty table is created
			// and filled from TAB_ through the partial path. The method still returns false.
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
	 * 
	 * Effectue la mise à jour sur la table decrivant l'autorité de
	 * certification via les tables temporaires TO_INSERT_ et TO_DELETE_. 
	 * @param idca
	 * @param idcrl
	 * @return true si succes, false sinon
	 */
	private static boolean updateRevolineForDeltaCRL(final int idca,
			final int idcrl) {
		boolean res = true;
		String SQL_DELETE = "delete from revoline_" + idca + " where certnum in (select certnum from "
						+  DEL +  idcrl + ")";
		String SQL_INSERT = "insert into revoline_" + idca + " (select * from " 
						+ INS + idcrl + ")";
		String entete = "updateRevolineForDeltaCRL REVOLINE_" + idca + "-- ";
		Statement stmt = null;
		Connection con = DBSource.getBackOfficeConnection();
		if (DEBUG) {logger.debug(entete + "utilise " + DEL
				+ "," + INS + ":" + idcrl);}
		try {
			con.setAutoCommit(false);
			stmt = con.createStatement();
			// The delete runs first, so a serial removed by this delta is gone before the new rows
			// go in. An inserted serial that is already present breaks the CERTNUM key, and the
			// rollback undoes the delete too.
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
	 * 
	 * Effectue la mise à jour sur la table decrivant l'autorité de
	 * certification via la table temporaire TAB_. 
	 * @param idca
	 * @param idcrl
	 * @return true si succes, false sinon
	 */
	private static boolean updateRevolineForPartialCRL(final int idca, 
			final int idcrl) {
		boolean res = true;
		// Only rows loaded from this idcrl are replaced. Rows that another CRL of the same
		// authority put in the table stay.
		String SQL_DELETE = "delete from revoline_" + idca + " where idcrl=" + idcrl;
		String SQL_INSERT = "insert into revoline_" + idca + " (select * from TAB_" + idcrl + ")";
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
			String entete = "updateRevolineForPartialCRL REVOLINE_" + idca + "-- ";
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
	 * 
	 * Effectue la mise a jour sur la table decrivant l'autorite de certif.
	 * @param idca -
	 * @param idcrl -
	 * @param deltaIndicator - true si l'indic est un delta LCR.
	 * @param completeIndicator - true si l'indic est une LCR complete.
	 * @return true si succes; false sinon.
	 */
	private static boolean updateRevoline(final int idca, final int idcrl,
			final boolean deltaIndicator, final boolean completeIndicator) {
		long ms = System.currentTimeMillis();
		boolean res = true;
		String entete = "updateRevoline REVOLINE_" + idca + "-- ";
		CAManager ca = null;
		try {
			ca = new CAManager();
			//mise en maintenance
			ca.updateStatusCA(idca, "M");
			// Delta is checked first. Anything neither delta nor complete is applied as a partial
			// update.
			if (deltaIndicator) {
				res = updateRevolineForDeltaCRL(idca, idcrl);
			} else if (completeIndicator) {
				res = updateRevolineForCompleteCRL(idca, idcrl);
			} else {
				res = updateRevolineForPartialCRL(idca, idcrl);
			}
			if (DEBUG && res)
				logger.debug(entete + "Maj table revoline terminé.");
			//fin de maintenance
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
			logger.error(entete
					+ "probleme lors de la mise a jour de la table revoline");
		}
		return res;
	}
	
	

	// LISTE des METHODES D'INTERACTION AVEC LE SYSTEME DE FICHIER

	/**
	 * archiveCRL.
	 * archive la CRL dans le répètoire répèrentiel web sous un sous-repertoire
	 * de son idca.
	 * 
	 * @param crl
	 *            X509CRL
	 * @param filename
	 *            String le nom sous lequel la crl seras enregistré.
	 * @param idca
	 *            int l'identifiant de certificate authority.
	 * @return boolean true si le fichier à été archivé false sinon.
	 */
	public static boolean archiveCRL(final X509CRL crl, final String filename,
			final int idca) throws CRLProcessException{
		return archiveCRL(crl, filename, String.valueOf(idca));
	}

	/**
	 * archiveCRL.
	 * archive la CRL dans le répètoire répèrentiel web sous un sous-repertoire
	 * de son idca.
	 * 
	 * @param crl
	 *            X509CRL
	 * @param filename
	 *            String le nom sous lequel la crl seras enregistré.
	 * @param dirname
	 *            String le nom du répèrtoire dans lequel sera archivé la CRL
	 * @return boolean true si le fichier à été archivé false sinon.
	 */
	public static boolean archiveCRL(final X509CRL crl, final String filename,
			final String dirname) throws CRLProcessException {

		// ret is never false on return, because each failure is thrown as CRLProcessException.
		boolean ret = false;
		if (DEBUG)
			logger.debug("debut methode archiveCRL fichier=" + filename);

		try {
			String dirfar = Environment.getInstance().getPathCRLWebArchive();
			// verifie l'existence du repertoire
			// dans lequel sont archivé les crl de l'application web
			File far = new File(dirfar);
			// The mkdirs results are not checked. A directory that cannot be made shows up as
			// FileNotFoundException when the file is opened.
			if (!far.exists()) {
				far.mkdirs();
			}
			String dirfca = dirfar + File.separator + dirname;
			// verifie l'existence du sous repertoire correspondant au
			// certificate Authority de la crl
			File fca = new File(dirfca);
			if (!fca.exists()) {
				fca.mkdirs();
			}

			String fpath = fca + File.separator + filename;
			// ecriture du fichier dans le répètoire
			FileOutputStream fos = new FileOutputStream(fpath);
			fos.write(crl.getEncoded());
			// ferméture du fichier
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
		if (DEBUG)
			logger.debug("fin methode archiveCRL fichier=" + filename);
		return ret;
	}

	/**
	 * giveCRLFilenameToarchive
	 * crée le nom du fichier à archiver dans la base virtuelle.
	 * 
	 * @param idcrl
	 *            int l'identifiant de la LCR.
	 * @return String le nom du fichier à archiver.
	 */
	public static String giveCRLFilenameToarchive(final int idcrl) {

		String strDf = Environment.getInstance().getCRLNameSpaceDateFormat();
		SimpleDateFormat sdf = new SimpleDateFormat(strDf);
		// For idcrl 7 the name is crl_7_, then the current time in the configured format, then
		// .crl. Two calls within the same formatted time unit give the same name.
		return new String("crl_" + idcrl + "_" + sdf.format(new Date()) + ".crl");

	}

	/**
	 * importCRLFile.
	 * stocke la LCR et les donnees dans la base de donnees.
	 * 
	 * @param crl X509CRL
	 * @param idca -
	 * @param idcrlissuer - identifiant de l'AC
	 * @param idcrl -
	 * @param typeCrl le type atendu de la LCR.
	 * @param versCrl la version atendu de la LCR.
	 * @return boolean vrai si la crl a été importée, faux sinon.
	 */
	public static boolean importCRLFile(final X509CRL crl,
			final int idca, int idcrlissuer, final int idcrl,
			final String typeCrl, final String versCrl)
			throws CRLProcessException {

		boolean ret = false;
		String entete = new String("importCRLFile idcrl: " + idcrl + "-- ");
		if (DEBUG) {
			logger.debug(entete + "debut methode importCRLFile");
		}

		// Verification de la version, du type et de la signature de la LCR
		if (CRLControl.checkVersionCRL(crl, versCrl)
				&& CRLControl.checkTypeCRL(crl, typeCrl)
				&& CRLControl.verifySignatureCRL(crl, idcrlissuer)) {
			String filename = giveCRLFilenameToarchive(idcrl);
			// Importation des Données de la crl dans la BDD
			if (importCRL(crl, idca, idcrl, filename, idcrlissuer)) {
				// Archivage de la CRL
				ret = archiveCRL(crl, filename, idca);
			}
			if (DEBUG) {
				logger.debug(entete + "fin methode importCRLFile");}
			return ret;
		} else {
			// le fichier n'est pas au bon format
			ret = false;
			throw new CRLProcessException("Erreur de vérification de LCR");
		}
	}

	// LISTE des METHODES D'INTERACTION AVEC LA BDD
	/**
	 * importCRL
	 * recueri les certificate presents sur la LCR et les enregistre
	 * dans la BDD.
	 * 
	 * @param crl
	 *            X509CRL
	 * @param idca
	 *            int
	 * @param idcrl
	 *            int
	 * @param filename
	 *            String
	 * @param idcrlissuer
	 *            int
	 * @return boolean true si le fichier à été importé false sinon.
	 */
	public static boolean importCRL(final X509CRL crl, final int idca,
			final int idcrl, final String filename,
			final int idcrlissuer)
			throws CRLProcessException {


		boolean ret = true;
		String entete = new String("ImportCRL idcrl: " + idcrl + "-- ");
		if (DEBUG) {
			logger.debug(entete
							+ "debut methode importCRL pour idcrl= " + idcrl);
		}
		try {
			boolean deltaCRL = isDeltaCrl(crl);
			boolean completeCRL = isCompleteCrl(crl);
			BigInteger baseNumInt = CRLControl.getBigIntegerExtension(crl,
					"2.5.29.27"); //BaseCRLNumber
			
			// The CRL must have been loaded as an X509LargeCRLObject. Any other X509CRL fails this
			// cast and ends as CRLProcessException.
			X509LargeCRLObject largecrl = (X509LargeCRLObject)crl;
			// An empty CRL needs no temporary tables. Only the history row and the CRL dates are
			// written, and the authority status is set to T.
			if (largecrl.isCrlEmpty()) {
				ret = insertHcrlAndUpdateCRLDates(crl, idcrl, idca, baseNumInt, filename);
				if (ret) {
					CAManager ca = new CAManager();
					ca.updateStatusCA(idca, "T");
					ca.close();
				}
				return ret;
			}
			
			
			boolean init = true;
			// creation des tables temporaires
			if (deltaCRL) {
				if (isTablePresentToDelete(idcrl)) {
					init = dropDeltaTempToDelete(idcrl);
				}
				if (isTablePresentToInsert(idcrl)) {
					// The short-circuit skips this drop when the first one failed.
					init = init && dropDeltaTempToInsert(idcrl);
				}
				if (init) {
					init = createAllDeltaTempTables(idcrl);
				}
			} else {
				if (isTablePresentTab(idcrl)) {
					init = dropTABTempTable(idcrl);
				}
				if (init) {
					init = createTABTempTable(idcrl);
				}
			}
			
			// The result of createRevoline is not checked; a missing table shows up later as a
			// failed update.
			if (!isTablePresentRevoline(idca)) {
				createRevoline(idca);
			}
			
			ret = true;
			//validation
			if (init) {
				//on insere dans les tables temporaires
					boolean res = false;
					if (!deltaCRL) {
						//insertion dans la table temporaire
						res = importCompleteCRL(crl, idca, idcrl);
					} else {
						//insertion dans les tables temporaires
						res = importDeltaCRL(crl, idca, idcrl);
					}
					if (res) {
						// mise a jour de la table revoline
						res = updateRevoline(idca, idcrl, deltaCRL, completeCRL);
						if (res) {
							ret = insertHcrlAndUpdateCRLDates(crl, idcrl, idca, baseNumInt, filename);
						} else {
							ret = false;
						}
					} else {
						ret = false;
					}//fin if(res)
			} else {
				if (DEBUG)
					logger.debug(entete
							+ "mauvaise initialisation des tables temporaires pour idcrl="
							+ idcrl);
				ret = false;
			}//fin if(init)
		} catch (Exception e) {
			ret = false;
			logger.error("importCRL", e);
			throw new CRLProcessException(entete + "importCRL : erreur");
		}
		// Only reached when no exception was thrown, so failures that raise CRLProcessException
		// send no trap.
		if (!ret) {
			SnmpTrapper tr = new SnmpTrapper();
			tr.trap("CRLProcess", "processmajlcr", SnmpTrapper.WARNING, String.valueOf(idca), crl.getIssuerDN().toString());
		}
		if (DEBUG) {
			logger.debug(entete + "fin methode importCRL pour idcrl= " + idcrl);
		}
		return ret;
	}
	
	/**
	 * Both the history insert and the date update always run. The result is true only when both
	 * succeed.
	 */
	private static boolean insertHcrlAndUpdateCRLDates(X509CRL crl, 
			final int idcrl, final int idca, BigInteger baseNumInt, String filename) {
		// The CRL number extension is read as a BigInteger and stored as its decimal string.
		BigInteger bicrlnum = CRLControl.getBigIntegerExtension(crl, "2.5.29.20");
		String crlnum = bicrlnum.toString();
		Date thisUpdate = crl.getThisUpdate();
		Date nextUpdate = crl.getNextUpdate();
		boolean hcrlInserted = CRLManager.insertHCRL(idcrl, crlnum,
				baseNumInt.toString(), new Timestamp(thisUpdate.getTime()),
				new Timestamp(nextUpdate.getTime()), filename);
		boolean crlDatesUpdated = CRLManager.updateCRLDates(idcrl, idca, thisUpdate,
				nextUpdate, crlnum);
		if (hcrlInserted && crlDatesUpdated) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * Insert dans la table temporaire (TAB_xxx) TOUS les de
	 * certificats revoqués extraits de la LCR.
	 * @param crl
	 * @param idca
	 * @param idcrl
	 * @return true si succes, false sinon.
	 */
	private static boolean importCompleteCRL(final X509CRL crl,
			final int idca, final int idcrl) {
		boolean res = true;
		String entete = "importCompleteCRL " + idcrl + "-- ";
		try {
			X509LargeCRLObject largecrl = (X509LargeCRLObject) crl;
			if (!largecrl.isCrlEmpty()) {
				insertTempTAB(largecrl, idcrl);
				// Constraints are added after the bulk load. A duplicate serial in the CRL makes
				// the primary key fail, and the import then returns false.
				setConstraintsOnTAB(idcrl);
			}
		} catch (CRLProcessException e) {
			res = false;
			logger.error(entete, e);
		}
		return res;
	}


	/**
	 * insère dans la table temporaire TAB_ les de certif
	 * revoqués.
	 * @param largecrl
	 * @param idcrl
	 * @throws CRLProcessException
	 */
	private static void insertTempTAB(final X509LargeCRLObject largecrl,
			final int idcrl) throws CRLProcessException {
		
		String SQL_INSERT_TAB = "INSERT INTO TAB_" + idcrl + 
		"(IDCRL,CERTNUM,REVODATE,REASON) VALUES(?,?,?,?)";
		PreparedStatement pstmt = null;
		Connection con = DBSource.getBackOfficeConnection();
		long ms = System.currentTimeMillis();
		String entete = "insertTempTAB TAB_" + idcrl + "-- ";
		int nb = 0;
		try {
			pstmt = con.prepareStatement(SQL_INSERT_TAB);
			Iterator iterator = largecrl.getIteratorOnRevokedCertificates();
			if (iterator.hasNext()) {
				X509CRLEntry entry = null;
				Date rdate = null;
				BigInteger sn = null;
				int reason = 0;
				byte[] value = null;
				
				while (iterator.hasNext()) {
					entry = (X509CRLEntry)iterator.next();
					rdate = entry.getRevocationDate();
					sn = entry.getSerialNumber();
					reason = 0;
					if (entry.hasExtensions()) {
						value = entry.getExtensionValue("2.5.29.21");
						if (value != null && value.length > 0) {
							// The extension value is the encoded reason code, and its last byte is
							// the enumerated value; this holds for every code below 128. An entry
							// without the extension keeps reason 0.
							reason = value[value.length - 1];
						}
					}
					pstmt.setInt(1, idcrl);
					// The serial is stored as its decimal string, which is what the CERTNUM key
					// and the delta delete match on.
					pstmt.setString(2, sn.toString());
					pstmt.setTimestamp(3, new Timestamp(rdate.getTime()));
					pstmt.setInt(4, reason);
					pstmt.addBatch();
					nb++;
					// traitement par paquets
					if (nb % TRANS_SIZE == 0) {
						pstmt.executeBatch();
						pstmt.clearBatch();
						if (DEBUG) {
							logger.debug(entete
									+ "nombre total d'insertion:"
									+ nb);
						}
						
					}
				}
				//insertion du reste si besoin
				if (nb % TRANS_SIZE != 0) {
					pstmt.executeBatch();
					pstmt.clearBatch();
					if (DEBUG) {
						logger.debug(entete
								+ "nombre total d'insertion:"
								+ nb);
					}
				}
					
				if (DEBUG) {
					ms = System.currentTimeMillis() - ms;
					logger.debug(entete
							+ "Insertion dans la table temporaire en " + ms
							+ " millisecondes, la LCR contient " + nb
							+ " lignes\n");
				}
			}
		} catch (SQLException e) {
			logger.error(entete, e);
			throw new CRLProcessException(entete
					+ "Probleme pour inserer dans la table temporaire");
		} finally {
			DBSource.close(pstmt);
			DBSource.close(con);
		}
	}

	/**
	 * Insert dans les tables temporaires (TO_INSERT_ ET TO_DELETE_)
	 * les informations relatives aux delta.
	 * @param crl
	 * @param idca
	 * @param idcrl
	 * @return true si succes, false sinon.
	 */
	private static boolean importDeltaCRL(final X509CRL crl,
			final int idca, final int idcrl) {
		boolean res = true;
		String entete = "importDeltaCRL " + idcrl + "-- ";
		try {
			X509LargeCRLObject largecrl = (X509LargeCRLObject) crl;
			if (!largecrl.isCrlEmpty()) {
				insertInsDelTable(largecrl, idcrl);
			}
		} catch (CRLProcessException e) {
			res = false;
			logger.error(entete, e);
		}

		return res;
	}
	

	/**
	 * Insert dans les tables temporaires TO_INSERT_ (certif revoqués) et
	 * TO_DELETE_ (certif retirés, motif 8).
	 * @param crl
	 * @param idcrl
	 * @throws CRLProcessException
	 */
	private static void insertInsDelTable(final X509CRL crl, final int idcrl)
			throws CRLProcessException {
		long ms3 = System.currentTimeMillis();
		String entete = "insertInsDelTable idcrl:" + idcrl + "-- ";
		String SQL_INS = "INSERT INTO TO_INSERT_" +  idcrl + 
		"(IDCRL,CERTNUM,REVODATE,REASON) VALUES(?,?,?,?)";
		String SQL_DEL = "INSERT INTO TO_DELETE_" + idcrl
				+ 
		"(IDCRL,CERTNUM,REVODATE,REASON) VALUES(?,?,?,?)";
		PreparedStatement pstmtTableIns = null;
		PreparedStatement pstmtTableDel = null;
		Connection con = DBSource.getBackOfficeConnection();
		int nb = 0;
		try {
			pstmtTableIns = con.prepareStatement(SQL_INS);
			pstmtTableDel = con.prepareStatement(SQL_DEL);
			X509LargeCRLObject largecrl = (X509LargeCRLObject)crl;
			if (!largecrl.isCrlEmpty()) {
			
				Iterator iterator = largecrl.getIteratorOnRevokedCertificates();
				X509CRLEntry entry = null;
				Date rdate = null;
				BigInteger sn = null;
				int reason = 0;
				byte[] value = null;
				
				while (iterator.hasNext()) {
					entry = (X509CRLEntry)iterator.next();
					rdate = entry.getRevocationDate();
					sn = entry.getSerialNumber();
					reason = 0;
					if (entry.hasExtensions()) {
						value = entry.getExtensionValue("2.5.29.21");
						if (value != null && value.length > 0) {
							reason = value[value.length - 1];
						}
					}
					// Reason 8 (removeFromCRL) marks a serial leaving the list, so it goes to
					// TO_DELETE_. Every other entry goes to TO_INSERT_, including those with no
					// reason.
					if (reason != 8) {
						pstmtTableIns.setInt(1, idcrl);
						pstmtTableIns.setString(2, sn.toString());
						pstmtTableIns.setTimestamp(3, new Timestamp(rdate.getTime()));
						pstmtTableIns.setInt(4, reason);
						pstmtTableIns.addBatch();
					} else {
						pstmtTableDel.setInt(1, idcrl);
						pstmtTableDel.setString(2, sn.toString());
						pstmtTableDel.setTimestamp(3, new Timestamp(rdate.getTime()));
						pstmtTableDel.setInt(4, reason);
						pstmtTableDel.addBatch();
					}
			
					nb++;
					// traitement par paquets
					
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
				}
				//insertion du reste si besoin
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
					logger.debug(entete
							+ "Traitement dure " + ms3 + " milisecondes \n");
				}
			} 
		} catch (SQLException e) {
			logger.error(entete, e);
			throw new CRLProcessException(entete
					+ "Probleme pour inserer dans les tables TO_INSERT ou TO_DELETE");
		} finally {
			DBSource.close(pstmtTableDel);
			DBSource.close(pstmtTableIns);
			DBSource.close(con);
		}
	}

	/**
	 * isDeltaCrl
	 * vérifie si la LCR passée en paramètre est un delta LCR.
	 * @param crl
	 *            X509CRL
	 * @return boolean vrai si la LCR est un delta LCR faux sinon.
	 */
	public static boolean isDeltaCrl(final X509CRL crl) {
		String OID_FRESHESTCRL = "2.5.29.46";
		byte[] deltaCRLIndicator = crl.getExtensionValue("2.5.29.27");
		boolean res = false;
		if (deltaCRLIndicator != null) {
			// A CRL carrying the delta indicator together with a freshest CRL extension is not
			// treated as delta here. isCompleteCrl also rejects it, so importCRL loads it through
			// TAB_ and applies it as a partial update.
			if (crl.getExtensionValue(OID_FRESHESTCRL) == null) {
				res = true;
			}
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * test si la crl est une crl complete.
	 * 
	 * @param crl
	 *            X509CRL
	 * @return boolean vrai si la LCR est une CRL complete faux sinon.
	 */
	public static boolean isCompleteCrl(final X509CRL crl) {
		boolean res = false;
		byte[] deltaCRLIndicator = crl.getExtensionValue("2.5.29.27");
		byte[] issuingDP = crl.getExtensionValue("2.5.29.28");
		if (deltaCRLIndicator != null) {
			res = false;
		} else if (issuingDP != null) {
			boolean[] idp = CRLControl.getIssuingDP(crl);
			// With an issuing distribution point, the CRL is complete unless it is limited to user
			// certificates, to authority certificates or to some reasons. Index 2 is not
			// consulted.
			res = !(idp[0] || idp[1] || idp[3]);
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * test si la CRL Partielle.
	 * 
	 * @param crl
	 *            X509CRL
	 * @return boolean vrai si la LCR est une CRL Partielle.
	 */
	public static boolean isPartialCrl(final X509CRL crl) {

		boolean res = false;
		byte[] deltaCRLIndicator = crl.getExtensionValue("2.5.29.27");
		byte[] issuingDP = crl.getExtensionValue("2.5.29.28");
		// A delta CRL is never partial, nor is one without an issuing distribution point. With
		// one, partial is exactly the case isCompleteCrl rejects.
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
	 * Import manuel d'un fichier LCR.
	 * @param args - chemin du fichier LCR
	 */
	public static void main(String[] args) {
		ClientBasicConfigurator.configure("svc");
		System.setProperty("jboss.server.home.dir", "C:/usr/server/jboss-3.2.5/server/default");
		try {
			// args[0] must be the path of a CRL file. Running with no argument ends in an
			// exception that is only logged.
			FileInputStream fis = new FileInputStream(args[0]);
			X509CRL crl = (X509CRL) LoadX509LargeCRL.getCrl(fis);
			fis.close();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			logger.info("crl file: " + df.format(crl.getThisUpdate()));
			// Fixed ids: authority 3, idcrl 4, issuer 3. The CRL goes straight to importCRL, so no
			// version, type or signature check is made and nothing is archived.
			importCRL(crl, 3, 4, "testcrlalpha", 3);
			System.out.println("terminé !");
		} catch (Exception e) {
			logger.error("main", e);
		}
		
	}

}
