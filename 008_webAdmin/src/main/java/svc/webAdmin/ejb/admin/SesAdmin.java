/*
 * Remote business interface of the admin session bean: clients check a login, read a user's role
 * or record, and create or update users. User records travel as a Hashtable keyed by field name.
 */
package svc.webAdmin.ejb.admin;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.EJBObject;

public interface SesAdmin extends EJBObject{
	public String testAdmin() throws RemoteException;
	public boolean checkUserConnection(String user,String password) throws RemoteException;
	public String createPassword(String user,String password) throws RemoteException;
	public void createUser(Hashtable vuser) throws RemoteException;
	public String getRole(String user) throws RemoteException;
	public Hashtable getUser(String user) throws RemoteException;
	public void modifyUser(Hashtable vuser) throws RemoteException;

}
