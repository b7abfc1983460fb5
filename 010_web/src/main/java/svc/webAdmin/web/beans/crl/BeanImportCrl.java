package svc.webAdmin.web.beans.crl;

import svc.common.modeles.db.Crl;

/**
 * <code>BeanImportCrl</code> representing a bean JavaBean to maintain the
 * content of forms HTML for modifications.
 */
public class BeanImportCrl {
	/** Identifier of CRL's issuer. */
	private String idca;

	/** Distinguished Name. */
	private String dn;

	/** CRL. */
	private Crl crl;

	/**
	 * Create an empty BeanImportCrl .
	 * 
	 */
	public BeanImportCrl() {

		this.idca = "";
		this.crl = new Crl();
	}

	/**
	 * get the crl import.
	 * 
	 * @return the crl.
	 */
	public Crl getCrl() {

		return this.crl;
	}

	/**
	 * get the idca.
	 * 
	 * @return the idca.
	 */
	public String getIdca() {

		return this.idca;
	}

	/**
	 * set the crl import.
	 * 
	 * @param mycrl
	 *            the crl.
	 */
	public void setCrl(Crl mycrl) {

		this.crl = mycrl;
	}

	/**
	 * set the idca.
	 * 
	 * @param value
	 *            the idca.
	 */
	public void setIdca(String value) {

		this.idca = value;
	}

	/**
	 * get the dn.
	 * 
	 * @return the dn.
	 */
	public String getDn() {

		return dn;
	}

	/**
	 * set the dn.
	 * 
	 * @param value
	 *            the dn.
	 */
	public void setDn(String value) {
		this.dn = value;
	}
}
