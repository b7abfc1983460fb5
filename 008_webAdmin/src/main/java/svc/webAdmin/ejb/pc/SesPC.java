package svc.webAdmin.ejb.pc;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

import svc.webAdmin.CommonBeanIdName;
import svc.webAdmin.CommonBeanPC;
import svc.webAdmin.CommonBeanVPCACP;

/**
 * This is the business interface for SesPC enterprise bean.
 */
public interface SesPC
    extends EJBObject
{
	/**
	 * récupère les policy
	 * 
	 * @return les policy
	 */
	public Vector<String> getAllPC() throws RemoteException;
	
	/**
	 * récupère les autorité de certification
	 * 
	 * @return les autorité de certification
	 */
	public CommonBeanIdName getAllAC() throws RemoteException;
	
	/**
	 * récupère les validation policies
	 * 
	 * @return la liste des validation policies
	 */
	public CommonBeanIdName getAllValidationPolicies() throws RemoteException;
	
	/**
	 * Crée la pc passé en paramètre
	 * 
	 * @param pc
	 */
	public void createPC(CommonBeanPC pc) throws RemoteException;
	
	/**
	 * Modifie la pc passé en paramètre
	 * 
	 * @param pc
	 */
	public void modifyPC(CommonBeanPC pc) throws RemoteException;
	
	/**
	 * Récupère la pc associé à l'idpc passé en paramètre
	 * 
	 * @param idpc
	 */
	public CommonBeanPC getPC(String idpc) throws RemoteException;
	
	/**
	 * Crée la vpcacp passé en paramètre
	 * 
	 * @param vpcacp
	 */
	public void createVPCACP(CommonBeanVPCACP vpcacp) throws RemoteException;

	/**
	 * Valide la vpcacp passé en paràmètre
	 * 
	 * @param vpcacp
	 */
	public void validateVPCACP(CommonBeanVPCACP vpcacp) throws RemoteException;

	/**
	 * Modifie la vpcacp passé en paramètre
	 * 
	 * @param vpcacp
	 */
	public void modifyVPCACP(CommonBeanVPCACP vpcacp) throws RemoteException;

	/**
	 * Refuse la vpcacp passé en paramètre
	 * 
	 * @param vpcacp
	 */
	public void refuseVPCACP(CommonBeanVPCACP vpcacp) throws RemoteException;
	
	/**
	 * Supprime la pc associé à l'idpc passé en paramètre
	 * 
	 * @param idpc
	 */
	public void deletePC(String idpc) throws RemoteException;
	
	/**
	 * Supprime la vpcacp passé en paramètre
	 * 
	 * @param vpcacp
	 */
	public void deleteVPCACP(CommonBeanVPCACP vpcacp) throws RemoteException;
}
