package svc.webAdmin.ejb.pc;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Interface SesPCHome.
 */
public interface SesPCHome extends EJBHome  {
	
	/**
	 * Crée un nouveau bean de la session
	 * @return l'interface distante de l'objet SesPC
	 * @exception java.rmi.RemoteException
     * @exception javax.ejb.CreateException
	 */
	public SesPC create() throws RemoteException, CreateException;
	
}
