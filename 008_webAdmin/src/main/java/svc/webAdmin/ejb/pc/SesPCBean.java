/*
 * Manages the back-office records for PC entries (table PCPARAM) and their links to a CA and a
 * validation policy (table vpcacp). It also supplies the lists of CAs and validation policies used
 * to build those links. Each public method opens its own connection through DBSource, runs one
 * statement and closes everything in a finally block, so calls share no database state and may
 * come in any order. Any SQLException is logged and rethrown as a RemoteException carrying its
 * message. A link is inserted as pending ("A") and later moved between "T", "A" and "E" by the
 * status methods, all of which go through changeVPCACP.
 */
package svc.webAdmin.ejb.pc;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.tools.DBSource;
import svc.common.tools.Misc;
import svc.webAdmin.CommonBeanIdName;
import svc.webAdmin.CommonBeanPC;
import svc.webAdmin.CommonBeanVPCACP;

/**
 * Bean Session : permet à l'agent de sécurisation d'effectuer les opérations
 * suivantes : gestion des {@link svc.webAdmin.CommonBeanPC} (ajout, modification, suppression)
 * et des associations {@link svc.webAdmin.CommonBeanVPCACP} (ajout, modification, suppression)
 */
public class SesPCBean implements SessionBean {

	private static final long serialVersionUID = 19876987436L;
	private SessionContext ctx;

	//Logger for all the traces dedicated to the Policy & Certificate management domain
	private Logger logger = Logger.getLogger(this.getClass());
	private Connection sqlConnection = null;

	/**
	 * Affectation de la session du contexte d'exécution
	 *
	 * @param  myctx  Session.
	 */
	public void setSessionContext(SessionContext myctx) {
		// The container hands over the context here before ejbCreate is called.
		ctx = myctx;
	}

	/**
	 * remplacement du destructeur bean
	 */
	public void ejbRemove() {
	}

	/**
	 * remplacement de la méthode ejbActivate du bean
	 * metode appelée lorsque l'on rappelle un bean apres une migration ou une desactivation
	 */
	public void ejbActivate() {
	}

	/**
	 * remplacement de la méthode ejbPassivate du bean
	 * metode appelée juste avant la migration d'un bean ou sa future desactivation, autrement dit, suite à un
	 * rapel de medthode apres un temps passif.
	 */
	public void ejbPassivate() {
	}

	/**
	 * remplacement du constructeur de la classe SesPCBean
	 */
	public void ejbCreate() {
	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#getAllPC()
	 */
	public Vector<String> getAllPC() throws RemoteException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
		// With no rows in pcparam the loop never runs and this empty vector is returned.
		Vector<String> vec = new Vector<String>(0);
	    String sql = "SELECT oidpc FROM pcparam";
	    try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()){
					String oid = rs.getString("oidpc");
					vec.add(oid);
			}
			// The return value is fixed here, but the finally block still closes the result set,
			// statement and connection before the caller receives the vector.
			return vec;
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
			// Only the message text travels to the remote caller; the full exception is in the log
			// line above.
			throw new RemoteException(e.getMessage());
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}

	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#getAllAC()
	 */
	public CommonBeanIdName getAllAC() throws RemoteException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        CommonBeanIdName idn = new CommonBeanIdName();
		Vector<String> names = new Vector<String>(0);
		Vector<String> id = new Vector<String>(0);
	    // LIKE without wildcards acts as an exact match, so only CAs with status 'T' or 'S' are
	    // listed.
	    String sql = "SELECT idca,dn FROM ca WHERE status like 'T' or status like 'S'";
	    try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()){
					String idac = rs.getString("idca");
					String dn	= rs.getString("dn");
					// Ids and names are appended in the same iteration, so position i in both
					// vectors describes the same CA.
					id.add(idac);
					names.add(dn);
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
		// The vectors are attached only after a successful read, because on SQLException the
		// method exits through the throw.
		idn.setIds(id);
		idn.setNames(names);
		return idn;

	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#getAllValidationPolicies()
	 */
	public CommonBeanIdName getAllValidationPolicies() throws RemoteException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        CommonBeanIdName idn = new CommonBeanIdName();
	    Vector<String> names = new Vector<String>(0);
	    Vector<String> id = new Vector<String>(0);
	    // Only policies whose isvalid is 'V' and isactive is 'Y' are kept, compared in upper case
	    // so 'v' and 'y' also match. The two policy ids configured in Environment for the admin
	    // and Vercac services are excluded, so they can never be offered for a link.
	    String sql = "SELECT idvp,name FROM validationpolicy WHERE upper(isvalid)='V' AND upper(isactive)='Y' AND idvp != '"
	    	+ Environment.getInstance().getIdPvSvcAdmin()+"' "
	    	+ "AND idvp != '"+Environment.getInstance().getIdPvSvcVercac()+"'" ;
	    try {
	        con = DBSource.getBackOfficeConnection();
	        st	= con.createStatement();
	        rs	= st.executeQuery(sql);
	        while (rs.next()){
	        	String oid		= rs.getString("idvp");
	        	String name		= rs.getString("name");
	        	id.add(oid);
	        	names.add(name);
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
	    // As in getAllAC, ids and names keep the same order, so index i pairs a policy id with its
	    // name.
	    idn.setIds(id);
	    idn.setNames(names);
		return idn;
	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#createPC(svc.webAdmin.CommonBeanPC)
	 */
	public void createPC(CommonBeanPC pc) throws RemoteException {
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		PreparedStatement pstmt1 = null;
		String oidpc = pc.getOidpc();
		// A null or empty OID fails with "changePC.errorNomVide", and a format the check rejects
		// fails with "changePC.errorNomInvalid". Both are raised before any connection is opened.
		if (oidpc != null && oidpc.length() != 0) {
		    if (!Misc.isValidOID(oidpc)) {
				logger.error("OIDPC invalid: " + oidpc);
		        throw new RemoteException("changePC.errorNomInvalid");
		    }
			try {
				logger.info("createPC: " + pc.toString());
				con = DBSource.getBackOfficeConnection();
				st = con.createStatement();
				// The eight placeholders follow the column list. The modification date, user and
				// comment are stored exactly as the bean holds them; nothing is stamped here.
				String sql = "insert into PCPARAM (OIDPC, CATEGORIE, TYPE, SERVICE, NIVEAU, MODIFDATE, MODIFUSERID, MODIFCOMMENT) values (?,?,?,?,?,?,?,?)";
				pstmt1 = con.prepareStatement(sql);
				pstmt1.setString(1, oidpc);
				pstmt1.setString(2, pc.getCategorie());
				pstmt1.setString(3, pc.getType());
				pstmt1.setString(4, pc.getService());
				pstmt1.setInt(5, pc.getNiveau());
				pstmt1.setTimestamp(6, pc.getChangeDate());
				pstmt1.setString(7, pc.getChangeUserID());
				pstmt1.setString(8, pc.getChangeComment());
				pstmt1.executeUpdate();
			} catch (SQLException e) {
				logger.error("SQL exception ", e);
				throw new RemoteException(e.getMessage(), e);
			} finally {
				DBSource.close(pstmt1);
				DBSource.close(rs);
				DBSource.close(st);
				DBSource.close(con);
			}
		} else {
			logger.error("OIDPC vide");
		    throw new RemoteException("changePC.errorNomVide");
		}
	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#modifyPC(svc.webAdmin.CommonBeanPC)
	 */
	public void modifyPC(CommonBeanPC pc) throws RemoteException {
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		PreparedStatement pstmt1 = null;
		// Unlike createPC, the OID is not checked here. It is used only to select the row.
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			String sql = "update PCPARAM set categorie=?, type=?, service=?, niveau=?, modifdate=?, modifuserid=?, modifcomment=?"
					+ "where oidpc=?";
			pstmt1 = con.prepareStatement(sql);
			pstmt1.setString(1, pc.getCategorie());
			pstmt1.setString(2, pc.getType());
			pstmt1.setString(3, pc.getService());
			pstmt1.setInt(4, pc.getNiveau());
			pstmt1.setTimestamp(5, pc.getChangeDate());
			pstmt1.setString(6, pc.getChangeUserID());
			pstmt1.setString(7, pc.getChangeComment());
			// The OID is bound last because it fills the WHERE placeholder. If no row has that
			// OID, executeUpdate affects zero rows and no error is raised.
			pstmt1.setString(8, pc.getOidpc());
			pstmt1.executeUpdate();
		} catch (SQLException e) {
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			DBSource.close(pstmt1);
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#deletePC(java.lang.String)
	 */
	public void deletePC(String oidpc) throws RemoteException {
			Connection con = null;
			Statement st = null;
			// The SQL text is declared outside the try so the catch block can include it in the
			// log message.
			String sql =null;
			try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
				PreparedStatement pstmt = null;
				sql = "delete from PCPARAM where oidpc=?";
				pstmt = con.prepareStatement(sql);
				pstmt.setString(1, oidpc);
				// Deleting an OID that does not exist affects zero rows and ends normally.
				pstmt.executeUpdate();
				DBSource.close(pstmt);
			} catch (SQLException e) {
				logger.error("SQL exception : statement='"+sql+"'", e);
				throw new RemoteException(e.getMessage(), e);
			} finally {
				DBSource.close(st);
				DBSource.close(con);
			}
	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#getPC(java.lang.String)
	 */
	public CommonBeanPC getPC(String oid) throws RemoteException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		// When no row matches, this freshly constructed bean is returned with none of its fields
		// set here, rather than null.
		CommonBeanPC pc = new CommonBeanPC();
	    String sql = "SELECT * FROM pcparam WHERE oidpc=?";
	    try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, oid);
			rs = st.executeQuery();
			// Only the first matching row is read; any others are ignored.
			if (rs.next()){
				pc.setOidpc(rs.getString("oidpc"));
				pc.setCategorie(rs.getString("categorie"));
				pc.setType(rs.getString("type"));
				pc.setService(rs.getString("service"));
				pc.setNiveau(rs.getInt("niveau"));
				// The three change fields are copied only when the column is non-null, so a NULL
				// column leaves the bean's own default in place.
				if (rs.getString("modifComment")!=null)pc.setChangeComment(rs.getString("modifComment"));
				if (rs.getString("modifUserID")!=null)pc.setChangeUserID(rs.getString("modifUserID"));
				if (rs.getTimestamp("modifDate")!=null)pc.setChangeDate(rs.getTimestamp("modifDate"));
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
		return pc;
	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#createVPCACP(svc.webAdmin.CommonBeanVPCACP)
	 */
	public void createVPCACP(CommonBeanVPCACP beanVPCACP) throws RemoteException {
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
				PreparedStatement pstmt = null;
				String sql = "insert into vpcacp (oidpc,idca,idvp,isvalid)"
						+"values (?,?,?,?)";
				pstmt = con.prepareStatement(sql);
				pstmt.setString(1, beanVPCACP.getOidcp());
				// idca travels as a string in the bean and is stored as an integer; for example
				// "12" is bound as 12. A null or non-numeric value throws NumberFormatException,
				// which the SQLException catch does not handle, though the finally block still
				// closes the resources.
				int id =Integer.parseInt(beanVPCACP.getIdca());
				pstmt.setInt(2, id);
				pstmt.setString(3, beanVPCACP.getValidationPolicy());
				// L'association doit être en attente d'acceptation (et sera acceptée
				// par l'agent de validation).
				pstmt.setString(4, "A");
				pstmt.executeUpdate();
				DBSource.close(pstmt);
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage(), e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#validateVPCACP(svc.webAdmin.CommonBeanVPCACP)
	 */
	public void validateVPCACP(CommonBeanVPCACP beanVPCACP) throws RemoteException {
		// Validation sets status "T".
		changeVPCACP(beanVPCACP, "T");
	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#modifyVPCACP(svc.webAdmin.CommonBeanVPCACP)
	 */
	public void modifyVPCACP(CommonBeanVPCACP beanVPCACP) throws RemoteException {
		// A modification puts the link back to pending "A", so it must be accepted again.
		changeVPCACP(beanVPCACP, "A");
	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#refuseVPCACP(svc.webAdmin.CommonBeanVPCACP)
	 */
	public void refuseVPCACP(CommonBeanVPCACP beanVPCACP) throws RemoteException {
		// A refusal sets status "E" and keeps the row, unlike deleteVPCACP.
		changeVPCACP(beanVPCACP, "E");
	}

	/**
	 * Permet de changer le statut value pour le couple PC/AC/valpo
	 * deja présent.
	 * @param beanVPCACP un objet {@link svc.webAdmin.CommonBeanVPCACP}
	 * contenant les détails de la PC/AC/valpo.
	 * @param status "T" (validé), "A" (en attente d'acceptation) ou "E" (refusé).
	 */
	private void changeVPCACP(CommonBeanVPCACP beanVPCACP, String status	) throws RemoteException{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
				PreparedStatement pstmt = null;
				// The row is located by all three key values (PC OID, CA id, policy id), and only
				// isvalid changes. Changing one of those keys therefore takes a delete and a new
				// create. If no such triple exists, nothing is updated and no error is raised.
				String sql = "update vpcacp set isvalid=? where oidpc=? and idca=? and idvp=?";
				pstmt = con.prepareStatement(sql);
				pstmt.setString(1, status);
				pstmt.setString(2, beanVPCACP.getOidcp());
				// The CA id is parsed exactly as in createVPCACP, so a non-numeric id fails here
				// the same way.
				int id =Integer.parseInt(beanVPCACP.getIdca());
				pstmt.setInt(3, id);
				pstmt.setString(4, beanVPCACP.getValidationPolicy());
				pstmt.executeUpdate();
				DBSource.close(pstmt);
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

	}

	/* (non-Javadoc)
	 * @see svc.webAdmin.ejb.pc.SesPC#deleteVPCACP(svc.webAdmin.CommonBeanVPCACP)
	 */
	public void deleteVPCACP(CommonBeanVPCACP beanVPCACP) throws RemoteException {
		Connection con = null;
		Statement st = null;
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
				PreparedStatement pstmt = null;
				// The delete matches the same three-column key as changeVPCACP, so at most the
				// rows for that exact PC/CA/policy triple are removed.
				String sql = "delete from VPCACP where oidpc=? and idca=? and idvp=?";
				pstmt = con.prepareStatement(sql);
				pstmt.setString(1, beanVPCACP.getOidcp());
				// The same integer parse as in the other association methods: a non-numeric CA id
				// throws NumberFormatException before the delete runs.
				int id =Integer.parseInt(beanVPCACP.getIdca());
				pstmt.setInt(2, id);
				pstmt.setString(3, beanVPCACP.getValidationPolicy());
				pstmt.executeUpdate();
				DBSource.close(pstmt);
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage());
		}
		finally {
			DBSource.close(st);
			DBSource.close(con);
		}

	}
}
