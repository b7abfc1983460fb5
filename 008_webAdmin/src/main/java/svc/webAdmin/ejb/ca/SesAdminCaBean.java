/*
 * Session bean behind the CA administration screens: it reads and updates rows of the ca, policy
 * and valdom tables, imports CA certificates through CAManager, publishes them to an LDAP
 * directory and walks issuer chains. Each method that touches the database opens its own
 * back-office connection from DBSource and closes it in finally, so calls share no state beyond
 * the logger and session context. Activation is split in two: canActivate classifies a CA from its
 * status and its CRLs, and activateCa turns that code into a new status. SQL errors are either
 * logged with an empty or null result returned, or rethrown as RemoteException, depending on the
 * method.
 */
package svc.webAdmin.ejb.ca;

import BV.parsing.FormatType;

import codec.x509.X509Certificate;

import java.rmi.RemoteException;
import java.security.cert.CertificateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.ldap.Ldap;
import svc.common.modeles.db.Ca;
import svc.common.modeles.db.Policy;
import svc.common.modeles.db.Valdom;
import svc.common.tools.DBSource;
import svc.crl2db.CAManager;
import svc.crl2db.CAProcessException;
import svc.webAdmin.delete.DeleteCaEntity;

public class SesAdminCaBean implements SessionBean{
 
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(SesAdminCaBean.class.getName());
	private SessionContext ctx;
	
	
	public void setSessionContext(SessionContext myctx){ctx=myctx;} 
	public void ejbRemove(){}
	public void ejbActivate(){}
	public void ejbPassivate(){}
	public void ejbCreate(){}
	
	public String testAdminCa(){
		return "ejb AdminCa tested succesfully";
	}
	
	/**
	 * Returns a Ca filled from the matching row; when no row matches, the empty Ca built on the
	 * next line comes back instead of null. Since idca is an int, concatenating it into the SQL
	 * text can only produce a number.
	 */
	public Ca getCa(int idca) throws RemoteException { 
		Ca reponse= new Ca();
		 
		String encPassword = null;

		Connection con = null;
		Statement st   = null;
		ResultSet rs   = null;
		
		String sql= "SELECT idca,dn,status,idpol,trustable,larlastupdate,larstatus,begindate,enddate,root,dftcertoidpc,iscrlpublisher,oidpc " +
							"FROM ca WHERE idca="+idca;
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement(); 
			rs = st.executeQuery(sql); 

			if (rs.next()) { 
				reponse.setIdca(rs.getInt("idca"));
				reponse.setDn(rs.getString("dn"));
				reponse.setStatus(rs.getString("status"));
				reponse.setIdpol(rs.getInt("idpol"));
				reponse.setTrustable(rs.getString("trustable"));
				reponse.setLarstatus(rs.getString("larstatus"));
				rs.getDate("larlastupdate");
				reponse.setLarLastUpdate(rs.getDate("larlastupdate"));
				reponse.setIdpol(rs.getInt("idpol"));
				reponse.setDefaultCertOidPC(rs.getString("dftcertoidpc"));
				reponse.setOidPC(rs.getString("oidpc"));
				
				String root = rs.getString("root");
				boolean isroot;
				// Only the exact, case-sensitive value "Y" gives true, so "y" or "N" both map to
				// false; the CRL publisher flag below follows the same rule.
				if(root.equals("Y")){
					isroot = true;
				}else{
					isroot = false;
				}
				reponse.setRoot(isroot);
				
				reponse.setBeginDate(rs.getDate("begindate"));
				reponse.setEndDate(rs.getDate("enddate"));
				
				String crlIssuer = rs.getString("iscrlpublisher");
				boolean isCrlIssuer;
				if(crlIssuer.equals("Y")){
					isCrlIssuer = true;
				}else{
					isCrlIssuer = false;
				}
				reponse.setCrlIssuer(isCrlIssuer);
			}
		} catch (SQLException e) { 
			logger.error("SQL exception ", e);
			// The RemoteException carries no message, so the SQL cause can only be found in the
			// log written just before.
			throw new java.rmi.RemoteException();
		} finally {
        	DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}	
		
		return reponse;
	}
	
	
	
	/**
	 * Builds one Valdom per row, reading columns by position (1 is iddom, 2 is lib). On
	 * SQLException it logs and returns whatever rows were collected so far, possibly none, instead
	 * of throwing.
	 */
	public java.util.Vector getAllDomName() throws java.rmi.RemoteException { 
		Vector reponse= new Vector();
		
		Connection con = null;
		Statement st   = null;
		ResultSet rs   = null;
		
		String sql= "SELECT iddom,lib FROM valdom";
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement(); 
			rs = st.executeQuery(sql); 

			while (rs.next()) { 
				Valdom valdom= new Valdom();
				
				valdom.setIddom(rs.getInt(1));
				valdom.setLib(rs.getString(2));
				reponse.add(valdom);
			}
		} catch (SQLException e) { 
			logger.error("SQL exception ", e);
		} finally {
        	DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		
		return reponse;
	}
	
	
	
	/**
	 * Same pattern as getAllDomName for policies; the capacity of 3 is only a starting size and
	 * the Vector grows as rows arrive.
	 */
	public java.util.Vector getAllPolicyName() throws java.rmi.RemoteException { 
		Vector reponse= new Vector(3);
		
		Connection con = null;
		Statement st   = null;
		ResultSet rs   = null;
		
		String sql= "SELECT idpol,lib FROM policy";
		try { 
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement(); 
			rs = st.executeQuery(sql);
			
			while (rs.next()) { 
				Policy policy= new Policy();
				
				policy.setIdpol(rs.getInt("idpol"));
				policy.setLib(rs.getString("lib"));
				reponse.add(policy);
			}
		} catch (SQLException e) { 
			logger.error("SQL exception ", e);
		} finally {
        	DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		
		return reponse;
	}
	
	/**
	 * Returns null both when no policy has this id and when the query fails, so callers cannot
	 * tell the two apart. Upper-case column labels still match, because JDBC column labels are
	 * case-insensitive.
	 */
	public Policy getPolicy(int idpol) throws java.rmi.RemoteException { 
		Policy reponse= null;
		
		Connection con = null;
		Statement st   = null;
		ResultSet rs   = null;
		
		String sql= "SELECT idpol,iddom,lib,pkix,validity,pollinterval FROM policy where idpol="+idpol;
		try { 
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement(); 
			rs = st.executeQuery(sql);
			
			while (rs.next()) { 
				reponse= new Policy();
				
				reponse.setIdpol(rs.getInt("IDPOL"));
				reponse.setIddom(rs.getInt("IDDOM"));
				reponse.setLib(rs.getString("LIB"));
				reponse.setPkix(rs.getString("PKIX"));
				reponse.setValidity(rs.getInt("VALIDITY"));
				reponse.setPollinterval(rs.getInt("POLLINTERVAL"));
			}
		} catch (SQLException e) { 
			logger.error("SQL exception ", e);
		} finally {
        	DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		
		return reponse;
	}
	
	
	/**
	 * Runs the uploaded bytes through FormatType.elementFormat, parses the result as an X.509
	 * certificate and hands it with the policy id and oidpc to CAManager.putCA, whose Ca is
	 * returned. A CertificateException is rethrown as a CAProcessException coded
	 * ERROR_CA_WRONG_FILE so the caller can report a bad file separately from other failures.
	 */
	public Ca putCa(byte [] dataCertCa, int idpol, String oidpc) throws java.rmi.RemoteException, CAProcessException{
		Connection con= null;
		Ca reponse= null;
		try {
			con = DBSource.getBackOfficeConnection();
			CAManager ocspPutCA = new CAManager(con);
			
			Environment.getSunCertificateFactory();
			byte [] el= FormatType.elementFormat(dataCertCa);			
			X509Certificate x509CA = new X509Certificate(el);
			reponse= ocspPutCA.putCA(x509CA, idpol, oidpc);
		} catch (CertificateException ce) {
			throw new CAProcessException(ce.getMessage(), CAProcessException.ERROR_CA_WRONG_FILE);
		} finally {
			try { 
				if (con!=null) con.close();
			} catch (SQLException e) {
				logger.error("SQL exception ", e);
			}
		}
		return reponse;
	}
	
	
	/**
	 * Loads the stored certificate of the CA, returns its subject DN and adds the certificate to
	 * the LDAP directory. Any exception, LDAP or database, is rethrown as a RemoteException
	 * carrying only the original message.
	 */
	public String putCaLdap(int idca) throws java.rmi.RemoteException{
		Connection con= null;
		String reponse= null;
		Ldap ldap= null;
		try {
			con = DBSource.getBackOfficeConnection();
			X509Certificate x509CA= CAManager.getCertificateCA(con, idca);
			
			reponse= x509CA.getSubjectDN().toString();
			
			ldap= new Ldap();
			ldap.connect();
			ldap.addCACertificate(x509CA, null,null);  
		} catch (Exception e) {
			throw new java.rmi.RemoteException(e.getMessage());
		} finally {
			try { 
				if (con!=null) con.close();
				if (ldap!=null) ldap.close();
			} catch (SQLException e) {
				logger.error("SQL exception ", e);
			}
		}
		return reponse;
	}
	
	
	/**
	 * Returns the DNs from the root down to the requested CA, each issuer being put in front of
	 * the list. Example: CA 7 issued by 3, 3 issued by 1, and 1 recorded as its own issuer give
	 * {dn1, dn3, dn7}. An unknown idca gives an empty array.
	 */
	public String[] getCaPath(int idca)  throws java.rmi.RemoteException{
		
		Connection con= null;	 
		Statement st   = null;
		ResultSet rs   = null;
		String sql=null;
		String[] reponse= null;
		LinkedList list= new LinkedList();
		
		try {
			con= DBSource.getBackOfficeConnection();
			st = con.createStatement(); 
			int idcaParent = idca;
			
			// dn de l'AC demandee
			sql= "select dn from ca where idca="+idca;
            rs = st.executeQuery(sql); 
            if (rs.next()) { 
				String dnParent = rs.getString("DN");
				list.addFirst(dnParent);    
			}
            
            // remontee des emetteurs jusqu'a la racine
            do { 
                // On the first pass idcaParent still equals the requested id; on later passes this
                // steps one level up to the issuer found last time.
                idca = idcaParent;
                
                sql= "select dn, idca from ca where idca= " +
                		"(select issuer from capath where subject="+idca+")";
                rs = st.executeQuery(sql); 
                if (rs.next()) { 
                	String dnParent = rs.getString("DN");
                	idcaParent 		= rs.getInt("IDCA");  
                	
                	// A root appears in capath as its own issuer; this test keeps its DN from
                	// being added twice.
                	if(idca != idcaParent) {
                		list.addFirst(dnParent); 
                	}
                }
                
            } while (idca != idcaParent); 
             
		} catch (SQLException e) {
			logger.error("SQL exception ", e);
			throw new java.rmi.RemoteException(e.getMessage());
		} finally {
        	DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		
		reponse= new String[list.size()];
		reponse= (String[])list.toArray(reponse);
		
		return reponse;
	}
	
	
	/**
	 * Sets the CA status to "E" through CAManager and returns the boolean that updateStatusCA
	 * reports.
	 */
	public boolean putCaInError(int idca) throws java.rmi.RemoteException{
		Connection con= null;
		boolean reponse= false;
		try {
			con = DBSource.getBackOfficeConnection();
			CAManager ocspPutCA = new CAManager(con);
					
			reponse= ocspPutCA.updateStatusCA(idca, "E");
		} catch (Exception e) {
			throw new java.rmi.RemoteException(e.getMessage());
		} finally {
			try { 
				if (con!=null) con.close();
			} catch (SQLException e) {
				logger.error("SQL exception ", e);
			}
		}
		return reponse;
	}
	
	/**
	 * Uses the code from canActivate: 0 leaves the CA untouched, 1 sets status "T", 2 sets status
	 * "S". The code is returned so the caller can show which case applied. canActivate closes its
	 * own connection before this method opens one.
	 */
	public int activateCa(int idca) throws java.rmi.RemoteException {
		Connection con = null;
		int ispossible = 0;
		try {
			ispossible=canActivate(idca);
			if(ispossible>0){
				con = DBSource.getBackOfficeConnection();
				CAManager ocspPutCA = new CAManager(con);
				if (ispossible==1){
					ocspPutCA.updateStatusCA(idca, "T");
				}
				if (ispossible==2){
					ocspPutCA.updateStatusCA(idca, "S");
				}
				
			}
		} catch (Exception e) {
			throw new java.rmi.RemoteException(e.getMessage());
		} finally {
			try { 
				if (con!=null) con.close();
			} catch (SQLException e) {
				logger.error("SQL exception ", e);
			}
		}
		return ispossible;
	}
	
	/**
	 * Starts from 1 (activatable) and downgrades it. A CA already in status "T", in any case,
	 * gives 0. Otherwise it reads the CA's CRLs from the stored function CRLInfo.getListCRLFromCA,
	 * which returns a cursor. The first CRL with a missing thisupdate, nextupdate or nextpoll, or
	 * with a nextupdate already past, gives 0. No CRL at all gives 2, and an SQL error gives 0.
	 */
	public int canActivate(int idca) throws java.rmi.RemoteException{
		Connection con= null;
		ResultSet rs   = null;
		Statement st   = null;
		CallableStatement stmt= null;
		
		int reponse=1;
		
		try {
			con= DBSource.getBackOfficeConnection();
			st = con.createStatement(); 
			
			// teste le status
			rs=st.executeQuery("select status from ca where idca="+idca);
			String status=null;
			if(rs.next())
			 status = rs.getString("STATUS");
			
			if(!status.equalsIgnoreCase("T")){
			
				// liste des CRL de l'AC
				String sql= "{ call ? := CRLInfo.getListCRLFromCA(?) }";
	            stmt = con.prepareCall(sql);
	            
	            // The function result is an Oracle REF CURSOR, so the first parameter is
	            // registered with OracleTypes.CURSOR and then read back as a ResultSet.
	            stmt.registerOutParameter(1, OracleTypes.CURSOR); 
	            stmt.setInt(2,idca); 
	 
	            stmt.execute(); 
	 
	            rs = (ResultSet) stmt.getObject(1);
	            // The current time is taken once, so every CRL is compared with the same instant;
	            // a nextupdate exactly equal to it is not "before" and still counts as valid.
	            Timestamp sysdate= new Timestamp(new Date().getTime());
	            int count=0;
	            while( rs.next()) { 
	            	count++;
	            	Timestamp thisup=rs.getTimestamp("THISUPDATE");
	            	Timestamp nextup=rs.getTimestamp("NEXTUPDATE");
	            	Timestamp nextpoll=rs.getTimestamp("NEXTPOLL");
	            	if(thisup==null || nextup==null || nextpoll==null) 
	            	{
	            		reponse=0;
	            		break;
	            	}
	            	if (nextup.before(sysdate))
	            	{
	            		reponse=0;
	            		break;
	            	}
	            }
	            // count only stays 0 when the cursor is empty; a break on the first CRL has
	            // already set count to 1, so a failed CRL never turns into 2. Example: two CRLs,
	            // the second with nextupdate yesterday, gives 0.
	            if(count==0)
	            {
	            	reponse=2;
	            }
	            
			}
			else{
				reponse=0;
			}
		} catch (SQLException e) {
			reponse=0;
			logger.error("SQL exception ", e);
		} finally {
        	DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(stmt);
			DBSource.close(con);
		}
		return reponse;
	}
	
	
	/**
	 * Draws the next value of pol_seq, inserts the policy under that id and returns it; any idpol
	 * already set on p is ignored.
	 */
	public int createPolicy(Policy p) throws RemoteException {
		Connection con= null;
		PreparedStatement pstmt= null;
		ResultSet rs   = null;
		Statement st   = null;
		int idpol=0;
		
		try { 
			con= DBSource.getBackOfficeConnection();
			st = con.createStatement(); 
			// prochaine valeur de la sequence
			rs=st.executeQuery("select pol_seq.nextval from dual"); 
			if(rs.next()){
				idpol=rs.getInt(1);
			}
			
			String sql= "Insert into policy (idpol, iddom, lib, pkix, validity,pollinterval) values (?,?,?,?,?,?)"; 
			pstmt= con.prepareStatement(sql);
			
			pstmt.setInt(1, idpol);
			pstmt.setInt(2, p.getIddom());
			pstmt.setString(3, p.getLib());
			pstmt.setString(4, p.getPkix());
			pstmt.setInt(5, p.getValidity());
			pstmt.setInt(6, p.getPollinterval());
			
			pstmt.executeUpdate();
			DBSource.close(pstmt);		

		} catch (SQLException e) { 
			logger.error("SQL exception ", e);
			throw new java.rmi.RemoteException(e.getMessage());
		} finally {
			DBSource.close(pstmt);	
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		
		return idpol;
	}
	
	/**
	 * The row is found by p.getIdpol(), and the same value is written back into idpol, so the key
	 * does not change. If no row has that id, nothing is updated and no error is raised, because
	 * the update count is not checked.
	 */
	public void modifyPolicy(Policy p) throws RemoteException {
		Connection con= null;
		PreparedStatement pstmt= null;
		
		try { 
			con= DBSource.getBackOfficeConnection();
			String sql= "update policy set idpol=?, iddom=?, lib=?, pkix=?, validity=?, pollinterval=? where idpol=?"; 
			pstmt= con.prepareStatement(sql);
			
			pstmt.setInt(1, p.getIdpol());
			pstmt.setInt(2, p.getIddom());
			pstmt.setString(3, p.getLib());
			pstmt.setString(4, p.getPkix());
			pstmt.setInt(5, p.getValidity());
			pstmt.setInt(6, p.getPollinterval());
			pstmt.setInt(7, p.getIdpol());
			
			pstmt.executeUpdate();		

		} catch (SQLException e) { 
			logger.error("SQL exception ", e);
			throw new java.rmi.RemoteException(e.getMessage());
		} finally {
			DBSource.close(pstmt);	
			DBSource.close(con);
		}
	}
	
	/**
	 * Records idcrlpublisher in the hascrlpublisher column of CA idca.
	 */
	public void associateCRLissuer(int idca, int idcrlpublisher) throws RemoteException{
		Connection con= null;
		PreparedStatement pstmt= null;
     
		try { 
			con= DBSource.getBackOfficeConnection();
			String sql= "Update ca set hascrlpublisher=? where idca=?"; 
			pstmt= con.prepareStatement(sql);
			pstmt.setInt(1, idcrlpublisher); 
			pstmt.setInt(2, idca); 
			pstmt.executeUpdate();		
		} catch(SQLException e) { 
			logger.error("associateCRLissuer", e);
			throw new java.rmi.RemoteException(e.getMessage());
		} finally {
			DBSource.close(con);	
			DBSource.close(pstmt);	
		}
	}
	
	
	
	

	
	/**
	 * Reads each column from the Hashtable by key: larlastupdate must be a Timestamp and every
	 * other value, idpol and idca included, a String, or the cast fails. Absent keys are bound as
	 * null values.
	 */
	public void modifyCa(Hashtable ca) throws java.rmi.RemoteException{
		Connection con= null;
		PreparedStatement pstmt= null;
		
		try { 
			con= DBSource.getBackOfficeConnection();
			Timestamp larlastupdate=(Timestamp)ca.get("larlastupdate");
			String status=(String)ca.get("status");
			String idpol=(String)ca.get("idpol");
			String trustable=(String)ca.get("trustable");
			String larstatus=(String)ca.get("larstatus");
			String oidpc=(String)ca.get("oidpc");
			String dftcertoidpc=(String)ca.get("dftcertoidpc");
			String idca=(String)ca.get("idca"); 
			String sql= "update ca set larlastupdate=?, status=?, idpol=?, trustable=?, larstatus=?, idca=?, oidpc=?, dftcertoidpc=?  where idca=?"; 
			pstmt= con.prepareStatement(sql);
			
			pstmt.setTimestamp(1, larlastupdate);
			pstmt.setString(2, status);
			pstmt.setString(3, idpol);
			pstmt.setString(4, trustable);
			pstmt.setString(5, larstatus);
			pstmt.setString(6, idca);
			pstmt.setString(7, oidpc);
			pstmt.setString(8, dftcertoidpc);
			// idca is bound both as the new value and in the WHERE clause, so the row keeps its
			// key.
			pstmt.setString(9, idca);
			pstmt.executeUpdate();		

		} catch (SQLException e) { 
			logger.error("SQL exception ", e);
			throw new java.rmi.RemoteException();
		} finally {
			DBSource.close(pstmt);	
			DBSource.close(con);
		}
	}

	
	/**
	 * Delegates entirely to DeleteCaEntity.deleteCAChain and returns its result unchanged.
	 */
	public boolean deleteCa(int idca) throws RemoteException{
		
		return DeleteCaEntity.deleteCAChain(idca);
		
	}
}
