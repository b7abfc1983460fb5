/*
 * Holds the lookup names shared by the web application: one data source name and several bean
 * names, each kept as a single constant.
 */
package svc.webAdmin.ejbservice;

/**
 * Noms JNDI des EJB utilisés dans la Web Application
 */

public class EJBParams
{
	/**
	 * Unlike the bean names below, this value carries the java:/ prefix and so is a complete JNDI
	 * name.
	 */
	public static final String DGI_DATASOURCE = "java:/DGIOracleDS";

    public static final String SES_RESPONDER_OCSP = "SesResponderOCSP";
	
	public static final String SES_VALREV_CER_RESPONDER = "SesValrevCerResponder";
	
	public static final String SES_ADMIN = "SesAdmin";
	public static final String SES_ADMINCA = "SesAdminCa";
	public static final String SES_ADMINCRL = "SesAdminCrl";
	public static final String SES_ADMINPV = "SesPV";
	public static final String SES_ADMINPC = "SesPC";
}
