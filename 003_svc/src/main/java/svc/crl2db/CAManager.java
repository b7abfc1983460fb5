/*
 * Stores CA certificates in the ca table and finds them again by lowercased subject DN, by row id,
 * or by Base64 hashes of the subject name and public key kept in the hashca table. putCA drives
 * insertion: it hashes the certificate with SHA1 and MD5 through hashNameAndKey, rejects it if the
 * SHA1 pair is already recorded, then writes the ca row through insertCA and one hashca row per
 * algorithm through insertHashCA. Instance methods share one connection, which is either opened by
 * the no-argument constructor and released by close, or supplied and kept by the caller. Static
 * lookups open and close their own front-office connection.
 */
package svc.crl2db;

import codec.Base64;
import codec.asn1.ASN1Exception;
import codec.ocsp.CertID;
import codec.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.apache.log4j.Logger;

import sun.security.util.DerInputStream;
import sun.security.util.DerValue;

import svc.common.modeles.db.Ca;
import svc.common.tools.ClientBasicConfigurator;
import svc.common.tools.DBSource;

public class CAManager
{
	/**
	 * Used by every instance method; when set by the no-argument constructor it must be released
	 * with close().
	 */
	private Connection aSqlConnection = null;

	private static Logger logger = Logger.getLogger(CAManager.class);

	/**
	 * Read once when the class loads, so a later change of the logger level does not toggle the
	 * debug messages below.
	 */
	private static final boolean DEBUG = logger.isDebugEnabled();

	public CAManager()
	{
		aSqlConnection = DBSource.getFrontOfficeConnection();
	}

	public void close()
	{
		DBSource.close(aSqlConnection);
	}

	public CAManager(Connection sqlConnection)
	{
		aSqlConnection = sqlConnection;
	}

	/**
	 * Returns the idca of the first hashca row matching the key hash, name hash and algorithm
	 * name, or 0 when none matches. The argument order is key hash first, while insertHashCA takes
	 * the name hash first.
	 */
	protected static int isCAExist(Connection sqlConnection, String digestPK, String digestDN, String algo) throws CAProcessException
	{
		int idca = 0;
		PreparedStatement st = null;
		ResultSet rs = null;
		try
		{
			String sql = "select idca from hashca where hpk=? and hdn=? and algo=?";

			st = sqlConnection.prepareStatement(sql);
			st.setString(1, digestPK);
			st.setString(2, digestDN);
			st.setString(3, algo);
			rs = st.executeQuery();
			if (rs.next())
			{
				idca = rs.getInt(1);

			}
		}
		catch (SQLException e)
		{
			logger.error("isCAExist", e);
			throw new CAProcessException("erreur dans isCAExist()");
		}
		finally
		{
			DBSource.close(rs);
			DBSource.close(st);
		}
		return idca;
	}

	/**
	 * Matches dn exactly, and putCA stores DNs lowercased, so callers lowercase first as getCaID
	 * does; returns 0 when no row exists.
	 */
	protected static int isCAExist(Connection sqlConnection, String dn) throws CAProcessException
	{
		int idca = 0;
		PreparedStatement st = null;
		ResultSet rs = null;

		try
		{
			String sql = "select idca from ca where dn=?";

			st = sqlConnection.prepareStatement(sql);
			st.setString(1, dn);
			rs = st.executeQuery();
			if (rs.next())
			{
				idca = rs.getInt(1);
			}
		}
		catch (SQLException e)
		{
			logger.error("isCAExist", e);
			throw new CAProcessException("erreur dans isCAExist()");
		}
		finally
		{
			DBSource.close(rs);
			DBSource.close(st);
		}
		return idca;
	}

	/**
	 * begindate and enddate must not be null. The id comes from ca_seq; if the sequence query
	 * yields no row, idca stays 0, the row is inserted with id 0 and 0 is returned, which makes
	 * putCA skip the hash rows.
	 */
	protected int insertCA(String dn, byte[] der, String status, int idpol, Date begindate, Date enddate, String certnum, boolean isRoot, boolean iscrlpublisher, String oidpc) throws CAProcessException
	{
		int idca = 0;
		Statement st = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;

		try
		{
			st = aSqlConnection.createStatement();
			rs = st.executeQuery("select ca_seq.nextval from dual");
			if (rs.next())
			{
				idca = rs.getInt(1);
			}

			pstmt = null;
			String sql = "Insert into ca (idca, dn, status, larstatus, larlastupdate, begindate, enddate, certnum, data, idpol, root, trustable, iscrlpublisher, oidpc) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			pstmt = aSqlConnection.prepareStatement(sql);
			pstmt.setInt(1, idca);
			pstmt.setString(2, dn);
			pstmt.setString(3, status);

			// Every new CA starts with larstatus "V" and a larlastupdate of the current time;
			// updateLarStatusCA changes both later.
			pstmt.setString(4, "V");

			Date now = new Date();
			pstmt.setTimestamp(5, new Timestamp(now.getTime()));
			pstmt.setTimestamp(6, new Timestamp(begindate.getTime()));
			pstmt.setTimestamp(7, new Timestamp(enddate.getTime()));
			pstmt.setString(8, certnum);
			pstmt.setBytes(9, der);
			pstmt.setInt(10, idpol);

			// a root CA is also marked as trustable
			String root = "N";
			if (isRoot)
				root = "Y";
			pstmt.setString(11, root);

			pstmt.setString(12, root);

			if (iscrlpublisher)
			{
				pstmt.setString(13, "Y");
			}
			else
			{
				pstmt.setString(13, "N");
			}

			pstmt.setString(14, oidpc);

			pstmt.executeUpdate();

		}
		catch (SQLException e)
		{
			logger.error("insertCA", e);
			throw new CAProcessException("erreur dans insertCA()");
		}
		finally
		{
			DBSource.close(pstmt);
			DBSource.close(rs);
			DBSource.close(st);
		}
		return idca;
	}

	/**
	 * Returns true only after a successful insert; an SQL error is rethrown as CAProcessException,
	 * so false is never returned.
	 */
	protected boolean insertHashCA(int idca, String digestDN, String digestPK, String algo) throws CAProcessException
	{
		boolean res = false;
		PreparedStatement pstmt = null;

		try
		{
			String sql = "Insert into hashca (idca, hdn, hpk, algo) values (?,?,?,?)";

			pstmt = aSqlConnection.prepareStatement(sql);
			pstmt.setInt(1, idca);
			pstmt.setString(2, digestDN);
			pstmt.setString(3, digestPK);
			pstmt.setString(4, algo);

			pstmt.executeUpdate();
			res = true;
		}
		catch (SQLException ex)
		{
			logger.error("insertHashCA", ex);
			res = false;
			throw new CAProcessException("erreur dans insertHashCA()");
		}
		finally
		{
			DBSource.close(pstmt);
		}

		return res;
	}

	/**
	 * Synchronized so that the existence check and the inserts are not interleaved by calls on the
	 * same instance. Duplicates are detected only through the SHA1 hashes; the exception then
	 * carries ERROR_CA_ALREADY_EXIST so callers can tell it from other failures. New rows get
	 * status "A".
	 */
	public synchronized Ca putCA(X509Certificate cert, int idpol, String oidpc) throws CAProcessException
	{
		// Lowercased here so that lookups by DN match; getCaID and getCACertificateFromDB
		// lowercase their input the same way.
		String dn = cert.getSubjectDN().toString().toLowerCase();
		String[] digestSHA1 = hashNameAndKey(cert, "SHA1");
		String[] digestMD5 = hashNameAndKey(cert, "MD5");
		int issIdent = 0;
		Ca ca = new Ca();
		ca.setDn(dn);
		ca.setOidPC(oidpc);
		try
		{
			if (isCAExist(aSqlConnection, digestSHA1[1], digestSHA1[0], "SHA1") > 0)
			{
				if (DEBUG)
					logger.debug(new StringBuilder("CA existe deja, dn= '").append(dn).append("'").toString());
				throw new CAProcessException(new StringBuilder("CA existe deja, dn= '").append(dn).append("'").toString(), CAProcessException.ERROR_CA_ALREADY_EXIST);
			}

			else
			{
				if (DEBUG)
					logger.debug("insertion CA ...");

				String issuer = cert.getIssuerDN().toString();
				// A self-issued certificate is marked root: for example subject "cn=root ca" with
				// issuer "CN=Root CA" gives isRoot true, since the comparison ignores case.
				boolean isRoot = (dn.equalsIgnoreCase(issuer)) ? true : false;

				// a certificate that is not a CA (no basic constraints) is a CRL publisher
				boolean iscrlpublisher = (cert.getBasicConstraints()) == -1;

				byte[] der = cert.getEncoded();
				issIdent = insertCA(dn, der, "A", idpol, cert.getNotBefore(), cert.getNotAfter(), cert.getSerialNumber().toString(), isRoot, iscrlpublisher, oidpc);
				ca.setIdca(issIdent);
				// Hash rows are written only when a positive id came back from insertCA.
				if (issIdent > 0)
				{
					if (DEBUG)
						logger.debug("insertion hashca algo=SHA1 ...");
					insertHashCA(issIdent, digestSHA1[0], digestSHA1[1], "SHA1");

					if (DEBUG)
						logger.debug("insertion hashca algo=MD5 ...");
					insertHashCA(issIdent, digestMD5[0], digestMD5[1], "MD5");
				}
			}
			if (DEBUG)
				logger.debug(new StringBuilder("nouvelle AC (").append(dn).append(") inseree dans la base").toString());
		}
		catch (CertificateEncodingException e)
		{
			logger.error("CAManager.putCA()", e);
			throw new CAProcessException("erreur dans putCA()");
		}
		return ca;
	}

	/**
	 * Returns a two-element array: index 0 is the Base64 hash of the subject name, index 1 the
	 * Base64 hash of the public key, both with the given algorithm name. putCA and the lookups
	 * rely on this order.
	 */
	protected String[] hashNameAndKey(X509Certificate cert, String algo) throws CAProcessException
	{
		String[] digest = new String[2];
		byte[] hash = null;
		try
		{
			try
			{
				byte[] encoded = cert.getEncoded();
				DerInputStream derIn = new DerInputStream(encoded);
				DerValue tbsCert = derIn.getSequence(3)[0];
				DerInputStream tbsIn = tbsCert.data;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// These digests are computed through CertID, so they can be compared with the issuer
			// hashes carried in an OCSP CertID, as getIssuerCaIdfromHashCATable does.
			X500Principal name = cert.getSubjectX500Principal();
			hash = CertID.digestName(name, algo);
			digest[0] = new String(Base64.encode(hash));
			if (DEBUG)
			{
				logger.debug(new StringBuilder(String.valueOf(algo)).append(": digest DN =").append(hash.length).append(" bytes").toString());
			}

			PublicKey publickey = cert.getPublicKey();
			hash = CertID.digestPK(publickey, algo);
			digest[1] = new String(Base64.encode(hash));
			if (DEBUG)
			{
				logger.debug(new StringBuilder(String.valueOf(algo)).append(": digest Cle =").append(hash.length).append(" bytes").toString());
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			logger.error("hashNameAndKey()", e);
			throw new CAProcessException("erreur dans hashNameAndKey()");
		}
		catch (ASN1Exception e)
		{
			logger.error("hashNameAndKey()", e);
			throw new CAProcessException("erreur dans hashNameAndKey()");
		}
		catch (IOException e)
		{
			logger.error("hashNameAndKey()", e);
			throw new CAProcessException("erreur dans hashNameAndKey()");
		}
		return digest;
	}

	/**
	 * Confirms the row exists before updating and throws CAProcessException when idca is unknown;
	 * otherwise it returns true after the update.
	 */
	public boolean updateStatusCA(int idca, String status) throws CAProcessException
	{
		boolean res = false;
		PreparedStatement pstmt = null;
		Statement st = null;
		ResultSet rs = null;
		try
		{
			String sql = new StringBuilder("select dn from ca where idca=").append(idca).toString();
			st = aSqlConnection.createStatement();
			rs = st.executeQuery(sql);
			if (!rs.next())
			{
				throw new CAProcessException(new StringBuilder("CA non existe, id= ").append(idca).toString());
			}
			else
			{
				sql = "Update ca set status=? where idca=?";
				pstmt = aSqlConnection.prepareStatement(sql);
				pstmt.setString(1, status);
				pstmt.setInt(2, idca);
				pstmt.executeUpdate();
				DBSource.close(pstmt);
				res = true;
			}
		}
		catch (SQLException ex)
		{
			logger.error("Erreur maj statut ca", ex);
			throw new CAProcessException("erreur dans updateStatusCA()");
		}
		finally
		{
			DBSource.close(rs);
			DBSource.close(st);
		}
		return res;
	}

	/**
	 * Returns null both for null input and for bytes that do not parse as a certificate; the parse
	 * error is only logged.
	 */
	public static X509Certificate generateX509FromBytes(byte[] dataByte)
	{
		X509Certificate x509 = null;
		if (dataByte != null)
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(dataByte);
			try
			{
				x509 = new X509Certificate(bais);
			}
			catch (CertificateException e1)
			{
				logger.error("generateX509FromBytes", e1);
			}
		}
		return x509;
	}

	/**
	 * An SQL error or a missing row leaves dataByte null, so the result is then null rather than
	 * an exception.
	 */
	public static X509Certificate getCertificateCA(Connection con, int idca)
	{
		PreparedStatement pstmt = null;
		String query = "select data from ca where idca = ?";
		byte[] dataByte = null;
		ResultSet rs = null;
		try
		{
			pstmt = con.prepareStatement(query);
			pstmt.setInt(1, idca);
			rs = pstmt.executeQuery();
			if (rs.next())
			{
				dataByte = rs.getBytes("data");
			}
		}
		catch (SQLException e)
		{
			logger.error("getCertificateCA", e);
		}
		finally
		{
			DBSource.close(rs);
			DBSource.close(pstmt);
		}
		X509Certificate x509CA = generateX509FromBytes(dataByte);
		return x509CA;
	}

	/**
	 * Only rows with iscrlpublisher 'N' are considered, so CRL-publisher certificates are never
	 * returned here; if several rows match, the first one returned is used. dnca must already be
	 * lowercased.
	 */
	public static X509Certificate getCertificateCA(Connection con, String dnca)
	{
		PreparedStatement pstmt = null;
		String query = "select data,iscrlpublisher from ca where dn = ? and iscrlpublisher='N'";
		byte[] dataByte = null;
		ResultSet rs = null;
		try
		{
			pstmt = con.prepareStatement(query);
			pstmt.setString(1, dnca);
			rs = pstmt.executeQuery();
			if (rs.next())
			{
				dataByte = rs.getBytes("data");
			}
		}
		catch (SQLException e)
		{
			logger.error("getCertificateCA", e);
		}
		finally
		{
			DBSource.close(rs);
			DBSource.close(pstmt);
		}
		X509Certificate x509CA = generateX509FromBytes(dataByte);
		return x509CA;
	}

	/**
	 * Returns the hascrlpublisher value of the CA, or -1 when the row is missing, the query fails
	 * or the value is 0; JDBC getInt also reports SQL NULL as 0, so NULL maps to -1 as well.
	 */
	public int hasCrlPublisher(int idca)
	{
		PreparedStatement pstmt = null;
		String query = "select hascrlpublisher from ca where idca = ?";
		ResultSet rs = null;
		int hascrlpublisher = -1;

		try
		{
			pstmt = aSqlConnection.prepareStatement(query);
			pstmt.setInt(1, idca);
			rs = pstmt.executeQuery();

			if (rs.next())
			{
				hascrlpublisher = rs.getInt("hascrlpublisher");
				if (hascrlpublisher == 0)
					hascrlpublisher = -1;
			}
		}
		catch (SQLException e)
		{
			logger.error("hasCrlpublisher", e);
		}
		finally
		{
			DBSource.close(rs);
			DBSource.close(pstmt);
		}

		return hascrlpublisher;
	}

	/**
	 * Reverse lookup of hasCrlPublisher: returns the idca of the first CA whose hascrlpublisher
	 * equals the given id, or -1 when none is found, the query fails or the id read is 0.
	 */
	public int giveAssociatedCAfromCrlPublisher(int idcrlpublisher)
	{
		PreparedStatement pstmt = null;
		String query = "select idca from ca where hascrlpublisher = ?";
		ResultSet rs = null;
		int myidca = -1;

		try
		{
			pstmt = aSqlConnection.prepareStatement(query);
			pstmt.setInt(1, idcrlpublisher);
			rs = pstmt.executeQuery();

			if (rs.next())
			{
				myidca = rs.getInt("idca");
				if (myidca == 0)
					myidca = -1;
			}
		}
		catch (SQLException e)
		{
			logger.error("associatedCAfromCrlPublisher", e);
		}
		finally
		{
			DBSource.close(rs);
			DBSource.close(pstmt);
		}
		return myidca;
	}

	/**
	 * Opens its own front-office connection, lowercases dnca so it matches the stored DNs, and
	 * returns null when nothing is found.
	 */
	public static X509Certificate getCACertificateFromDB(String dnca)
	{
		Connection con = null;
		X509Certificate x509CA = null;

		con = DBSource.getFrontOfficeConnection();

		x509CA = getCertificateCA(con, dnca.toLowerCase());

		DBSource.close(con);

		return x509CA;
	}

	/**
	 * Returns the id as a string, or null when no CA matches or the lookup fails.
	 */
	public static String getCaID(String dn)
	{
		Connection con = null;
		String idCa = null;

		try
		{
			con = DBSource.getFrontOfficeConnection();

			int id = isCAExist(con, dn.toLowerCase());

			if (id > 0)
			{
				idCa = String.valueOf(id);
			}

		}
		catch (CAProcessException e)
		{
			logger.error("getCaID", e);
		}
		finally
		{
			DBSource.close(con);
		}

		return idCa;
	}

	public boolean setRevokedLarStatusCA(int idca)
	{
		return updateLarStatusCA(idca, "R");
	}

	/**
	 * Returns false only on an SQL error; an idca that matches no row still returns true. The
	 * timestamp comes from the database clock (sysdate), not from the JVM.
	 */
	protected boolean updateLarStatusCA(int idca, String status)
	{
		boolean res = true;

		PreparedStatement pstmt = null;

		try
		{
			String sql = "Update ca set larstatus=? , larlastupdate=sysdate where idca=?";
			pstmt = aSqlConnection.prepareStatement(sql);
			pstmt.setString(1, status);
			pstmt.setInt(2, idca);
			pstmt.executeUpdate();
		}
		catch (SQLException ex)
		{
			logger.error("Erreur maj larstatus ca", ex);
			res = false;
		}
		finally
		{
			DBSource.close(pstmt);
		}
		return res;
	}

	/**
	 * Returns the matching idca as a string, or an empty string, not null, when nothing matches or
	 * the lookup fails.
	 */
	public static String getIssuerCaIdfromHashCATable(CertID certID)
	{
		String caID = "";

		String hpk = Base64.encode(certID.getIssuerKeyHash());
		String hdn = Base64.encode(certID.getIssuerNameHash());
		String algo = certID.getHashAlgorithm();
		// Maps the algorithm OIDs of SHA-1 and MD5 to the names putCA stored in hashca; any other
		// value is upper-cased and will match only if a row was stored under that exact name.
		algo = algo.equals("1.3.14.3.2.26") ? "SHA1" : algo.equals("1.2.840.113549.2.5") ? "MD5" : algo.toUpperCase();

		Connection con = null;
		try
		{
			con = DBSource.getFrontOfficeConnection();

			int idca = isCAExist(con, hpk, hdn, algo);

			if (idca > 0)
			{
				caID = String.valueOf(idca);
			}

		}
		catch (CAProcessException e)
		{
			logger.error("getCaIdfromCertID", e);
		}
		finally
		{
			DBSource.close(con);
		}

		return caID;
	}

	/**
	 * Command-line loader: reads the certificate file named by args[0] and inserts it into the
	 * back-office database with policy id 1 and an empty oidpc. All errors, including an existing
	 * CA, are only logged.
	 */
	public static void main(String[] args)
	{
		ClientBasicConfigurator.configure(CAManager.class);
		try
		{
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");

			FileInputStream inStream = new FileInputStream(args[0]);
			// The certificate parsed by the SUN provider is re-encoded and parsed again, because
			// putCA needs the codec.x509 type.
			X509Certificate cert = generateX509FromBytes(cf.generateCertificate(inStream).getEncoded());
			inStream.close();

			Connection con = DBSource.getBackOfficeConnection();
			CAManager cam = new CAManager(con);
			cam.putCA(cert, 1, "");
			con.close();
		}
		catch (Exception e)
		{
			logger.error("main", e);
		}
	}

}
