/*
 * Collects public string constants, including a JNDI datasource name, that other code can
 * reference instead of repeating literals.
 */
package svc.responders.ejbservice;

public class EJBParams {
  public static final String DGI_DATASOURCE = "java:/DGIOracleDS";
  
  public static final String SES_VALREV = "SesValrev";
  
  public static final String SES_PILOTE = "SesPilote";

  public static final String SES_VERCER = "SesVercer";

  public static final String SES_VERCAC = "SesVercac";
}
