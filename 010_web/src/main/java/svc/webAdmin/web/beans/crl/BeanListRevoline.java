package svc.webAdmin.web.beans.crl;

import java.util.Vector;

import svc.common.modeles.db.Ca;
import svc.common.modeles.db.Crl;
import svc.common.modeles.db.Revoline;

/**
 * <code>BeanListRevoline</code>
 */
public class BeanListRevoline {

	/** Ca. */
	private Ca ca;

	/** Crl. */
	private Crl crl;

	/** vector of revolines. */
	private Vector vector;

	/**
	 * Create a BeanListRevoline .
	 * 
	 */
	public BeanListRevoline() {

		this.ca = new Ca();
		this.crl = new Crl();
		this.vector = new Vector();
	}

	/**
	 * Retrieve the CA.
	 * 
	 * @return The CA.
	 */
	public Ca getCa() {

		return this.ca;
	}

	/**
	 * Retrieve the CRL.
	 * 
	 * @return The CRL.
	 */
	public Crl getCrl() {

		return this.crl;
	}

	/**
	 * Retrieve the vector of Revoline
	 * 
	 * @return The vector of Revoline
	 */
	public Vector getVector() {

		return this.vector;
	}

	/**
	 * Retrieve the list of Revoline
	 * 
	 * @return All the Revoline
	 */
	public Revoline[] getList() {

		Revoline[] res = new Revoline[this.vector.size()];
		return (Revoline[]) this.vector.toArray(res);
	}

	/**
	 * Establish a CA.
	 * 
	 * @param myCa
	 *            CA.
	 */
	public void setCa(Ca myCa) {

		this.ca = myCa;
	}

	/**
	 * Establish a Crl.
	 * 
	 * @param myCrl
	 *            CRL.
	 */
	public void setCrl(Crl myCrl) {

		this.crl = myCrl;
	}

}
