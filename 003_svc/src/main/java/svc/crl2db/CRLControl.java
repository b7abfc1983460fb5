package svc.crl2db;

import codec.asn1.ASN1Integer;
import codec.util.UTIL;
import codec.x509.X509Extension;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.commons.lang.NumberUtils;
import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERInputStream;
import org.bouncycastle.asn1.x509.X509Extensions;

import svc.common.environment.Environment;
import svc.common.largecrl.asn1.x509.CertificateList;
import svc.common.largecrl.asn1.x509.LoadX509LargeCRL;
import svc.common.largecrl.asn1.x509.TBSCertList;
import svc.common.largecrl.asn1.x509.X509LargeCRLObject;
import svc.common.largecrl.io.MemoryInputStream;
import svc.common.snmp.SnmpTrapper;
import svc.common.tools.ClientBasicConfigurator;
import svc.common.tools.DBSource;
import svc.vercac.ACPathVerifier;

/**
 * Methodes statiques permettant de controler differents aspects de la LCR.
 */
public final class CRLControl
{
	private static Logger logger = Logger.getLogger(CRLControl.class);
	/**
	 * The debug level is read once at class load, so changing it later has no effect on the
	 * guarded debug calls.
	 */
	private static final boolean DEBUG = logger.isDebugEnabled();

  public static final String OID_FRESHESTCRL = "2.5.29.46";


	private CRLControl() {
	}
	
	/**
	 * verifie que le type de la LCR et le type specifie dans le CRLFinder
	 * 
	 * Si le type du CRLFinder est complete, la LCR ne doit pas etre delta ou partition
	 * 
	 * Si le type du CRLFinder est une delta, la LCR doit etre delta
	 * 
	 * Si le type du CRLFinder est une partitionne, la LCR doit etre partition
	 * 
	 */ 
	public static boolean checkTypeCRL(X509CRL crl, String typeCrl)
	{
		boolean found = false;
		if (DEBUG)	logger.debug("debut methode checkTypeCRL");

		//Delta CRL Indicator extension
    byte[] deltaCRLIndicator = crl.getExtensionValue(X509Extensions.DeltaCRLIndicator.getId());

		//Issuing Distribution Point extension	
    byte[] issuingDP = crl.getExtensionValue(X509Extensions.IssuingDistributionPoint.getId());  	
    
    //cas de la LCR Partitionnee
    if (typeCrl.equals("P") )
    {
    	// Only the presence of the Issuing Distribution Point is checked here, not its contents.
    	if (issuingDP != null)
        found = true;
    }
    
    //cas de la LCR Delta
    if (typeCrl.equals("D") )
    {
    	if (deltaCRLIndicator != null)
    	{
	    	// test  CRL freshest (OID 2.5.29.46)
    		boolean bFresh = crl.getExtensionValue(OID_FRESHESTCRL) != null;
        // A delta CRL is accepted only when it carries the Delta CRL Indicator and no Freshest CRL
        // extension.
        if (!bFresh)
        	found = true;
    	}
    	else
    	{
    		//la LCR de type delta est obligatoirement delta
    		found = false;
    	}
    }
    
    //cas de la LCR Complete
    if (typeCrl.equals("C") )
    {
    	if (deltaCRLIndicator != null)
    	{
    		//la LCR de type complete n'est JAMAIS delta
    		found = false;
    	}
    	else 
    	{
    		if (issuingDP != null)
    		{
    			//la LCR ne doit pas restreindre les raisons de revocation (onlySomeReasons)
    			boolean[] idp = getIssuingDP(crl);
      		// Index 3 of getIssuingDP is the presence of onlySomeReasons, so a CRL with an Issuing
      		// Distribution Point still counts as complete as long as it covers every revocation
      		// reason.
      		found = !idp[3];	
    		}
    		else
    		{
    			//ni Delta, ni Partition : la LCR est Complete
    			found = true;
    		}
    	}
    }
    
    
    if (DEBUG)	logger.debug("fin methode checkTypeCRL");
    return found;
  }
  
    
	/**
	 * verifie si une lcr correspond a une AC cible
	 */
	public static boolean verifySignatureCRL (X509CRL crl, int idca)
	{
	  boolean isClean = false;
	  X509Certificate x509 = null;
	  if (DEBUG)	logger.debug("debut methode verifySignatureCRL");

	  Connection sqlConnection = DBSource.getFrontOfficeConnection();
    x509 = CAManager.getCertificateCA(sqlConnection, idca);
    DBSource.close(sqlConnection);
    // An unknown CA gives false without a trap, because no DN is available for it.
    if (x509==null) return isClean;
    /**
     * ac de signature trouvee dans la table CA
     */
    String dn = x509.getSubjectDN().toString();
    try
    {
      // verify signals a mismatch only by throwing, so reaching the next line means the signature
      // is valid.
      crl.verify(x509.getPublicKey());
      isClean = true;//on ne leve pas d'exception => la signature de la LCR est valide
    }
    catch (InvalidKeyException e)
    {
      isClean = false;
      logger.error("verifySignatureCRL", e);
    }
    catch (CRLException e)
    {
      isClean = false;
      logger.error("verifySignatureCRL", e);
    }
    catch (NoSuchAlgorithmException e)
    {
      new SnmpTrapper().trap("CRLProcess","processnosignaturealgorithm",SnmpTrapper.WARNING, String.valueOf(idca),dn);      
      isClean = false;
      logger.error("verifySignatureCRL", e);
    }
    catch (NoSuchProviderException e)
    {
      isClean = false;
      logger.error("verifySignatureCRL", e);
    }
    catch (SignatureException e)
    {
      isClean = false;
      logger.error("verifySignatureCRL", e);
    }
    finally
    {
      // Any failure sends the bad-signature trap, so a missing algorithm sends two traps: its own
      // and this one.
      if (!isClean) new SnmpTrapper().trap("CRLProcess","processbadsignature",SnmpTrapper.WARNING, String.valueOf(idca),dn);
    }

	  if (DEBUG)	logger.debug("fin methode verifySignatureCRL");
	  return isClean;
	}


	/**
	 * verifie si une lcr est de la version demandee
	 * 
	 * true seulement si la version du crlfinder est identique a la version de la LCR
	 */
	public static boolean checkVersionCRL (X509CRL crl, String versCrl)
	{
		boolean found = false;
		if (DEBUG)	logger.debug("debut methode checkVersionCRL");

		int vers = crl.getVersion();
		String version = null;
		switch  (vers)
		{
			case 3:
				version = new String("V3");
			case 2:
				version = new String("V2");
						  break;
			// Every version other than 2 or 3 is reported as V1.
			default:
				version = new String("V1");
		}
		//La version est exprimee en clair dans le CRLFinder
		found = version.equalsIgnoreCase(versCrl);
		
    if (DEBUG)	logger.debug("fin methode checkVersionCRL");
		return found;
	}
	
	
  /**
   * recupere la valeur de crlnum (le numero de la crl) contenue derniere lcr chargee
   */
	private static BigInteger getCRLNumberFromDB(Connection sqlConnection, int idcrl) throws CRLProcessException {
	  PreparedStatement pstmt = null;
	  String query = "select crlnum from crl where idcrl = ?";
	  String scrlnum = null;
	  ResultSet rs = null;
	  BigInteger bicrlnum = null;
	  try
	  {
	    pstmt = sqlConnection.prepareStatement(query);
	    pstmt.setInt(1, idcrl);
	    rs = pstmt.executeQuery();
	    if (rs.next())
	    {
   	    scrlnum = rs.getString("crlnum");
	    }
	    // The stored crlnum is a decimal string; NumberUtils.createBigInteger converts it to a
	    // BigInteger.
	    if (scrlnum!=null) bicrlnum = NumberUtils.createBigInteger(scrlnum);
	  }
	  catch(SQLException e)
	  {
	    logger.error("impossible d'obtenir le crl number",e);
	    throw new CRLProcessException ("impossible d'obtenir le crl number");
	  }
	  finally
	  {
	    DBSource.close(rs);
	    DBSource.close(pstmt);
	  }
	  return bicrlnum;
	}
	
	
	public static boolean verifyCRLNumber (X509CRL crl, int crlid)
	{
	  try
	  {
	    Connection sqlConnection = DBSource.getFrontOfficeConnection();
	    BigInteger bicrlnum = getCRLNumberFromDB(sqlConnection, crlid);
	    DBSource.close(sqlConnection);
	    // No row, or a null crlnum, means no CRL has been loaded for this id yet, so any number is
	    // accepted.
	    if (bicrlnum==null)
	    {
	      return true;
	    }
	     // extension CRL Number (OID 2.5.29.20)
	     BigInteger bicrlnum2 = getBigIntegerExtension (crl, "2.5.29.20");
	     // A value of 0 means the CRL Number is absent, the CRL is v1, or parsing failed, since
	     // getBigIntegerExtension returns 0 in those cases. Such a CRL is accepted. Otherwise it
	     // must be strictly newer: stored 41 and new 42 gives true, new 41 gives false.
	     if ( bicrlnum2.equals(new BigInteger ("0")) || bicrlnum2.compareTo(bicrlnum) > 0)
	     {
	       return true;
	     } 
	  }
	  catch (CRLProcessException e)
	  {
	    // A database failure rejects the CRL instead of accepting it.
	    return false;
	  }
	  return false;
	}

	/**
	 * recuperer la extension Value sous forme de BigInteger
	 */
	public static BigInteger getBigIntegerExtension (X509CRL crl, String soid)
	{
	  // 0 is the value returned for a v1 CRL, a missing extension or any parsing error, so callers
	  // cannot tell these cases from a real value of 0.
	  BigInteger bi = new BigInteger ("0");
		logger.debug("debut getBigIntegerExtension");
	  try
	  {
	    int vers = crl.getVersion();
	    // X509CRL.getVersion returns 1 for v1, and extensions exist only from v2.
	    if (vers > 1)
	    {
	      byte[] b = crl.getExtensionValue(soid);
	      if (b != null)
	      {
	        X509Extension ext = UTIL.getX509Entension(soid,false,b);
	        ASN1Integer asn1Int = (ASN1Integer)ext.getValue();
	        bi = asn1Int.getBigInteger();
	      }
	    }
	    if (DEBUG) logger.debug("Extension value: "+ bi);
	  }
	  catch (Exception e)
	  {
	    logger.error("getBigIntegerExtension",e);
	  }
	  return bi;
	}

	public static boolean verifyPathIssuer (int idcrlissuer)
	{
		boolean res = true;
		Connection sqlConnection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String query = "select trustable from ca where idca = ?";
		// The default "N" makes a missing row or a failed query fall back to path validation
		// instead of skipping it.
		String trustable = "N";
		try
		{
			sqlConnection = DBSource.getBackOfficeConnection();			
			pstmt = sqlConnection.prepareStatement(query);
			pstmt.setInt(1, idcrlissuer);
			rs = pstmt.executeQuery();

			if (rs.next())
			{
				trustable = rs.getString("trustable");
			}		
		}
		catch(SQLException e)
		{
			logger.error("impossible d'obtenir le champ trustable de AC",e);
		}
		finally 
		{
			DBSource.close(rs);
			DBSource.close(pstmt);
			DBSource.close(sqlConnection);
		}
		logger.debug("trustable: "+trustable);

		// Any value other than N returns true without running path validation.
		if (trustable.equalsIgnoreCase("N") )
		{
			CAManager cam = new CAManager();
			int myCA = cam.giveAssociatedCAfromCrlPublisher(idcrlissuer);
			cam.close();
			String idTrustdomSvc = Environment.getInstance().getIdTrustdomSvc();
			String idPvSvcVercac = Environment.getInstance().getIdPvSvcVercac();
			//on ne s'occupe pas de la version
			int version = 1;
			// -1 means the CRL issuer has no associated CA, so the issuer itself is validated
			// instead.
			if (myCA!= -1)
			{
			  //l'emetteur de LCR a une AC de confiance associee (et donc connue) 
				res = ACPathVerifier.isAcPathValidForAcCert(String.valueOf(myCA), idPvSvcVercac, version, idTrustdomSvc);  
			}
			else
			{
				res = ACPathVerifier.isAcPathValidForAcCert(String.valueOf(idcrlissuer), idPvSvcVercac, version, idTrustdomSvc);
			}
		}
		return res;
	}
	
	
	/**
	 * generation d'un certificatelist a partir d'un objet X509CRL
	 */
	public static CertificateList generateCertificateList(X509CRL x509CRL)
	{
	CertificateList crl = null;
	try
	    {
      // A large CRL already holds its parsed CertificateList; any other CRL is re-encoded and
      // parsed in memory. The result is null if either step fails.
      if (x509CRL instanceof X509LargeCRLObject)
	      {
	      X509LargeCRLObject obj = (X509LargeCRLObject)x509CRL;
	      crl = obj.getCertificateList();
	      }
	    else
	      {
	      crl = new CertificateList(new MemoryInputStream(x509CRL.getEncoded()));
	      }
		}
	  catch (CRLException e)
	  {
	    logger.error("generateCertificateList",e);
	  }
	  catch (IOException io)
	  {
	  logger.error("generateCertificateList",io);
	  }
		return crl;		
    }

	/**
	 * chargement du champ distribution point 
	 */
	public static boolean[] getIssuingDP(X509CRL x509CRL)
	{
	CertificateList crl = generateCertificateList(x509CRL);

	// With no Issuing Distribution Point, all five flags stay false.
	boolean res[] = new boolean[5];

	  //Issuing Distribution Point extension	
	  byte[] issuingDP = x509CRL.getExtensionValue(X509Extensions.IssuingDistributionPoint.getId());  


	  if (issuingDP != null)
	  {
	  res = getIssuingDP(crl);
	  }
	 return res;
	 }

	/**
	 * recuperation des differents champs du distribution point de l'extension issuingdistributionpoint
	 * 
	 * onlyContainsUserCerts - If true only end entity certificates are contained in the CRL.
	 *
	 * onlyContainsCACerts - If true only CA certificates are contained in the CRL.
	 *
	 * distributionPoint - the name of the corresponding CRL (only one allowed).
	 *
	 * indirectCRL - If true the CRL contains revocation information about certificates 
	 * issued by other CAs.
	 * 
	 * onlySomeReasons - A BitString describing the revocation reasons contained 
	 * in the CRL, if not set all reasons are included.
	 * 
	 * Indices du tableau retourne : 0=onlyContainsUserCerts, 1=onlyContainsCACerts,
	 * 2=indirectCRL, 3=onlySomeReasons present, 4=onlyContainsAttributeCerts
   */
  public static boolean[] getIssuingDP(CertificateList crl)
  {
	  boolean res[] = new boolean[5];

	TBSCertList tbs = crl.getTBSCertList();
	X509Extensions exts = tbs.getExtensions();

	// did we have issuingdistributionpoint
	org.bouncycastle.asn1.x509.X509Extension ext = exts.getExtension(X509Extensions.IssuingDistributionPoint);

	if (ext != null)
	{
		ASN1OctetString os = ext.getValue();
		byte[] value = os.getOctets();
		ByteArrayInputStream bIn = new ByteArrayInputStream(value);
		DERInputStream dIn = new DERInputStream(bIn);
		ASN1Sequence seq = null;
		try {
		seq = (ASN1Sequence)dIn.readObject();

		for (int i = 0; i != seq.size(); i++)
		{
			// The Issuing Distribution Point fields are implicitly tagged [0] to [5], hence
			// getInstance with explicit set to false. Tag 0, distributionPoint, is not read.
			ASN1TaggedObject o = (ASN1TaggedObject)seq.getObjectAt(i);

			switch (o.getTagNo())
			{
			case 0:
				break;
			case 1:
				boolean onlyContainsUserCerts = DERBoolean.getInstance(o, false).isTrue();
				res[0] = onlyContainsUserCerts;
				break;
			case 2:
				boolean onlyContainsCACerts = DERBoolean.getInstance(o, false).isTrue();
				res[1] = onlyContainsCACerts;
				break;
			case 3:
				DERBitString onlySomeReasons = DERBitString.getInstance(o, false);
	      // Only the presence of onlySomeReasons is recorded, not which reasons it lists.
	      if (onlySomeReasons!= null) res[3] = true;
	      break;
			case 4:
				boolean indirectCRL = DERBoolean.getInstance(o, false).isTrue();
				res[2] = indirectCRL;
				break;
			case 5:
				boolean onlyContainsAttributeCerts = DERBoolean.getInstance(o, false).isTrue();
				res[4] = onlyContainsAttributeCerts;
				break;
			default:
				// The exception is caught below, so the flags read before the unknown tag are
				// still returned.
				throw new IllegalArgumentException("unknown tag in IssuingDistributionPoint");
			}
		}
		} catch (IOException ioe) {
				logger.error("getIssuingDP",ioe);
		} catch (IllegalArgumentException iae) {
				logger.error("getIssuingDP",iae);
		}
	}
	return res;
  }
  
  /**
   * Returns true if this <code>CRL entry</code>'s
   * Certificate Issuer CRL Entry Extension is present
   * (this indicates denotes the indirect CRL case).
   */
  public static boolean hasCertificateIssuer(X509CRL x509CRL)
  {
	 CertificateList crl = generateCertificateList(x509CRL);
     boolean res = false;
     int vers = x509CRL.getVersion();
     // A v1 CRL cannot carry entry extensions, so it is reported as direct without scanning. An
     // empty CRL of v2 or above returns true through the overload.
     if (vers > 1) res = hasCertificateIssuer(crl);
     return res;
  }

  /**
   * Returns true if this <code>CRL entry</code>'s
   * Certificate Issuer CRL Entry Extension is present
   * (this indicates denotes the indirect CRL case).
   */
  public static boolean hasCertificateIssuer(CertificateList crl)
  {
    TBSCertList tbs = crl.getTBSCertList();

    boolean res = false;
	Iterator it = tbs.getIteratorOnRevokedCertificates();
    
	//une LCR vide est acceptee
	if (tbs.isCrlEmpty()) return true;
		
    
    //Certificate Issuer CRL entry extension
	if (!tbs.isCrlEmpty())
		{
			//il suffit que la premiere soit indirect pour qu'on considere que la LCR soit indirecte
			X509CRLEntry crlEntry = (X509CRLEntry)it.next();  
	        // Only the first revoked entry is examined; the CRL counts as indirect if that entry
	        // names a certificate issuer.
	        byte[] value = crlEntry.getExtensionValue(X509Extensions.CertificateIssuer.getId());
			if (value != null) return true; 
		}   
    

    return res;
  }


	public static boolean isLAR (X509CRL crl)
	{
	  boolean larFlag = false;
	  
	  boolean[] issuingDp = CRLControl.getIssuingDP(crl);
		boolean onlyContainsUserCerts = issuingDp[0];
		boolean onlyContainsCaCerts = issuingDp[1];

		// A CRL limited to CA certificates is a LAR.
		if (onlyContainsCaCerts)
		{
			larFlag = true;
		}
		
		// A CRL with neither restriction covers CA certificates too, so it is also a LAR; only a
		// CRL limited to user certificates gives false.
		if (!onlyContainsCaCerts && (!onlyContainsUserCerts))
		{
			larFlag = true;
		}
		
		return larFlag;
	}

	public static void main(String[] args) {

		ClientBasicConfigurator.configure("svc.crl2db");
		System.setProperty("jboss.server.home.dir", "C:/usr/server/jboss-3.2.3/server/default");
		
		try {
			// args[0] is the path of a CRL file. The cast on the next lines requires
			// LoadX509LargeCRL to return an X509LargeCRLObject.
			FileInputStream fis = new FileInputStream (args[0]);
			X509CRL crl = (X509CRL) LoadX509LargeCRL.getCrl(fis);
			fis.close();
			logger.info("isLAR:"+((X509LargeCRLObject)crl).isCrlEmpty());
			System.exit(0);
			BigInteger bicrlnum = getBigIntegerExtension (crl, "2.5.29.20");
			logger.info("crlnum: "+bicrlnum.toString());
			boolean  res[]= getIssuingDP(crl);

			for (int i=0;i < res.length ; i++)
			logger.info("Resultat: "+ i + " est: " +res[i]);

		boolean isOK = checkTypeCRL(crl, "C");
		logger.info ("checkTypeCRL: "+isOK);
		isOK = verifyPathIssuer(24);
		logger.info ("verifyPathIssuer: "+isOK);
		} catch (Exception e) {
			logger.error("main",e);
		}
	}

}
