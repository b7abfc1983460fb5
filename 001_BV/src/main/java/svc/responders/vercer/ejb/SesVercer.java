/*
 * Remote EJB interface through which clients validate an X.509 certificate under a given
 * validation policy.
 */
package svc.responders.vercer.ejb;

import codec.x509.X509Certificate;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import svc.common.modeles.db.ValidationPolicy;
import svc.responders.objects.XmlModuleResponse;

public interface SesVercer extends EJBObject {

	/**
	 * Container or transport failures surface as RemoteException.
	 */
	XmlModuleResponse validate(X509Certificate cert, ValidationPolicy vP,
	    String oid) throws RemoteException;

}
