/*
 * Runs named database requests through an XSQL client and returns their text result, as a String
 * for the inserts and wrapped in a StringReader for the list queries. Each public method builds a
 * fresh client, selects one request page, sets its named parameters and calls process once, so no
 * client state is shared between calls. Several list queries also receive SQL filter fragments
 * built here from Environment identifiers, which keep the security service's own trust domain and
 * validation policies out of their parameters. Passwords are stored as the Base64 text of their
 * digest, and the array-based insert escapes the XML special characters of its text fields.
 */
package svc.webAdmin.tools;

import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

import sun.misc.BASE64Encoder;

import svc.common.environment.Environment;

import synedex.valrev.xml.XSQL.XSQLDBCli;

/**
 * Réalise les requêtes Xsql
 */

public class XsqlRequest
{
  private static Logger logger = Logger.getLogger(XsqlRequest.class);

  /**
   * Digests the password's bytes in the platform default charset and Base64-encodes the 16-byte
   * MD5 result, giving a 24-character string ending in "==". The same password therefore always
   * yields the same stored value. A null password throws NullPointerException here, before any
   * request is built.
   */
  private static String hashPassword(String password)
    throws NoSuchAlgorithmException
  {
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    md5.reset();
    md5.update(password.getBytes());

    String cryptedPassword = new BASE64Encoder().encode(md5.digest());
    return cryptedPassword;
  }

  /**
   * Replaces the five XML special characters with their entities so a field value cannot open or
   * close tags in the rowset document. The ampersand is replaced first; otherwise the entities
   * added afterwards would be escaped again, so "<" would become "&amp;lt;". A null value stays
   * null, and string concatenation in the caller then writes it as the text "null".
   */
  private static String escapeXml(String value)
  {
    if (value == null)
    {
      return null;
    }
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
  }

  /**
   * Inserts an administrator with only an identifier and the hashed password. Both are sent as a
   * one-row rowset document in the data parameter of the insert page.
   */
  public String insertAdmusr(String iduser, String password) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("insert-admusr.xsql");
    String encpassword = hashPassword(password);

    x.put("data", "<rowset><row><iduser>" + iduser +
                  "</iduser><passwd>" + encpassword +
                  "</passwd></row></rowset>");

    String res = x.process();

    return res;
  }
  
  /**
   * Expects at least eight entries in this order: identifier, clear password, name, first name,
   * state, role, distinguished name, email. A shorter array throws ArrayIndexOutOfBoundsException
   * before any request is sent. The password entry is hashed rather than escaped, since the Base64
   * alphabet holds no XML special character.
   */
  public String insertAdmusr(String [] user) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("insert-admusr.xsql");
    String encpassword = hashPassword(user[1]);
    
    x.put("data", "<rowset><row>" +
                  "<iduser>" + escapeXml(user[0]) + "</iduser>" +
                  "<passwd>" + encpassword + "</passwd>" +
                  "<name>" + escapeXml(user[2]) + "</name>" +
                  "<firstname>" + escapeXml(user[3]) + "</firstname>" +
                  "<state>" + escapeXml(user [4]) + "</state>" +
                  "<role>" + escapeXml(user [5]) + "</role>" +
                  "<dn>" + escapeXml(user [6]) + "</dn>" +
                  "<email>" + escapeXml(user[7]) + "</email>" +
                  "</row></rowset>");
    String res = x.process();
                              
    return res;
  }

  /**
   * Sends the user and the log text as two separate request parameters rather than inside a rowset
   * document.
   */
  public String insertLog(String iduser, String lib) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("insert-log.xsql");
    x.put("iduser", iduser);
    x.put("lib", lib);

    String res = x.process();

    return res;
  }

  public StringReader listCrlfromCa(String idca) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listCRLFromCA.xsql");
    // The CA identifier travels under the parameter name idcertissuer, as in
    // listHistoricCrlfromCa.
    x.put("idcertissuer", idca);
    String res = x.process();

    return new StringReader(res);
  }

  public StringReader listCa(String dn, String status) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listCA.xsql");
    x.put("dn", dn);
    x.put("status", status);
    String res = x.process();

    return new StringReader(res);
  }
  
  public StringReader listPC (String oidpc) throws Exception 
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listPC.xsql");
    x.put("oidpc", oidpc) ;
    
    String res = x.process () ;
    return new StringReader (res) ;
    
  }

  public StringReader listVPCACP (String searchoidpc, String searchoidpv, String idca, String status) throws Exception 
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listVPCACP.xsql");
    // Arguments are mapped onto differently named parameters: status becomes isvalid, and the
    // searched validation policy OID becomes idvp.
    x.put("isvalid", status) ;
    x.put("idca", idca) ;
    x.put("oidpc", searchoidpc) ;
    x.put("idvp", searchoidpv) ;
    
    String res = x.process () ;
    return new StringReader (res) ;
    
  }

  public StringReader listPvPrecalCheck(String idtrustdom, String vaisactive) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listPvPrecalCheck.xsql");
    x.put("idtrustdom", idtrustdom);
    x.put("vaisactive", vaisactive);
    String res = x.process();

    return new StringReader(res);
  }

  // Construit la condition "(idca = a OR idca = b ...)" sur les CA demandées
  public StringReader listCaForDC(String [] listAcId) throws Exception
  {              
    XSQLDBCli x = new XSQLDBCli();
    String listAc;
    // Builds an SQL condition from the identifiers exactly as given, without quotes. For
    // {"3","7","9"} the loop yields "(idca = 3 OR idca = 7 OR idca = 9)", and a single entry gives
    // "(idca = 3)". An empty array falls back to "idca =0", and a null array throws
    // NullPointerException.
    if (listAcId.length > 0)
    {
      listAc = "idca = " + listAcId[0];
      
      for (int i = 1; i < listAcId.length; i++)
      { 
        listAc += " OR " + "idca = " + listAcId[i];
      }
      listAc = "(" + listAc + ")";     
    } else
    {
      listAc = "idca =0";
    }
    
    x.setRequest("listCAByDC.xsql");
    // The whole condition, not a single identifier, goes into the idca parameter.
    x.put("idca", listAc);
            
    String res = x.process();
    
    return new StringReader(res);
  }

  public StringReader listAdmin(String role, String state, String name) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listAdmin.xsql");
    x.put("name", name);
    x.put("state", state);
    x.put("role", role);
    String res = x.process();

    return new StringReader(res);
  }
  
  public StringReader listDC(String name, String oid) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listDC.xsql");
    // The nodc parameter carries an SQL fragment from getOIDSVCDCToNotLoad, not a plain value;
    // listEKU sends the same fragment.
    String nodc = getOIDSVCDCToNotLoad();
    x.put("nodc", nodc);
    x.put("name",name);
    x.put("idtrustdom", oid);
    String res = x.process();

    return new StringReader(res);
  }
  
  public StringReader listEKU(String name, String oid) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listEKU.xsql");
    x.put("name", name);
    String nodc = getOIDSVCDCToNotLoad();
    x.put("nodc", nodc);
    x.put("idtrustdom", oid);
    String res = x.process();

    return new StringReader(res);
  }
  
  public StringReader listEKUforPV(String oid) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listEKUforPV.xsql");
    // The noidvp parameter carries the fragment from getOIDSVCToNotLoad. listPV, listPVPreCal and
    // listPVBonFonc pass the same fragment.
    String noidvp = getOIDSVCToNotLoad();
    x.put("noidvp", noidvp);
    x.put("oid", oid);
    String res = x.process();

    return new StringReader(res);
  }
  
  public StringReader listPV(String name, String oid, String isValid, String isActive) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listPV.xsql");
    String noidvp = getOIDSVCToNotLoad();
    x.put("noidvp", noidvp);
    x.put("name",name);
    // Here the oid argument is sent as idvp, whereas listPVPreCal and listPVBonFonc send their oid
    // as idtrustdom.
    x.put("idvp",oid);
    x.put("isvalid",isValid);
    x.put("isactive",isActive);
    String res = x.process();

    return new StringReader(res);
  }
  
  public StringReader listPVbyDC(String idtrustdom) throws Exception    
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listPVbyDC.xsql");
    x.put("idtrustdom",idtrustdom);
    String res = x.process();

    return new StringReader(res);
  }
  
  public StringReader listPVPreCal(String oid) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listPVPreCal.xsql");
    String noidvp = getOIDSVCToNotLoad();
    x.put("noidvp", noidvp);
    x.put("idtrustdom", oid);
    String res = x.process();

    return new StringReader(res);
  }
  
  public StringReader listPVBonFonc(String oid) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listPVBonFonc.xsql");
    String noidvp = getOIDSVCToNotLoad();
    x.put("noidvp", noidvp);
    x.put("idtrustdom", oid);
    String res = x.process();

    return new StringReader(res);
  }
  
  public StringReader listPolicies() throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listPolicies.xsql");
    String res = x.process();

    return new StringReader(res);
  }

  public StringReader listLog(String iduser, String date) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listLog.xsql");
    x.put("iduser", iduser);
    x.put("logdate", date);
    String res = x.process();

    return new StringReader(res);
  }

  public StringReader listRevoline(String idcrl) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listRevoline.xsql");
    x.put("idcrl", idcrl);
    String res = x.process();

    return new StringReader(res);
  }

  public StringReader listHistoricCrlfromCa(String idca, String begindate, 
                                            String enddate) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("listHistoricCRLFromCA.xsql");
    x.put("idcertissuer", idca);
    // Both dates are passed on as given; no format check, and no check that begindate precedes
    // enddate, is done here.
    x.put("begindate", begindate);
    x.put("enddate", enddate);
    String res = x.process();

    return new StringReader(res);
  }

  public String getRole(String iduser) throws Exception
  {
    XSQLDBCli x = new XSQLDBCli();
    x.setRequest("select role from ADMUSR where userid=" + iduser);
    x.process();

    return "res";
  }
  
  // Filtre SQL excluant les PV propres au service d'administration
  private String getOIDSVCToNotLoad ()
  {
      String idToNotLoad = "";
      String oidSVCAdmin = Environment.getInstance().getIdPvSvcAdmin();
      String oidSVCVercac = Environment.getInstance().getIdPvSvcVercac(); 
      String oidSVC = Environment.getInstance().getIdTrustdomSvc(); // oid de tous les objets du svc sécurité
      // Reads three identifiers from the Environment singleton on each call and quotes each of
      // them. With identifiers A, B and C the result is " (idvp != 'A' AND idvp != 'B' AND idvp !=
      // 'C')". The leading space keeps the fragment apart from any text it follows.
      idToNotLoad =    " (idvp != '" + oidSVCAdmin + "' AND idvp != '" + oidSVCVercac + "' AND idvp != '" + oidSVC + "')";
    return idToNotLoad;
  } 
  
  // Filtre SQL excluant le DC propre au service d'administration
  private String getOIDSVCDCToNotLoad ()
  {
    String idToNotLoad = "";
    String oidSVC = Environment.getInstance().getIdTrustdomSvc(); // oid de tous les objets du svc sécurité
    // For trust domain identifier T the fragment is " (idtrustdom != 'T')", read from the
    // Environment on each call.
    idToNotLoad =    " (idtrustdom != '" + oidSVC + "')";
  return idToNotLoad;
  } 
}
