/*
 * EJB home interface that clients use to create SesVercer bean instances.
 */
package svc.responders.vercer.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SesVercerHome extends EJBHome {

	SesVercer create() throws RemoteException, CreateException;

}
