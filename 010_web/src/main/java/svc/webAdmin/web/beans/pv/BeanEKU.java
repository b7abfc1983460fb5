/*
 * Holds an EKU entry's oid, nom and prefix; every setter and getter trims its value, and nom also
 * passes through ValidationTools.mettreEnMajuscule.
 */
package svc.webAdmin.web.beans.pv;

import svc.webAdmin.tools.ValidationTools;

public class BeanEKU implements svc.webAdmin.web.metadata.KeyRefObjects {
  private String oid;
  private String nom;
  private String prefixeEKU;

  public BeanEKU() {
  }

  /**
   * Each getter here throws NullPointerException until its setter has run, because the fields
   * start null.
   */
  public String getOid() {
    return oid.trim();
  }

  public String getNom() {
    return ValidationTools.mettreEnMajuscule(nom).trim();
  }

  public void setOid(String string) {
    oid = string.trim();
  }

  public void setNom(String string) {
    nom = ValidationTools.mettreEnMajuscule(string).trim();
  }
  
  public String getPrefixeEKU() {
	  return prefixeEKU.trim();
  }

  public void setPrefixeEKU(String string) {
	  prefixeEKU = string.trim();
  }


}
