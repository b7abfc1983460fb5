/*
 * Wraps the SesPC remote session bean, which the constructor looks up under EJBParams.SES_ADMINPC
 * and creates once; every call then shares it. Failures during lookup or creation become a
 * RuntimeException carrying only the original message. Each public method forwards to one bean
 * method and declares only RemoteException, so remote errors reach callers unchanged.
 */
package svc.webAdmin.ejbservice;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

import svc.common.ejb.EJBHomeFactory;
import svc.webAdmin.CommonBeanIdName;
import svc.webAdmin.CommonBeanPC;
import svc.webAdmin.CommonBeanVPCACP;
import svc.webAdmin.ejb.pc.SesPC;
import svc.webAdmin.ejb.pc.SesPCHome;

/**
 * EJBService pour les Políticas de Certificados
 */

public class PCService
{

	private SesPC myPC;

	private Logger logger = Logger.getLogger (getClass ());
	
	public PCService ()
	{
		init ();
	}

	private void init ()
	{
		try 
		{
			logger.info ("PVService : init()");
			SesPCHome myPCHome = (SesPCHome) EJBHomeFactory.getInstance ().lookupHome (EJBParams.SES_ADMINPC
					,SesPCHome.class);

			myPC = myPCHome.create ();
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
	
	public Vector<String> getAllPC () throws RemoteException
	{
		return myPC.getAllPC ();
	}

	public CommonBeanIdName getAllAC () throws RemoteException
	{
		return myPC.getAllAC ();
	}

	/**
	 * Forwards to getAllValidationPolicies, the bean's name for this list.
	 */
	public CommonBeanIdName getAllPV () throws RemoteException 
	{	
		return myPC.getAllValidationPolicies ();
	}
	
	public void createPC (CommonBeanPC beanPC) throws RemoteException
	{
		myPC.createPC (beanPC);
	}
	
	public void modifyPC (CommonBeanPC beanPC) throws RemoteException
	{
		myPC.modifyPC (beanPC);
	}
	
	public CommonBeanPC getPC (String oid) throws RemoteException
	{
		return myPC.getPC (oid);
	}
	
	/**
	 * Calls the same bean method as createVPCACP below, so the two methods have the same effect.
	 */
	public void linkVPCACP (CommonBeanVPCACP vPV) throws RemoteException
	{
		myPC.createVPCACP (vPV);
	}
	
	public void validateVPCACP (CommonBeanVPCACP pvT) throws RemoteException
	{
		myPC.validateVPCACP (pvT);
	}
	
	public void createVPCACP (CommonBeanVPCACP pvT) throws RemoteException
	{
		myPC.createVPCACP (pvT);
	}
	
	public void refuseVPCACP (CommonBeanVPCACP pvT) throws RemoteException
	{
		myPC.refuseVPCACP (pvT);
	}

	/**
	 * Takes the oid string that getPC also uses, not a bean object.
	 */
	public void deletePC (String pcOid) throws RemoteException
	{
		myPC.deletePC (pcOid);
	}

	/**
	 * Unlike deletePC, identifies the record by a whole CommonBeanVPCACP rather than by an id.
	 */
	public void deleteVPCACP (CommonBeanVPCACP pvT) throws RemoteException
	{
		myPC.deleteVPCACP (pvT);
	}
}
