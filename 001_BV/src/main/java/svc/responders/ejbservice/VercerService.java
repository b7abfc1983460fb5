/*
 * Holds one remote session bean, created in the constructor from a home found through
 * EJBHomeFactory, and forwards certificate validation requests to it, logging through the JBoss
 * logger. A RemoteException during validation is logged and rethrown unchecked with its cause. A
 * failed lookup or creation aborts construction with an unchecked exception.
 */
package svc.responders.ejbservice;

import codec.x509.X509Certificate;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.jboss.logging.Logger;

import svc.common.ejb.EJBHomeFactory;
import svc.common.modeles.db.ValidationPolicy;
import svc.common.snmp.SnmpTrapper;
import svc.responders.objects.XmlModuleResponse;
import svc.responders.vercer.ejb.SesVercer;
import svc.responders.vercer.ejb.SesVercerHome;

public class VercerService {
	private static Logger logger = Logger.getLogger(VercerService.class);

	private SesVercer vercerResponder = null;

	public VercerService() {
		init();
	}

	private void init() {
		try {
			SesVercerHome vercerResponderHome = (SesVercerHome) EJBHomeFactory.getInstance().lookupHome(EJBParams.SES_VERCER,
					SesVercerHome.class);
			vercerResponder = vercerResponderHome.create();
		} catch (NamingException e) {
			throw new RuntimeException(e.getMessage());
		} catch (CreateException e) {
			throw new RuntimeException(e.getMessage());
		} catch (RemoteException e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			// Checked in finally, so a null bean for any reason, including a create that returns
			// null, logs an error and sends a critical SNMP trap.
			if (vercerResponder == null) {
				logger.error("echec de lookup/create de l'ejb vercer");
				(new SnmpTrapper()).trap("SVCResponder", "connexionvercer", SnmpTrapper.CRITICAL);
			}
		}
	}

	public XmlModuleResponse validate(X509Certificate cert, ValidationPolicy vP, String acoid) {
		try {
			return vercerResponder.validate(cert, vP, acoid);
		} catch (RemoteException e) {
			logger.error("getOCSPResponse", e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

}
