/*
 * EJB home whose create() gives clients a remote SesValrev reference.
 */
package svc.responders.valrev.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SesValrevHome extends EJBHome {
	SesValrev create() throws java.rmi.RemoteException, CreateException;
}
