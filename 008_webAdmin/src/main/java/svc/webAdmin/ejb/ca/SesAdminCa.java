/*
 * Remote interface of a session bean for Ca administration: reading a Ca or Policy by integer id,
 * listing policy and domain names, and loading a Ca from raw file bytes for a domain id and user
 * DN. It also creates and modifies policies, activates, updates and deletes Ca entries, and
 * associates a Ca with another Ca's id for CRL service.
 */
package svc.webAdmin.ejb.ca;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBObject;

import svc.common.modeles.db.Ca;
import svc.common.modeles.db.Policy;
import svc.crl2db.CAProcessException;

public interface SesAdminCa extends EJBObject {
	public String testAdminCa() throws RemoteException;
	public Ca getCa(int id) throws RemoteException;
	public Policy getPolicy(int id) throws RemoteException;
	public Vector getAllPolicyName() throws RemoteException;
	public Vector getAllDomName() throws RemoteException;
	/**
	 * putCa is the only call here that also declares CAProcessException, so clients handle that
	 * alongside RemoteException.
	 */
	public Ca putCa(byte[] caFile,int domId,String userDn) throws RemoteException, CAProcessException;
	public boolean putCaInError(int id) throws RemoteException;
	public String[] getCaPath(int id) throws RemoteException;
	public  int createPolicy(Policy policy) throws RemoteException;
	public void modifyPolicy(Policy policy) throws RemoteException;
	public int canActivate(int id) throws RemoteException;
	public int activateCa(int id) throws RemoteException;
	public String putCaLdap(int id) throws RemoteException;
	public void modifyCa(Hashtable vca) throws RemoteException;
	public void associateCRLissuer(int idca,int idcaCRLserv) throws RemoteException;
	public boolean deleteCa(int id) throws RemoteException;
}
