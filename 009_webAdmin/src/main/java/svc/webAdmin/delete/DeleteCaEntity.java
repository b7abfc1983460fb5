package svc.webAdmin.delete;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.modeles.db.SubCa;
import svc.common.tools.DBSource;
import svc.crl2db.LARData;

public class DeleteCaEntity {

	private static Logger logger = Logger.getLogger(DeleteCaEntity.class);

	public static boolean deleteCAChain(int idca) {

		ArrayList idcatodelete = getIdDeleteCAs(idca); // liste des idca : enfants recursifs de idca plus idca
		idcatodelete = getIdDeleteCrlissuer(idcatodelete); // ajoute les crlissuer des ca de l'arbre

		// regarde si une ac a des activites sur crl ( crlstatus= M pour manual)

		boolean noCrlActivity = true;
		boolean allDeleted = true;

		// Once one CA has a manual CRL, the && short-circuits and the remaining CAs are not
		// queried.
		for ( int i = 0; i < idcatodelete.size(); i++) {
			int currentIdca = ((Integer) (idcatodelete.get(i))).intValue();
			noCrlActivity = noCrlActivity && checkNoActivityOnCrl(currentIdca);
		}
		// Aborts before anything is deleted, so a manual CRL anywhere in the tree leaves the whole
		// tree untouched.
		if (!noCrlActivity)
			return false;

		// CRLs of every CA go before any CA row, because deleteCa drops the revoline_ table that
		// deleteCrl still deletes from.
		for ( int i = 0; i < idcatodelete.size(); i++) {
			int currentIdca = ((Integer) (idcatodelete.get(i))).intValue();
			ArrayList idcrltodelete = getIdCrl(currentIdca);

			// delete des crl de la ca
			for ( int j = 0; j < idcrltodelete.size(); j++) {
				int currentcrl = ((Integer) (idcrltodelete.get(j))).intValue();
				// A failed CRL does not stop the loop; the failure only shows in the returned
				// value.
				allDeleted &= deleteCrl(currentcrl, currentIdca);
			}


		}
		// si la ca est un publisher, on retire la reference des autres ca

		if (isCrlPublisher(idca))
			deleteCrlPublisher(idca);



		// on supprime l'arbre
		for ( int i = 0; i < idcatodelete.size(); i++) {
			int currentIdca = ((Integer) (idcatodelete.get(i))).intValue();
			allDeleted &= deleteCa(currentIdca);

		}
		return allDeleted;
	}

	private static ArrayList getIdDeleteCAs(int idca) {

		SubCa ca = LARData.getAllSubCAList(idca);
		ArrayList al = ca.toArray();
		ArrayList alIdca = new ArrayList(al.size());
		Iterator it = al.iterator();
		while (it.hasNext()) {
			SubCa myca = (SubCa) it.next();
			// Inserting at the head reverses the order given by toArray, and the chain is deleted
			// in this reversed order.
			alIdca.add(0, new Integer(myca.getIdca())); // on ajoute en tete de liste
		}

		return alIdca;
	}

	private static ArrayList getIdDeleteCrlissuer(ArrayList al) {

		// Pour chaque ca, si la il y a un hasCrlPublisher, l'ajouter à la collection
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {
			con = DBSource.getFrontOfficeConnection();
			String query = "SELECT ca.hascrlpublisher FROM ca where idca=?";
			stmt = con.prepareStatement(query);
			ArrayList vectCrlissuer = new ArrayList();
			// on vérifie pour chaque ca si elle a un hasCrlPublisher
			Iterator it = al.iterator();
			while (it.hasNext()) {
				stmt.clearParameters();
				// The list may hold the same publisher id more than once, and it is then queried
				// and deleted more than once.
				stmt.setInt(1, ((Integer) it.next()).intValue());
				rs = stmt.executeQuery();
				while (rs.next()) {
					int myInt = rs.getInt("hascrlpublisher");
					// A NULL hascrlpublisher reads as 0 and is skipped.
					if (myInt != 0)
						vectCrlissuer.add(new Integer(myInt));
				}
			}
			// Publishers are appended only after every query succeeded, so on error the list comes
			// back unchanged.
			if (vectCrlissuer.size() > 0)
				al.addAll(vectCrlissuer);
		} catch (SQLException SQLe) {
			// en cas d'erreur on retourne la liste telle quelle
		} finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(con);
		}
		return al;
	}

	private static ArrayList getIdCrl(int idca) {

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ArrayList al = new ArrayList();

		try {
			con = DBSource.getFrontOfficeConnection();
			String query = "select idcrl from crl where idcrlissuer=?";
			stmt = con.prepareStatement(query);
			stmt.setInt(1, idca);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int myInt = rs.getInt("idcrl");
				if (myInt != 0)
					al.add(new Integer(myInt));
			}
		} catch (SQLException SQLe) {
			// en cas d'erreur on retourne les crl deja lues
		} finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(con);
		}

		return al;

	}

	// regarde dans la table crl si on a une crl avec statut Manual
	// le boolean retourne false si la premiere crl manuelle trouvee a un idcrl non nul
	private static boolean checkNoActivityOnCrl(int idca) {

		boolean res = true;

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ArrayList al = new ArrayList();

		try {
			con = DBSource.getFrontOfficeConnection();
			String query = "select idcrl from crl where idcrlissuer=? and crlStatus='M'";
			stmt = con.prepareStatement(query);
			stmt.setInt(1, idca);
			rs = stmt.executeQuery();
			// Only the first manual CRL is looked at; a 0 (NULL) idcrl counts as no activity.
			if (rs.next()) {
				int myInt = rs.getInt("idcrl");
				if (myInt != 0)
					res = false;
			}
		} catch (SQLException SQLe) {
			// en cas d'erreur on considere qu'il n'y a pas d'activite
		} finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(con);
		}


		return res;
	}

	public static boolean deleteCrl(int idcrl, int idca) {
		boolean res = true;
		String SQL_ICRL = "delete from icrl where idcrl=" + idcrl;
		String SQL_HCRL = "delete from hcrl where idcrl=" + idcrl;
		String SQL_REQUESTCRL = "delete from requestcrl where idcrl=" + idcrl;
		String SQL_REVOLINE = "delete from revoline_" + idca + " where idcrl=" + idcrl;
		String SQL_CRL = "delete from crl where idcrl=" + idcrl;
		Statement stmt = null;
		Connection con = DBSource.getBackOfficeConnection();
		try {

			stmt = con.createStatement();

			stmt.addBatch(SQL_ICRL);
			stmt.addBatch(SQL_HCRL);
			stmt.addBatch(SQL_REQUESTCRL);
			// The revoline_ table is named after the CA; a delete on a missing table would fail
			// the whole batch.
			if (isTablePresentRevoline(idca)){
				stmt.addBatch(SQL_REVOLINE);
			}
			// The crl row goes last, after the rows that refer to its idcrl.
			stmt.addBatch(SQL_CRL);

			stmt.executeBatch();
		} catch (SQLException e) {
			logger.error("impossible d'effacer la crl idcrl:" + idcrl, e);
			res = false;
		} finally {
			DBSource.close(stmt);
			DBSource.close(con);
		}

		return res;
	}



	public static boolean isTablePresentRevoline(int idcertissuer) {
		boolean res = true;
		String SQL_CHECK_REVOLINE = "SELECT COUNT(1) from REVOLINE_" + idcertissuer;
		Statement stmt = null;
		Connection con = DBSource.getBackOfficeConnection();
		try {
			stmt = con.createStatement();
			stmt.execute(SQL_CHECK_REVOLINE);
		}catch (SQLException e){
			// Any SQLException, not only a missing table, reads as absent.
			res = false;
		}finally {
			DBSource.close(stmt);
			DBSource.close(con);
		}
		return res;
	}

	public static boolean deleteCa(int idca) {
		boolean res = true;

		String SQL_HASCA = "delete from hashca where idca=" + idca;
		String SQL_CATRUSTDOM = "delete from catrustdom where idca=" + idca;
		String SQL_REVOLINE = "drop table revoline_" + idca + " cascade constraints";
		String SQL_VALIDPATH = "delete from validpath where idobject=" + idca;
		String SQL_CA = "delete from ca where idca=" + idca;

		Statement stmt = null;
		Connection con = DBSource.getBackOfficeConnection();
		try {

			stmt = con.createStatement();

			stmt.addBatch(SQL_HASCA);
			stmt.addBatch(SQL_CATRUSTDOM);
			// Checked before the drop is batched; a missing table is skipped rather than failing
			// the batch.
			if (isTablePresentRevoline(idca)){
				stmt.addBatch(SQL_REVOLINE);
			}
			stmt.addBatch(SQL_VALIDPATH);
			stmt.addBatch(SQL_CA);

			stmt.executeBatch();
		} catch (SQLException e) {
			logger.error("impossible d'effacer ac idca:" + idca, e);
			res = false;
		} finally {
			DBSource.close(stmt);
			DBSource.close(con);
		}

		// The archive directory is removed even when the database batch failed, and its result is
		// ignored.
		File f = new File(Environment.getInstance().getPathCRLWebArchive() + "/"
				+ idca);
		deleteDirectory(f);

		return res;

	}

	/**
	 * Supprime recursivement le repertoire d'IDCA
	 */
	private static boolean deleteDirectory(File path) {
		boolean resultat = true;

		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {

				// les repertoires sont supprimes recursivement
				if (files[i].isDirectory()) {
					resultat &= deleteDirectory(files[i]);
				} else { // les fichiers sont directement supprimes

					// chaque iteration ajoute au resultat le booleen
					resultat &= files[i].delete();
				}
			}
		}
		// Also runs when the path does not exist, so a missing directory returns false.
		resultat &= path.delete();
		return (resultat);
	}

	private static boolean isCrlPublisher(int idca) {

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		boolean iscrlpublisher = false;

		try {
			con = DBSource.getFrontOfficeConnection();
			String query = "select iscrlpublisher from ca where idca=?";
			stmt = con.prepareStatement(query);
			stmt.setInt(1, idca);

			rs = stmt.executeQuery();
			if (rs.next()) {
				String myString = rs.getString("iscrlpublisher");
				// Any case of "Y" counts as publisher; no row or an error means not a publisher.
				if (myString.equalsIgnoreCase("Y")) {
					iscrlpublisher = true;
				}
			}

		} catch (SQLException SQLe) {
			// en cas d'erreur la ca n'est pas consideree comme publisher
		} finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(con);
		}

		return iscrlpublisher;
	}

	private static void deleteCrlPublisher(int idca){

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;


		try {
			con = DBSource.getFrontOfficeConnection();
			// Clears the reference in every CA that names this one as its CRL publisher.
			String query = "update ca set hascrlpublisher=null where hascrlpublisher=?";
			stmt = con.prepareStatement(query);
			stmt.setInt(1, idca);

		    stmt.executeUpdate();

		} catch (SQLException SQLe) {
			// erreur ignoree
		} finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(con);
		}

	}
}
