package svc.responders.vercac.ejb;

import codec.ocsp.CertID;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import svc.common.modeles.db.ValidationPolicy;
import svc.responders.objects.XmlModuleResponse;

/**
 * This is the main interface. This interface contains the required entry
 * functions in order to check if a certificate path, starting from the AC that
 * has been used to signed this CRL, is correct
 * 
 */
public interface SesVercac extends EJBObject {

	public XmlModuleResponse xmlValidPath(String dn, ValidationPolicy pv,String idtrustdom) throws java.rmi.RemoteException;
	
	/**
	 * check if the certificate path is valid.
	 *             
	 * 
	 * @param certId
	 *            the identifier of the cert
	 * @param validationPolicy
	 *            the validation policy
	 * @return true if the validator shall return a <code>Good</code> status,
	 *         unless it will be false.
	 */
	public boolean isValidPathOCSPMode(CertID certId,
			ValidationPolicy validationPolicy,String idTrustDomain)
			throws RemoteException;


}
