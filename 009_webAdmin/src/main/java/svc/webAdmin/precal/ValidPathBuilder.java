/*
 * Builds, for one trust domain and one validation policy, the ordered list of ValidPath rows that
 * describe the certification path from a root CA down to a given certificate. A constructor first
 * loads the policy through the supplied JDBC connection, then initParam reads that policy and the
 * domain's CA data into a Parameter and into caList, which maps each CA subject DN to its id.
 * buildValidPath then asks PathBuilder to build and validate a PKIX path and turns each CA on it
 * into a row. The root row gets pathorder 0, and each issuer id is the object id of the row before
 * it.
 */
package svc.webAdmin.precal;

import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import svc.common.errors.SVCErrorLogger;
import svc.common.modeles.db.ValidationPolicy;
import svc.common.tools.ClientBasicConfigurator;
import svc.common.tools.DBSource;

public class ValidPathBuilder 
{
    /**
     * Supplied by the caller, who also closes it; this class only closes the statements and result
     * sets it opens.
     */
    private Connection aSqlConnection = null;
    private String idtrustdom =null;
    private String idvp = null;
    private int version=0;
    private ValidationPolicy vp = null;
    private Parameter param = null;
    /**
     * Keys are subject DN strings and values are CA ids held as Strings; buildValidPath turns
     * these values into ints with Integer.parseInt.
     */
    private Hashtable caList = null;
    private static Logger logger = Logger.getLogger(ValidPathBuilder.class);
    /**
     * Read once when the class loads, so a later change of the log level does not turn debug
     * output on or off here.
     */
    private static final boolean DEBUG = logger.isDebugEnabled();
    
    /**
     * Creates a new instance of ValidPathBuilder
     */
     public ValidPathBuilder(java.sql.Connection sqlConnection, String domain) 
    {
        // findDefaultValidationPolicy also fills idvp and version from the row it finds; initParam
        // must run after it because it reads vp.
        aSqlConnection = sqlConnection;
	idtrustdom = domain;
	vp = findDefaultValidationPolicy();
	initParam();
    }
    public ValidPathBuilder(java.sql.Connection sqlConnection, String domain, String pv, int versionPV) 
    {
        aSqlConnection = sqlConnection;
	idtrustdom = domain;
	this.idvp=pv;
        this.version=versionPV;        
	// idvp and version must be set before this call, because the query is built from them.
	vp = findValidationPolicy();
	initParam();
    }   
    
    public ValidationPolicy getValidationPolicy() { return this.vp;    }
    public Hashtable getCaList() { return this.caList;  }
    
    /* Si aucune PV alors null */
    private ValidationPolicy findDefaultValidationPolicy() 
    {
        PreparedStatement st =null;
        ResultSet rs =null;
	try 
        {
            // Selects the policy flagged as default for the domain; the flag is compared in upper
            // case, so 'y' also counts, and when several rows match only the first one read is
            // used.
            String sql = "SELECT * FROM validationpolicy WHERE idvp in (SELECT idvp FROM vptrustdom WHERE idtrustdom=?"
			+" AND upper(isdefault)='Y')";
            st = aSqlConnection.prepareStatement(sql);
            st.setString(1, idtrustdom);
            rs = st.executeQuery();

            // With no matching row, vp keeps its current value (null right after construction) and
            // idvp and version stay unset.
            if (rs.next()) 
            {
		String idVp = rs.getString("idvp");
		int vers = rs.getInt("version");
		vp = new ValidationPolicy(idVp,vers);
		this.idvp = idVp;
		this.version = vers;
		vp.setName(rs.getString("name"));
		vp.setIsvalid(rs.getString("isvalid"));
		vp.setIsactive(rs.getString("isactive"));
		vp.setVercer(rs.getString("vercer"));
		vp.setValrev(rs.getString("valrev"));
		vp.setVercac(rs.getString("vercac"));
		vp.setSigrep(rs.getString("sigrep"));
            }
        }
        catch (SQLException e) 
        {
            // The SQL error is only logged; the null policy that results makes buildValidPath
            // throw PrecalException later.
            SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_FINDDEFAULTVP_ERR, logger, e);
        } 
        finally 
        {
	    DBSource.close(rs);
	    DBSource.close(st);
        }
        return vp;
    }
    
    private ValidationPolicy findValidationPolicy() 
    {
	PreparedStatement st =null;
        ResultSet rs =null;
	try 
        {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM validationpolicy WHERE idvp=?");
            // The version is written into the SQL text, while the three placeholders are bound
            // below in the order idvp, domain, idvp.
            sql.append(" AND version="+this.version);
            // The subquery yields 'FIND' only when vptrustdom links this policy to the domain;
            // otherwise no row comes back and vp stays null.
            sql.append(" AND 'FIND'=(SELECT 'FIND' FROM vptrustdom WHERE idtrustdom=?");
            sql.append(" AND idvp=?");
            sql.append(")");
            st = aSqlConnection.prepareStatement(sql.toString());
            st.setString(1, this.idvp);
            st.setString(2, this.idtrustdom);
            st.setString(3, this.idvp);

            if(DEBUG)
            {
                logger.debug("sql:"+sql.toString());
            }
            rs = st.executeQuery();
            if (rs.next()) 
            {
                String idVp = rs.getString("idvp");
                int vers = rs.getInt("version");
                vp = new ValidationPolicy(idVp,vers);
                vp.setName(rs.getString("name"));
                vp.setIsvalid(rs.getString("isvalid"));
                vp.setIsactive(rs.getString("isactive"));
                vp.setVercer(rs.getString("vercer"));
                vp.setValrev(rs.getString("valrev"));
                vp.setVercac(rs.getString("vercac"));
                vp.setSigrep(rs.getString("sigrep"));
            }
        } 
        catch(SQLException e) 
        {          
            SVCErrorLogger.logError(PrecalErrorTypes.PRECAL_FINDVP_ERR, logger, e);
        } 
        finally 
        {
            DBSource.close(rs);
            DBSource.close(st);
        }
        return vp;
    }
    
    private void initParam() {
	this.param = new Parameter();
	if(vp!=null) 
        {
            // A missing or non-numeric value makes parseInt throw NumberFormatException (it does
            // so for null as well), so the length becomes -1; for example "3" gives 3 and null
            // gives -1.
            String pathLen = vp.getPolParam("pathLengthConstraint");
            try 
            {
                int len = Integer.parseInt(pathLen);
                param.setPathLength(len);
            } 
            catch (NumberFormatException nfe) 
            {
                param.setPathLength(-1);
            }
	}

	// Domain data is loaded even when no policy was found, so caList can be non-null while vp is
	// null.
	ParameterDomain pamDom = new ParameterDomain(this.aSqlConnection,this.idtrustdom);
	this.caList = pamDom.getCAList();
	HashSet hsTA = pamDom.getTrustAnchors();
	Vector vcsCert = pamDom.getCertCollection();

	param.setTrustAnchors(hsTA);
	param.setCertCollection(vcsCert);
    }
            
    /**
     * Rows come out root first, then each intermediate CA with pathorder 1, 2 and so on; the
     * certificate itself is added only when it is a CA certificate, so an end-entity certificate
     * yields just the CA chain. Throws PrecalException when there is no policy, no CA list, or the
     * policy's vercac is not 'Y'.
     */
    public Vector buildValidPath(X509Certificate certUser) throws PrecalException 
    {
	Vector listValidPath =new Vector();    //liste des chemins valides
		
	if (vp == null)
        {
            throw new PrecalException("Erreur lors du précalcul: absence de politique de validation");
	}
	if (caList == null ) 
        {
            throw new PrecalException("Erreur lors du précalcul: aucune AC n'est associée au domaine de confiance");
	}
	/* verifier que la politique de validation concerne vercac */
	String isVercac = vp.getVercac();
	if(!isVercac.equalsIgnoreCase("Y")) 
        {
            throw new PrecalException("Erreur lors du précalcul: la politique de validation ne concerne pas vercac");
	}
		
	boolean isCACert = false;   //indicateur de certif de l'AC ; true: certif de l'AC
	boolean isCARoot = false;   //indicateur de certif de racine ; true: certif racine
	// getBasicConstraints returns -1 for a certificate that is not a CA, so any other value marks
	// a CA certificate.
	int basicConstraint = certUser.getBasicConstraints();
	if (basicConstraint != -1) 
        {
            isCACert = true;
            // A certificate whose issuer DN equals its subject DN, ignoring case, is treated as
            // the root and skips path building.
            if(certUser.getIssuerDN().toString().equalsIgnoreCase(certUser.getSubjectDN().toString())) 
            {
                isCARoot = true;
            }//le certificat est le certif de l'AC racine
	}// le certificat est le certif de l'AC
		
	ValidPath validP = null;
	int idrootca = 0;
	int order =0;        //l'ordre dans le chemin de l'objet
	int idissuer = 0;  //l'id de l'autorité de certification specifié dans la IssuerDN du certificat de l'autorité de certification courante
		
	//si le certif n'est pas celui de l'AC racine: creation du chemin
	if(isCARoot==false) 
        {
            // Adding the certificate to the collection lets the builder find it as the target,
            // which the selector matches by public key.
            param.addCert(certUser);
	    PublicKey pk = certUser.getPublicKey();
	    X509CertSelector cs = new X509CertSelector();
            cs.setSubjectPublicKey(pk);	
		
	    PKIXBuilderParameters buildParam = param.createPKIXBuilderParameters(cs);
	    PathBuilder pb = new PathBuilder();
	    CertPath cp = null;
	    cp = pb.certPathBuild(buildParam);
		
	    PKIXParameters validateParam = param.createPKIXParameters();
	    PKIXCertPathValidatorResult pvr = null;
	    pvr = pb.certPathValidate(validateParam, cp);	
			
	    // When pvr is null no root row is added, and idrootca stays 0 for all rows below.
	    if(pvr!=null) 
            {
                TrustAnchor ta = pvr.getTrustAnchor();
                X509Certificate certRoot = ta.getTrustedCert();
                String dnRoot = certRoot.getSubjectDN().toString();  //dn de l'AC racine
                String idRoot = (String) caList.get(dnRoot);    //idcertification de l'AC racine
                if (DEBUG)
                {
                    logger.debug("chemin ok, Root DN= "+dnRoot+" id= "+idRoot);
                }
                // A root DN missing from caList gives null here, and parseInt then throws an
                // unchecked NumberFormatException rather than PrecalException.
                idrootca = Integer.parseInt(idRoot);
                validP = new ValidPath(idvp, version, idtrustdom, idrootca, idrootca, idrootca, order, dnRoot);
                listValidPath.add(validP);
            }
            idissuer = idrootca;
            if(cp!=null) 
            {                   
                X509Certificate cert =null;
                List certs = cp.getCertificates();
                int size =certs.size();
                int idobject=0;
                if (certs!=null) 
                {//validpath du deuxième élement au dernier(de la racine à des CA intermédiaires)
                    // A PKIX CertPath starts with the target and leaves out the trust anchor, so
                    // walking from size-1 down to 1 visits CAs from just below the root toward the
                    // target and skips the target at index 0. Example: [user, CA2, CA1] gives CA1
                    // with order 1 and issuer root, then CA2 with order 2 and issuer CA1.
                    for(int j = size-1; j>0; j--)
                    {
                        cert = (X509Certificate)certs.get(j);
			String dnCA = cert.getSubjectDN().toString();
			String idCA = (String) caList.get(dnCA);
			if (DEBUG) 
                        {
                            logger.debug("AC DN: "+dnCA+" id= "+idCA);
                        }
			idobject = Integer.parseInt(idCA);
			order++;
			validP = new ValidPath(idvp, version, idtrustdom, idrootca, idissuer, idobject, order, dnCA);
			listValidPath.add(validP);
			// Carried forward so the next CA, or the final CA-certificate row, names this CA as
			// its issuer.
			idissuer = idobject;
                    }
                }
            }   
        }

	if (isCACert) //si c'est le certificat d'AC: ajouter le certificat d'AC
        {
            String dnCA = certUser.getSubjectDN().toString();  //dn de l'AC
            String idCA = (String) caList.get(dnCA);      //idcertification de l'AC
            // A CA certificate whose DN has no id in caList is rejected, so its row cannot hold a
            // made-up id.
            if(idCA==null) 
            {
                throw new PrecalException("Erreur lors du précalcul : tentative de calcul d'après le certificat d'une AC non créée");
            }
            int idobject = Integer.parseInt(idCA);
            /* S'il est AC ROOT: son idobject ,idrootca et idissuer sont la même.
               S'il n'est pas un AC racine: pathorder = order+1 */
            if(isCARoot) 
            {
                validP = new ValidPath(idvp,version,idtrustdom,idobject,idobject,idobject,0,dnCA);
                listValidPath.add(validP);
            } 
            else 
            {
                // Continues the chain: for an intermediate CA whose path is [CA2, CA1], the loop
                // adds CA1 at order 1, then this row adds CA2 at order 2 with issuer CA1.
                validP = new ValidPath(idvp,version,idtrustdom,idrootca,idissuer,idobject,order+1,dnCA);
                listValidPath.add(validP);
            }
	}//le certificat est celui d'AC		
	return listValidPath;
    }

    

    /**
     * Manual run: loads a certificate from the file named by the first argument, builds the rows
     * for a fixed domain and policy version 1, and logs each row.
     */
    public static void main(String[] args) 
    {
        ClientBasicConfigurator.configure("svc");
        System.setProperty("jboss.server.home.dir", "C:/usr/server/jboss-3.2.3/server/default");
	try 
        {
            Connection con = DBSource.getBackOfficeConnection();

            ValidPathBuilder builder = new ValidPathBuilder(con,"1.2.250.1.131.1.5.4.7.1.26","1.2.250.1.131.1.5.4.6.1.60",1);
            X509Certificate cert = Parameter.loadCert(args[0]);
            Vector vcs = builder.buildValidPath(cert);
            if (vcs != null) 
            {
                ValidPath validPath=null;
                logger.info("resultat de buildValidPath : -----");
                Enumeration e = vcs.elements();
                while(e.hasMoreElements()) 
                {
                    validPath = (ValidPath)e.nextElement();
                    logger.info("validpath: "+validPath.toString());
                }
            } 
            else 
            {
		logger.info("chemin non trouvé");
            }
            con.close();
        } 
        catch (Exception e) 
        {
            logger.error("main",e);
        }
    }
}
