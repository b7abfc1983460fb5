package svc.webAdmin.web.beans.ca;

import java.io.Serializable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import svc.common.modeles.db.Policy;
import svc.common.modeles.db.Valdom;
import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.web.beans.admin.BeanError;

/**
 * <code>BeanModifyPolicy</code> representing a bean JavaBean to maintain the content of forms HTML for modifications.
 */
public class BeanModifyPolicy implements Serializable {

	/** Define the identifier of a policy. */
	private String idpol = "";

	/** Specify the identifier of a validation domain. */
	private String iddom = "";

	/** Describe the purpose of a policy in French. */
	private String lib = "";

	/**
	 * Specify the type of a digital certificate. The value can be 'Y' or 'N'.If
	 * {@link #pkix} contains 'Y' then defines FCS format (PKIX/ITU), else
	 * defines CMS format.
	 */
	private String pkix = "";

	/** Specify a validity period for a certificate in months. */
	private String validity = "";

	/**
	 * Specify the frequency of enquiries concerning the new version of a CRL,
	 * in hours.
	 */
	private String pollinterval = "";

	/** Allow an administration tool to define the policy as a bean of class Policy. */
	private Policy policy;

	/** List of all validation domains Valdom. */
	private Vector allValdom = new Vector();

	
	/**
	 * Create an empty BeanModifyPolicy .
	 * 
	 */
	public BeanModifyPolicy() {

		this.policy = new Policy();
	}

	
	/**
	 * Retrieve a parameter from the HTTP request. This method returns a string
	 * of contents. This string is empty if the parameter in the HTTP request is
	 * non-existent or has a null value.
	 * 
	 * @param request
	 *            HTTP request forms.
	 * @param name
	 *            Parameter of the HTTP request to be extracted.
	 * @return The content of the parameter or an empty string.
	 */
	private String getParam(HttpServletRequest request, String name) {

		String value = request.getParameter(name);

		if (value == null) {
			return "";
		}

		return value;
	}


	/**
	 * Establish contents from HTML forms.
	 * 
	 * @param request
	 *            HTML forms parameters.
	 */
	public BeanModifyPolicy(HttpServletRequest request) {

		this();

		this.idpol = this.getParam(request, "idpol");
		this.iddom = this.getParam(request, "iddom");
		this.lib = this.getParam(request, "lib");
		this.pkix = this.getParam(request, "pkix");
		if (this.pkix.equals("")) {
			this.pkix = "N";
		}

		this.validity = this.getParam(request, "validity");
		this.pollinterval = this.getParam(request, "pollinterval");
	}

	
	/**
	 * Retrieve contents from JavasBean and set them in a Policy Object.
	 * 
	 * @param request
	 *            Response from the client.
	 * @return The boolean indicating the contents was set properly.
	 */
	public boolean validate(HttpServletRequest request) {

		boolean reponse = true;
		BeanError beanError = (BeanError) request.getSession().getAttribute(
				"beanError");

		try {
			this.policy.setIdpol(Integer.parseInt(this.idpol));
		} catch (NumberFormatException e1) {
		    e1.getMessage();
		}

		try {
			this.policy.setIddom(Integer.parseInt(this.iddom));
			this.policy.setValidity(Integer.parseInt(this.validity));
			this.policy.setPollinterval(Integer.parseInt(this.pollinterval));
		} catch (NumberFormatException e) {
		    e.getMessage();
			reponse = false;
		}
		this.policy.setPkix(this.pkix);
		this.policy.setLib(this.lib);

		return reponse;
	}

	
	/**
	 * Administration tool can establish the policy of the <code>BeanModifyPolicy</code>.
	 * 
	 * @param pol
	 *            Generic policy.
	 */
	public void setPolicy(Policy pol) {

		this.policy = pol;
		this.idpol = String.valueOf(pol.getIdpol());
		this.iddom = String.valueOf(pol.getIddom());
		this.lib = pol.getLib();
		this.pkix = pol.getPkix();
		this.validity = String.valueOf(pol.getValidity());
		this.pollinterval = String.valueOf(pol.getPollinterval());
	}
	
	
	/**
	 * Retrieve from a list all Valdom objects.
	 * 
	 * @param list
	 *            A list of Valdom objects.
	 */
	public void setAllValdom(Vector list) {

		this.allValdom = list;
	}

	
	/**
	 * Retrieve all the Valdom objects as an array
	 * @return All the Valdom objects
	 */
	public Valdom[] getAllValdom() {

		Valdom[] res = new Valdom[this.allValdom.size()];
		return (Valdom[]) this.allValdom.toArray(res);
	}

	
	/**
	 * Retrieve a validation domain.
	 * 
	 * @return A validation domain.
	 */
	public String getIddom() {

		return iddom;
	}

	/**
	 * Retrieve the identifier of the policy.
	 * 
	 * @return The identifier of the policy.
	 */
	public String getIdpol() {

		return idpol;
	}

	/**
	 * Retrieve the purpose of a policy.
	 * 
	 * @return The purpose of a policy.
	 */
	public String getLib() {

		return ValidationTools.mettreEnMajuscule(lib);
	}
	
	/**
	 * Retrieve the type of a digital certificate.
	 * 
	 * @return The type of a digital certificate.
	 */
	public String getPkix() {

		return pkix;
	}

	/**
	 * Retrieve the current policy of the <code>BeanModifyPolicy</code>.
	 * 
	 * @return The current policy of the <code>BeanModifyPolicy</code>.
	 */
	public Policy getPolicy() {

		return this.policy;
	}

	/**
	 * Retrieve the frequency of enquiries concerning the new version of a
	 * CRL, in hours.
	 * 
	 * @return The frequency of enquiries concerning the new version of a CRL.
	 */
	public String getPollinterval() {

		return pollinterval;
	}
	
	/**
	 * Retrieve the validity period for a certificate, in months.
	 * 
	 * @return The validity period for a certificate, in months.
	 */
	public String getValidity() {

		return validity;
	}

	
	/**
	 * Establish a validation domain.
	 * 
	 * @param value
	 *            A validation domain.
	 */
	public void setIddom(String value) {

		this.iddom = value;
	}
	
	
	/**
	 * Establish the identifier of the policy.
	 * 
	 * @param value
	 *            The identifier of the policy.
	 */
	public void setIdpol(String value) {

		this.idpol = value;
	}
	
	
	/**
	 * Establish the purpose of a policy, in French.
	 * 
	 * @param value
	 *            the purpose of a policy.
	 */
	public void setLib(String value) {

		this.lib = ValidationTools.mettreEnMajuscule(value);
	}
	
	
	/**
	 * Establish the type of a digital certificate.
	 * 
	 * @param value
	 *            The type of a digital certificate.
	 */
	public void setPkix(String value) {

		this.pkix = value;
	}

	
	/**
	 * Establish the frequency of enquiries concerning the new version of a
	 * CRL, in hours.
	 * 
	 * @param value
	 *            The frequency of enquiries.
	 */
	public void setPollinterval(String value) {

		this.pollinterval = value;
	}

	
	/**
	 * Establish the validity period for a certificate, in months.
	 * 
	 * @param value
	 *            The validity period for a certificate, in months.
	 */
	public void setValidity(String value) {

		this.validity = value;
	}
}
