/*
 * Remote EJB 2.x component interface for administering CRLs and their revocation lines, so each
 * call crosses the container boundary and can fail with RemoteException.
 */
package svc.webAdmin.ejb.crl;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import svc.common.modeles.db.Crl;
import svc.common.modeles.db.Revoline;

/**
 * This is the business interface for SesAdminCrl enterprise bean.
 */
public interface SesAdminCrl
    extends EJBObject
{

	public String testAdminCrl() throws RemoteException;
	
	public int insertCrl(int idca, Crl bean) throws RemoteException;

	/**
	 * Takes the CRL bean before the CA id, the reverse of insertCrl's argument order.
	 */
	public void updateCrl(Crl bean, int idca) throws RemoteException;
	
	public boolean canCreate(int idca, String typeCrl) throws RemoteException;
	
	/**
	 * The CRL id is passed as a String here but as an int to the request methods.
	 */
	public Crl getCrl(String idcrl) throws RemoteException;
	
	public void importCrl(Crl bean, byte [] dataCrl, int idca) throws RemoteException;
	
	public void insertRevoline(Revoline rev, int idca) throws RemoteException;
	
	public void insertRequestCrl(int idcrl) throws RemoteException;
	
	public boolean isRequestCrlExist(int idcrl) throws RemoteException;
	
}
