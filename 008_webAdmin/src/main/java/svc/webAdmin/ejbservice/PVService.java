/*
 * Wraps the SesPV remote session bean for the web layer: init looks up SesPVHome under
 * EJBParams.SES_ADMINPV and calls create() once, and that reference serves every later call.
 * Lookup or creation failures become a RuntimeException holding only the original message, so no
 * instance exists without a bean. Each public method forwards its arguments unchanged to one SesPV
 * method and lets RemoteException propagate. None adds checks, caching or conversion, so the
 * Hashtable keys and array layouts are whatever the bean expects.
 */
package svc.webAdmin.ejbservice;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

import svc.common.ejb.EJBHomeFactory;
import svc.webAdmin.ejb.pv.SesPV;
import svc.webAdmin.ejb.pv.SesPVHome;

/**
 * EJBService pour les Políticas de Validación
 */

public class PVService
{

	/**
	 * The only field besides the logger, set by init and never replaced.
	 */
	private SesPV myPV;

	private Logger logger = Logger.getLogger (getClass ());
	
	public PVService ()
	{
		init ();
	}

	private void init ()
	{
		try 
		{
			logger.info ("PVService : init()");
			SesPVHome myPVHome = (SesPVHome) EJBHomeFactory.getInstance ().lookupHome (EJBParams.SES_ADMINPV 
					,SesPVHome.class);
			myPV = myPVHome.create ();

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
	
	public void createPV (Hashtable pv) throws RemoteException
	{
		myPV.createPV (pv);
	}
	
	public void createDC (String[] dc) throws RemoteException
	{
		myPV.createDC (dc);
	}
	
	public void createEKU (String[] eku) throws RemoteException
	{
		myPV.createEKU (eku);
	}
	
	public void modifyDC (String[] dc) throws RemoteException
	{
		myPV.modifyDC (dc);
	}
	
	/**
	 * The argument is passed as the bean's iddom parameter.
	 */
	public Hashtable getDC (String dcOid) throws RemoteException
	{
		return myPV.getDC (dcOid);
	}
	
	public Hashtable getDCbyName (String dcName) throws RemoteException
	{
		return myPV.getDCbyName (dcName);
	}
	
	public String[] getAC (String oid) throws RemoteException
	{
		return myPV.getAC (oid);
	}

	public String[] getACtoDC (String oid) throws RemoteException
	{
		return myPV.getACtoDC (oid);
	}
	
	public String[] getAllAC () throws RemoteException 
	{	
		return myPV.getAllAC ();
	}

	/**
	 * Single-id form; the overload below selects by number and version.
	 */
	public Hashtable getPV (String idvp) throws RemoteException 
	{	
		return myPV.getPV (idvp);
	}
	
	public Hashtable getPV (String pvNum, String pvVers) throws RemoteException 
	{	
		return myPV.getPV (pvNum, pvVers);
	}

	/**
	 * Named getIdParam here, but forwards to getPolParam with the id and version pair.
	 */
	public Hashtable getIdParam (String idvp, String idvers) throws RemoteException 
	{	
		return myPV.getPolParam (idvp, idvers);
	}

	public void modifyPV (Hashtable pv) throws RemoteException
	{
		myPV.modifyPV (pv);
	}

	/**
	 * canActivate takes the same pair, and calling it first is left to the caller.
	 */
	public void activatePV (String idpol, String idpolv) throws RemoteException 
	{	
		myPV.activatePV (idpol, idpolv);
	}
	
	public void validatePV (Hashtable pvT) throws RemoteException
	{
		myPV.validatePV (pvT);
	}

	public void refusePV (Hashtable pvT) throws RemoteException
	{
		myPV.refusePV (pvT);
	}
	
	/**
	 * The Hashtable is forwarded as is; the bean names this parameter idvp.
	 */
	public void linkDC (Hashtable pvT) throws RemoteException
	{
		myPV.linkDC (pvT);
	}
	
	public String[] getPVbyDC (String dcOid) throws RemoteException
	{
		return myPV.getPVbyDC (dcOid);
	}

	public void linkDefaultPVtoDC (Hashtable t) throws RemoteException 
	{
		myPV.linkDefaultPVtoDC (t);
	}

	public String[] getDCbyPV (String idpv) throws RemoteException
	{
		return myPV.getDCbyPV (idpv);	
	}
	
	public String[] getDCIDbyPV (String idpv) throws RemoteException
	{
		return myPV.getDCIDbyPV (idpv);	
	}
	
	public boolean canActivate (String idpol, String idpolv) throws RemoteException 
	{
		return myPV.canActivate (idpol, idpolv);		
	}
	
	public String getEKUName (String oid) throws RemoteException
	{
		return myPV.getEKUName (oid);	
	}

	public String[] getAllDC () throws RemoteException 
	{
		return myPV.getAllDC ();
	}

	public Vector loadCACalcul (Hashtable hTable) throws RemoteException 
	{
		return myPV.loadCACalcul (hTable);
	}
	
	public void validateAcPath (Vector vec) throws RemoteException 
	{
		myPV.validateAcPath (vec);
	}
	
	public Hashtable getActivatePV (String idpol) throws RemoteException 
	{
		return myPV.getActivatePV (idpol);
	}
	
	/**
	 * Argument order is the array first, then the target id, matching the bean's
	 * addACtoDC(arrayAc, trustId).
	 */
	public void addACtoDC (String[] idac, String iddc) throws RemoteException 
	{
		myPV.addACtoDC (idac, iddc);
	}
	
	
}
