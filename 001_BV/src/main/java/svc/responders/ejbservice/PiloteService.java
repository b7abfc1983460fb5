/*
 * Gives callers a local handle on a remote session bean. The constructor looks up the bean's home
 * through EJBHomeFactory and creates one instance, and every request method then reuses it. Both
 * request methods pass their arguments straight to the bean; on a RemoteException they log it and
 * return null. A failed lookup or creation aborts construction with an unchecked exception.
 */
package svc.responders.ejbservice;

import java.io.InputStream;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

import svc.common.ejb.EJBHomeFactory;
import svc.common.snmp.SnmpTrapper;
import svc.responders.objects.PiloteResponse;
import svc.responders.pilote.ejb.SesPilote;
import svc.responders.pilote.ejb.SesPiloteHome;

public class PiloteService {
	private SesPilote pilote = null;

	private static Logger logger = Logger.getLogger(PiloteService.class);

	public PiloteService() {
		init();
	}

	private void init() {
		try {
			SesPiloteHome piloteHome = (SesPiloteHome) EJBHomeFactory.getInstance().lookupHome(EJBParams.SES_PILOTE, SesPiloteHome.class);
			pilote = piloteHome.create();
		} catch (NamingException e) {
			throw new RuntimeException(e.getMessage());
		} catch (CreateException e) {
			throw new RuntimeException(e.getMessage());
		} catch (RemoteException e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			// The finally block tests the field instead of relying on the catches, so the error
			// log and critical SNMP trap fire for the caught exceptions, for any unchecked one,
			// and when create returns null.
			if (pilote == null) {
				logger.error("echec de lookup/create de l'ejb pilote");
        (new SnmpTrapper()).trap("SVCResponder", "connexionpilote", SnmpTrapper.CRITICAL);
			}
		}
	}

  public PiloteResponse ocspRequest(InputStream in, String contentType, int contentLength,
			String idFromUrlTrustdomain) {
		try {
      return pilote.ocspRequest(in, contentType, contentLength, idFromUrlTrustdomain);
    } catch (RemoteException e) {
      logger.error(e, e);
    }
		return null;
	}

  public PiloteResponse xmlRequest(InputStream in, String contentType, int contentLength) {
		try {
      return pilote.xmlRequest(in, contentType, contentLength);
    } catch (RemoteException e) {
      logger.error(e, e);
    }
		return null;
	}

}
