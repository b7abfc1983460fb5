/*
 * Wraps the SesAdminCrl remote session bean, which init obtains once under EJBParams.SES_ADMINCRL
 * and every call reuses. Lookup or creation failures surface as a RuntimeException with the
 * original message, so no instance exists without a bean. Most methods forward straight to the
 * bean, but importCrl does not use it: it parses the raw CRL bytes in memory and writes them
 * through CRLData.
 */
package svc.webAdmin.ejbservice;

import java.rmi.RemoteException;
import java.security.cert.X509CRL;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

import svc.common.ejb.EJBHomeFactory;
import svc.common.largecrl.asn1.x509.LoadX509LargeCRL;
import svc.common.largecrl.io.MemoryInputStream;
import svc.common.modeles.db.Crl;
import svc.common.modeles.db.Revoline;
import svc.crl2db.CRLData;
import svc.webAdmin.ejb.crl.SesAdminCrl;
import svc.webAdmin.ejb.crl.SesAdminCrlHome;

/**
 * EJBService pour l'administration des CRL
 */

public class AdminCrlService
{

	private SesAdminCrl adminCrl;

	private Logger logger = Logger.getLogger (getClass ());
	
	public AdminCrlService ()
	{
		init ();
	}

	private void init ()
	{
		try 
		{
			SesAdminCrlHome adminCrlHome = (SesAdminCrlHome) EJBHomeFactory.getInstance ().lookupHome (EJBParams.SES_ADMINCRL 
					,SesAdminCrlHome.class);

			adminCrl = adminCrlHome.create ();

		} 
		catch (NamingException e)
		{
            throw new RuntimeException (e.getMessage ());
		}
        catch (CreateException e)
        {
            throw new RuntimeException (e.getMessage ());
        }
        catch (RemoteException e)
        {
            throw new RuntimeException (e.getMessage ());
        }
	}

	
	public String testAdminCrl ()
	{
		try 
		{
			return adminCrl.testAdminCrl ();
		} 
		catch (RemoteException e) 
		{
			logger.error ("testAdminCrl", e);
			// A remote failure is logged and turned into a null result instead of being thrown.
			return null;
		}
	}
	
	
	public int insertCrl (int idCa ,Crl crl) throws Exception
	{
		return adminCrl.insertCrl (idCa, crl);	
	}
	
	/**
	 * Argument order is crl then idCa, the reverse of insertCrl.
	 */
	public void updateCrl (Crl crl, int idCa) throws Exception
	{
		adminCrl.updateCrl (crl, idCa);	
	}
	
	/**
	 * The issuer id, CRL id, type and version all come from the crl argument, so it must already
	 * carry them, and dataCrl is parsed whole from memory. A false return from the import becomes
	 * a generic Exception, while parse errors propagate as thrown.
	 */
	public void importCrl (Crl crl, byte[] dataCrl, int idCa) throws Exception
	{
		// Chargement de la CRL via la librairie
		X509CRL x509CRL = (X509CRL) LoadX509LargeCRL.getCrl (new MemoryInputStream (dataCrl));
		// On écrit la crl en base 
		boolean ret = CRLData.importCRLFile (x509CRL, idCa, crl.getIssuerId (), crl.getIdcrl (), crl.getType (), crl.getVersion ());
		// On teste si l'import a réussi
		if (!ret)
		{
			throw new Exception ("Probleme d'import LCR");
		}
	}
	
	public Crl getCrl (String idFCrl) throws Exception
	{
		return adminCrl.getCrl (idFCrl);	
	}
	
	public boolean canCreate (int idCa, String typeCrl) throws Exception
	{
		return adminCrl.canCreate (idCa, typeCrl);	
	}
	
	public void insertRevoline (Revoline rev, int dpId) throws Exception
	{
		adminCrl.insertRevoline (rev, dpId);	
	}
	
	public void insertRequestCrl (int idCrl) throws Exception
	{
		adminCrl.insertRequestCrl (idCrl);	
	}
	
	public boolean isRequestCrlExist (int idCrl) throws Exception
	{
		return adminCrl.isRequestCrlExist (idCrl);	
	}
	
}
