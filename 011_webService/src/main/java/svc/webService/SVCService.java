/*
 * Declares the remote operations the service exposes: lookups keyed by a distinguished-name
 * string, by trust-domain or other OID strings, or by raw certificate bytes, plus one certificate
 * validation call. Because the interface extends Remote and every method declares RemoteException,
 * callers can handle transport failures apart from normal results.
 */
package svc.webService;

import java.rmi.Remote;
import java.rmi.RemoteException;

import svc.webService.beans.CAListResponse;
import svc.webService.beans.VPCACPListResponse;
import svc.webService.beans.VPCPListResponse;
import svc.webService.beans.ValidationResponse;
import svc.webService.beans.WS_AC;
import svc.webService.beans.WS_LCR;
import svc.webService.beans.WS_PC;

public interface SVCService extends Remote {
  public WS_LCR[] getLastCRL(String dn) throws RemoteException;

  /**
   * The begin and end dates are passed as plain strings, and the interface fixes no format for
   * them.
   */
  public WS_LCR[] getListCRLFileFromCA(String dn, String begin_date,
      String end_date) throws RemoteException;

  public WS_LCR getNewCRL() throws RemoteException;

  public WS_AC getCa(String dn) throws RemoteException;

  public WS_AC[] getAllCA() throws RemoteException;

  public WS_AC[] getAllCAFromTrustDomain(String trustDomOid)
      throws RemoteException;

  public CAListResponse getTermCAList(String trustDomOid, String pvOid)
      throws RemoteException;

  public VPCPListResponse[] getVPCPFromCA(String dn) throws RemoteException;

  public VPCACPListResponse[] getAllVPCACP() throws RemoteException;

  public WS_PC getPCinfoFromCert(byte[] bv) throws RemoteException;

  public WS_PC getPCinfoFromPC(String oidpc) throws RemoteException;

  /**
   * Takes the encoded certificate bytes plus trust domain, vp, nonce and oidpc strings, and
   * returns a single response object.
   */
  public ValidationResponse certValidation(byte[] certbuf, String trustdom,
      String vp, String nonce, String oidpc) throws RemoteException;

}
