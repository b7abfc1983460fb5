package svc.webAdmin.web.beans.ca;

import java.io.Serializable;
import java.util.Vector;

import svc.common.modeles.db.Policy;

/**
 * <code>BeanCreateCa</code> is just a bean to encapsulate the list of policies.
 */
public class BeanCreateCa implements Serializable {

	/** Set of policies to create a new CA. */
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
}
