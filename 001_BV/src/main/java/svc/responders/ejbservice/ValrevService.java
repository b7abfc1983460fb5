/*
 * Holds one remote session bean, looked up through EJBHomeFactory and created in the constructor,
 * and forwards OCSP requests to it. The two methods handle a RemoteException differently. The
 * binary OCSP call logs it and returns null, while the XML call logs it and rethrows it wrapped
 * with its cause. A failed lookup or creation aborts construction with an unchecked exception.
 */
package svc.responders.ejbservice;

import codec.ocsp.OCSPRequest;
import codec.ocsp.OCSPResponse;
import codec.x509.X509Certificate;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

import svc.common.ejb.EJBHomeFactory;
import svc.common.modeles.db.ValidationPolicy;
import svc.common.snmp.SnmpTrapper;
import svc.responders.objects.XmlModuleResponse;
import svc.responders.valrev.ejb.SesValrev;
import svc.responders.valrev.ejb.SesValrevHome;

public class ValrevService {
	private SesValrev valrev = null;

	private static Logger logger = Logger.getLogger(ValrevService.class);

	public ValrevService() {
		init();
	}

	private void init() {
		try {
			SesValrevHome ocspHome = (SesValrevHome) EJBHomeFactory.getInstance().lookupHome(EJBParams.SES_VALREV, SesValrevHome.class);
			valrev = ocspHome.create();
		} catch (NamingException e) {
			throw new RuntimeException(e.getMessage());
		} catch (CreateException e) {
			throw new RuntimeException(e.getMessage());
		} catch (RemoteException e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			// Runs on every outcome of the try, so a null field, whatever the cause, triggers the
			// error log and the critical SNMP trap.
			if (valrev == null) {
				logger.error("echec de lookup/create de l'ejb valrev");
        (new SnmpTrapper()).trap("SVCResponder", "connexionvalrev", SnmpTrapper.CRITICAL);
			}
		}
	}

  public OCSPResponse getOCSPResponse(OCSPRequest ocspReq) {
		try {
      return valrev.getOCSPResponse(ocspReq);
    } catch (RemoteException e) {
      logger.error("getOCSPResponse",e);
    }
		return null;
	}

  public XmlModuleResponse getXmlOCSPResponse(X509Certificate certx509, ValidationPolicy validationPolicy) {
    try {
      return valrev.getXmlOCSPResponse(certx509, validationPolicy);
    } catch (RemoteException e) {
      // Logged under the same label as the binary method.
      logger.error("getOCSPResponse",e);
      throw new RuntimeException(e.getMessage(), e);
    }
  }
}
