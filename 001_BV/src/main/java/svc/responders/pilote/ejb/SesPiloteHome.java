/*
 * EJB home interface from which clients obtain SesPilote remote references before calling its
 * request methods.
 */
package svc.responders.pilote.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SesPiloteHome extends EJBHome {
                                                                                                                                                             
    /**
     * Throws CreateException when the bean instance cannot be created, and RemoteException on
     * remote communication failure.
     */
    SesPilote create() throws RemoteException, CreateException;
                                                                                                                                                             
}
