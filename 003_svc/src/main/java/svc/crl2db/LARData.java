package svc.crl2db;

import java.security.cert.X509CRL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.modeles.db.Ca;
import svc.common.modeles.db.SubCa;
import svc.common.snmp.SnmpTrapper;
import svc.common.tools.DBSource;
import svc.common.tools.EmailAlarm;

/**
 * Detects a CA whose certificate serial appears in a processed CRL, then revokes that CA with its
 * whole subtree and alerts by mail and SNMP.
 */
public final class LARData {

	private static Logger logger = Logger.getLogger(LARData.class);

	private static Logger loggerMail = Logger.getLogger("EMAIL");
	
	/**
	 * Read once when the class loads, so a later change of log level does not turn the debug line
	 * in logMailToAdmin on or off.
	 */
	private static final boolean DEBUG = logger.isDebugEnabled();

	// LAR constructor
	private LARData() {
	}


	/**
	 * Cette methode est doit effectuer les actions suivantes:
	 * - recuperer l'arborescence de l'idCa passé en parametre
	 * - verifier si la liste des AC issue de la CRL contient un des AC reçue ou 
	 * un parent de cet AC.
	 * Si l'AC ou un parent de celle-ci est repiéré dans la LCR :
	 * -- passer l'AC en revoked
	 * -- passer tous les AC fils en en revoked
	 * - Request desactivation de la recuperation des CRL pour l'AC revoquée
	 */

	/**
	 * cette fonction dit si la CRL référence le certificat
	 * @param idcertissuer l'idissuer issue de la crl en cours de traitement
	 * @param idcrl l'id de la crl à effectuer
	 * @param crl la crl à traiter en format X509CRL
	 * @return si un des idcert dans une CRL correspond à un idcertissuer envoyé en parametre
	 */
	public static boolean processLAR(int idcertissuer, int idcrl, X509CRL crl) {
		SubCa ca = LARData.getAllSubCAList(idcertissuer);
		// A matching root revokes every CA below it, so the early return skips a second, redundant
		// scan of the children.
		if (ca.isRoot()) {
			boolean res = processCertRootCaInCrl(ca, idcrl);
			if (res) {
				new SnmpTrapper().trap("CRLProcess", "processrevokedacincrl", SnmpTrapper.WARNING, String.valueOf(idcertissuer), crl.getIssuerDN().toString());
				return true;
			}
		}
		// Children are looked up in the revocation table of idcertissuer. This is the same table
		// used for the root, since ca was loaded from that id.
		boolean res = processCertSubCaInCrl(ca.getChildren(), idcrl, idcertissuer);
		if (res) {
			new SnmpTrapper().trap("CRLProcess", "processrevokedacincrl", SnmpTrapper.WARNING, String.valueOf(idcertissuer), crl.getIssuerDN().toString());
			return true;
		}
		return false;
	}

	public static boolean processCertRootCaInCrl(SubCa ca, int idcrl) {
		boolean res = false;
		if (ca.isRoot() && !ca.getLarstatus().equals("R") && checkCertInCrl(ca.getCertnum(), idcrl, ca.getIdca())) {
			logMailToAdmin(idcrl, ca.getIdca(), ca.getDn());
			revokeAllAC(ca);
			res = true;
		}
		return res;
	}

	public static boolean processCertSubCaInCrl(Vector elements, int idcrl, int idcertissuer) {
		boolean res = false;
		Iterator it = elements.iterator();
		while (it.hasNext()) {
			SubCa myCa = (SubCa) it.next();
			// A CA already at "R" is not reported again. A matched CA has its subtree revoked and
			// is not descended further. Otherwise the recursive call comes before "|| res", so it
			// still runs after an earlier sibling matched.
			if (!myCa.getLarstatus().equals("R") && checkCertInCrl(myCa.getCertnum(), idcrl, idcertissuer)) {
				res = true;
				logMailToAdmin(idcrl, myCa.getIdca(), myCa.getDn());
				revokeAllAC(myCa);
			}
			else 
				res = processCertSubCaInCrl(myCa.getChildren(), idcrl, idcertissuer) || res;
		}
		return res;
	}

	private static void logMailToAdmin(int idcrl, int idca, String dnAC) {
		if (DEBUG) logger.debug("LCR idcrl:" + idcrl + " contient l'AC idca:" + idca + " / dn: " + dnAC);
		EmailAlarm.setRecipientLog4j();
		EmailAlarm.setSubjectLog4j("[SVC niveau 2] CRLProcess: revocation d'une AC");
		loggerMail.fatal("La LCR traitée, d'identifiant " + idcrl + " contient le numéro de série de l'AC suivante: idca=" + idca + ", dn= " + dnAC);
	}

	public static void revokeAC(Ca myCa) {
		CAManager cam = new CAManager();
		CRLManager crlm = new CRLManager();		
		// Order is LAR status first, then status "E", whose failure is only logged, then CRL
		// retrieval is disabled for this CA.
		cam.setRevokedLarStatusCA(myCa.getIdca());
		logger.error("** Révocation AC idca=" + myCa.getIdca());
		try {
			cam.updateStatusCA(myCa.getIdca(), "E");
		} catch (CAProcessException e) {
			logger.error(e.getMessage(), e);
		}
		crlm.desactivateRecupCRLforAC(myCa.getIdca());
		cam.close();
		crlm.close();
	}

	public static void revokeAllAC(SubCa myCa) {
		revokeAC(myCa);
		revokeAllAC(myCa.getChildren());
	}

	/**
	 * Depth-first, each parent before its children. larstatus is not checked here, so CAs already
	 * at "R" are processed again.
	 */
	public static void revokeAllAC(Vector elements) {
		Iterator it = elements.iterator();
		while (it.hasNext()) {
			SubCa myCa = (SubCa) it.next();
			revokeAC(myCa);
			revokeAllAC(myCa.getChildren());
		}
	}

	/**
	 * methode qui rend l'AC avec l'arborescence de toutes ses AC filles
	 * @param idca
	 * @return SubCa
	 */
	public static SubCa getAllSubCAList(int idca) {
		// Children are always looked up in version 1 of the validation policy.
		int version = 1;
		String vpSvcVercac = Environment.getInstance().getIdPvSvcVercac();
		SubCa ca = getSubCA(idca);
		ca = findChildrenSubCA(ca, vpSvcVercac, version, Environment.getInstance().getIdTrustdomSvc());
		return ca;
	}

	/**
	 * Cette methode sert à déterminer recuperer l'ac à partir d'un idca
	 * @param idca l'identifiant de l'AC
	 * @return SubCa avec les children sont à null
	 */
	private static SubCa getSubCA(int idca) {

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String query;
		SubCa ca = null;
		try {
			con = DBSource.getFrontOfficeConnection();
			query = "SELECT ca.idca, ca.certnum, ca.root, ca.larstatus, ca.dn from ca where idca=?";
			stmt = con.prepareStatement(query);
			stmt.setInt(1,  idca);
			rs = stmt.executeQuery();

			// Returns null when no row matches or on SQLException. If several rows match, the last
			// one read is kept.
			while (rs.next()) {
				ca = new SubCa();
				ca.setIdca(rs.getInt("idca"));
				ca.setCertnum(rs.getString("certnum"));
				ca.setRoot(rs.getString("root").equals("Y"));
				ca.setLarstatus(rs.getString("larstatus"));
				ca.setDn(rs.getString("dn"));
				ca.setChildren(null);
				ca.setParent(null);
			}
		} catch (SQLException e) {
			ca = null;
		} finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(con);
		}
		return ca;
	}

	/**
	 * Methode qui rend l'AC avec l'ensemble de ses AC filles, recursivement
	 * @param ca une subca
	 * @param idvp identifiant de la VP
	 * @param version
	 * @param idtrustdom
	 * @return SubCa avec les children.
	 */
	private static SubCa findChildrenSubCA(SubCa ca, String idvp, int version, String idtrustdom) {
		Vector<SubCa> res = null;
		String query;

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {

			con = DBSource.getFrontOfficeConnection();
			// idobject<>idissuer drops the self-issued row of a root, which would otherwise make
			// the CA its own child and recurse without end.
			query = "SELECT ca.idca, ca.certnum, ca.root, ca.larstatus, ca.dn FROM validpath, ca "
				+ "WHERE idvp=? AND version=? AND idtrustdom=? AND idissuer=? AND idobject<>idissuer AND validpath.idobject = ca.idca";

			stmt = con.prepareStatement(query);

			stmt.setString(1,  idvp);
			stmt.setInt(2, version);
			stmt.setString(3, idtrustdom);
			stmt.setInt(4, ca.getIdca());

			rs = stmt.executeQuery();

			res = new Vector<SubCa>();
			while (rs.next()) {
				SubCa child = new SubCa();
				child.setIdca(rs.getInt("idca"));
				child.setCertnum(rs.getString("certnum"));
				child.setRoot(rs.getString("root").equals("Y"));
				child.setLarstatus(rs.getString("larstatus"));
				child.setDn(rs.getString("dn"));
				child.setParent(ca);
				res.add(child);
			}
			ca.setChildren(res);
		} catch (SQLException e) {
			logger.error("findChildrenSubCA idca=" + ca.getIdca(), e);
			// On error the rows read so far are kept as children, or an empty list, so the loop
			// below never meets null.
			if (res == null) res = new Vector<SubCa>();
			ca.setChildren(res);
		} finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(con);
		}
		// Recursion starts after the connection is closed, so at most one connection is open at a
		// time whatever the tree depth.
		Iterator it = res.iterator();
		while (it.hasNext()) {
			SubCa myca = (SubCa) it.next();
			findChildrenSubCA(myca, idvp, version, idtrustdom);
		}
		return ca;
	}

	/**
	 * Methode qui rend une boolean si le certificat est dans la CRL
	 * @param certnum
	 * @param idcrl
	 * @param idca
	 * @return boolean
	 */
	public static boolean checkCertInCrl(String certnum, int idcrl, int idca) {
		final String methodName = "checkCertInCrl";
		// There is one revocation table per CA: idca 12 queries revoline_12. idca is an int, so
		// only digits enter the SQL text. A missing table or any SQL error reads as "not in CRL".
		String query = "select certnum from revoline_" + idca + " where certnum=? and idcrl=?";
		boolean flagResult = false;

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {
			con = DBSource.getFrontOfficeConnection();
			stmt = con.prepareStatement(query);
			stmt.setString(1,  certnum);
			stmt.setInt(2,  idcrl);

			rs = stmt.executeQuery();
			if (rs.next()) flagResult = true;
		} catch (SQLException e) {
			logger.error(methodName + " revoline_" + idca, e);
			flagResult = false;
		} finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(con);
		}
		return flagResult;
	}
}
