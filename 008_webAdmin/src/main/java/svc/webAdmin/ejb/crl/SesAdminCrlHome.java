package svc.webAdmin.ejb.crl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This is the home interface for SesAdminCrl enterprise bean.
 */
public interface SesAdminCrlHome
    extends EJBHome
{
	SesAdminCrl create() throws RemoteException, CreateException;
}
