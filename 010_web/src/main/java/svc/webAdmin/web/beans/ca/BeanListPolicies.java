package svc.webAdmin.web.beans.ca;

import java.io.StringReader;

/**
 * <code>BeanListPolicies</code>
 */
public class BeanListPolicies {

	/** XML representing a set of policies. */
	private StringReader listPoliciesXml;
	
	
	/**
	 * Create a BeanListPolicies .
	 * 
	 */
	public BeanListPolicies() {
		
		this.listPoliciesXml = new StringReader("<empty />");
	}
	
	
	/**
	 * Retrieve the set of policies.
	 * 
	 * @return The set of policies
	 */
	public StringReader getListPoliciesXml() {
		return listPoliciesXml;
	}
	
	
	/**
	 * Establish a set of policies in XML
	 * @param reader
	 *        A set of policies encoded in XML.
	 */
	public void setListPoliciesXml(StringReader reader) {
		this.listPoliciesXml = reader;
	}
}
