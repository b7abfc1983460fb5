/*
 * Serializable holder for a certificate validation result string, filled by a constructor or the
 * setter and read back through getCertvalidationValue.
 */
package svc.webService.beans;

import java.io.Serializable;

/**
 * Result of a certificate validation.
 *  
 */
public class ValidationResponse  implements Serializable {
	private static final long serialVersionUID = 8500774210745026418L;
	
	private String certvalidation;
		
	public ValidationResponse (){
		// Starting from an empty string means the getter returns null only after a null has been
		// passed in.
		certvalidation = "";
	}
	
	public ValidationResponse (String reponse){
		certvalidation = reponse;
	}

	/**
	 * get certvalidation.
	 */
	
	public String getCertvalidationValue() {
		return certvalidation;
	}

	/**
	 * set certvalidation.
	 * @param cv
	 */

	public void setCertvalidationValue(String cv) {
		certvalidation = cv;
	}
}
