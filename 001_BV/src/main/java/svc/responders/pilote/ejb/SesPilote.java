/*
 * Remote EJB interface: callers pass a raw request stream with its content type and length and get
 * back a PiloteResponse.
 */
package svc.responders.pilote.ejb;

import java.io.InputStream;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import svc.responders.objects.PiloteResponse;

public interface SesPilote extends EJBObject {
    public PiloteResponse ocspRequest (InputStream sis, String contentType, int contentLength, String idFromUrlTrustdomain) throws RemoteException;
    /**
     * Takes the same stream, type and length inputs as ocspRequest, but no trust-domain
     * identifier.
     */
    public PiloteResponse xmlRequest (InputStream sis, String contentType, int contentLength) throws RemoteException;

}
