/*
 * Reads certificate-policy data from the database and returns it as beans or arrays of beans. Each
 * method opens its own connection through WSDBSource, runs one prepared query, and maps each row
 * into a bean. The result set, the statement and the connection are closed in a finally block.
 * getPCinfoFromCert decodes a certificate, takes one policy identifier from it, and passes that
 * OID to getPCinfoFromPC. An SQLException is only logged, so callers get an empty array or null
 * rather than an exception.
 */
package svc.webService;

import BV.parsing.FormatType;
import BV.utils.x509.extensions;

import codec.x509.X509Certificate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Logger;

import svc.webService.beans.VPCACPListResponse;
import svc.webService.beans.VPCPListResponse;
import svc.webService.beans.WS_PC;
import svc.webService.tools.WSDBSource;

public class pcService  {
	private static Logger logger = Logger.getLogger(pcService.class);
	
	public static VPCPListResponse[] getVPCPFromCA(String dn) 
		{
		Vector vpcpList = new Vector(0);
		VPCPListResponse el;
		Connection con = WSDBSource.getJdbcConnection();
		PreparedStatement pstmt = null;
		String query = "select vpcacp.oidpc,vpcacp.idvp from vpcacp,ca where vpcacp.idca=ca.idca and ca.dn=? and vpcacp.isvalid='T'";
		ResultSet rs = null;
		
		try {
			pstmt = con.prepareStatement(query);
			// The DN is lowercased before binding, so a row matches only if ca.dn is stored
			// exactly as that lowercased string. A null dn throws NullPointerException here, which
			// the SQLException handler does not catch.
			pstmt.setString(1, dn.toLowerCase());
			rs = pstmt.executeQuery();
			while (rs.next())
			{
				el = new VPCPListResponse();
				el.setPcOid(rs.getString("oidpc"));
				el.setPvOid(rs.getString("idvp"));
				vpcpList.add(el);
			}
		} catch (SQLException e) {
			logger.error("getCa", e);
		} finally {
			WSDBSource.close(rs);
			WSDBSource.close(pstmt);
			WSDBSource.close(con);
		}

		VPCPListResponse[] ret;

		// The array is sized from the Vector after the finally block, so no matching rows, or a
		// failed query, gives a zero-length array rather than null.
		ret = new VPCPListResponse[vpcpList.size()];
		vpcpList.copyInto(ret);

		return ret;

	}
	
	public static VPCACPListResponse[] getAllVPCACP()
	{
		PreparedStatement pstmt = null;
		String query = "select ca.dn as cadn,idvp,vpcacp.oidpc as oidpc from vpcacp,ca where vpcacp.idca=ca.idca and isvalid='T'";
		ResultSet rs = null;
		Vector vpcacpList = new Vector(0);
		Connection con = WSDBSource.getJdbcConnection();

		try {
			pstmt = con.prepareStatement(query);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				VPCACPListResponse el = new VPCACPListResponse();
				el.setPcOid(rs.getString("oidpc"));
				el.setPvOid(rs.getString("idvp"));
				el.setDnAC(rs.getString("cadn"));
				vpcacpList.add(el);
			}
		} catch (SQLException e) {
			logger.error("getAllCA", e);
		} finally {
			WSDBSource.close(rs);
			WSDBSource.close(pstmt);
			WSDBSource.close(con);
		}
		VPCACPListResponse[] ret = new VPCACPListResponse[vpcacpList.size()];
		vpcacpList.copyInto(ret);


		return ret;
	}

	public static WS_PC getPCinfoFromCert(byte[] encodedCertificate)
	{
		String oidpc= null;
		try {
			
		    byte[] el = FormatType.elementFormat(encodedCertificate);
		    X509Certificate cert = new X509Certificate(el);
		    // Policy identifier 0 is the one passed on; a null oidpc binds SQL NULL, which never
		    // equals oidpc in the query, so the lookup returns null.
		    oidpc = extensions.getPolicyIdentifier(cert,0);
		} catch (Exception e) {
			// unreadable certificate or policy: the lookup goes on with a null OID
		}

		return getPCinfoFromPC(oidpc);
	}
	
	
public static WS_PC getPCinfoFromPC(String oidpc) {

		
		PreparedStatement pstmt = null;

		String query = "select categorie,niveau,service,type from pcparam where oidpc = ?";
		
		ResultSet rs = null;
		WS_PC wsPC = null;
		Connection con = WSDBSource.getJdbcConnection();

		try {
			pstmt = con.prepareStatement(query);
			pstmt.setString(1, oidpc);
			rs = pstmt.executeQuery();
			// Each row replaces wsPC, so with duplicate oidpc rows only the last one read is
			// returned; no rows leaves it null.
			while (rs.next()) { 
				wsPC = new WS_PC();
				wsPC.setOidPC(oidpc);
				wsPC.setCategorie(rs.getString("categorie"));
				// JDBC getInt returns 0 when niveau is SQL NULL, so a missing level reads as 0.
				wsPC.setNiveau(rs.getInt("niveau"));
				wsPC.setService(rs.getString("service"));
				wsPC.setType(rs.getString("type"));
			}
		} catch (SQLException e) {
			logger.error("getAllCA", e);
		} finally {
			WSDBSource.close(rs);
			WSDBSource.close(pstmt);
			WSDBSource.close(con);
		}
		
		return wsPC;
	}


}
