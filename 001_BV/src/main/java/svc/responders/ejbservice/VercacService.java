/*
 * Holds one remote session bean, created in the constructor from a home found through
 * EJBHomeFactory, and forwards certification path checks to it. The boolean check logs a
 * RemoteException and turns it into false. The XML check logs it and rethrows it wrapped with its
 * cause. A failed lookup or creation aborts construction, after the finally block has logged and
 * sent a critical SNMP trap.
 */
package svc.responders.ejbservice;

import codec.ocsp.CertID;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

import svc.common.ejb.EJBHomeFactory;
import svc.common.modeles.db.ValidationPolicy;
import svc.common.snmp.SnmpTrapper;
import svc.responders.objects.XmlModuleResponse;
import svc.responders.vercac.ejb.SesVercac;
import svc.responders.vercac.ejb.SesVercacHome;

public class VercacService {
	private SesVercac vercac = null;

	private static Logger logger = Logger.getLogger(VercacService.class);

	public VercacService() {
		init();
	}

	private void init() {
		String message = null;

		try {
			SesVercacHome vercacHome = (SesVercacHome) EJBHomeFactory.getInstance().lookupHome(EJBParams.SES_VERCAC, SesVercacHome.class);

			vercac = vercacHome.create();
		} catch (NamingException e) {
			throw new RuntimeException(e.getMessage());
		} catch (CreateException e) {
			throw new RuntimeException(e.getMessage());
		} catch (RemoteException e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (vercac == null) {
				logger.error("echec de lookup/create de l'ejb vercac");
				
				(new SnmpTrapper()).trap("SVCResponder", "connexionvercac", SnmpTrapper.CRITICAL);
			}
		}
	}

	public boolean isValidPathOCSPMode(CertID certId, ValidationPolicy vp, String idTrustDom) {
		// Defaults to false so that a failed remote call reports the path as not valid.
		boolean res = false;

		try {
			res = vercac.isValidPathOCSPMode(certId, vp, idTrustDom);
		} catch (RemoteException e) {
			logger.error(e, e);
		}
		return res;
	}

  public XmlModuleResponse xmlValidPath(String dn, ValidationPolicy vp, String idtrustdom) {
    XmlModuleResponse xml = null;
    try {
      xml = vercac.xmlValidPath(dn, vp, idtrustdom);
    } catch (RemoteException e) {
      logger.error(e, e);
      // Unlike the boolean check, a failure here reaches the caller as an unchecked exception
      // carrying the cause.
      throw new RuntimeException(e.getMessage(), e);
    }
    return xml;
  }

}
