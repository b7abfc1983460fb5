package svc.webAdmin.web.beans.crl;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import svc.common.modeles.db.Revoline;
import svc.webAdmin.web.beans.admin.BeanError;

/**
 * <code>BeanModifyRevoline</code> representing a bean JavaBean to maintain the
 * content of forms HTML for modifications.
 */
public class BeanModifyRevoline implements Serializable {
	private static Logger logger =
			Logger.getLogger(BeanModifyRevoline.class.getName());
	
	/** Identifier of issuer certificate . */
	private String idcertissuer;

	/** Identifier of CRL . */
	private String idcrl;

	/** Identifier of certificate . */
	private String certnum;

	/** Revocation date. */
	private String revodate;

	/** Revocation reason. */
	private String reason;

	/** Revoline. */
	private Revoline revoline;

	/**
	 * Create an empty BeanModifyRevoline .
	 * 
	 */
	public BeanModifyRevoline() {

		this.idcertissuer = "";
		this.idcrl = "";
		this.certnum = "";
		this.revodate = "";
		this.reason = "";
		this.revoline = new Revoline();
	}

	/**
	 * Establish contents from HTML forms.
	 * 
	 * @param request
	 *            HTML forms parameters.
	 */
	public BeanModifyRevoline(HttpServletRequest request) {

		this();

		this.idcertissuer = this.getParam(request, "idcertissuer");
		this.idcrl = this.getParam(request, "idcrl");
		this.certnum = this.getParam(request, "certnum");
		this.revodate = this.getParam(request, "revodate");
		this.reason = this.getParam(request, "reason");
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
	 * Retrieve contents from JavasBean and set them in a Revoline Object.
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
			this.revoline.setIdcertissuer(Integer.parseInt(this.idcertissuer));
			this.revoline.setIdcrl(Integer.parseInt(this.idcrl));
		} catch (NumberFormatException e) {
			logger.error("ParseInt", e);
			
		}
		this.revoline.setCertnum(this.certnum);
		this.revoline.setReason(this.reason);

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			this.revoline.setRevodate(new Timestamp(sdf.parse(this.revodate).getTime()));
		} catch (ParseException e) {
			logger.error("parse error : ", e);
			beanError.setError("Error.badFormatDateDDMMYYYY_HHMMSS");
			reponse = false;
		}

		return reponse;
	}

	/**
	 * Retrieve the Revoline Object.
	 * 
	 * @return The Revoline Object.
	 */
	public Revoline getRevoline() {

		return this.revoline;
	}

	/**
	 * get the certnum.
	 * 
	 * @return the certnum.
	 */
	public String getCertnum() {

		return this.certnum;
	}

	/**
	 * get the idcertissuer.
	 * 
	 * @return the idcertissuer.
	 */
	public String getIdcertissuer() {

		return this.idcertissuer;
	}

	/**
	 * get the idcrl.
	 * 
	 * @return the idcrl.
	 */
	public String getIdcrl() {

		return this.idcrl;
	}

	/**
	 * get the reason.
	 * 
	 * @return the reason.
	 */
	public String getReason() {

		return this.reason;
	}

	/**
	 * get the revodate.
	 * 
	 * @return the revodate.
	 */
	public String getRevodate() {

		return this.revodate;
	}

	/**
	 * set the certnum.
	 * 
	 * @param value
	 *            the certnum.
	 */
	public void setCertnum(String value) {

		this.certnum = value;
	}

	/**
	 * set the idcertissuer.
	 * 
	 * @param value
	 *            the idcertissuer.
	 */
	public void setIdcertissuer(String value) {

		this.idcertissuer = value;
	}

	/**
	 * set the idcrl.
	 * 
	 * @param value
	 *            the idcrl.
	 */
	public void setIdcrl(String value) {

		this.idcrl = value;
	}

	/**
	 * set the reason.
	 * 
	 * @param value
	 *            the reason.
	 */
	public void setReason(String value) {

		this.reason = value;
	}

	/**
	 * set the revodate.
	 * 
	 * @param value
	 *            the revodate.
	 */
	public void setRevodate(String value) {

		this.revodate = value;
	}
}
