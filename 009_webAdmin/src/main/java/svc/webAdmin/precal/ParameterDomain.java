/*
 * Loads from the database the CAs attached to one trust domain and splits them for PKIX use. The
 * constructor runs the same query twice: root CAs become TrustAnchors and non-root CAs go into the
 * certificate collection. Both runs also fill a map from subject DN to idca. CAs flagged as CRL
 * publishers are left out by the query.
 */
package svc.webAdmin.precal;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

import svc.common.errors.SVCErrorLogger;
import svc.common.tools.DBSource;

/**
 * AC d'un domaine de confiance lues dans la base : les AC racines deviennent les
 * points de confiance, les autres la collection de certificats du precalcul.
 */
public class ParameterDomain {

	private static Logger logger = Logger.getLogger(ParameterDomain.class);

	/**
	 * Subject DN string to idca as a String; a repeated DN keeps the idca of the last row read, so
	 * a non-root can override a root with the same DN.
	 */
	private final Hashtable caList = new Hashtable();
	private final HashSet trustAnchors = new HashSet();
	private final Vector certCollection = new Vector();

	public ParameterDomain(Connection con, String idtrustdom) {
		// Roots are loaded first, each pass with its own error type so a log shows which query
		// failed.
		load(con, idtrustdom, "Y", PrecalErrorTypes.PRECAL_LISTCAROOTFROMDB_ERR);
		load(con, idtrustdom, "N", PrecalErrorTypes.PRECAL_LISTCAFROMDB_ERR);
	}

	private void load(Connection con, String idtrustdom, String root, svc.common.errors.SVCError erreur) {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = con.prepareStatement("SELECT ca.idca, ca.data FROM ca, catrustdom WHERE ca.idca=catrustdom.idca"
					+ " AND catrustdom.idtrustdom=? AND ca.root=? AND ca.iscrlpublisher='N'");
			st.setString(1, idtrustdom);
			st.setString(2, root);
			rs = st.executeQuery();
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			while (rs.next()) {
				X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(rs.getBytes("data")));
				caList.put(cert.getSubjectDN().toString(), String.valueOf(rs.getInt("idca")));
				if ("Y".equals(root)) {
					// A null second argument means the anchor carries no name constraints.
					trustAnchors.add(new TrustAnchor(cert, null));
				} else {
					certCollection.add(cert);
				}
			}
		} catch (Exception e) {
			// The error is only logged: rows read before the failure stay loaded and the object is
			// still built, possibly with empty sets.
			SVCErrorLogger.logError(erreur, logger, e);
		} finally {
			// Only the result set and the statement are closed; the connection belongs to the
			// caller.
			DBSource.close(rs);
			DBSource.close(st);
		}
	}

	/** @return DN du sujet (getSubjectDN().toString()) -> idca */
	public Hashtable getCAList() {
		// Returns the internal table itself; changes made by callers affect this object.
		return caList;
	}

	public HashSet getTrustAnchors() {
		return trustAnchors;
	}

	public Vector getCertCollection() {
		return certCollection;
	}
}
