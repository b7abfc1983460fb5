/*
 * Wraps the SesAdmin remote session bean for user administration; the constructor obtains it once
 * under EJBParams.SES_ADMIN and every call reuses it. Lookup or creation failures become a
 * RuntimeException holding only the original message, and all other methods forward to the bean.
 */
package svc.webAdmin.ejbservice;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

import svc.common.ejb.EJBHomeFactory;
import svc.webAdmin.ejb.admin.SesAdmin;
import svc.webAdmin.ejb.admin.SesAdminHome;

/**
 * EJBService pour l'administration des utilisateurs
 */

public class AdminService
{

	private SesAdmin admin;

	private Logger logger = Logger.getLogger (getClass ());
	
	public AdminService ()
	{
		init ();
	}
	
	private void init ()
	{
		try 
		{
	        logger.info ("AdminService : init()");
	        
			SesAdminHome adminHome = (SesAdminHome) EJBHomeFactory.getInstance ().lookupHome (EJBParams.SES_ADMIN
					,SesAdminHome.class);

			admin = adminHome.create ();
			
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
			return admin.testAdmin ();
		} 
		catch (RemoteException e) 
		{
			logger.error ("testAdmin", e);
			// Remote failures are logged and reported as null rather than thrown.
			return null;
		}
	}
	
	
	public boolean checkUserConnection (String oid,String pass) throws Exception
	{
		boolean boo=false;
		try 
		{
			boo =  admin.checkUserConnection (oid,pass);
		} 
		catch (RemoteException e) 
		{
			// Replaces the bean's exception with a new RemoteException that keeps only its
			// message, so the original cause and stack trace are not passed on.
			throw new RemoteException (e.getMessage ());
		}	
		return boo;	
	}
	
	public String createPassword (String oid,String pass)  throws Exception
	{
		return admin.createPassword (oid,pass);	
	}
	
	public void createUser (Hashtable user)  throws Exception
	{
		admin.createUser (user);	
	}
	
	public String getRole (String oid)  throws Exception
	{
		return admin.getRole (oid);	
	}
	
	public Hashtable getUser (String oid)  throws Exception
	{
		return admin.getUser (oid);	
	}
	
	/**
	 * Declares only RemoteException, unlike the other forwarding methods here, which declare
	 * Exception.
	 */
	public void modifyUser (Hashtable user)  throws RemoteException
	{
		admin.modifyUser (user);	
	}
	

	
}
