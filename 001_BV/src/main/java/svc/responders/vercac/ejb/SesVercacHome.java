/*
 * EJB home whose create() gives clients a remote SesVercac reference.
 */
package svc.responders.vercac.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SesVercacHome extends EJBHome {
	SesVercac create() throws java.rmi.RemoteException, CreateException;
}
