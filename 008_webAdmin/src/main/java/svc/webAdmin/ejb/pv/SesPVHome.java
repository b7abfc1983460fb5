/*
 * Remote home for SesPV: its no-argument create() gives clients a SesPV reference, or throws
 * CreateException or RemoteException.
 */
package svc.webAdmin.ejb.pv;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SesPVHome extends EJBHome 
{

    public svc.webAdmin.ejb.pv.SesPV create() throws RemoteException, CreateException;

}
