package svc.webAdmin.web.beans.ca;

/**
 * <code>BeanCreateCrlIssuer</code> is a bean to encapsulate the list of policies
 * and the identifier of a CRL issuer.
 */
public class BeanCreateCrlIssuer extends BeanCreateCa {
	/** id of crlissuer. */
	private int idca;

	
	/**
	 * Create a BeanCreateCrlIssuer .
	 * 
	 */
	public BeanCreateCrlIssuer() {
		this.idca = 0;
	}
	
	
	/**
	 * Retrieve the idca 
	 * 
	 * @return The idca
	 */
	public int getIdca() {
		return idca;
	}


	/**
	 * Establish the idca to be stored in the bean.
	 * 
	 * @param idca
	 */
	public void setIdca(int idca) {
		this.idca = idca;
	}

}
