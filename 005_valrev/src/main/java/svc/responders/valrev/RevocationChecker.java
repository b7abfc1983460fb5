/*
 * Answers OCSP revocation queries from a front-office database and reports when issuer data was
 * last downloaded. validate walks each request of a TBSRequest, base64-encodes the issuer key and
 * name hashes, and passes them with the certificate ID to getValrevSingleResponseFromDB. That
 * method calls the database function Validation.getRevoInfo and maps its result code to a good,
 * revoked or unknown CertStatus wrapped in a SingleResponse. Each lookup opens and releases its
 * own connection through DBSource, so calls share no state beyond the logger. The two
 * download-time methods call database functions and return null when no time comes back or SQL
 * fails.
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

/**
 * Holder of static methods only; the private constructor blocks instances.
 */
public final class RevocationChecker {
	private static Logger logger = Logger.getLogger(RevocationChecker.class);
	/**
	 * Read once at class load, so later changes to the logger level do not toggle these debug
	 * calls.
	 */
	private static final boolean DEBUG = logger.isDebugEnabled();
	
	private static final String MD5 = "MD5";
	private static final String SHA1 = "SHA1";
	
	
	private RevocationChecker() {
		// empty
	}
	

	/**
	 * Returns one SingleResponse per request, in request order, and an empty list when there are
	 * no requests. A request with no database row gets an unknown status with thisUpdate set to
	 * now and no nextUpdate. A tryLater or internalError from the lookup aborts the whole batch as
	 * an OCSPException.
	 */
	public static List validate(TBSRequest tbsRequest) throws OCSPException {
		int			i = 0;
		Request		rq = null;
		CertID		id = null;
		String		hk = null;
		String		hn = null;
		String		algo = null;
		// One timestamp shared by every request in the batch, so all fallback unknown responses
		// carry the same thisUpdate.
		Date		now = new Date();
		SingleResponse sr = null;
		Vector<SingleResponse> srs = new Vector<SingleResponse>();
		
		int n = tbsRequest.getNumberOfRequests();

		try {
			for (i=0 ; i<n ; i++) {
				rq = tbsRequest.getRequest(i);
				id = rq.getReqCert();
				id.getSubjectSerialNumber();
				id.getHashAlgorithmIdentifier();
				// Base64 text is what the database query takes for the two issuer hashes.
				hk = Base64.encode(id.getIssuerKeyHash());
				hn = Base64.encode(id.getIssuerNameHash());
				algo = id.getHashAlgorithm().toUpperCase();
				sr = null;

				// interrogation de la base pour recuperer le SR.
				sr = getValrevSingleResponseFromDB(now, id, hk, hn);
				
				if (sr == null) {
					CertStatus status = new CertStatus();
					status.setUnknown();
					sr = new SingleResponse(id, status, now, null, null);
				}
				
				if (sr != null) {
					srs.add(sr);
				}

			}
			return srs;
		} catch (ASN1Exception e) {
			throw new OCSPException("unable to create Unknown Status SingleResponse");
		} catch (NoSuchAlgorithmException e) {
			throw new OCSPException("unable to create Unknown Status SingleResponse");
		}
	}

	

	/**
	 * Returns null when the query yields no row, so the caller can supply an unknown status.
	 * Throws OCSPException for the internalError and tryLater codes and for any SQLException.
	 */
	private static	SingleResponse getValrevSingleResponseFromDB(Date now, CertID ident, String hk, String hn) throws OCSPException {
		Connection			sqlConnection = null;
		ResultSet			rs = null;
		PreparedStatement	st = null;
		Timestamp 			thisUpdate = null;
		Timestamp			nextUpdate = null;
		Timestamp			revodate = null;
		SingleResponse  	response = null;
		CertStatus			status = null;
		int	cod = -1;
		String reason = null;
		String sql = "";
				
		String aoi = ident.getHashAlgorithm();
		String algo = "";
		// Maps these two algorithm identifier strings to the SHA1 and MD5 names; any other
		// identifier is passed through as it is and upper-cased when bound.
		if ( aoi.equals("1.3.14.3.2.26") ) {
			algo = SHA1 ;
		} else if ( aoi.equals("1.2.840.113549.2.5") ){
			algo = MD5 ;
		} else {
			algo = aoi;
		}
		if (DEBUG) {
			logger.debug("DBParser.getResponse()");
		}
		BigInteger sn = ident.getSubjectSerialNumber();
		// The serial number is sent as a decimal string, e.g. 255 becomes "255".
		String serialnumber = sn.toString();
		try  {
			sql="SELECT code, thisupdate, nextupdate, revodate, reason";
			sql += " FROM the (select Validation.getRevoInfo(?, ?, ?, ?)";
			sql += " FROM DUAL) ";
			if (DEBUG) {
				logger.debug("Requete sql: " + sql);
			}
			sqlConnection = DBSource.getFrontOfficeConnection();
			st = sqlConnection.prepareStatement(sql);
			st.setString(1, hk);
			st.setString(2, hn);
			st.setString(3, algo.toUpperCase());
			st.setString(4, serialnumber);
			rs = st.executeQuery();

			// Only the first row is read; any further rows are ignored.
			if (rs.next()) {
				cod = rs.getInt("code");
				thisUpdate = rs.getTimestamp("thisupdate");
				nextUpdate = rs.getTimestamp("nextupdate");
				revodate = rs.getTimestamp("revodate");
				reason = rs.getString("reason");
				DBSource.close(rs);
				DBSource.close(st);
				switch (cod) {
				case ValrevStatus.PROCSTOCK_REVOCATION_UNKNOWN_STATUS: /* unknown */
					status = new CertStatus();
					status.setUnknown();
					break;
				case ValrevStatus.PROCSTOCK_REVOCATION_STATUS_INTERNALERROR: /* internalError */
					throw new OCSPException("internalError");
				case ValrevStatus.PROCSTOCK_REVOCATION_TRYLATER: /* tryLater */
					throw new OCSPException("tryLater");
				case ValrevStatus.PROCSTOCK_REVOCATION_CERTIFICATE_IS_GOOD:
					status = new CertStatus();
					status.setGood();
					break;
				case ValrevStatus.PROCSTOCK_REVOCATION_CERTIFICATE_IS_REVOQUED: /* revoked */
					status = new CertStatus();
					// A non-empty reason must be a numeric string; text such as "abc" makes
					// Integer.parseInt throw an unchecked NumberFormatException that passes
					// through uncaught.
					if (reason != null && reason.length() > 0)
						status.setRevoked(revodate, Integer.parseInt(reason));
					else
						status.setRevoked(revodate);
					break;
				// CA status code is reported to the client as good.
				case ValrevStatus.PROCSTOCK_REVOCATION_CA_STATUS_S:
					// on force la valeur à good
					status = new CertStatus();
					status.setGood();
					break;
				// Any code not matched above is answered as unknown instead of failing.
				default:
					status = new CertStatus();
					status.setUnknown();
					break;
				}
				try {
					// Unlike the fallback in validate, these thisUpdate and nextUpdate values come
					// from the database row.
					response = new SingleResponse(ident, status, thisUpdate,  nextUpdate, null);
				} catch (NoSuchAlgorithmException e) {
					throw new OCSPException(e);
				} catch (ASN1Exception e) {
					throw new OCSPException(e);
				}
				if (DEBUG) {
					logger.debug("la procedure stockee retourne une reponse");
				}
			} else {
				if (DEBUG) {
					logger.debug("la procedure stockee ne retourne aucune ligne !");
				}
				DBSource.close(rs);
				DBSource.close(st);
				response  = null;
			}

		}
		catch(OCSPException ocspe){
			logger.warn(ocspe.getMessage());
			throw ocspe;
		}
		catch (SQLException e) {
			logger.error("erreur d'interrogation de la base", e);
			new SnmpTrapper().trap("BDfrontoffice", "svcresponderbddinterro", SnmpTrapper.CRITICAL);
			OCSPException oe = new OCSPException("internalError");
			throw oe;
		} finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(sqlConnection);
		}
		return response;
	}

	
	/**
	 * Returns the download time the database holds for the issuer DN, or null when none is stored
	 * or the call fails; SQL errors are logged only at debug level.
	 */
	public static Date getACLastDownloadTime(String issuerDN) {
		Date downloadTime=null;
		CallableStatement stmt = null;
		Connection sqlConnection = null;
		ResultSet rs = null;
		try {		
			sqlConnection = DBSource.getFrontOfficeConnection();
			String query = "{ call ? := Validation.getDownloadTimeByDN(?) }";  
			stmt = sqlConnection.prepareCall(query);
			stmt.registerOutParameter( 1, java.sql.Types.TIMESTAMP ); 
			stmt.setString(2, issuerDN);
			stmt.execute(); 
			Timestamp tdownloadtime = stmt.getTimestamp( 1 );
			if(tdownloadtime != null){
				downloadTime = new Date(tdownloadtime.getTime());}
		} catch (SQLException e) {
			if (logger.isDebugEnabled())
				logger.debug("getACLastDownloadTime("+issuerDN+") returns null ");
		}finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(sqlConnection);
		}
		return downloadTime;
	}

	/**
	 * Same as getACLastDownloadTime, but the lookup is keyed by both the issuer DN and the
	 * certificate serial string.
	 */
	public static Date getLcrDownloadTime(String issuerDN, String certSerialNumber) {
		Date downloadTime=null;
		CallableStatement stmt = null;
		Connection sqlConnection = null;
		ResultSet rs = null;
		try {		
			sqlConnection = DBSource.getFrontOfficeConnection();
			String query = "{ call ? := Validation.getDownloadTimeByDNAndSerial(?, ?) }";  
			stmt = sqlConnection.prepareCall(query);
			stmt.registerOutParameter( 1, java.sql.Types.TIMESTAMP ); 
			stmt.setString(2, issuerDN);
			stmt.setString( 3, certSerialNumber );
			stmt.execute(); 
			Timestamp tdownloadtime = stmt.getTimestamp( 1 );
			if(tdownloadtime != null){
				downloadTime = new Date(tdownloadtime.getTime());}
		} catch (SQLException e) {
			if (logger.isDebugEnabled())
				logger.debug("getLcrDownloadTime("+issuerDN+", "+certSerialNumber+") returns null ");
		}finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(sqlConnection);
		}
		return downloadTime;
	}	
}
