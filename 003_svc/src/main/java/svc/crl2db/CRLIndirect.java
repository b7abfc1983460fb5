/*
 * Maintains the ICRL table, which links a CRL id to a certificate-issuer id and a CRL-issuer id,
 * and checks whether a parsed X509CRL carries the indirect-CRL markers. An instance holds one
 * connection. The no-argument constructor opens it from the front-office source, or the caller
 * supplies it, and close() closes it in either case. Each database method prepares, runs and
 * closes its own statement on that shared connection. After logging, each turns any SQLException
 * into a CRLProcessException.
 */
package svc.crl2db;

import java.io.FileInputStream;
import java.security.cert.X509CRL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

import svc.common.largecrl.asn1.x509.LoadX509LargeCRL;
import svc.common.tools.ClientBasicConfigurator;
import svc.common.tools.DBSource;

public class CRLIndirect
{
	private Connection aSqlConnection = null;
	private static Logger logger = Logger.getLogger(CRLIndirect.class);
	/**
	 * Computed once when the class loads, so later changes to the logger level are not reflected.
	 */
	private static final boolean DEBUG = logger.isDebugEnabled();


	public CRLIndirect()
	{
		aSqlConnection = DBSource.getFrontOfficeConnection();
	}

	public void close() {
		DBSource.close(aSqlConnection);
	}

	public CRLIndirect(Connection sqlConnection)
	{
		aSqlConnection = sqlConnection;
	}


	/**
	 * Removes every ICRL row for the id. It returns true even when no row matched, because the
	 * update count is not checked.
	 */
	public boolean deleteICRL (int idcrl) throws CRLProcessException
	{
		boolean res = false;
		PreparedStatement pstmt = null;
		try
		{
			String sql = "delete icrl where idcrl=?";
			pstmt = aSqlConnection.prepareStatement(sql);
			pstmt.setInt(1,idcrl);
			pstmt.executeUpdate();
			res = true;
		}
		catch(SQLException e)
		{
			logger.error("deleteircl",e);
			throw new CRLProcessException("deleteICRL : erreur");
		}
		finally
		{
			DBSource.close(pstmt);
		}
        return res;
	}

	
	/**
	 * Adds one link row. If the database rejects it, for example as a duplicate, the caller gets a
	 * CRLProcessException, so a normal return is always true.
	 */
	public boolean insertICRL (int idcertissuer, int idcrlissuer, int idcrl) throws CRLProcessException
	{
		boolean res = false;
		PreparedStatement pstmt = null;
		try
		{
			String sql = "Insert into ICRL (idcertissuer, idcrlissuer, idcrl) values (?,?,?)";			
			pstmt = aSqlConnection.prepareStatement(sql);
			pstmt.setInt(1,idcertissuer);
			pstmt.setInt(2,idcrlissuer);
			pstmt.setInt(3,idcrl);
			pstmt.executeUpdate();
			res = true;
		}
		catch(SQLException e)
		{
			res = false;
			logger.error("insertICRL",e);
			throw new CRLProcessException("insertICRL : erreur");
		}
		finally
		{
			DBSource.close(pstmt);
		}
		return res;
	}
	
	
	/**
	 * Returns the idcertissuer of the first matching row, or 0 when none exists, so 0 also means
	 * "not indirect". If several rows match, only the first one the database returns is used.
	 */
	public int isIndirectCRL (int idcrl) throws CRLProcessException
	{
		int idca =0;
		Statement st = null;
		ResultSet rs = null;
		try
		{
			String sql = "select idcertissuer from icrl where idcrl=" + idcrl;
			st = aSqlConnection.createStatement();
			rs = st.executeQuery(sql);
			if (rs.next()) idca = rs.getInt(1);
		}
		catch(SQLException e)
		{
			logger.error("isIndirectCRL sql erreur",e);
			throw new CRLProcessException("isIndirectCRL : erreur");
		}
		finally
		{
			DBSource.close(rs);
			DBSource.close(st);
		}
		
		return idca;
	}
	
	/**
	* permet de valider l'extension Indirect crl
	* 
	* il faut que le champ indirectcrl de IssuingDistributionPoint soit a TRUE
	* et que l'extension Certificate Issuer soit presente sur la CRL 
	*  
	*/
	public static boolean validExtensionIndirectCRL (X509CRL crl) {

	  // Index 2 of the array from CRLControl.getIssuingDP is read as the indirect flag. A shorter
	  // array would throw ArrayIndexOutOfBoundsException.
	  boolean[] boo = CRLControl.getIssuingDP(crl);	
	  if (boo[2] && CRLControl.hasCertificateIssuer(crl)) return true;
	  return false;
	} 
	
	/**
	 * mise a jour de l'entrée
	 * @throws CRLProcessException
	 */
	public boolean updateICRL (int idcertissuer, int idcrlissuer, int idcrl) throws CRLProcessException 
	{
		// Rewrites both issuer ids on existing rows for idcrl and never inserts. With no existing
		// row nothing changes, yet true is still returned.
		boolean res = false;
		PreparedStatement pstmt = null;
		try
		{
			String sql = "update ICRL set idcertissuer=?, idcrlissuer=? where idcrl=?";
			pstmt = aSqlConnection.prepareStatement(sql);
			pstmt.setInt(1,idcertissuer);
			pstmt.setInt(2,idcrlissuer);
			pstmt.setInt(3, idcrl);
			pstmt.executeUpdate();
			res = true;
		}
		catch(SQLException ex)
		{
			res = false;
			logger.error("updateICRL ",ex);
			throw new CRLProcessException("updateICRL : erreur");
		}
		finally
		{
			DBSource.close(pstmt);
		}
		return res;
	}


	/**
	 * methode main de test
	 */
	public static void main(String[] args) {

	  // Test entry point that parses the CRL file named by the first argument and logs the result
	  // of the indirect-extension check. Any failure, including a missing argument, is logged
	  // rather than thrown.
	  ClientBasicConfigurator.configure("svc.crl2db");
	  System.setProperty("jboss.server.home.dir", "C:/usr/server/jboss-3.2.3/server/default");
	  
	  try {
		  FileInputStream fis = new FileInputStream (args[0]);
		  X509CRL crl = (X509CRL) LoadX509LargeCRL.getCrl(fis);
		  fis.close();
		  boolean res = validExtensionIndirectCRL(crl);
		  logger.info("isIndirect: "+res);
		
	  } catch (Exception e) {
		logger.error("main",e);
	  }
	}

}
