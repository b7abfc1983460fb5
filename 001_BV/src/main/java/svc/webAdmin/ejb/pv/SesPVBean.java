/*
 * Back-office session bean that reads and writes trust domains, extended key usages, links between
 * CAs and domains, and versioned validation policies with their numbered parameters, and hands
 * certificate path precalculation to ValidPathBuilder and ValidPathManager. Each business method
 * opens its own connection from DBSource.getBackOfficeConnection and releases it before returning
 * normally, so no database state is kept between calls. A policy is keyed by idvp plus an integer
 * version. createPV and modifyPV insert a version row and up to four polparam rows, validatePV and
 * refusePV set its validation state, and activatePV makes one version the active one. Write
 * methods turn SQLException into a RemoteException carrying the message, while most read methods
 * only log it and return an empty or partly filled result.
 */
package svc.webAdmin.ejb.pv;

import codec.x509.X509Certificate;

import java.rmi.RemoteException;
import java.security.cert.CertificateException;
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

public class SesPVBean implements SessionBean {

	private SessionContext ctx;
	private Logger logger = Logger.getLogger(getClass());
	private Connection sqlConnection = null;

	/**
	 * Container callback; the context is only stored here.
	 */
	public void setSessionContext(SessionContext myctx) {
		ctx = myctx;
	}

	/**
	 * The lifecycle callbacks do nothing, because no connection or statement is held across calls:
	 * each method acquires and closes its own.
	 */
	public void ejbRemove() {}
	public void ejbActivate() {}
	public void ejbPassivate() {}
	public void ejbCreate() {}

	/**
	 * pv[1] is the new domain name and pv[0] is not read. The id is the configured trust-domain
	 * base followed by one more than the highest numeric suffix already in trustdom. For example,
	 * ids ending in .4 and .7 give a suffix of 8.
	 */
	public void createDC(String[] pv) throws RemoteException
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String name = "";
		name = pv[1];
		String oid=Environment.getInstance().getOIDTrustDom();
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			PreparedStatement pstmt = null;
			String sql = "insert into trustdom (idtrustdom,name) values (?,?)";
			// The ORDER BY does not matter for the result, since the loop below keeps the maximum
			// rather than the last value.
			rs = st.executeQuery("select * from trustdom order by idtrustdom");
			String nextOID="";
			int numSeq = 0 ;
			while(rs.next()) {
				try{
					String value = rs.getString(1);
					// An id with no dot is parsed whole, because lastIndexOf returns -1 and
					// substring(0) keeps the full string. A null id or a non-numeric suffix throws
					// a RuntimeException, which skips that row.
					int val = Integer.parseInt(value.substring(value.lastIndexOf(".")+1));
					if ( val > numSeq ) numSeq = val;
				} catch ( RuntimeException e ){}
			}
			// With an empty table, or with no parsable suffix, numSeq stays 0 and the first id
			// gets suffix 1.
			numSeq++;
			nextOID = ""+numSeq;
			// The suffix is appended directly to the configured base, so any separator before it
			// must already be part of that base.
			oid+=nextOID;
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, oid);
			pstmt.setString(2, name);
			pstmt.executeUpdate();
			DBSource.close(pstmt);
		}
		catch (SQLException e) {
			// The SQLException is logged with its stack trace, but only its message reaches the
			// remote caller.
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
	 * Reads the policy fields from the hashtable and inserts one validationpolicy row, then one
	 * polparam row per non-empty parameter. "version" must be a numeric string, or parseInt throws
	 * before any database work. "creationDate" must be a Timestamp, and "eku", "unknown", "path"
	 * and "ac" must be non-null strings.
	 */
	public void createPV(Hashtable pv) throws RemoteException
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		int version = Integer.parseInt((String)pv.get("version"));
		String idpv = (String) pv.get("idpv");
		String name = (String) pv.get("name");
		String isvalid = (String) pv.get("isvalid");
		String isactive = (String) pv.get("isactive");
		String vercer = (String) pv.get("vercer");
		String valrev = (String) pv.get("valrev");
		String vercac = (String) pv.get("vercac");
		String sigrep = (String) pv.get("sigrep");
		Timestamp creationDate =(Timestamp) pv.get("creationDate");
		String creationUserID = (String) pv.get("creationUserID");
		String creationComment = (String) pv.get("creationComment");
		String myEKU = (String) pv.get("eku");
		String unknown = (String) pv.get("unknown");
		String path =(String) pv.get("path");
		String ac =(String) pv.get("ac");

		// Any idvp supplied by the caller is replaced: the id is always generated from the
		// configured policy base plus the next free suffix.
		idpv=Environment.getInstance().getOidPV();
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			rs = st.executeQuery("select * from validationpolicy order by idvp");
			String nextOID="";
			int numSeq = 0 ;
			int val = 0;
			int index = -1;
			String numString = null;
			// the new OID suffix is the highest numeric last component of the existing ids plus one
			while(rs.next()) {

				index = -1;
				try{
					String value = rs.getString(1);
					if(value!=null){
						index = value.lastIndexOf(".");
					}
					if (index>=0 ){
						numString = value.substring(index+1);
					}
					if(numString!=null) {
						val = Integer.parseInt(numString);
					}
					if ( val > numSeq ){
						numSeq=val;
					}
				} catch ( Exception e ){}
			}
			numSeq++;
			nextOID = ""+numSeq;
			// Example: existing ids ending in .2 and .5 give numSeq 6, and the new id is the base
			// followed by "6".
			idpv+=nextOID;
			// The three validation columns are inserted as NULL. They are filled later by
			// validatePV or refusePV.
			String sql = "insert into validationpolicy (idvp, version, name, isvalid, isactive, vercer, valrev, vercac, sigrep, creationdate, creationuserid, creationcomment, validationdate, validationuserid, validationcomment) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			pstmt1 = con.prepareStatement(sql);
			pstmt1.setString(1, idpv);
			pstmt1.setInt(2, version);
			pstmt1.setString(3, name);
			pstmt1.setString(4, isvalid);
			pstmt1.setString(5,isactive);
			pstmt1.setString(6,vercer);
			// Parameters are bound by index, so setting 8 before 7 has no effect on the row
			// written.
			pstmt1.setString(8,vercac);
			pstmt1.setString(7,valrev);
			pstmt1.setString(9,sigrep);
			pstmt1.setTimestamp(10,creationDate);
			pstmt1.setString(11,creationUserID);
			pstmt1.setString(12,creationComment);
			pstmt1.setString(13,null);
			pstmt1.setString(14,null);
			pstmt1.setString(15,null);
			pstmt1.executeUpdate();

			// The numeric paramid tells the parameters apart: 0 is unknown, 1 is eku, 2 is ac and
			// 3 is path. modifyPV uses the same codes, and getPolParam returns them as string keys
			// such as "3".
			sql = "insert into polparam (idvp, version, paramid, paramvalue) values (?,?,?,?)";
			pstmt2 = con.prepareStatement(sql);
			// An empty string means the parameter is not stored. A null value throws
			// NullPointerException after the policy row has already been inserted, because only
			// SQLException is caught.
			if (!myEKU.equals("")) {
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
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage());
		}
		finally {
			DBSource.close(pstmt1);
			DBSource.close(pstmt2);
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
	}

	/**
	 * Returns the name registered for the given OID, or an empty string when no row matches.
	 */
	public String getEKUName(String oid) throws RemoteException
	{
		String name="";
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = DBSource.getBackOfficeConnection();
			PreparedStatement pstmt = null;
			String sql = "select name from extkeyusage where oid = ?";
			st = con.prepareStatement(sql);
			st.setString(1, oid);
			rs = st.executeQuery();
			String nextOID="";
			if(rs.next()) name = rs.getString("name");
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
		return name;
	}
	/**
	 * Unlike createDC, the OID suffix is not computed here. eku[0] is appended to the configured
	 * EKU base, and eku[1] is stored as the name.
	 */
	public void createEKU(String[] eku) throws RemoteException
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String name = "";
		name = eku[1];
		String oid=Environment.getInstance().getOIDEKU();
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			PreparedStatement pstmt = null;
			String sql = "insert into extkeyusage (oid,name) values (?,?)";
			String nextOID="";
			nextOID = eku[0];
			oid+=nextOID;
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, oid);
			pstmt.setString(2, name);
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

	/**
	 * Looks up a domain by its name. The map holds "idtrustdom" and "name" from the first matching
	 * row, or nothing when no row matches or the query fails, since the SQLException is only
	 * logged.
	 */
	public Hashtable getDCbyName(String name) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String sql = "SELECT * FROM trustdom WHERE name=?";
		Hashtable res=new Hashtable();
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, name);
			rs = st.executeQuery();
			if (rs.next()) {
				res.put("idtrustdom",rs.getString("idtrustdom"));
				res.put("name",rs.getString("name"));
			}
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return res;
	}

	/**
	 * Same result shape as getDCbyName, but matched on the domain id.
	 */
	public Hashtable getDC(String oid) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Hashtable res=new Hashtable();
		String sql = "SELECT * FROM trustdom WHERE idtrustdom=?";
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, oid);
			rs = st.executeQuery();
			if (rs.next()) {
				res.put("idtrustdom",rs.getString("idtrustdom"));
				res.put("name",rs.getString("name"));
			}
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return res;
	}

	/**
	 * vDC[0] is the domain id and vDC[1] the new name. The id column is set to the same value it
	 * is matched on, so in effect only the name changes.
	 */
	public void modifyDC(String[] vDC) throws RemoteException
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			String oid = vDC[0];
			String name = vDC[1];
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			PreparedStatement pstmt = null;
			String sql = "update trustdom set idtrustdom=?, name=? where idtrustdom=?";
			pstmt =con.prepareStatement(sql);
			pstmt.setString(1,oid);
			pstmt.setString(2,name);
			pstmt.setString(3,oid);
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

	/**
	 * Returns the CA ids linked to the domain as decimal strings, or an empty array when there are
	 * none. On SQLException the return inside try is never reached, so null is returned.
	 */
	public String[] getACtoDC(String oid) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Vector[] vec = null;
		ArrayList list=new ArrayList();
		String[] listACID=null;
		String sql = "SELECT idca FROM catrustdom where idtrustdom = ?";
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, oid);
			rs = st.executeQuery();
			while (rs.next()) {
				int acid = rs.getInt("idca");
				list.add(""+acid);
			}
			listACID=new String[list.size()];
			list.toArray(listACID);
			return listACID;
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return listACID;
	}

	/**
	 * Lists every CA id in the ca table as a decimal string. As in getACtoDC, a failed query
	 * returns null rather than an empty array.
	 */
	public String[] getAllAC() throws RemoteException
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		Vector[] vec = null;
		ArrayList list=new ArrayList();
		String[] listACID=null;
		String sql = "SELECT ca.idca FROM ca";
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()) {
				int acid = rs.getInt("idca");
				list.add(""+acid);
			}
			listACID=new String[list.size()];
			list.toArray(listACID);
			return listACID;
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return listACID;
	}


	/**
	 * The id is taken from column 1 of SELECT *, so the result depends on the column order of
	 * catrustdom rather than on a column name.
	 */
	public String[] getAC(String oid) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Vector[] vec = null;
		ArrayList list=new ArrayList();
		String[] listACID=null;
		String sql = "SELECT * FROM catrustdom WHERE idtrustdom=?";
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, oid);
			rs = st.executeQuery();
			while (rs.next()) {
				int acid = rs.getInt(1);
				list.add(""+acid);
			}
			listACID=new String[list.size()];
			list.toArray(listACID);
			return listACID;
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return listACID;
	}


	/**
	 * Collects the parameters of every version of the policy into one map, keyed by paramid as a
	 * string. With no ORDER BY, which version's value survives for a repeated paramid depends on
	 * row order. A null paramvalue would make Hashtable.put throw NullPointerException.
	 */
	public Hashtable getPolParam(String idvp) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Hashtable listPID = new Hashtable();
		String sql = "SELECT * FROM polparam  WHERE idvp=?";
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, idvp);
			rs = st.executeQuery();
			while (rs.next()) {
				// Columns 3 and 4 are read by position, so this relies on paramid and paramvalue
				// being the third and fourth columns of polparam.
				int paramid = rs.getInt(3);
				String paramValeur = rs.getString(4);
				listPID.put(""+paramid,paramValeur);
			}
			return listPID;
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return listPID;
	}

	/**
	 * Gives the parameters of one policy version only, for example {"1"=eku value, "3"=path value}
	 * when only those two were stored. On SQLException the map holds whatever rows were read
	 * before the failure.
	 */
	public Hashtable getPolParam(String idvp, String version) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Hashtable listPID = new Hashtable();
		String sql = "SELECT paramid, paramvalue FROM polparam  WHERE idvp=? and version =?";
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, idvp);
			st.setString(2, version);
			rs = st.executeQuery();
			while (rs.next()) {
				String paramValeur = rs.getString("paramvalue");
				int paramid = rs.getInt("paramid");
				listPID.put(""+paramid,paramValeur);
			}
			return listPID;
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return listPID;
	}


	/**
	 * Returns the full row for one policy version, or an empty map when it is missing or the query
	 * fails. Creation and validation fields that are NULL become empty strings. The other columns
	 * are put directly, where a NULL would make Hashtable.put throw NullPointerException.
	 */
	public Hashtable getPV(String idvp, String version) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Hashtable res=new Hashtable();
		String sql = "SELECT * FROM validationpolicy WHERE idvp=? and version = ?";
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, idvp);
			st.setString(2, version);
			rs = st.executeQuery();
			if (rs.next()) {
				res.put("idvp",rs.getString("idvp"));
				res.put("name",rs.getString("name"));
				// The version is echoed from the argument, not read back from the row.
				res.put("version",version);
				res.put("vercer",rs.getString("vercer"));
				res.put("valrev",rs.getString("valrev"));
				res.put("vercac",rs.getString("vercac"));
				res.put("sigrep",rs.getString("sigrep"));
				if(rs.getString("creationcomment")!=null) res.put("commentCreation",rs.getString("creationcomment")); else res.put("commentCreation","");
				if(rs.getString("creationuserid")!=null) res.put("useridCreation",rs.getString("creationuserid")); else res.put("useridCreation","");
				String datecreation = rs.getString("creationdate");
				if(datecreation!=null) res.put("dateCreation",rs.getString("creationdate")); else res.put("dateCreation","");
				if(rs.getString("validationcomment")!=null) res.put("commentValidation",rs.getString("validationcomment")); else res.put("commentValidation","");
				if(rs.getString("validationuserid")!=null) res.put("useridValidation",rs.getString("validationuserid")); else res.put("useridValidation","");
				if(rs.getString("validationdate")!=null) res.put("dateValidation",rs.getString("validationdate")); else res.put("dateValidation","");
				res.put("isactive",rs.getString("isactive"));
				res.put("isvalid",rs.getString("isvalid"));
			}
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return res;
	}

	/**
	 * Because of ORDER BY version DESC, the first row is the highest version. For example, with
	 * versions 1, 2 and 3 stored, version 3 is returned, as a string.
	 */
	public Hashtable getPV(String idvp) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Hashtable res=new Hashtable();
		String sql = "SELECT * FROM validationpolicy WHERE idvp=? ORDER BY version DESC";
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, idvp);
			rs = st.executeQuery();
			if (rs.next()) {
				res.put("idvp",rs.getString("idvp"));
				res.put("name",rs.getString("name"));
				res.put("version",""+rs.getInt("version"));
				res.put("vercer",rs.getString("vercer"));
				res.put("valrev",rs.getString("valrev"));
				res.put("vercac",rs.getString("vercac"));
				res.put("sigrep",rs.getString("sigrep"));
			}
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return res;
	}


	/**
	 * Never updates an existing row. Each change is stored as a new version of the same idvp with
	 * its own polparam rows, and earlier versions stay as they were.
	 */
	public void modifyPV(Hashtable vPV) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		try {
			con = DBSource.getBackOfficeConnection();
			String idvp = (String) vPV.get("idvp");
			String name = (String) vPV.get("name");
			String sql = "SELECT max(version) FROM validationpolicy WHERE idvp=?";
			st = con.prepareStatement(sql);
			st.setString(1, idvp);
			rs = st.executeQuery();
			int version;
			// max() returns one row even when the policy has no versions. The NULL then reads as 0
			// through getInt, giving version 1. Example: stored versions 1 and 2 give new version
			// 3.
			if (rs.next()) {
				version = rs.getInt(1)+1;
			}
			else {
				version = 1;
			}
			String isvalid = (String) vPV.get("isvalid");
			String isactive = (String) vPV.get("isactive");
			// Whatever the caller sent is overridden: every new version starts with isvalid "A"
			// and isactive "N", so it must be validated and activated separately.
			isvalid = "A";
			isactive = "N";
			String vercer = (String) vPV.get("vercer");
			String valrev = (String) vPV.get("valrev");
			String vercac = (String) vPV.get("vercac");
			String sigrep = (String) vPV.get("sigrep");
			String myEKU = (String) vPV.get("eku");
			String unknown = (String) vPV.get("unknown");
			String path =(String) vPV.get("path");
			String ac = (String) vPV.get("ac");
			String creationDate =(String) vPV.get("creationDate");
			String creationUserID = (String) vPV.get("creationUserID");
			String creationComment = (String) vPV.get("creationComment");
			sql = "insert into validationpolicy (idvp, version, name, isvalid, isactive, vercer, valrev, vercac, sigrep, creationdate, creationuserid, creationcomment, validationdate, validationuserid, validationcomment) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			pstmt1 =con.prepareStatement(sql);
			pstmt1.setString(1, idvp);
			pstmt1.setInt(2, version);
			pstmt1.setString(3, name);
			pstmt1.setString(4, isvalid);
			pstmt1.setString(5,isactive);
			pstmt1.setString(6,vercer);
			pstmt1.setString(8,vercac);
			pstmt1.setString(7,valrev);
			pstmt1.setString(9,sigrep);
			// The creation time stored is the server's current time at insert.
			Date now = new Date();
			pstmt1.setTimestamp(10,new Timestamp(now.getTime()));
			pstmt1.setString(11,creationUserID);
			pstmt1.setString(12,creationComment);
			pstmt1.setString(13,null);
			pstmt1.setString(14,null);
			pstmt1.setString(15,null);
			pstmt1.executeUpdate();
			sql = "insert into polparam (idvp, version, paramid, paramvalue) values (?,?,?,?)";
			pstmt2 = con.prepareStatement(sql);
			// The paramid codes match createPV: 1 eku, 0 unknown, 3 path, 2 ac. An empty string
			// skips the row, and a null value throws NullPointerException after the policy row has
			// been inserted.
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
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
			throw new RemoteException(e.getMessage());
		}
		finally {
			DBSource.close(pstmt1);
			DBSource.close(pstmt2);
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
	}

	/**
	 * Brings the policy's vptrustdom links in line with the "dc" array. Links are kept per idvp,
	 * not per version. Example: with existing links {A, B} and a new list {B, C}, A and its
	 * validpath rows are removed, C is inserted with isdefault "N", and B is left as it is.
	 */
	public void linkDC(Hashtable vPV) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		// "dc" must be a non-null String[], and each element must be non-null, because equals is
		// called on the list entries.
		String[] listDC=(String[]) vPV.get("dc");
		String idvp =(String) vPV.get("idvp");
		String version = (String)vPV.get("version");
		ArrayList list=new ArrayList();
		PreparedStatement pstmt = null;
		try {
			con = DBSource.getBackOfficeConnection();
			String sqlDc="select idtrustdom from vptrustdom where idvp=?";
			st = con.prepareStatement(sqlDc);
			st.setString(1, idvp);
			rs=st.executeQuery();
			while (rs.next()) {
				String dc = rs.getString("idtrustdom");
				list.add(""+dc);
			}
			String[] ancienneDCAsscoies = new String[list.size()];
			list.toArray(ancienneDCAsscoies);
			// remove the trust domains that are no longer linked, with their valid paths
			for(int i=0;i<ancienneDCAsscoies.length;i++) {
				boolean dcRetire=true;
				for(int j=0;j<listDC.length;j++) {
					if (listDC[j].equals(ancienneDCAsscoies[i])) {
						dcRetire=false;
					}
				}
				if(dcRetire) {
					// Removing the validpath rows for the domain goes together with unlinking it,
					// so no precalculated path stays for a domain the policy no longer uses.
					String sqlPath = "delete validpath  where idvp=? and idtrustdom = ?";
					// The previous statement is closed before st is reused, so each prepared
					// statement in the loop is released in turn.
					DBSource.close(st);
					st = con.prepareStatement(sqlPath);
					st.setString(1, idvp);
					st.setString(2, ancienneDCAsscoies[i]);
					rs2=st.executeQuery();
					String sqlVP = "delete vptrustdom  where idvp=? and idtrustdom = ?";
					DBSource.close(st);
					st = con.prepareStatement(sqlVP);
					st.setString(1, idvp);
					st.setString(2, ancienneDCAsscoies[i]);
					rs=st.executeQuery();
				}
			}
			// add the newly linked trust domains
			for(int i=0;i<listDC.length;i++) {
				boolean dcAjoute=true;
				for(int j=0;j<ancienneDCAsscoies.length;j++) {
					if (listDC[i].equals(ancienneDCAsscoies[j])) {
						dcAjoute=false;
					}
				}
				// Empty entries are ignored. A value that appears twice in the list and is not yet
				// linked is inserted once for each time it appears.
				if(dcAjoute && !listDC[i].equals("")) {
					String sql = "insert into vptrustdom (idtrustdom,idvp,isdefault) values (?,?,?)";
					pstmt = con.prepareStatement(sql);
					String iddc=listDC[i];
					pstmt.setString(1, iddc);
					pstmt.setString(2, idvp);
					pstmt.setString(3, "N");
					pstmt.executeUpdate();
				}
			}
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

	/**
	 * Runs two updates in this order: first every currently active version of the policy is set to
	 * "N", then the requested version is set to "Y". Swapping them would leave the new version
	 * inactive as well. The version string is parsed only after the first update, so a non-numeric
	 * value throws NumberFormatException once the deactivation has already been sent.
	 */
	public void activatePV(String idvp, String version) throws RemoteException
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			PreparedStatement pstmt = null;
			String sql = "update validationpolicy set isactive=?  where isactive=? and idvp=?";
			pstmt =con.prepareStatement(sql);
			pstmt.setString(1, "N");
			pstmt.setString(2,"Y");
			pstmt.setString(3,idvp);
			pstmt.executeUpdate();
			DBSource.close(pstmt);

			sql = "update validationpolicy set isactive=?  where version=? and idvp=?";
			pstmt =con.prepareStatement(sql);
			pstmt.setString(1,"Y");
			int iversion = Integer.parseInt(version);
			pstmt.setInt(2,iversion);
			pstmt.setString(3,idvp);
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

	/**
	 * Marks one version as validated ("V") and records the date, user and comment. "version" must
	 * be numeric, and "validationdate" must be a non-null Timestamp, since toString is called on
	 * it.
	 */
	public void validatePV(Hashtable vpT) throws RemoteException
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String version = (String) vpT.get("version");
		String idvp = (String) vpT.get("idvp");
		String comment = (String) vpT.get("validationcomment");
		Timestamp date =(Timestamp) vpT.get("validationdate");
		String userid =(String) vpT.get("validationuserid");
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			PreparedStatement pstmt = null;
			String sql = "update validationpolicy set isvalid=?,validationdate=?,validationuserid=?,validationcomment=?  where version=? and idvp=?";
			pstmt =con.prepareStatement(sql);
			pstmt.setString(1, "V");
			// A timestamp whose text form is two single quotes is written as NULL instead.
			if(date.toString().equals("''")) date=null;
			pstmt.setTimestamp(2, date);
			pstmt.setString(3,userid);
			pstmt.setString(4, comment);
			int iversion = Integer.parseInt(version);
			pstmt.setInt(5,iversion);
			pstmt.setString(6,idvp);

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

	/**
	 * Same update as validatePV but with state "R". Here the date is passed through unchanged, so
	 * a null value is bound without being dereferenced.
	 */
	public void refusePV(Hashtable vpT) throws RemoteException
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String version = (String) vpT.get("version");
		String idvp = (String) vpT.get("idvp");
		String comment = (String) vpT.get("validationcomment");
		Timestamp date =(Timestamp) vpT.get("validationdate");
		String userid =(String) vpT.get("validationuserid");
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			PreparedStatement pstmt = null;
			String sql = "update validationpolicy set isvalid=?,validationdate=?,validationuserid=?,validationcomment=?  where version=? and idvp=?";
			pstmt =con.prepareStatement(sql);
			pstmt.setString(1, "R");
			pstmt.setTimestamp(2, date);
			pstmt.setString(3,userid);
			pstmt.setString(4, comment);
			int iversion = Integer.parseInt(version);
			pstmt.setInt(5,iversion);
			pstmt.setString(6,idvp);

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

	/**
	 * Lists the ids of the policies linked to the domain. On SQLException the initial one-element
	 * array holding "" is returned instead of an empty array.
	 */
	public String[] getPVbyDC(String idtrustdom) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String[] res = new String[1];
		res[0]="";
		String sql = "SELECT idvp FROM vptrustdom WHERE idtrustdom=?";
		ArrayList list=new ArrayList();
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, idtrustdom);
			rs = st.executeQuery();
			while (rs.next()) {
				String idpv = rs.getString("idvp");
				list.add(""+idpv);
			}
			res=new String[list.size()];
			list.toArray(res);
			return res;
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return res;
	}

	/**
	 * "oid" in the table is the domain id. The first update clears the default flag on every
	 * policy linked to the domain, and the second sets it on the given one. This leaves at most
	 * one default per domain, or none if that policy is not linked.
	 */
	public void linkDefaultPVtoDC(Hashtable t) throws RemoteException
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String idvp = (String) t.get("idvp");
		String idstrustdom = (String) t.get("oid");

		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			PreparedStatement pstmt = null;
			String sql = "update vptrustdom set isdefault=?  where idtrustdom=? ";
			pstmt =con.prepareStatement(sql);
			pstmt.setString(1, "N");
			pstmt.setString(2, idstrustdom);
			pstmt.executeUpdate();
			DBSource.close(pstmt);
			sql = "update vptrustdom set isdefault=?  where idtrustdom=? and idvp=?";
			pstmt =con.prepareStatement(sql);
			pstmt.setString(1, "Y");
			pstmt.setString(2,idstrustdom);
			pstmt.setString(3,idvp);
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


	/**
	 * Returns the names, not the ids, of the domains linked to the policy. On error the result is
	 * the one-element array holding "".
	 */
	public String[] getDCbyPV(String idpv) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String[] res = new String[1];
		res[0]="";
		String sql = "SELECT trustdom.idtrustdom, name FROM vptrustdom, trustdom WHERE vptrustdom.idtrustdom=trustdom.idtrustdom and idvp=?";
		ArrayList list=new ArrayList();
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, idpv);
			rs = st.executeQuery();
			while (rs.next()) {
				String idtrustdom = rs.getString("name");
				list.add(""+idtrustdom);
			}
			res=new String[list.size()];
			list.toArray(res);
			return res;
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return res;
	}

	/**
	 * Same query as getDCbyPV, but returns the idtrustdom column. It has the same fallback of a
	 * one-element array holding "" on error.
	 */
	public String[] getDCIDbyPV(String idpv) throws RemoteException
	{
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String[] res = new String[1];
		res[0]="";
		String sql = "SELECT trustdom.idtrustdom, name FROM vptrustdom, trustdom WHERE vptrustdom.idtrustdom=trustdom.idtrustdom and idvp=?";
		ArrayList list=new ArrayList();
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.prepareStatement(sql);
			st.setString(1, idpv);
			rs = st.executeQuery();
			while (rs.next()) {
				String idtrustdom = rs.getString("idtrustdom");
				list.add(""+idtrustdom);
			}
			res=new String[list.size()];
			list.toArray(res);
			return res;
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return res;
	}

	/**
	 * Returns true when the policy version has at least one validpath row. count(*) always yields
	 * a row, so the result is false only when the count is 0. Unlike most reads, an SQLException
	 * here is rethrown without being logged.
	 */
	public boolean canActivate(String idpv, String version) throws RemoteException
	{
		boolean res=false;
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = DBSource.getBackOfficeConnection();
			String sql = "SELECT count(*) FROM validpath WHERE idvp=? and version = ?";
			st = con.prepareStatement(sql);
			st.setString(1, idpv);
			st.setString(2, version);
			rs = st.executeQuery();
			int i=0;
			if (rs.next()) {
				i=rs.getInt(1);
			}
			if(i>0) res=true;
		}
		catch (SQLException e) {
			throw new RemoteException(e.getMessage());
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return res;
	}

	/**
	 * Lists the names of all trust domains except the one whose id is configured through
	 * Environment.getIdTrustdomSvc. A failure raises a RemoteException with no message.
	 */
	public String[] getAllDC() throws RemoteException
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String oidSVC=Environment.getInstance().getIdTrustdomSvc();
		String[] res = new String[1];
		res[0]="";
		String sql = "SELECT name FROM trustdom  where idtrustdom !='"+oidSVC+"'";
		ArrayList list=new ArrayList();
		try {
			con = DBSource.getBackOfficeConnection();
			st = con.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()) {
				String idpv = rs.getString("name");
				list.add(""+idpv);
			}
			res=new String[list.size()];
			list.toArray(res);
			return res;
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
			throw new RemoteException();
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
	}

	/**
	 * Parses the "cert" bytes as an X509Certificate and returns the Vector built by
	 * ValidPathBuilder for that domain, policy and version. The connection is passed to the
	 * builder and closed in finally once the build is done. A bad certificate and a
	 * PrecalException both reach the caller as RemoteException.
	 */
	public Vector loadCACalcul(Hashtable hTable) throws RemoteException
	{
		Connection con = null;
		con=DBSource.getBackOfficeConnection();
		Vector res = null;
		String dc=(String)hTable.get("dc");
		String idvp=(String) hTable.get("idvp");
		String version=(String) hTable.get("version");
		byte[] fileByte=(byte[]) hTable.get("cert");
		// "version" must be numeric, and the "cert" value must be a byte array.
		int iversion=Integer.parseInt(version);
		ValidPathBuilder builder = new ValidPathBuilder(con, dc, idvp, iversion);
		try {
			Environment.getSunCertificateFactory();
			X509Certificate x509CA = new X509Certificate(fileByte);
			try {
				res=builder.buildValidPath(x509CA);
			} catch (PrecalException ecal) {
				logger.warn("Erreur lors du précalcul: PrecalException", ecal);
				throw new RemoteException(ecal.getMessage());
			}
		} catch (CertificateException e) {
			logger.warn("Erreur lors du précalcul: le fichier n'est pas un certificat valide", e);
			throw new RemoteException("Erreur lors du précalcul: le fichier n'est pas un certificat valide");
		}
		finally {
			DBSource.close(con);
		}
		return res;
	}

	/**
	 * Hands the vector to ValidPathManager to store with the same connection. The connection is
	 * closed before the outcome is checked, and a false result is reported as a RemoteException
	 * with no message.
	 */
	public void validateAcPath(Vector hTable) throws RemoteException
	{
		Connection con = null;
		con=DBSource.getBackOfficeConnection();
		boolean iOk = ValidPathManager.storeListValidPathByXsql(con, hTable);
		DBSource.close(con);
		if (!iOk)
			throw new RemoteException();
	}

	/**
	 * Returns "idvp" and the version currently flagged isactive 'Y' as a string, or "" when no
	 * version is active. If the query fails, the map holds only "idvp".
	 */
	public Hashtable getActivatePV(String idvp) throws RemoteException
	{
		Hashtable res=new Hashtable();
		res.put("idvp",idvp);
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String sql = "SELECT version FROM validationpolicy where isactive= 'Y' and idvp=?";
		try {
			con = DBSource.getBackOfficeConnection();
			PreparedStatement pst = con.prepareStatement(sql);
			// st refers to the prepared statement so that the finally block closes it.
			st = pst;
			pst.setString(1, idvp);
			rs = pst.executeQuery();
			String version="";
			if(rs.next()) version = rs.getString("version");
			res.put("version",version);
		}
		catch (SQLException e) {
			logger.error("SQL exception ", e);
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return res;
	}

	/**
	 * Replaces all CA links of the domain: every catrustdom row for it is deleted first, then one
	 * row is inserted per id. An empty array leaves the domain with no CAs. A non-numeric id
	 * throws NumberFormatException after the delete has run. The domain id is trimmed in both
	 * statements so that they match the same rows.
	 */
	public void addACtoDC(String[] idca, String idtrustdom) throws RemoteException
	{
		Connection con=null;
		PreparedStatement st=null;
		ResultSet rs=null;
		PreparedStatement pstmt=null;
		try {
			con=DBSource.getBackOfficeConnection();
			String sqlDc="delete from catrustdom where idtrustdom=?";
			st=con.prepareStatement(sqlDc);
			st.setString(1, idtrustdom.trim());
			st.execute();
			String sql = "insert into catrustdom (idca,idtrustdom) values (?,?)";
			int entier=0;
			pstmt=con.prepareStatement(sql);
			for(int i=0; i<idca.length; i++) {
				pstmt.clearParameters();
				entier = Integer.parseInt(idca[i]);
				pstmt.setInt(1, entier);
				pstmt.setString(2, idtrustdom.trim());
				pstmt.executeUpdate();
			}

		} catch (SQLException e) {
			e.getMessage();
			throw new RemoteException(e.getMessage());
		}
		finally {
			DBSource.close(pstmt);
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
	}
}
