/*
 * Reads certification authority records from the ca table and turns each row into a WS_AC bean
 * holding its id, DN, serial number, validity window and certificate bytes. Each public query
 * opens its own connection from WSDBSource and closes the result set, the statement and the
 * connection in a finally block, so no state is shared between calls. SQL errors are logged and
 * yield null, or the rows read before the failure. getTermCAList first resolves a validation
 * policy and then joins two helper queries, the policy's terminal authorities and its latest path
 * creation date, into one CAListResponse.
 */
package svc.webService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

import svc.webService.beans.CAListResponse;
import svc.webService.beans.WS_AC;
import svc.webService.tools.ValidationPolicy;
import svc.webService.tools.ValidationPolicyManager;
import svc.webService.tools.WSDBSource;

/** Gestion des requetes sur les autorites de certification */
public class caService {

  private static Logger logger = Logger.getLogger(caService.class);

  /**
   * Retourne les informations sur l'autorité de DN passé
   * 
   * @param dn
   */
  public static WS_AC getCa(final String dn) {
    WS_AC wsAC = null;
    Connection con = WSDBSource.getJdbcConnection();
    PreparedStatement pstmt = null;
    // Only authorities marked as not being CRL publishers are matched.
    String query = "select idca,dn,certnum,begindate,enddate,data from ca where dn = ? and iscrlpublisher='N'";
    byte[] dataByte = null;

    ResultSet rs = null;

    try {
      pstmt = con.prepareStatement(query);
      // The DN is lowercased before matching, so it matches only rows whose dn column holds the
      // lowercased form.
      pstmt.setString(1, dn.toLowerCase());

      rs = pstmt.executeQuery();

      // Only the first matching row is used; the method returns null when no row matches or the
      // query fails.
      if (rs.next()) {
        wsAC = new WS_AC();
        wsAC.setSvcId(rs.getString("idca"));
        wsAC.setSubjectDn(rs.getString("dn"));
        wsAC.setSerialNumber(rs.getString("certnum"));

        Timestamp tNotBefore = rs.getTimestamp("begindate");
        Calendar cd = Calendar.getInstance();
        cd.setTime(tNotBefore);
        wsAC.setNotBefore(cd);

        Timestamp tNotAfter = rs.getTimestamp("enddate");
        Calendar cd2 = Calendar.getInstance();
        cd2.setTime(tNotAfter);
        wsAC.setNotAfter(cd2);

        wsAC.setCertContent(rs.getBytes("data"));

      }

    } catch (java.sql.SQLException e) {
      logger.error("getCa", e);
    } finally {
      WSDBSource.close(rs);
      WSDBSource.close(pstmt);
      WSDBSource.close(con);
    }
    return wsAC;

  }

  /**
   * Retourne toutes les informations de toutes les autorités
   */
  public static WS_AC[] getAllCA() {
    PreparedStatement pstmt = null;
    // No filter is applied, so CRL publishers are included too.
    String query = "select idca,dn,certnum,begindate,enddate,data from ca";
    byte[] dataByte = null;

    ResultSet rs = null;
    Vector allCAVector = new Vector();
    Connection con = WSDBSource.getJdbcConnection();
    try {
      pstmt = con.prepareStatement(query);
      rs = pstmt.executeQuery();

      while (rs.next()) {
        WS_AC wsAC = new WS_AC();
        wsAC.setSvcId(rs.getString("idca"));
        wsAC.setSubjectDn(rs.getString("dn"));
        wsAC.setSerialNumber(rs.getString("certnum"));

        Timestamp tNotBefore = rs.getTimestamp("begindate");
        Calendar cd = Calendar.getInstance();
        cd.setTime(tNotBefore);
        wsAC.setNotBefore(cd);

        Timestamp tNotAfter = rs.getTimestamp("enddate");
        Calendar cd2 = Calendar.getInstance();
        cd2.setTime(tNotAfter);
        wsAC.setNotAfter(cd2);

        wsAC.setCertContent(rs.getBytes("data"));

        allCAVector.add(wsAC);
      }
    } catch (java.sql.SQLException e) {
      // After a failure the vector keeps the rows read so far, so the caller gets a partial or
      // empty array rather than null.
      logger.error("getAllCA", e);
    } finally {
      WSDBSource.close(rs);
      WSDBSource.close(pstmt);
      WSDBSource.close(con);
    }
    WS_AC[] result = new WS_AC[allCAVector.size()];
    return (WS_AC[]) allCAVector.toArray(result);
  }

  /**
   * Retourne la liste des autorité d'un trust domain
   */
  public static WS_AC[] getAllCAFromTrustDomain(String trustDomOid) {
    PreparedStatement pstmt = null;
    // The first branch selects the authorities linked to the trust domain. The second adds the
    // authorities named in those rows' hascrlpublisher column. Because of union all, an authority
    // that is both linked and a publisher comes back twice.
    String query = "select ca.idca,dn,certnum,begindate,enddate,data from ca, catrustdom where catrustdom.IDTRUSTDOM = ? "
        + "and ca.IDCA = catrustdom.IDCA ";
    query += "union all select ca.idca,ca.dn,ca.certnum,ca.begindate,ca.enddate,ca.data from ca "
        + "where idca in(select ca.hascrlpublisher from ca, catrustdom where catrustdom.IDTRUSTDOM = ? ";
    query += "and ca.IDCA = catrustdom.IDCA and ca.hascrlpublisher is not null)";
    ResultSet rs = null;
    Vector TrustDomCaVector = new Vector();

    Connection con = WSDBSource.getJdbcConnection();
    try {
      pstmt = con.prepareStatement(query);
      // Both placeholders take the same trust domain OID, one for each branch of the union.
      pstmt.setString(1, trustDomOid);
      pstmt.setString(2, trustDomOid);
      rs = pstmt.executeQuery();

      while (rs.next()) {
        WS_AC wsAC = new WS_AC();
        wsAC.setSvcId(rs.getString("idca"));
        wsAC.setSubjectDn(rs.getString("dn"));
        wsAC.setSerialNumber(rs.getString("certnum"));

        Timestamp tNotBefore = rs.getTimestamp("begindate");
        Calendar cd = Calendar.getInstance();
        cd.setTime(tNotBefore);
        wsAC.setNotBefore(cd);

        Timestamp tNotAfter = rs.getTimestamp("enddate");
        Calendar cd2 = Calendar.getInstance();
        cd2.setTime(tNotAfter);
        wsAC.setNotAfter(cd2);

        wsAC.setCertContent(rs.getBytes("data"));

        TrustDomCaVector.add(wsAC);
      }
    } catch (java.sql.SQLException e) {
      logger.error("getAllCA", e);
    } finally {
      WSDBSource.close(rs);
      WSDBSource.close(pstmt);
      WSDBSource.close(con);
    }
    WS_AC[] result = new WS_AC[TrustDomCaVector.size()];
    return (WS_AC[]) TrustDomCaVector.toArray(result);
  }

  public static CAListResponse getTermCAList(String trustDomOid, String pvOid) {
    CAListResponse caListResponse;
    ValidationPolicy pv;
    try {
      String pvId = pvOid.substring(0, pvOid.lastIndexOf("."));
      pv = ValidationPolicyManager.findValidationPolicy(trustDomOid, pvId);
    } catch (SQLException e) {
      String message = "erreur sql en essayant de récupérer la liste des AC terminales pour ";
      message += "le domaine de confiance" + trustDomOid + "et l'oid de pv"
          + pvOid;
      logger.error(message, e);
      return null;
    }

    if (pv == null) {
      logger.warn("la pv d'oid " + pvOid + "n'existe pas");
      return null;
    }

    // A null vector means the terminal query failed; an empty vector is still a valid, empty list.
    Vector terminalCaVector = getTerminalAcsforPv(pv);
    if (terminalCaVector == null) {
      return null;
    }
    Date lastCreationDate = getLastCreationDate(pv);
    Date now = new Date();
    caListResponse = new CAListResponse();

    WS_AC[] result = new WS_AC[terminalCaVector.size()];
    caListResponse.setACs((WS_AC[]) terminalCaVector.toArray(result));
    Calendar cd = Calendar.getInstance();
    // When the policy has no path rows, the last update date is left unset.
    if (lastCreationDate != null) {
    cd.setTime(lastCreationDate);
    caListResponse.setLastUpdateDate(cd);
    }
    Calendar cd2 = Calendar.getInstance();
    cd2.setTime(now);
    caListResponse.setProductionDate(cd2);
    // The returned OID is rebuilt from the policy's own id and version, so it can differ from the
    // suffix of the requested pvOid.
    caListResponse.setPvOid(pv.getIdvp() + "." + pv.getVersion());

    return caListResponse;

  }

  /**
   * Gives the newest creationdate among the validpath rows of this policy version, or null when
   * there are none or the query fails. The failure is not logged.
   */
  protected static Date getLastCreationDate(ValidationPolicy pv) {

    Statement stmt = null;
    String pvWhere = "idvp='" + pv.getIdvp() + "' and version =" + pv.getVersion();
    String query = "select max(creationdate) as maxCreationdate  from validpath where "
        + pvWhere;

    ResultSet rs = null;
    Timestamp maxCreationdate = null;
    Connection con = WSDBSource.getJdbcConnection();
    try {
      stmt = con.createStatement();
      rs = stmt.executeQuery(query);
      if (rs.next()) {
        maxCreationdate = rs.getTimestamp("maxCreationdate");
      }

    } catch (SQLException e) {
      return null;
    } finally {
      WSDBSource.close(rs);
      WSDBSource.close(stmt);
      WSDBSource.close(con);
    }

    // max() over zero rows returns one row with a NULL value, so no rows and a NULL date both end
    // here.
    if (maxCreationdate == null) {
      return null;
    } else {
      return new Date(maxCreationdate.getTime());
    }

  }

  /**
   * A terminal authority is an object on one of this policy version's paths that never issues any
   * other object on them. Rows where an object issues itself are excluded from the issuer set, so
   * a self-signed root stays terminal unless it also issues something else. Example: with rows A
   * issued by A, B by A and C by B, the issuers are A and B, which leaves C alone.
   */
  protected static Vector getTerminalAcsforPv(ValidationPolicy pv) {

    String pvWhere = "idvp='" + pv.getIdvp() + "' and version =" + pv.getVersion();

    Statement stmt = null;
    String query = "select idca,dn,certnum,begindate,enddate,data from validpath,ca ";
    query += "where ca.idca = validpath.idobject ";
    query += "and " + pvWhere;
    query += " and idobject not in (select idissuer from validpath where "
        + pvWhere;
    query += " and idobject<>idissuer)";

    ResultSet rs = null;
    Vector terminalCaVector = new Vector();
    Connection con = WSDBSource.getJdbcConnection();

    try {
      stmt = con.createStatement();
      rs = stmt.executeQuery(query);
      while (rs.next()) {
        WS_AC wsAC = new WS_AC();
        wsAC.setSvcId(rs.getString("idca"));
        wsAC.setSubjectDn(rs.getString("dn"));
        wsAC.setSerialNumber(rs.getString("certnum"));

        Timestamp tNotBefore = rs.getTimestamp("begindate");
        Calendar cd = Calendar.getInstance();
        cd.setTime(tNotBefore);
        wsAC.setNotBefore(cd);

        Timestamp tNotAfter = rs.getTimestamp("enddate");
        Calendar cd2 = Calendar.getInstance();
        cd2.setTime(tNotAfter);
        wsAC.setNotAfter(cd2);

        wsAC.setCertContent(rs.getBytes("data"));
        terminalCaVector.add(wsAC);

      }

    } catch (SQLException e) {
      logger.error("getTerminalAcsforPv", e);
      // Returning null instead of an empty vector tells getTermCAList that the query failed.
      return null;
    } finally {
      WSDBSource.close(rs);
      WSDBSource.close(stmt);
      WSDBSource.close(con);
    }
    return terminalCaVector;
  }

}
