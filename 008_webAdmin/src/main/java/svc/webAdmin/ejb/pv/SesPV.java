/*
 * Declares the remote business contract of the SesPV session bean, as reached through
 * SesPVHome.create() and forwarded method for method by PVService. Because it extends EJBObject,
 * every method must declare RemoteException, and arguments and results cross the remote boundary
 * as serializable values. Records travel as untyped Hashtable, Vector or String[] values, so these
 * types do not fix the keys and array positions that each side expects.
 */
package svc.webAdmin.ejb.pv;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBObject;

public interface SesPV extends EJBObject
{
	public void createDC (String[] dc) throws RemoteException;
	
	public void createEKU (String[] eku) throws RemoteException;
	
	public Hashtable getDC (String iddom) throws RemoteException;
	
	public Hashtable getDCbyName (String dcName) throws RemoteException;

	public void modifyDC (String[] dc) throws RemoteException;
	
	public String[] getAC (String idvp) throws RemoteException;
	
	public String[] getACtoDC (String idtrustdom) throws RemoteException;

	public String[] getAllAC () throws RemoteException;

	public void createPV (Hashtable pv) throws RemoteException;
	
	/**
	 * The one-argument getPV takes a single id, while the overload below selects by idvp and
	 * version; getPolParam follows the same pairing.
	 */
	public Hashtable getPV (String idparam) throws RemoteException;	
	
	public Hashtable getPV (String idvp, String version) throws RemoteException;	
	
	public Hashtable getPolParam (String idvp) throws RemoteException;	
	
	public Hashtable getPolParam (String idvp, String version) throws RemoteException;	

	public void modifyPV (Hashtable pv) throws RemoteException;
		
	public void activatePV (String idpol, String version) throws RemoteException;
	
	public void validatePV (Hashtable pvT) throws RemoteException;
	
	public void refusePV (Hashtable pvT) throws RemoteException;
	
	public void linkDC (Hashtable idvp) throws RemoteException;
	
	public String[] getPVbyDC (String idDC) throws RemoteException;
	
	public void linkDefaultPVtoDC (Hashtable pvT) throws RemoteException;
	
	public String[] getDCbyPV (String idpv) throws RemoteException;
	
	public String[] getDCIDbyPV (String idpv) throws RemoteException;
	
	/**
	 * Takes the same idpol and version pair as activatePV; nothing in this interface makes a
	 * caller check it before activating.
	 */
	public boolean canActivate (String idpol, String version) throws RemoteException;
	
	public String getEKUName (String ekuOid) throws RemoteException; 

	public String[] getAllDC () throws RemoteException;

	public Vector loadCACalcul (Hashtable pvT) throws RemoteException;
	
	public void validateAcPath (Vector vAc) throws RemoteException;
	
	public Hashtable getActivatePV (String idpol) throws RemoteException;
	
	public void addACtoDC (String[] arrayAc, String trustId) throws RemoteException;
	
}
