/*
 * Wraps the SesAdminCa remote session bean for the web layer, with one bean reference obtained at
 * construction and shared by all later calls. The constructor runs init, which looks up the home
 * under EJBParams.SES_ADMINCA through the EJBHomeFactory singleton and calls create(). Any lookup
 * or creation failure becomes a RuntimeException carrying only the original message, so
 * construction never completes without a bean. Every other method forwards its arguments to a bean
 * method of the same or similar name and returns its result.
 */
package svc.webAdmin.ejbservice;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

import svc.common.ejb.EJBHomeFactory;
import svc.common.modeles.db.Ca;
import svc.common.modeles.db.Policy;
import svc.crl2db.CAProcessException;
import svc.webAdmin.ejb.ca.SesAdminCa;
import svc.webAdmin.ejb.ca.SesAdminCaHome;

/**
 * EJBService pour l'administration des CA
 */

public class AdminCaService
{

	/**
	 * Set once by init and reused for every call; the service holds no other state.
	 */
	private SesAdminCa adminCa;

	private Logger logger = Logger.getLogger (getClass ());
	
	public AdminCaService ()
	{
		init ();
	}
	
	private void init ()
	{
		try 
		{
	        logger.info ("AdminServiceCa : init()");
	        
			SesAdminCaHome adminCaHome = (SesAdminCaHome) EJBHomeFactory.getInstance ().lookupHome (EJBParams.SES_ADMINCA
					,SesAdminCaHome.class);

			adminCa = adminCaHome.create ();
			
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

	
	public String testAdmin ()
	{
		try 
		{
			return adminCa.testAdminCa ();
		} 
		catch (RemoteException e) 
		{
			// Unlike the other methods, this one logs a remote failure and reports it as a null
			// return rather than throwing it.
			logger.error ("testAdmin", e);
			return null;
		}
	}
	
	public Ca getCa (int idca) throws Exception
	{
		Ca ca=null;
		try 
		{
			ca =  adminCa.getCa (idca);
		} 
		catch (RemoteException e) 
		{
			// The RemoteException is rethrown as is, so callers receive the bean's exception
			// unchanged.
			throw e;
		}	
		return ca;	
	}
	
	public Vector getAllPolicyName () throws Exception
	{
		Vector v=null;
		try 
		{
			v =  adminCa.getAllPolicyName ();
		} 
		catch (RemoteException e) 
		{
			throw e;
		}	
		return v;	
	}
	
	
	public Vector getAllValdomName () throws  Exception
	{
		Vector v=null;
		try 
		{
			// The bean method is named getAllDomName, not getAllValdomName.
			v =  adminCa.getAllDomName ();
		} 
		catch (RemoteException e) 
		{
			throw e;
		}	
		return v;	
	}
	
	
	public Ca putCa ( byte[] dataCertCa, int idpol, String oidpc) throws RemoteException,CAProcessException
	{
		return adminCa.putCa (dataCertCa,idpol,oidpc);	
	}
	
	public boolean putCaInError (int idca2pol) throws Exception
	{
		return adminCa.putCaInError (idca2pol);	
	}
	
	public String[] getCaPath (int idca) throws Exception
	{
		return adminCa.getCaPath (idca);
	}
	
	
	public int createPolicy (Policy p)throws Exception
	{
		return adminCa.createPolicy (p);
	}

	public void modifyPolicy (Policy p)throws Exception
	{
		adminCa.modifyPolicy (p);
	}

	public Policy getPolicy (int idpol)throws Exception
	{
		return adminCa.getPolicy (idpol);
	}

	public int activateCa (int idca2pol)throws Exception
	{
		return adminCa.activateCa (idca2pol);
	}

	public String putCaLdap (int idca)throws Exception
	{
		return adminCa.putCaLdap (idca);
	}
	
	public void modifyCa (Hashtable caTable)throws Exception
	{
		adminCa.modifyCa (caTable);
	}
	
	public void associateCRLissuer (int idca2pol, int dp_id)throws Exception
	{
		adminCa.associateCRLissuer (idca2pol, dp_id);
	}
	
	public boolean deleteCa (int idca)throws Exception
	{
		return adminCa.deleteCa (idca);
	}
	
}
