/*
 * Implements the admin session bean on top of the admusr table, using back-office connections from
 * DBSource. hashPassword stores passwords as Base64 of an MD5 digest, and the same hash is
 * recomputed in checkUserConnection to compare logins. Every method that opens a connection also
 * closes the result set, statement and connection in a finally block. SQL errors reach the client
 * as RemoteException in checkUserConnection, createUser and modifyUser. getRole and getUser only
 * log them and return what they have.
 */
package svc.webAdmin.ejb.admin;

import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

import java.util.Base64;

import svc.common.tools.DBSource;
import svc.webAdmin.tools.XsqlRequest;

public class SesAdminBean implements SessionBean{
	private SessionContext ctx;
	 /** Logger */
	 private Logger logger = Logger.getLogger(this.getClass());

	 private Connection mysqlConnection=null;

	/**
	* Set the context for this bean
	*/
	public void setSessionContext(SessionContext myctx){
		this.ctx = myctx;
	}
	/**
	* Remove the bean.
	*/
	public void ejbRemove(){
	}
	public void ejbActivate(){}
	public void ejbPassivate(){}
	public void ejbCreate(){}
	public String testAdmin(){
		return "ejb Admin tested succesfully";
	}
	/**
	 * Hashes the given password first, then reads passwd and state for the id. It returns true
	 * only when a row exists, its stored hash equals the computed one and state is not "S". An
	 * unknown user gives false rather than an exception.
	 */
	public boolean checkUserConnection(String user,String password)throws RemoteException{

		boolean reponse=false;
		String encPassword=null;

		Connection con=null;
		PreparedStatement st=null;
		ResultSet rs=null;
		String sql="SELECT passwd,state FROM admusr WHERE iduser=?";

		try{
				encPassword = hashPassword(password);
		}
		catch(NoSuchAlgorithmException e){
			throw new RemoteException(e.getMessage());
		}
		try{
				con = DBSource.getBackOfficeConnection();

				st=con.prepareStatement(sql);
				st.setString(1,user);
				rs=st.executeQuery();
				String encPasswordBase=null;
				String etat=null;
				// If several rows share the id, the values of the last row read are the ones
				// compared.
				while(rs.next()){
				encPasswordBase=rs.getString(1);
				etat= rs.getString(2);
				}
				// state "S" blocks the login
				if (encPasswordBase!=null){
					if((encPasswordBase.equals(encPassword))&&(!etat.equals("S"))){
						reponse=true;
					}
				}
				return reponse;
			 }
			catch(SQLException e){
				throw new RemoteException(e.getMessage());
			 }
			 finally {
					DBSource.close(rs);
					DBSource.close(st);
					DBSource.close(con);
			 }
	}


	/**
	 * Builds the MD5 digest of the password bytes in the platform default charset, then
	 * Base64-encodes it with padding. The 16-byte digest always becomes a 24-character string
	 * ending in "==". Stored and login hashes of non-ASCII passwords match only under the same
	 * default charset.
	 */
	private  String hashPassword(String password) throws NoSuchAlgorithmException
  {
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    md5.reset();
    // convert password to byte data
    md5.update(password.getBytes());

    // Get the digest, Base64 encoded
    String cryptedPassword = Base64.getEncoder().encodeToString(md5.digest());
    return cryptedPassword;
  }
	/**
	 * Delegates the insert to XsqlRequest.insertAdmusr. A null result is treated as failure, and
	 * every exception, including that one, reaches the caller as a RemoteException carrying only
	 * its message.
	 */
	public String createPassword(String user,String password) throws RemoteException{
		String res=null;
		try{
			XsqlRequest xr= new XsqlRequest();
			res=xr.insertAdmusr(user,password);
			if (res==null){
				throw new Exception ("can not create user");
			}
      	return res;}catch(Exception e){
      		throw new RemoteException(e.getMessage());
      	}
	}
	/**
	 * Reads the Hashtable keys "user", "password", "name", "firstName", "state", "role", "email"
	 * and "receivedMail". The password is stored as its hash, and "receivedMail" fills the
	 * RECEIVESEMAILS column. Any exception is logged and rethrown as RemoteException.
	 */
	public void createUser(Hashtable vuser) throws RemoteException{
		Connection con=null;
		Statement st=null;
		ResultSet rs=null;
		String encPassword="";
		try{
			// A missing "password" key makes hashPassword throw NullPointerException on getBytes,
			// which ends in the catch below as a RemoteException.
			encPassword = hashPassword((String)vuser.get("password"));
			String userid=(String)vuser.get("user");
		 	String password=(String)vuser.get("password");
		 	String name=(String)vuser.get("name");
		 	String firstName=(String)vuser.get("firstName");
		 	String etat=(String)vuser.get("state");
		 	String role=(String)vuser.get("role");
		 	String mail=(String)vuser.get("email");
		 	String receivedMail=(String)vuser.get("receivedMail");
		 	con = DBSource.getBackOfficeConnection();
			st=con.createStatement();
			PreparedStatement pstmt=null;
			String sql="insert into admusr (iduser, passwd,name,firstname,state,role,email,RECEIVESEMAILS) values (?,?,?,?,?,?,?,?)";
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1,userid);
			pstmt.setString(2,encPassword);
			pstmt.setString(3,name);
			pstmt.setString(4,firstName);
			pstmt.setString(5,etat);
			pstmt.setString(6,role);
			pstmt.setString(7,mail);
			pstmt.setString(8,receivedMail);
			pstmt.executeUpdate();
			DBSource.close(pstmt);
		}
		catch(Exception e){
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage());
		}
		finally {
				DBSource.close(rs);
				DBSource.close(st);
				DBSource.close(con);

		}
	}


	/**
	 * Returns the role from the first matching row. It returns null when the id has no row or when
	 * an SQL error occurs; the error is only logged.
	 */
	public String getRole(String user) throws RemoteException{
 		String res=null;
		boolean reponse=false;
		String encPassword=null;
		Connection con=null;
		PreparedStatement st=null;
		ResultSet rs=null;
		String sql="SELECT role FROM admusr WHERE iduser=?";

		try{
				con = DBSource.getBackOfficeConnection();

				st=con.prepareStatement(sql);
				st.setString(1,user);
				rs=st.executeQuery();
				if(rs.next()){
					res= rs.getString(1);
				}

			 }
			catch(SQLException e){
				logger.error("SQL exception ", e);
				return res;
			 }
			 finally {
					DBSource.close(rs);
					DBSource.close(st);
					DBSource.close(con);
			 }
			 return res;
	}
	/**
	 * Copies the first matching row into a Hashtable. The "password" entry holds the stored hash,
	 * not the plain password. The mail flag comes back under "receivesemails", while createUser
	 * and modifyUser read it from "receivedMail". An unknown id or an SQL error yields an empty
	 * table.
	 */
	public Hashtable getUser(String user) throws RemoteException{
		Hashtable res= new Hashtable();
		boolean reponse=false;
		String encPassword=null;
		Connection con=null;
		PreparedStatement st=null;
		ResultSet rs=null;
		String sql="SELECT * FROM admusr WHERE iduser=?";

		try{
				con = DBSource.getBackOfficeConnection();

				st=con.prepareStatement(sql);
				st.setString(1,user);
				rs=st.executeQuery();
				if(rs.next()){
					res.put("user",rs.getString("iduser"));
					res.put("password",rs.getString("passwd"));
					res.put("name",rs.getString("name"));
					// Hashtable rejects null values, so null firstname and email become "" and a
					// null receivesemails becomes "N". A null in the other copied columns would
					// make put throw NullPointerException, which the SQLException catch does not
					// handle.
					if (rs.getString("firstname")!= null){
						res.put("firstName",rs.getString("firstname"));
					}else{
						res.put("firstName","");
					}
					res.put("state",rs.getString("state"));
					res.put("role",rs.getString("role"));
					if (rs.getString("email") != null){
						res.put("email",rs.getString("email"));
					}else{
						res.put("email","");
					}
					if (rs.getString("receivesemails") != null){
						res.put("receivesemails",rs.getString("receivesemails"));
					}else{
						res.put("receivesemails","N");
					}
				}

			 }
			catch(SQLException e){
				logger.error("SQL exception ", e);
				return res;
			 }
			 finally {
					DBSource.close(rs);
					DBSource.close(st);
					DBSource.close(con);
			 }
			 return res;
	}
	/**
	 * Updates the row for the "user" key. iduser is set to the same value used in the where
	 * clause, so the id itself does not change. An SQLException is logged in the inner catch; any
	 * other exception, such as a missing "password" key, is wrapped by the outer catch without
	 * logging.
	 */
	public void modifyUser(Hashtable vuser) throws RemoteException{
		Connection con=null;
		Statement st=null;
		ResultSet rs=null;
		String encPassword="";
		try{
		try{
			String passW=(String)vuser.get("password");
			encPassword = hashPassword((String)vuser.get("password"));
			String userid=(String)vuser.get("user");
		 	String password=(String)vuser.get("password");
		 	String name=(String)vuser.get("name");
		 	String firstName=(String)vuser.get("firstName");
		 	String receivedMail=(String)vuser.get("receivedMail");
		 	String etat=(String)vuser.get("state");
		 	String role=(String)vuser.get("role");
		 	String mail=(String)vuser.get("email");

		 	con = DBSource.getBackOfficeConnection();
			st=con.createStatement();
			PreparedStatement pstmt=null;
			String sql;
			// an empty password keeps the stored one
			if (passW.equals("")){
				sql="update admusr set iduser=?,receivesemails=?, name=?, firstname=?, state=? ,role=?,email=? where iduser=?";
			}else{
				sql="update admusr set iduser=?,receivesemails=?, name=?, firstname=?, state=? ,role=?,email=?,passwd=? where iduser=?";
			}
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1,userid);
			pstmt.setString(2,receivedMail);
			pstmt.setString(3,name);
			pstmt.setString(4,firstName);
			pstmt.setString(5,etat);
			pstmt.setString(6,role);
			pstmt.setString(7,mail);
			// Parameter positions must follow the chosen SQL. Without a password, position 8 is
			// the where-clause id. With one, 8 is the new hash and 9 the id; for example "x" as
			// password binds its 24-character hash at 8 and the user id at 9.
			if (passW.equals("")){
				pstmt.setString(8,userid);
			}else{
				pstmt.setString(8,encPassword);
				pstmt.setString(9,userid);
			}
			pstmt.executeUpdate();
			DBSource.close(pstmt);
		}
		catch(SQLException e){
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage());
		}
		}
		catch(Exception e){
			throw new RemoteException(e.getMessage());
		}
		finally {
				DBSource.close(rs);
				DBSource.close(st);
				DBSource.close(con);
		}
	}
}
