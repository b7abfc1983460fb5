/*
 * Home interface whose create call returns a remote SesAdmin session.
 */
package svc.webAdmin.ejb.admin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SesAdminHome extends EJBHome {
	public SesAdmin create() throws RemoteException, CreateException;
}
