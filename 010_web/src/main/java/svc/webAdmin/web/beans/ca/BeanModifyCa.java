package svc.webAdmin.web.beans.ca;

import java.io.Serializable;
import java.util.Vector;

import svc.common.modeles.db.Policy;

/**
 * <code>BeanModifyCa</code>
 */
public class BeanModifyCa implements Serializable {
	
	/** Specify the default certificate OID policy. */
	private String dftcertoidpc;
	
	/** Specify the OID of the CA policy . */
	private String oidpc;
	
	/** Start of life date */
	private String beginDate;
	
	/** End of life date */
	private String endDate;

    /** Distinguished Name. */
	private String dn;
	
	/** Specify the type of a X509 CRL. */
	private String larstatus = "";

	/** A status of the CA. */
	private String status = "";
	
	/** A trustable CA. */
	private String trustable = "";
		
	/** Define the default policy of a CA. */
	private String idpol;
		
	/** Define the identifier of the CA. */
	private String idca;
	
	/** Specify the root CA. */
	private boolean root;

    /** Specify the crl isser CA. */
    private boolean crlIssuer;

	/** Set of policies. */
	private Vector policies = new Vector(0);
	
	
	/**
	 * Establish the list of policies to be stored in the bean.
	 * 
	 * @param list
	 *        A list of policies.
	 */
	public void setPolicies(Vector list) {
		
		this.policies = list;
	}
	
	
	/**
	 * Retrieve the list of policies
	 * @return The list of policies
	 */
	public Policy[] getPolicies() {
		
		Policy[] res = new Policy[this.policies.size()];
		return (Policy[]) this.policies.toArray(res);
	}
	
	
	/**
	 * Retrieve the type of a X509 CRL.
	 *
	 * @return The type of a X509 CRL.
	 */
	public String getLarstatus() {

		return larstatus;
	}
	
	
	/**
	 * Retrieve the status of the CA.
	 *
	 * @return The status of the CA.
	 */
	public String getStatus() {

		return status;
	}
	
	
	/**
	 * Retrieve a CA is trustable or else.
	 *
	 * @return A CA is trustable or else.
	 */
	public String getTrustable() {

		return trustable;
	}
	
	
	/**
	 * Establish the type of a X509 CRL.
	 *
	 * @param value
	 *            The type of a X509 CRL.
	 */
	public void setLarstatus(String value) {

		this.larstatus = value;
	}
	
	
	/**
	 * Establish the status of the CA.
	 *
	 * @param value
	 *            The status of the CA.
	 */
	public void setStatus(String value) {

		this.status = value;
	}
	
	
	/**
	 * Establish a CA to be trustable.
	 *
	 * @param value
	 *            A CA to be trustable.
	 */
	public void setTrustable(String value) {

		this.trustable = value;
	}
	
	
	/**
	 * Retrieve the policy of the CA.
	 *
	 * @return The policy of the CA.
	 */
	public String getIdpol() {

		return idpol;
	}
	
	
	/**
	 * Establish the policy of the CA.
	 *
	 * @param value
	 *            The policy of the CA.
	 */
	public void setIdpol(String value) {

		this.idpol = value;
	}
	
	
	/**
	 * Retrieve a boolean about a root CA.
	 *
	 * @return true is a root CA.
	 */
	public boolean isRoot() {

		return root;
	}
	
	
	/**
	 * Establish a root CA to be root CA.
	 *
	 * @param flag
	 *            The root CA.
	 */
	public void setRoot(boolean flag) {

		this.root = flag;
	}
	
	
	/**
	 * Retrieve the CA identifier.
	 *
	 * @return the CA identifier.
	 */
	public String getIdca() {

		return idca;
	}
	
	
	/**
	 * Establish the CA identifier.
	 *
	 * @param value The CA identifier.
	 */
	public void setIdca(String value) {

		idca = value;
	}
	
	
	/**
	 * Establish the OID of the policy for the CA.
	 *
	 * @param value The OID of the policy of the CA.
	 */
	public void setOidPC(String value) {

		oidpc = value;
	}
	

	/**
	 * Establish the default certificate OID policy.
	 *
	 * @param value The default certificate OID policy.
	 */
	public void setDefaultCertOidPC(String value) {

		dftcertoidpc = value;
	}
	
	
	/**
	 * Retrieve the certificate OID policy set in the CA.
	 *
	 * @return The certificate OID policy set in the CA.
	 */
	public String getDefaultCertOidPC() {

		return dftcertoidpc;
	}
	

	/**
	 * Retrieve the OID of the policy for the CA.
	 *
	 * @return The OID of the policy of the CA.
	 */
	public String getOidPC() {

		return oidpc;
	}
	
	/**
	 * @return Start of life date.
	 */
	public String getBeginDate() {
		return beginDate;
	}
	
	/**
	 * @param beginDate Start of life date.
	 */
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	
	/**
	 * @return End of life date.
	 */
	public String getEndDate() {
		return endDate;
	}
	
	/**
	 * @param endDate End of life date.
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	/**
	 * @return CA's DN.
	 */
	public String getDn() {
		return dn;
	}
	
	/**
	 * @param dn CA's DN.
	 */
	public void setDn(String dn) {
		this.dn = dn;
	}


    /**
     * @return the crlIssuer
     */
    public boolean isCrlIssuer() {
        return crlIssuer;
    }


    /**
     * @param crlIssuer the crlIssuer to set
     */
    public void setCrlIssuer(boolean crlIssuer) {
        this.crlIssuer = crlIssuer;
    }
}
