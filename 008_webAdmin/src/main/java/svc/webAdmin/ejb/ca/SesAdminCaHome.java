/*
 * Remote EJB home through which clients create SesAdminCa bean instances.
 */
package svc.webAdmin.ejb.ca;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SesAdminCaHome extends EJBHome{
	SesAdminCa create()  throws RemoteException, CreateException;
}
