/*
 * Finds the revocation status of each certificate named in an OCSP TBSRequest by calling the
 * stored procedure getRevoInfo on the front-office database. Each return code is mapped to a
 * CertStatus, and the results are gathered into SingleResponse objects, with status unknown when
 * the procedure returns no row. Procedure codes for internal error and try-later, like any SQL
 * failure, become an OCSPException that aborts the whole request. Two further methods read
 * download times for an issuer, or for an issuer and serial, from database functions. Each
 * database method gets its own connection from DBSource and closes it in a finally block.
 */
package svc.responders.valrev;

import codec.Base64;
import codec.asn1.ASN1Exception;
import codec.ocsp.CertID;
import codec.ocsp.CertStatus;
import codec.ocsp.OCSPException;
import codec.ocsp.Request;
import codec.ocsp.SingleResponse;
import codec.ocsp.TBSRequest;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import svc.common.snmp.SnmpTrapper;
import svc.common.tools.DBSource;

public final class RevocationChecker
{
	private static Logger logger = Logger.getLogger(RevocationChecker.class);
    /**
     * Read once when the class loads, so changing the log level later does not switch the guarded
     * debug messages on or off.
     */
    private static final boolean DEBUG = logger.isDebugEnabled();
   	private static final String MD5 = "MD5";
   	private static final String SHA1 = "SHA1";
   	private RevocationChecker() {}
	
	/**
	 * Returns one SingleResponse per request, in request order; zero requests give an empty list,
	 * and an OCSPException from the database drops any responses already built.
	 */
	public static List validate(TBSRequest tbsRequest)
		throws OCSPException
	{
		int i = 0;
		String algo = null;
		// One timestamp is shared so every unknown-status response in a call has the same
		// thisUpdate.
		java.util.Date now = new java.util.Date();
		java.util.Vector srs = new java.util.Vector();
		
		int nbr = tbsRequest.getNumberOfRequests();
		try 
		{
			for (i = 0; i < nbr;i++)
			{	
				Request rq = tbsRequest.getRequest(i);
				CertID id = rq.getReqCert();
				
				id.getSubjectSerialNumber();
				id.getHashAlgorithmIdentifier();
				// Issuer hashes are Base64 strings because the procedure takes them as string
				// parameters.
				String hk = Base64.encode(id.getIssuerKeyHash());
				String hn = Base64.encode(id.getIssuerNameHash());
				algo=id.getHashAlgorithm().toUpperCase();
	
				SingleResponse sr = null;
				/*
			     * On recupere les infos de revocation
			     */
			    sr = getValrevSingleResponseFromDB(now,id,hk,hn);          
			    // Null means the procedure returned no row for this certificate.
			    if (sr == null)
			    {
			      //aucune information de revocation en base :
			      //le statut est inconnu
			      CertStatus status = new CertStatus();
			      status.setUnknown();
			      // An unknown entry uses the call time as thisUpdate and carries no nextUpdate.
			      sr = new SingleResponse(id,status,now,null,null);
			    }
	    
				if (sr != null) srs.add(sr);
			}
		}
	   	catch (ASN1Exception e)
		{
			// Both catches cover failures while building the fallback unknown response.
			throw new OCSPException("unable to create Unknown Status SingleResponse");
		}
	   	catch(java.security.NoSuchAlgorithmException e) 
		{
			throw 
			   new OCSPException("unable to create Unknown Status SingleResponse");
		}

		return srs;
	}


	/** Construit la reponse OCSP pour un certificat dont on connait
	 *  le numero de serie et les hash du nom et de la cle de l'emetteur.
	 *  Cette methode est basee sur la procedure getRevoInfo de la base. */
  private static SingleResponse 
    getValrevSingleResponseFromDB(Date now,CertID ident,
					     String hk,String hn) 
      throws OCSPException
   {
		Connection sqlConnection = null; // connexion SQL
		ResultSet rs = null;             // resultats SQL
		Statement st = null;             // requete SQL
  		Timestamp thisUpdate = null;
  		Timestamp nextUpdate = null;
  		Timestamp revodate = null;
		SingleResponse response = null;
		CertStatus status = null;
		int cod = -1;
		String reason = null;
  
  		// on construit la requete SQL
		String sql="";
		String aoi = ident.getHashAlgorithm();
		String algo="";
      // Maps the standard SHA-1 and MD5 digest OIDs to "SHA1" and "MD5"; any other OID is passed
      // as its dotted string.
      if (aoi.equals("1.3.14.3.2.26"))
	{
	   algo=SHA1;
	}
      else if (aoi.equals("1.2.840.113549.2.5"))
      {
        algo=MD5;
      }
      else algo=aoi;

		if (DEBUG) logger.debug("DBParser.getResponse()");
  
		BigInteger sn = ident.getSubjectSerialNumber();
		// Decimal form, so serial 0x1A is passed as "26".
		String serialnumber = sn.toString();
       	try 
		{
			// The four parameters must stay in this order: key hash, name hash, algorithm, serial.
			sql = "CALL getRevoInfo(?, ?, ?, ?)";
			if (DEBUG) logger.debug("Requete sql: "+sql+" ['" + hk + "' , '" + hn + "' , '"
					+ algo.toUpperCase() + "' , '" + serialnumber + "']");
			sqlConnection = DBSource.getFrontOfficeConnection();
			PreparedStatement ps = sqlConnection.prepareStatement(sql);
			// Kept in st so the finally block can close it.
			st = ps;
			ps.setString(1, hk);
			ps.setString(2, hn);
			ps.setString(3, algo.toUpperCase());
			ps.setString(4, serialnumber);
			rs = ps.executeQuery();
			// Only the first row is read.
			if (rs.next())
			{
   				cod  = rs.getInt("code");
  				thisUpdate   = rs.getTimestamp("thisupdate");
  				nextUpdate   = rs.getTimestamp("nextupdate");
  				revodate = rs.getTimestamp("revodate");
				reason = rs.getString("reason");
    	

				//On libere les ressources (resultset, statement)
				DBSource.close(rs);
				DBSource.close(st);
		
				// d’apres le code de sortie on construit une response
				switch (cod) 
				{
				// Codes map as: 1 unknown, 2 throws "internalError", 3 throws "tryLater", 4 good,
				// 5 revoked, 6 good, and any other code unknown.
				case ValrevStatus.PROCSTOCK_REVOCATION_UNKNOWN_STATUS :
					status = new CertStatus();
					status.setUnknown();
					break;
	        		case ValrevStatus.PROCSTOCK_REVOCATION_STATUS_INTERNALERROR : 
	        			throw new OCSPException("internalError");
				case ValrevStatus.PROCSTOCK_REVOCATION_TRYLATER :
					throw new OCSPException("tryLater");
				case ValrevStatus.PROCSTOCK_REVOCATION_CERTIFICATE_IS_GOOD :
					status = new CertStatus();
					status.setGood();
					break;
				case ValrevStatus.PROCSTOCK_REVOCATION_CERTIFICATE_IS_REVOQUED :  
					status = new CertStatus();
						// on ne passe la raison que si elle est renseignee
					if (reason != null && reason.length() > 0)
						status.setRevoked(revodate,Integer.parseInt(reason));
					else
						status.setRevoked(revodate);
					break;
				// A CA status code is answered as good.
				case ValrevStatus.PROCSTOCK_REVOCATION_CA_STATUS_S :     
					status = new CertStatus();
					status.setGood();
					break;
				default :                     
					status = new CertStatus();
					status.setUnknown();
					break;
				}
				try 
				{
					// Unlike the no-row fallback in validate, these update times come from the
					// database row.
					response = new SingleResponse(ident,status,thisUpdate,nextUpdate,null);
				}
				catch (NoSuchAlgorithmException e)
				{
					throw new OCSPException(e);
				}
				catch (ASN1Exception e)
				{
					throw new OCSPException(e);
				}					
				if (DEBUG) logger.debug("la procedure stockee retourne une reponse");
			}
			else 
			{
				if (DEBUG) logger.debug("la procedure stockee ne retourne aucune ligne !");
				DBSource.close(rs);
				DBSource.close(st);
				// Null tells validate to build an unknown-status response.
				response = null;
			}
	 	}
         catch(OCSPException ocspe)
	{
		// erreur signalee par la procedure stockee ou lors de la construction de la reponse
		logger.warn( ocspe.getMessage());		
		// Both procedure error codes and response-building failures are logged as warnings, then
		// rethrown.
		throw ocspe;
	}
		catch (SQLException e) 
		{
			logger.error("erreur d'interrogation de la base", e);
			// A SQL failure raises a critical SNMP trap, then becomes a generic internalError; the
			// SQLException itself is only logged.
			new SnmpTrapper().
				trap("BDfrontoffice", 
					"svcresponderbddinterro", SnmpTrapper.CRITICAL);
			OCSPException oe = new OCSPException("internalError");
			throw oe;
		}
		finally 
		{
			// rs and st may still be null here if the failure happened before they were assigned.
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(sqlConnection);
		}
		return response;
	}


	/**
	 * Returns the issuer's download time from getDownloadtimeByDN, or null when the database gives
	 * no value or raises an error; errors are logged at debug level only.
	 */
	public static java.util.Date getACLastDownloadTime(String issuerDN)
	{
		java.util.Date downloadTime = null;
		CallableStatement stmt = null;
		Statement st = null;
		Connection sqlConnection = null;
		ResultSet rs = null;
		try
		{
		  sqlConnection = DBSource.getFrontOfficeConnection();
		  String query = " select  getDownloadtimeByDN(?) ";

		  stmt = sqlConnection.prepareCall(query);
		  stmt.setString(1, issuerDN);
		  stmt.execute();
		  java.sql.Timestamp tdownloadtime = stmt.getTimestamp(1);
		  if (tdownloadtime != null)
		  {
					// Copies the milliseconds into a plain Date.
					downloadTime = new java.util.Date(tdownloadtime.getTime());
		  }   
		} 
		catch (SQLException e) 
		{
			if (logger.isDebugEnabled())
				logger.debug("getACLastDownloadTime('" + issuerDN + "') returns null ");			
		} 
		finally 
		{
		      DBSource.close(rs);
		      DBSource.close(stmt);
		      DBSource.close(sqlConnection);
		}
		return downloadTime;
	}


	/**
	 * Same pattern as getACLastDownloadTime, but the database function is keyed by issuer DN and
	 * certificate serial.
	 */
	public static java.util.Date getLcrDownloadTime(String issuerDN, String certSerialNumber)
	{
		java.util.Date downloadTime = null;
		CallableStatement stmt = null;
		Statement st = null;
		Connection sqlConnection = null;
		ResultSet rs = null;
		try
		 {
		  sqlConnection = DBSource.getFrontOfficeConnection();
		  String query = " select getDownloadTimeByDNAndSerial(?, ?)";
		  stmt = sqlConnection.prepareCall(query);
		  stmt.setString(1, issuerDN);
		  stmt.setString(2, certSerialNumber);
		  stmt.execute();
		  java.sql.Timestamp tdownloadtime = stmt.getTimestamp(1);
		  if (tdownloadtime != null)
		  {
					downloadTime = new java.util.Date(tdownloadtime.getTime());
				}   
			} catch (SQLException e) {
				if (logger.isDebugEnabled())
					logger.debug("getLcrDownloadTime(" + issuerDN + ", " + certSerialNumber + ") returns null ");			
				} finally {
				      DBSource.close(rs);
				      DBSource.close(stmt);
				      DBSource.close(sqlConnection);
				}
				return downloadTime;
			}
}
