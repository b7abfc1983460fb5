/*
 * Runs administration database operations through XSQLDBCli: every public method builds a new
 * client, names a request with setRequest, supplies named parameters with put, calls process and
 * hands back the result. The insert methods and getRole return the raw string. The list methods
 * wrap it in a StringReader and, when process returns null, return a reader over an empty ROWSET
 * document instead (an empty string for listCrlfromCa). Admin passwords are stored as Base64 MD5
 * digests. Two private helpers read identifiers from Environment and build SQL condition text that
 * several list requests receive, so the service's own validation policies and trust domain are
 * left out.
 */
package svc.webAdmin.tools;

import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

import java.util.Base64;

import svc.common.environment.Environment;

import synedex.valrev.xml.XSQL.XSQLDBCli;

/**
 * Gestion des requetes XSQLDBCli.
 */
public class XsqlRequest {

    private static Logger logger = Logger.getLogger(XsqlRequest.class);
    
	/**
     * Methode hashage du mot de passe (MD5 encode en Base64)
     * @param password mot de passe en clair
     * @return le mot de passe hashe
     * @throws NoSuchAlgorithmException
     */
    private static String hashPassword(String password) throws NoSuchAlgorithmException {

        MessageDigest md5 = null;
        String cryptedPassword;

        // getInstance throws NoSuchAlgorithmException if MD5 is unavailable. It is declared rather
        // than caught, so insertAdmusr fails before process is called.
        md5 = MessageDigest.getInstance("MD5");
        md5.reset();
        // getBytes with no argument uses the platform default charset, so a password with
        // non-ASCII characters yields the same bytes, and hash, only under the same default
        // charset. A null password throws NullPointerException here.
        md5.update(password.getBytes());
        // The 16-byte MD5 digest always encodes to 24 Base64 characters, ending in two "=" padding
        // characters, so the passwd element has a fixed length whatever the password.
        cryptedPassword = Base64.getEncoder().encodeToString(md5.digest());
        return cryptedPassword;

    }
   
    /**
       Insere un super admin via un fichier XSQL
    */
    public String insertAdmusr(String iduser, String password)
    	throws Exception {

        XSQLDBCli x = new XSQLDBCli();

        x.setRequest("insert-admusr.xsql");

        String encpassword = hashPassword(password);

        // Only the id and the hashed password go into the single-row rowset. The array overload
        // below also fills name, firstname, state, role, dn and email.
        x.put("data",
            "<rowset>" + "<row>" + "<iduser>" + iduser + "</iduser>" +
            "<passwd>" + encpassword + "</passwd>" +
            "</row>" + "</rowset>");

        String res = x.process();

        return res;

    }
    
    /**
       Insere un super admin via un fichier XSQL avec tous les attributs
    */
    public String insertAdmusr(String[] user)
    	throws Exception {

        XSQLDBCli x = new XSQLDBCli();

        x.setRequest("insert-admusr.xsql");

        // The array must hold at least eight entries in this order: id, clear password, name,
        // first name, state, role, dn, email. A shorter array throws
        // ArrayIndexOutOfBoundsException while the row is built.
        String encpassword = hashPassword(user[1]);

        x.put("data",
            "<rowset>" + "<row>" + "<iduser>" + user[0] + "</iduser>" +
            "<passwd>" + encpassword + "</passwd>" +
            "<name>" + user[2] + "</name>" +
            "<firstname>" + user[3] + "</firstname>" +
            "<state>" + user[4] + "</state>" +
            "<role>" + user[5] + "</role>" +
            "<dn>" + user[6] + "</dn>" +
            "<email>" + user[7] + "</email>" +
            "</row>" + "</rowset>");

        String res = x.process();

        return res;

    }
    
    
    /**
       Insere une entree de log via un fichier XSQL
    */
    public String insertLog(String iduser, String lib)
    	throws Exception {

        XSQLDBCli x = new XSQLDBCli();

        x.setRequest("insert-log.xsql");

            // Unlike the admin inserts, the log entry is passed as two separate named parameters
            // rather than as an XML rowset in "data".
            x.put("iduser", iduser);
            x.put("lib", lib);

        String res = x.process();

        return res;

    }
    
    /*
    * Liste les CRL d'une AC
    */
    public StringReader listCrlfromCa(String idca)
        throws Exception {

        // The fallback here is an empty string, not the empty ROWSET document the other list
        // methods return. A caller parsing this reader as XML therefore finds no root element when
        // process returns null.
        StringReader result = new StringReader("");

        XSQLDBCli x = new XSQLDBCli();
        
        x.setRequest("listCRLFromCA.xsql");
        x.put("idcertissuer", idca);
        
        String res = x.process();
        if (res != null) {
            result = new StringReader(res);
        }
        return result;

    }

   
    
    
    /*
    * Liste les AC
    */
    public StringReader listCa(String dn, String status)
        throws Exception 
    {

        // This is the reader returned when process gives null. It holds a well-formed ROWSET with
        // no rows, so a caller's XML parsing still succeeds with zero results; the same default is
        // used by the list methods below.
        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        
        x.setRequest("listCA.xsql");
        x.put("dn", dn);
        x.put("status", status);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;
    }
    
    
    /*
    * Liste les politiques de certification
    */
    public StringReader listPC(String oidpc)
        throws Exception {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        x.setRequest("listPC.xsql");
        x.put("oidpc", oidpc);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;

    }
    
    
    
    /*
    * Liste les autorités d'une politique de certification
    */
    public StringReader listVPCACP(String searchoidpc, String searchoidpv, String idca, String status)
        throws Exception {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        x.setRequest("listVPCACP.xsql");
        // Parameter names differ from argument names: status goes to isvalid, searchoidpc to oidpc
        // and searchoidpv to idvp.
        x.put("isvalid", status);
        x.put("idca", idca);
        x.put("oidpc", searchoidpc);
        x.put("idvp", searchoidpv);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;

    }
    
    
    /*
    * Liste les politiques de validation précalculées
    */
    public StringReader listPvPrecalCheck(String idtrustdom, String vaisactive)
        throws Exception {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        x.setRequest("listPvPrecalCheck.xsql");
        x.put("idtrustdom", idtrustdom);
        x.put("vaisactive", vaisactive);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;

    }
    
    
    /*
    * Liste les Autorités de Certification pour un domaine de conf
    */
    public StringReader listCaForDC(String[] listAcId)
        throws Exception 
    {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        // Gestion du filtre par rapport à la liste des AC possible pour un DC
        String listAc = "";
        
        // Builds one OR condition over the ids. For example, {"3","7"} gives "(idca = 3 OR idca =
        // 7)". Ids are inserted unquoted, so they are expected to be numeric.
        if (listAcId.length > 0)
        {
        	listAc = "idca = " + listAcId[0];
	        for (int i=1;i<listAcId.length;i++)
	        {
	        	listAc = listAc + " OR " + "idca = " + listAcId[i];
	        }
	        listAc = "(" + listAc + ")";
        }
        else
        {
            // With no ids, the condition "idca =0" is sent instead of an empty string, so the
            // request still receives a condition; it matches only a CA whose id is 0.
            listAc = "idca =0";
        }
        
        x.setRequest("listCAByDC.xsql");
        // Here the idca parameter carries a whole SQL condition rather than a single id, unlike
        // listCrlfromCa, where idcertissuer is one value.
        x.put("idca",listAc);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;
    }
    
    
    /*
    * Liste les utilisateurs ADMIN
    */
    public StringReader listAdmin(String role, String state, String name)
        throws Exception 
    {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        
        x.setRequest("listAdmin.xsql");
        x.put("name", name);
        x.put("state", state);
        x.put("role", role);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;
    }
    
    
    /*
    * Liste les domaines de Confiance
    */
    public StringReader listDC(String name, String oid)
        throws Exception 
    {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        
        x.setRequest("listDC.xsql");

        // Chargement des relations pour ne pas lister les DC types OCSP et VercaC
        String nodc = getOIDSVCDCToNotLoad();
        // nodc carries the condition from getOIDSVCDCToNotLoad. For a service trust domain id X it
        // is " (idtrustdom != 'X')", which leaves the service's own trust domain out of the list.
        x.put("nodc", nodc);        
        
        x.put("name", name);
        x.put("idtrustdom", oid);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;
    }
    
    
    /*
    * Liste les Extended Key Usage
    */
    public StringReader listEKU(String name, String oid)
        throws Exception 
    {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        x.setRequest("listEKU.xsql");
        x.put("name", name);

        // Chargement des relations pour ne pas lister les DC types OCSP et VercaC
        String nodc = getOIDSVCDCToNotLoad();
        // The same trust-domain exclusion as in listDC is applied to the EKU list.
        x.put("nodc", nodc);        
        x.put("idtrustdom", oid);
        
        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;
    }
    
    
    /*
    * Liste les Extended Key Usage pour une politique de validation
    */
    public StringReader listEKUforPV(String oid)
        throws Exception 
    {
        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        x.setRequest("listEKUforPV.xsql");

        // noidvp excludes the three service ids gathered by getOIDSVCToNotLoad. listPV,
        // listPVPreCal and listPVBonFonc send the same condition.
        String noidvp = getOIDSVCToNotLoad();
        
        x.put("noidvp", noidvp);
        x.put("oid", oid);
        
        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;

    }    
    
    /*
    * Liste les politique de validation
    */
    public StringReader listPV(String name, String oid, String isValid, String isActive)
        throws Exception 
    {

        XSQLDBCli x = new XSQLDBCli();
        
        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");
 
        x.setRequest("listPV.xsql");
        
        // Exclusion des politiques de validation propres au service
        String noidvp = getOIDSVCToNotLoad();
        
        x.put("noidvp", noidvp);
        x.put("name", name);
        // oid is sent as idvp, and isValid and isActive as the lowercase names isvalid and
        // isactive.
        x.put("idvp", oid);
        x.put("isvalid", isValid);
        x.put("isactive", isActive);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;

    }
    
    
    /*
    * Liste les politique de validation par DC
    */
    public StringReader listPVbyDC(String idtrustdom)
        throws Exception 
    {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();

        x.setRequest("listPVbyDC.xsql");
        // No service exclusion condition is sent here, unlike listPV and listPVPreCal.
        x.put("idtrustdom", idtrustdom);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;
    }
    
    
    /*
    * Liste les politique de validation Précalculée
    */
    public StringReader listPVPreCal(String oid)
        throws Exception 
    {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        x.setRequest("listPVPreCal.xsql");

        String noidvp = getOIDSVCToNotLoad();
        
        x.put("noidvp", noidvp);
        x.put("idtrustdom", oid);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;

    }
    
    /*
    * Liste les politique de validation bon fonctionnement
    */
    public StringReader listPVBonFonc(String oid)
        throws Exception 
    {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        x.setRequest("listPVBonFonc.xsql");

        String noidvp = getOIDSVCToNotLoad();
        
        x.put("noidvp", noidvp);
        x.put("idtrustdom", oid);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;
    }  

    
    
    /*
    * Liste les politiques
    */
    public StringReader listPolicies()
        throws Exception {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        // This request takes no parameters, so it depends entirely on what listPolicies.xsql
        // selects.
        x.setRequest("listPolicies.xsql");


        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;

    }

    /*
    * Liste les log
    */
    public StringReader listLog(String iduser, String date)
        throws Exception {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        
        x.setRequest("listLog.xsql");
        x.put("iduser", iduser);
        // The date string is passed as logdate exactly as given; no parsing or format conversion
        // happens here.
        x.put("logdate", date);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;

    }
    
    /*
    * Liste les lignes de révocation d'une CRL
    */
    public StringReader listRevoline(String idcrl)
        throws Exception {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        x.setRequest("listRevoline.xsql");
        x.put("idcrl", idcrl);

        String res = x.process();

        if (res != null) {
            result = new StringReader(res);
        }
        return result;
    }
    
    
    /*
    * Liste l'historique des CRL d'une AC entre deux dates
    */
    public StringReader listHistoricCrlfromCa(String idca, String begindate, String enddate)
        throws Exception {

        StringReader result = new StringReader("<?xml version = '1.0'?><ROWSET></ROWSET>");

        XSQLDBCli x = new XSQLDBCli();
        
        x.setRequest("listHistoricCRLFromCA.xsql");
        // idca is sent under idcertissuer, the same name listCrlfromCa uses. The two bounds are
        // passed as plain strings.
        x.put("idcertissuer", idca);
        x.put("begindate", begindate);
        x.put("enddate", enddate);

        String res = x.process();

        if (res != null) {
             result = new StringReader(res);           
        }
        return result;
    }
    
    
    
    /*
    * Retourne le role
    */
    public String getRole(String iduser)
        throws Exception
    {

        XSQLDBCli x = new XSQLDBCli();
       

        // Unlike every other method, setRequest receives query text with iduser appended directly
        // instead of a request file name. The raw process result is returned without a null
        // fallback.
        x.setRequest("select role from admusr where userid=" + iduser);

        String res = x.process();
        
        return res;
        
    }
    
    /**
     * Le résultat de cette methode contient la clause SQL de 
     * la condition pour toutes les requetes
     * 
     * @return clause SQL excluant les politiques de validation du service
     */
    private String getOIDSVCToNotLoad()
    {
    	String idToNotLoad="";
	    
    	// The three ids are read from the Environment singleton on each call rather than cached in
    	// this class.
    	String oidSVCAdmin = Environment.getInstance().getIdPvSvcAdmin();
    	String oidSVCVercac = Environment.getInstance().getIdPvSvcVercac();
    	String oidSVC = Environment.getInstance().getIdTrustdomSvc();

	    // With ids A, B and C, the result is " (idvp != 'A' AND idvp != 'B' AND idvp != 'C')".
	    // Each id is quoted as given, and the parentheses keep the three tests a single condition.
	    idToNotLoad=" (idvp != '"+oidSVCAdmin + "' AND idvp != '"+oidSVCVercac + "' AND idvp != '"+oidSVC + "')";
    	
    	return idToNotLoad;
    }

    
    /**
     * The trust-domain counterpart of getOIDSVCToNotLoad: one inequality on idtrustdom against the
     * service trust domain id from Environment, sent as nodc by listDC and listEKU.
     */
    private String getOIDSVCDCToNotLoad()
    {
    	String idToNotLoad="";
	    
    	String oidSVC = Environment.getInstance().getIdTrustdomSvc();
    	
	    // The leading space and parentheses match the format of getOIDSVCToNotLoad, so both
	    // helpers produce text of the same shape.
	    idToNotLoad=" (idtrustdom != '"+oidSVC + "')";
    	
    	return idToNotLoad;

    }


}
