package svc.crl2db.Process;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import svc.common.tools.DBSource;
import svc.crl2db.CRLParams;

/**
 * 
 * Cette classe effectue les traitements de requetes sur la base 
 * de donnees
 *
 */
public class DBCRLParser {
	//************************************ Variables de Log **********************************************
	private static final Logger logger = Logger.getLogger(DBCRLParser.class);
	/**
	 * Evaluated once at class load. Later level changes to this logger do not alter it.
	 */
	private static final boolean DEBUG=logger.isDebugEnabled();

	/**
	 * Default constructor :
	 * @throws Exception
	 */
    public DBCRLParser() throws Exception{
	
        }	
    
    /**
	 * Renvoi la duree en millisecondes
	 * a partir d'une duree passee en argument (hour)
	 * 
	 * @param hour duree en heures
	 * @return la duree en millisecondes
	 */
	public static long getInMilliseconde(int hour){
		// des constantes
		long s=1000; //millisecondes par seconde
		long h=3600; //secondes par heure
		// Widened to long before multiplying: 24 hours gives 86,400,000 ms, and large values do
		// not overflow int.
		long hours = hour;
		return hours*h*s;
	}
	
	/**
	 * Renvoi la duree en millisecondes
	 * a partir d'une duree passee en argument (minute)
	 * 
	 * @param minute duree en minutes
	 * @return la duree en millisecondes
	 */
	public static long getInMillisecondeFromMinute(int minute){
		// des constantes
		long s=1000; //millisecondes par seconde
		long m=	60; //secondes par minute
		// Widened to long before multiplying: 30 minutes gives 1,800,000 ms.
		long minutes = minute;
		return minutes*m*s;	
	}
	
	
	/**
	 * Renvoi les parametres de la CA,
	 * ces parametres sont le minimum a connaitre pour le rechargement
	 * 
	 * @param idcrl int
	 * @param idcrlissuer int
	 * @return la liste des parametres
	 */
	public static CAPolicyInfo getCAPolicyInfo(int idcrl, int idcrlissuer){
		//statement		
		CallableStatement stmt = null;
		Connection sqlConnection=null;
		ResultSet rs=null;
		// la sortie
		CAPolicyInfo capolicyinfo=null;
		
		try {
			// connection
			sqlConnection=DBSource.getFrontOfficeConnection();
			// la requete 
			String	query	=	"{ CALL getCAInfos(?, ?) }";
			stmt = sqlConnection.prepareCall(query);
			// les deux parametres idcrl et idcrlissuer
			stmt.setInt(1, idcrl);
			stmt.setInt(2, idcrlissuer);
			logger.setLevel(Level.DEBUG);
			
			logger.debug("{ CALL getCAInfos("+idcrl+","+idcrlissuer+") }");
			
			// la reponse
			rs=stmt.executeQuery();
			
			logger.debug("getCAInfos exec end");
			// If the procedure returns several rows, the last one wins. With no row or a SQL
			// error, null is returned.
			while(rs.next()){
				capolicyinfo =new CAPolicyInfo();
				capolicyinfo.setIdca(rs.getInt(1));
				capolicyinfo.setStatus(rs.getString(2));
				capolicyinfo.setValidity(rs.getInt(3));
				capolicyinfo.setPollinterval(rs.getInt(4));
				capolicyinfo.setValext(rs.getInt(5));
				capolicyinfo.setDn(rs.getString(6));
				// Columns 1-6 are read by position and the rest by label, so the procedure's
				// result must expose OIDPC, PCATEGORY, PTYPE, SERVICE and NIVEAU.
				capolicyinfo.setOidPC(rs.getString("OIDPC"));
				capolicyinfo.setCategorie(rs.getString("PCATEGORY"));
				capolicyinfo.setType(rs.getString("PTYPE"));
				capolicyinfo.setService(rs.getString("SERVICE"));
				capolicyinfo.setNiveau(rs.getInt("NIVEAU"));
				logger.debug("capolicyinfo :" +capolicyinfo.trace());
			}
			
		} catch (SQLException e) {
			logger.error("getCAPolicyInfo",e);
		}
		finally{
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(sqlConnection);
		}

		return capolicyinfo;	
	}
	
	/**
	 * Determine s'il existe une requete de mise a
	 * jour en attente pour cette crl
	 * @param idcrl
	 * @return boolean
	 */
	public static boolean isRequestExist(int idcrl){
		
		int nb = 0;
		ResultSet rs=null;
		PreparedStatement st = null;
		Connection sqlConnection = null;
		
		try {
			// connection
			sqlConnection=DBSource.getFrontOfficeConnection();
			// la requete 
			String sql = "select count(*) nb from requestcrl where status='A' and processdate is null and idcrl= ?";
			
			// A request is pending while its status is 'A' and processdate is null. loadCRLsParams
			// uses the same test, and updateStateEx clears it.
			st = sqlConnection.prepareStatement(sql);
			st.setInt(1,idcrl);
			rs = st.executeQuery();
			
			if(rs.next()){
				nb=rs.getInt("nb");
			}
		} catch (SQLException e) {
			logger.error("sql",e);
		}finally{
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(sqlConnection);
		}
		// A SQL error leaves nb at 0, so the answer is false.
		if(nb>0){
			return true;
		}else{
			return false;
		}
	}
	
	 public static void main(String args[]) {
		try {
			CAPolicyInfo cainfo = DBCRLParser.getCAPolicyInfo(1,2);
			cainfo.trace();
		} catch (Exception e) {
			logger.error("main",e);
		}
	  }
	 
	 public static void updateTimeParameters(CAPolicyInfo infos, int crl) {
		 // A missing policy leaves nextpoll unchanged.
		 if (infos == null) {
			 return;
		 }
	
		 long nextPollMillis=0;
		 Date now = new Date();
		 // pollinterval is in minutes. When it is 0, the poll falls back to valext in hours:
		 // valext 24 gives now + 86,400,000 ms.
		 if (infos.getPollinterval()!=0){
			 nextPollMillis=now.getTime()+getInMillisecondeFromMinute(infos.getPollinterval());
		 } else {
			 nextPollMillis=now.getTime()+getInMilliseconde(infos.getValext());
		 }

		 String query="update crl set nextpoll=? where idcrl=?";
		 PreparedStatement pstmt=null;
		 Connection con	= null;
		 try {

			// Connection
			con = DBSource.getFrontOfficeConnection();
			//preparedstatement
			pstmt = con.prepareStatement(query);
			//parametre
			pstmt.setTimestamp(1,new Timestamp(nextPollMillis));
			pstmt.setInt(2,crl);
			//update
			pstmt.execute();
			
		 } catch (SQLException e) {
			 logger.error("updateTimeParameters",e);
		 } finally {
			 DBSource.close(pstmt);
			 DBSource.close(con);
		 }
		 return;
	 }
	 
	 /**
	  * Returns one CRLParams per crl row. On a SQL error it returns the rows read so far, possibly
	  * none, but never null.
	  */
	 public static Vector getCRLs() {
		 String query="select idcrlissuer,idcrl,url,version,subject,type,thisupdate,nextupdate,nextpoll from crl";
		 ResultSet rs=null;
		 Connection con	= null;
		 Statement stmt = null;
		 Vector v=new Vector();
		 try {
			con	= DBSource.getFrontOfficeConnection();
			stmt=con.createStatement();
			rs=stmt.executeQuery(query);
			
			CRLParams params;
			Timestamp t;
			while (rs.next()) {
				params=new CRLParams();
	    		params.setId_crl_issuer(rs.getInt("idcrlissuer"));
	    		params.setId_crl(rs.getInt("idcrl"));
	    		params.setUrl(rs.getString("url"));
	    		params.setVersion(rs.getString("version"));
	    		params.setSubject(rs.getString("subject"));
	    		params.setType(rs.getString("type"));
	    		t=rs.getTimestamp("thisupdate");
	    		params.setThis_update(t);
	    		t=rs.getTimestamp("nextupdate");
	    		params.setNext_update(t);
	    		params.setNext_poll(rs.getTimestamp("nextpoll"));
	    		v.add(params);
			}
		 } catch (SQLException e) {
			 logger.error("getCRLs",e);
		 } finally {
			 DBSource.close(rs);
			 DBSource.close(stmt);
			 DBSource.close(con);
		 }
		 return v;
	 }
	 
	 /**
	  * This method loads the crl information joined with the CA table.
	  * @param con
	  */
	 public Vector loadCRLsParams(Connection con) {
		// The first branch lists CRLs with a pending request (status 'A', no processdate), using
		// requestdate as nextpoll and reqtype 'E'. The second lists polled CRLs (nextpoll not
		// null) with no pending request, as reqtype 'N', so a CRL appears in only one branch. Both
		// join ca on idcrlissuer=idca, so a CRL without a CA row is left out.
		String query="select crl.idcrl, idcrlissuer, ca.data, ca.certnum ,url, version, subject, type, thisupdate,"+
			"nextupdate, requestcrl.requestdate nextpoll, 'E' reqtype from requestcrl, crl, ca where requestcrl.idcrl = crl.idcrl "+
			"and processdate is null and requestcrl.status='A' and idcrlissuer=idca "+
			"union all select idcrl, idcrlissuer,ca.data, ca.certnum, url, version, subject, type,thisupdate,  nextupdate, nextpoll, 'N' reqtype  "+
			"from crl,ca  where nextpoll is not null  and idcrl not in (select idcrl from requestcrl where processdate is null and status='A') and idcrlissuer=idca";
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		CRLParams params;
		Vector vp=new Vector();
		try {
			// The connection belongs to the caller and is not closed here; only rs and pstmt are.
			pstmt=con.prepareStatement(query);
			rs=pstmt.executeQuery();
			while (rs.next()) {
				params=new CRLParams();
	    		params.setId_crl_issuer(rs.getInt("idcrlissuer"));
	    		params.setCertData(rs.getBytes("data"));
	    		params.setCertnum(rs.getString("certnum"));
	    		params.setId_crl(rs.getInt("idcrl"));
	    		params.setUrl(rs.getString("url"));
	    		params.setVersion(rs.getString("version"));
	    		params.setSubject(rs.getString("subject"));
	    		params.setType(rs.getString("type"));
	    		params.setThis_update(rs.getTimestamp("thisupdate"));
	    		params.setNext_update(rs.getTimestamp("nextupdate"));
	    		params.setNext_poll(rs.getTimestamp("nextpoll"));
				params.setRequest_type(rs.getString("reqtype"));
	    		vp.add(params);
			}
		} catch (SQLException e) {
			logger.error("loadCRLsParams",e);
		} finally {
			//closing statements
			DBSource.close(rs);
			DBSource.close(pstmt);
		}
		return vp;
	 }

 	
	/**
	 * Change l'etat de la requete apres execution si besoin
	 * Remarque il faudrait un code retour
	 *
	 * @param idcrl 
	 * @param state
	 */
	public static void updateStateEx(int idcrl, String state){
		// Closes every unprocessed request of this CRL whatever its status, stamping processdate
		// with the database clock. isRequestExist then stops counting it.
		String query="update requestcrl set status=?, processdate = SYSDATE where idcrl=? and processdate is null";
		PreparedStatement pstmt=null;
		Connection con	= null;
		try {
			// Connection
			con = DBSource.getFrontOfficeConnection();
			//preparedstatement
			pstmt = con.prepareStatement(query);
			//parametre etat
			pstmt.setString(1,state);
			//idcrl
			pstmt.setInt(2,idcrl);
			//update
			pstmt.execute();
			
		} catch (SQLException e) {
			logger.error("updateStateEx",e);
		} finally {
			DBSource.close(pstmt);
			DBSource.close(con);
		}
	}

	/**
	 * Passe l'autorite en etat d'erreur
	 *
	 * @param idca
	 */
	public static void switchCAError(int idca){
		// The status is always set to the fixed value "E"; the caller gives only idca.
		String query="update ca set status=? where idca=?";
		PreparedStatement pstmt=null;
		Connection con	= null;
		try {
			// Connection
			con = DBSource.getFrontOfficeConnection();
			//preparedstatement
			pstmt = con.prepareStatement(query);
			//parametre etat
			pstmt.setString(1,"E");
			//idca
			pstmt.setInt(2,idca);
			//update
			pstmt.execute();
		} catch (SQLException e) {
			logger.error("switchCAError",e);
		} finally {
			DBSource.close(pstmt);
			DBSource.close(con);
		}
	}
	 
	 
}
