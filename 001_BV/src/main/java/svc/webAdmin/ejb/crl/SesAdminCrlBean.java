/*
 * Session bean that manages CRL records for a back-office admin tool. It checks whether a CA
 * already has a CRL of a given type, reads one crl row, and inserts or updates CRL definitions
 * while keeping the indirect-CRL link to the requesting CA in step. It also imports a CRL file,
 * adds revocation lines to a per-CA table, and queues or checks pending CRL requests. Each method
 * that touches the database opens its own connection from DBSource and closes it in finally, so
 * calls share no connection or state. Most failures are logged and rethrown as RemoteException;
 * isRequestCrlExist instead reports false.
 */
package svc.webAdmin.ejb.crl;

import java.rmi.RemoteException;
import java.security.cert.X509CRL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

import svc.common.largecrl.asn1.x509.LoadX509LargeCRL;
import svc.common.largecrl.io.MemoryInputStream;
import svc.common.modeles.db.Crl;
import svc.common.modeles.db.Revoline;
import svc.common.tools.DBSource;
import svc.crl2db.CRLData;
import svc.crl2db.CRLIndirect;
import svc.crl2db.CRLManager;
import svc.crl2db.CRLProcessException;

public class SesAdminCrlBean
implements SessionBean
{
	private static Logger logger = Logger.getLogger(SesAdminCrlBean.class.getName());
	private SessionContext ctx;

	public void setSessionContext(SessionContext myctx) {
		ctx = myctx;
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbCreate() {
	}

	public String testAdminCrl() {
		return "ejb AdminCrl tested succesfully";
	}

	/**
	 * The answer comes from CRLManager.checkTypeCRLcreated. Any failure, including failing to get
	 * a connection, becomes a RemoteException. A failure while closing the connection in finally
	 * also throws and replaces the result.
	 */
	public boolean canCreate(int idca, String typeCrl)
	throws RemoteException {
		Connection con = null;
		boolean reponse = false;

		try {
			con = DBSource.getBackOfficeConnection();
			CRLManager ocspPutCRL = new CRLManager(con);
			reponse = ocspPutCRL.checkTypeCRLcreated(idca, typeCrl);
		}
		catch (Exception e) {
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage());
		}
		finally {
			try {
				if (con != null) {
					con.close();
				}
			}
			catch (SQLException e) {
				logger.error("SQL exception ", e);
				throw new RemoteException(e.getMessage());
			}
		}

		return reponse;
	}

	public Crl getCrl(String idcrl)
	throws RemoteException {
		// When no row matches, this empty Crl is returned rather than null, so callers cannot tell
		// "not found" from a row with default values.
		Crl reponse = new Crl();
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		// idcrl is concatenated into the query, so only numeric values are accepted
		if (idcrl != null && !idcrl.trim().matches("-?\\d+")) {
			throw new RemoteException("invalid idcrl: " + idcrl);
		}
		// A null idcrl passes the check and yields "idcrl=null". That comparison matches no row in
		// SQL, so the empty Crl comes back.
		String sql = new StringBuilder("SELECT * FROM crl WHERE idcrl=").append(idcrl).toString();

		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			rs = st.executeQuery(sql);

			if (rs.next()) {
				reponse.setIssuerId(rs.getInt("idcrlissuer"));
				reponse.setIdcrl(rs.getInt("idcrl"));
				reponse.setUrl(rs.getString("url"));
				reponse.setVersion(rs.getString("version"));
				reponse.setSubject(rs.getString("subject"));
				reponse.setType(rs.getString("type"));
				reponse.setThisupdate(rs.getTimestamp("thisupdate"));
				reponse.setNextupdate(rs.getTimestamp("nextupdate"));
				reponse.setNextpoll(rs.getTimestamp("nextpoll"));
				reponse.setValext(rs.getInt("valnext"));
			}

		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage());
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}

		return reponse;
	}

	/**
	 * The CRL row is always inserted under the issuer's id. When the requesting CA differs from
	 * the issuer, the new id is also linked as an indirect CRL. For example, idca=5 and issuer 7
	 * give insertCRL under 7, then insertICRL(5, 7, newId). The method returns the id produced by
	 * insertCRL.
	 */
	public int insertCrl(int idca, Crl crl)
	throws RemoteException {
		int newidcrl = 0;

		Connection con = null;
		String reponse = null;
		try {

			try {
				con = DBSource.getBackOfficeConnection();
			}
			catch (Exception e) {
				logger.error("SQL exception ", e);
			}

			CRLManager ocspPutCRL = new CRLManager(con);
			CRLIndirect crlI = new CRLIndirect(con);
			if (idca == crl.getIssuerId()) {
				newidcrl = ocspPutCRL.insertCRL(crl.getIssuerId(), crl.getUrl(), crl.getVersion(), crl.getSubject(), crl.getType(), crl.getValext());
			}
			else {
				newidcrl = ocspPutCRL.insertCRL(crl.getIssuerId(), crl.getUrl(), crl.getVersion(), crl.getSubject(), crl.getType(), crl.getValext());
				crlI.insertICRL(idca, crl.getIssuerId(), newidcrl);
			}
		}
		catch (CRLProcessException e) {
			logger.error("CRLProcessException  ", e);
			throw new RemoteException(e.getMessage());
		}
		finally {
			try {
				if (con != null) {
					con.close();
				}
			}
			catch (SQLException e) {
				logger.error("SQL exception ", e);
				throw new RemoteException(e.getMessage());
			}
		}

		return newidcrl;
	}

	/**
	 * After the row is updated, the indirect link is reconciled with idca. If idca is the issuer,
	 * any existing link is deleted. Otherwise an existing link is updated, or a new one is
	 * inserted. For example, idca=5 with issuer 7 and no link yet calls insertICRL(5, 7, idcrl).
	 */
	public void updateCrl(Crl crl, int idca)
	throws RemoteException {
		Connection con = null;

		try {
			con = DBSource.getBackOfficeConnection();

			CRLManager ocspPutCRL = new CRLManager(con);
			CRLIndirect crlI = new CRLIndirect(con);

			ocspPutCRL.updateCRL(crl.getIdcrl(), crl.getIssuerId(), crl.getThisupdate(), crl.getNextupdate(), crl.getNextpoll(), crl.getUrl(), crl.getVersion(), crl.getSubject(), crl.getType(), crl.getValext());

			if (idca == crl.getIssuerId()) {
				if (crlI.isIndirectCRL(crl.getIdcrl()) != 0) {
					crlI.deleteICRL(crl.getIdcrl());
				}
			}
			else if (crlI.isIndirectCRL(crl.getIdcrl()) != 0)
				crlI.updateICRL(idca, crl.getIssuerId(), crl.getIdcrl());
			else
				crlI.insertICRL(idca, crl.getIssuerId(), crl.getIdcrl());
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage());
		}
		finally {
			try {
				if (con != null) {
					con.close();
				}
			}
			catch (SQLException e) {
				logger.error("SQL exception ", e);
				throw new RemoteException(e.getMessage());
			}
		}
	}

	/**
	 * The raw bytes are parsed with the large-CRL loader and handed to CRLData.importCRLFile with
	 * both the CA id and the issuer id. A false result is turned into an exception, so callers
	 * always see failure as a RemoteException.
	 */
	public void importCrl(Crl crl, byte[] dataCrl, int idca)
	throws RemoteException {
		try {
			X509CRL x509CRL = (X509CRL)LoadX509LargeCRL.getCrl(new MemoryInputStream(dataCrl));
			boolean ret = CRLData.importCRLFile(x509CRL, idca, crl.getIssuerId(), crl.getIdcrl(), crl.getType(), crl.getVersion());

			if (!ret)
				throw new Exception("Probleme d'import LCR");
		}
		catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public void insertRevoline(Revoline rev, int idca)
	throws RemoteException {
		Connection con = null;
		PreparedStatement pstmt = null;

		try {
			con = DBSource.getBackOfficeConnection();

			// The table name is built from idca, so each CA has its own revoline_<idca> table.
			// idca is an int, so only digits reach the SQL text, and the row values are bound as
			// parameters.
			String sql = new StringBuilder("Insert into revoline_").append(idca).append("(idcrl, certnum, revodate, reason) values (?,?,?,?)").toString();

			pstmt = con.prepareStatement(sql);
			pstmt.setInt(1, rev.getIdcrl());
			pstmt.setString(2, rev.getCertnum());
			pstmt.setTimestamp(3, rev.getRevodate());
			pstmt.setString(4, rev.getReason());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage());
		} finally {
			DBSource.close(pstmt);
			DBSource.close(con);
		}
	}

	/**
	 * The request is stored with the current time and status "A". isRequestCrlExist counts exactly
	 * such rows while processdate is null, so a new request counts as pending until processdate is
	 * filled in.
	 */
	public void insertRequestCrl(int idcrl)
	throws RemoteException {
		Connection con = null;
		PreparedStatement pstmt = null;

		try {
			con = DBSource.getBackOfficeConnection();
			String sql = "Insert into requestcrl (idcrl, requestdate, status) values (?,?,?)";
			pstmt = con.prepareStatement(sql);
			pstmt.setInt(1, idcrl);
			Timestamp t = new Timestamp(new Date().getTime());

			pstmt.setTimestamp(2, t);
			pstmt.setString(3, "A");
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage());
		} finally {
			DBSource.close(pstmt);
			DBSource.close(con);
		}
	}

	/**
	 * This method reads through the front-office connection, while insertRequestCrl writes through
	 * the back-office one. SQL errors are only logged, leaving nb at 0, so a failed query reports
	 * false.
	 */
	public boolean isRequestCrlExist(int idcrl) {
		int nb = 0;
		ResultSet rs = null;

		PreparedStatement st = null;
		Connection sqlConnection = null;
		try
		{
			sqlConnection = DBSource.getFrontOfficeConnection();

			String sql = "select count(*) nb from requestcrl where status='A' and processdate is null and idcrl= ?";
			st = sqlConnection.prepareStatement(sql);
			st.setInt(1, idcrl);
			rs = st.executeQuery();
			if (rs.next())
				nb = rs.getInt("nb");
		}
		catch (SQLException e) {
			logger.error("sql", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(sqlConnection);
		}
		// Any count above zero, for example two queued requests, gives true.
		if (nb > 0) {
			return true;
		}
		return false;
	}
}
