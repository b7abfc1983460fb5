/*
 * Wraps the remote SVC service port behind the same interface, creating the port lazily through
 * the service locator and forwarding each call to it unchanged. The endpoint address is kept in a
 * field and kept in step with the stub's endpoint property in both directions. A value set
 * beforehand is pushed to a new stub; otherwise the stub's default is read back. Each business
 * method first retries initialization if the port is still null, then delegates.
 */
package svc.webService.proxy;

public class SVCServiceProxy implements svc.webService.SVCService_PortType {
  /**
   * Null until the caller sets it or it is read from the stub after a successful lookup.
   */
  private String _endpoint = null;
  private svc.webService.SVCService_PortType sVCService_Port = null;
  
  public SVCServiceProxy() {
    _initSVCServiceProxy();
  }
  
  private void _initSVCServiceProxy() {
    try {
      // A ServiceException here is swallowed, leaving the port null so that the next call retries
      // the lookup.
      sVCService_Port = (new svc.webService.SVCService_ServiceLocator()).getSVCServicePort();
      if (sVCService_Port != null) {
        // An endpoint chosen before the port existed takes precedence over the stub's default;
        // otherwise the default is copied into _endpoint so getEndpoint reports it.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)sVCService_Port)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)sVCService_Port)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * The new address is applied to the live stub at once if one exists; if the port is still null,
   * it is stored and applied when initialization next runs.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (sVCService_Port != null)
      ((javax.xml.rpc.Stub)sVCService_Port)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Gives direct access to the underlying port, initializing it first if needed; it returns null
   * if the lookup fails again.
   */
  public svc.webService.SVCService_PortType getSVCService_PortType() {
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port;
  }
  
  public svc.webService.beans.WS_AC[] getAllCA() throws java.rmi.RemoteException{
    // The same lazy-initialization check precedes each method below, and arguments and results
    // pass through without change.
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getAllCA();
  }
  
  public svc.webService.beans.WS_AC[] getAllCAFromTrustDomain(java.lang.String in0) throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getAllCAFromTrustDomain(in0);
  }
  
  public svc.webService.beans.WS_AC getCa(java.lang.String in0) throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getCa(in0);
  }
  
  public svc.webService.beans.WS_LCR[] getLastCRL(java.lang.String in0) throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getLastCRL(in0);
  }
  
  public svc.webService.beans.WS_LCR[] getListCRLFileFromCA(java.lang.String in0, java.lang.String in1, java.lang.String in2) throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getListCRLFileFromCA(in0, in1, in2);
  }
  
  public svc.webService.beans.WS_LCR getNewCRL() throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getNewCRL();
  }
  
  public svc.webService.beans.CAListResponse getTermCAList(java.lang.String in0, java.lang.String in1) throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getTermCAList(in0, in1);
  }
  
  public svc.webService.beans.VPCACPListResponse[] getAllVPCACP() throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getAllVPCACP();
  }
  
  public svc.webService.beans.WS_PC getPCinfoFromCert(byte[] in0) throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getPCinfoFromCert(in0);
  }
  
  public svc.webService.beans.WS_PC getPCinfoFromPC(java.lang.String in0) throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getPCinfoFromPC(in0);
  }
  
  public svc.webService.beans.VPCPListResponse[] getVPCPFromCA(java.lang.String in0) throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.getVPCPFromCA(in0);
  }
  
  /**
   * Forwards the certificate bytes and the four string arguments to the port in the same order.
   */
  public svc.webService.beans.ValidationResponse certValidation(byte[] in0, java.lang.String in1, java.lang.String in2, java.lang.String in3, java.lang.String in4) throws java.rmi.RemoteException{
    if (sVCService_Port == null)
      _initSVCServiceProxy();
    return sVCService_Port.certValidation(in0, in1, in2, in3, in4);
  }
  
  
}
