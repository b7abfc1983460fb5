/*
 * Remote EJB interface; clients get it from SesValrevHome.create(), and each call can fail with
 * RemoteException.
 */
package svc.responders.valrev.ejb;

import codec.ocsp.OCSPRequest;
import codec.ocsp.OCSPResponse;
import codec.x509.X509Certificate;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import svc.common.modeles.db.ValidationPolicy;
import svc.responders.objects.XmlModuleResponse;

public interface SesValrev extends EJBObject {
	/**
	 * Answers an OCSP request with an OCSP response.
	 */
	public OCSPResponse getOCSPResponse(OCSPRequest ocspReq)
			throws java.rmi.RemoteException;
	/**
	 * Takes one certificate and a policy instead of an OCSP request.
	 */
	public XmlModuleResponse getXmlOCSPResponse(X509Certificate certx509, ValidationPolicy validationPolicy) throws java.rmi.RemoteException;
}
