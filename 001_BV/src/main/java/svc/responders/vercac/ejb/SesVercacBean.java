package svc.responders.vercac.ejb;

import codec.ocsp.CertID;

import java.util.Properties;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

import svc.common.errors.ErrorTypes;
import svc.common.errors.SVCError;
import svc.common.modeles.db.Ca;
import svc.common.modeles.db.ValidationPolicy;
import svc.crl2db.CAManager;
import svc.responders.objects.XmlModuleResponse;
import svc.vercac.ACPathVerifier;

/**
 * Bean Session EJB 2.0
 */

public class SesVercacBean implements SessionBean {

	private SessionContext ctx;

	private Properties props;

	private static Logger logger = Logger.getLogger(SesVercacBean.class);
	private static final boolean DEBUG = logger.isDebugEnabled();
	private static final boolean INFO = logger.isInfoEnabled();

	public SesVercacBean() {
	}

	/**
	 * 
	 * @param sessionContext
	 *            -in
	 */
	public void setSessionContext(SessionContext sessionContext) {
		ctx = sessionContext;
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbCreate() {
	}

	/**
	 * Check if the certificate path is valid for a user certificate
	 * 
	 * @param certId -in
	 * @param validationPolicy -in
	 * @param idTrustDomain -in
	 * @return true if the path is valid
	 */

	public boolean isValidPathOCSPMode(CertID certId,
			ValidationPolicy validationPolicy, String idTrustDomain) {
		String issuerCaId = CAManager.getIssuerCaIdfromHashCATable(certId);
		return ACPathVerifier.isAcPathValidForUserCert(issuerCaId,
				validationPolicy, idTrustDomain);
	}

	/**
	 * @param dn X509 issuer name
	 * @param pv Validation policy
	 * @return return the error code and the content of the xml response
	 */
	public XmlModuleResponse xmlValidPath(String dn, ValidationPolicy pv, String idtrustdom) {
		XmlModuleResponse vercacResponse = new XmlModuleResponse("");
		SVCError vercacError = null;
		StringBuffer goodResponse = null;

		// get the ID of the AC
		String idca = CAManager.getCaID(dn);
		if (idca == null) {
			// Unable to find the dn
			vercacError = ErrorTypes.VERCAC_UNKNOWN_AC;

		} else {
			Vector acPathVector = ACPathVerifier.getAcPathVector(idca, pv
					.getIdvp(), pv.getVersion(), idtrustdom);
			vercacError = ACPathVerifier.checkAcPathErrors(acPathVector);
			goodResponse = buildVercacXml(acPathVector);
		}

		if (vercacError != null) {
			vercacResponse.setModuleError(vercacError);
			vercacResponse.setXmlSimpleResponse("<certpath>\n</certpath>\n");
		} else {
			vercacResponse.setXmlSimpleResponse(goodResponse);
		}
		return vercacResponse;

	}

	/**
	 * In case of "certpath" verb, we use this function to create the xml
	 * parameter
	 * 
	 * @param acPathVector
	 *            the vector of ca of the path
	 * @return the xml of the cert path
	 */
	private StringBuffer buildVercacXml(Vector acPathVector) {
		StringBuffer sb = new StringBuffer();
		sb.append("<certpath>\n");
		for (int i = 0; i < acPathVector.size(); ++i) {
			Ca currentCa = (Ca) acPathVector.elementAt(i);
			sb.append(currentCa.toXml());
		}
		sb.append("</certpath>\n");
		return sb;
	}
}
