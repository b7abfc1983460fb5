/*
 * Lists the CRLs of one certification authority and fills in each CRL's encoded content. The CA's
 * DN is first resolved to its numeric id by getCaID. A stored function, called through a JDBC
 * escape, returns a cursor of update time and file name pairs for that id. Each file is then
 * downloaded from an HTTP archive directory named after the same id. Database and download
 * failures are logged, and the method returns whatever entries were built.
 */
package svc.webService;

import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;

import svc.webService.beans.WS_LCR;
import svc.webService.tools.NetManager;
import svc.webService.tools.WSDBSource;
import svc.webService.tools.WSEnvironment;

/** Gestion de la requete sur LCR */
public class crlService {

  private static Logger logger = Logger.getLogger(crlService.class);

  public static WS_LCR[] getLastCRL(String dn) {
    // With both dates null, only the latest CRL files are requested.
    return getListCRLFileFromCA(dn, null, null);
  }

  public static WS_LCR getNewCRL() {
    return new WS_LCR();
  }

  /** récupère la liste en fonction du dn et entre 2 dates */
  public static WS_LCR[] getListCRLFileFromCA(String dn, String begin_date,
      String end_date) {

    // getCaID returns 0 when the DN is unknown, and that id is still used for the call and the
    // archive path.
    int idCa = getCaID(dn);

    CallableStatement stmt = null;
    String strThisUpdate = "";
    Timestamp thisupdate = null;
    ResultSet rs = null;
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    Vector v = new Vector();
    Connection con = WSDBSource.getJdbcConnection();

    String query;
    // Callers should pass both dates or neither, since the two extra parameters are bound only
    // when both are present.
    if ((begin_date == null) && (end_date == null)) {
      query = "{ call ? := CRLInfo.getLastestCRLFileFromCA(?) }";
    } else {
      query = "{ call ? := CRLInfo.getListCRLFileFromCA(?,?,?) }";
    }

    try {
      stmt = con.prepareCall(query);
      // The function's result is an Oracle REF CURSOR, read back as a ResultSet from the first
      // parameter.
      stmt.registerOutParameter(1, OracleTypes.CURSOR);
      stmt.setInt(2, idCa);
      if ((begin_date != null) && (end_date != null)) {
        stmt.setString(3, begin_date);
        stmt.setString(4, end_date);
      }
      stmt.execute();
      rs = (ResultSet) stmt.getObject(1);
      while (rs.next()) {
        WS_LCR wsLcr = new WS_LCR();
        wsLcr.setAcDn(dn);
        wsLcr.setSvcAcId(idCa);

        String filename;
        // Column 1 is a text date in the "dd/MM/yyyy HH:mm:ss" form, for example "05/03/2010
        // 14:30:00". If parsing fails, the error is logged and thisupdate stays null.
        strThisUpdate = rs.getString(1);
        thisupdate = null;
        try {
          java.util.Date dt = sdf.parse(strThisUpdate);
          thisupdate = new java.sql.Timestamp(dt.getTime());
        } catch (ParseException e1) {
          logger.error(e1, e1);
        }

        filename = rs.getString(2);
        Calendar cal = Calendar.getInstance();
        cal.setTime(thisupdate);

        wsLcr.setThisupdate(cal);
        wsLcr.setFileName(filename);
        v.add(wsLcr);
      }

    } catch (SQLException e) {
      String message = "erreur sql en essayant de récupérer la liste des LCR pour ";
      message += "l'ac de dn" + dn;
      logger.error(message, e);
    } finally {
      WSDBSource.close(rs);
      WSDBSource.close(stmt);
      WSDBSource.close(con);
    }

    // on va voir les fichier sur le le web.On ajoute le contenu a wsLcr

    String dirfar = WSEnvironment.getInstance().getHTTPPathCRLWebArchive();

    // The archive path is the base directory, then the CA id, then the file name, for example base
    // + "/42/" + fileName.
    String caHistoryDir = dirfar + "/" + Integer.toString(idCa);

    for (int i = 0; i < v.size(); i++) {
      WS_LCR wsLcr = (WS_LCR) v.get(i);

      String afname = wsLcr.getFileName();
      X509CRL x509Crl = null;

      String url = caHistoryDir + "/" + afname;

      try {
        x509Crl = NetManager.getCRLFromHTTP(url);
      } catch (Exception e1) {

        // On a failed download only the URL is logged, and that entry is returned without content.
        logger.error("impossible de télécharger la lcr à l'url : " + url);
      }

      if (x509Crl != null) {
        logger.info("crl " + afname + " trouvé");

        try {

          // getEncoded gives the CRL's DER bytes, which become the entry's content.
          byte[] crlContent = x509Crl.getEncoded();
          logger.info("b size=" + crlContent.length);
          wsLcr.setLcrContent(crlContent);

          logger.info("crl " + afname + " recupérée du fichier");
        } catch (CRLException e2) {
          logger.error(" le fichier" + afname + "n'est pas une crl", e2);
        }
      }

    } // for

    WS_LCR[] result = new WS_LCR[v.size()];
    return (WS_LCR[]) v.toArray(result);
  }

  /** Retourne l'id_ca de la table ca */
  public static int getCaID(String dn) {
    Connection con = WSDBSource.getJdbcConnection();
    int idca = 0;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // Only authorities that do not point to a separate CRL publisher are matched. The DN is
    // lowercased as in caService.getCa, and the result is 0 when no row matches or the query
    // fails.
    String sql = "select idca from ca where dn=? and hascrlpublisher is null";
    try {
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, dn.toLowerCase());
      rs = pstmt.executeQuery();
      if (rs.next()) {
        idca = rs.getInt("idca");
      }

    } catch (SQLException e) {
      logger.error("getCaID", e);
    } finally {
      WSDBSource.close(rs);
      WSDBSource.close(pstmt);
      WSDBSource.close(con);
    }
    return idca;
  }

}
