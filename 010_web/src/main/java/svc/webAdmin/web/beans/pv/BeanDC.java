/*
 * Holds a DC entry's oid, nom, AC list and prefix. Oid and nom are trimmed on both set and get,
 * and nom also passes through ValidationTools.mettreEnMajuscule, while the AC array and prefix are
 * stored exactly as given.
 */
package svc.webAdmin.web.beans.pv;

import svc.webAdmin.tools.ValidationTools;

public class BeanDC implements svc.webAdmin.web.metadata.KeyRefObjects {
  private String oid;
  private String nom;
  private String[] listAC;
  private String prefixeDC;

  public BeanDC() {
  }

  /**
   * Throws NullPointerException if setOid was never called, since oid starts null.
   */
  public String getOid() {
    return oid.trim();
  }

  public String[] getListAC() {
    return listAC;
  }

  public String getNom() {
    return ValidationTools.mettreEnMajuscule(nom).trim();
  }

  public void setOid(String string) {
    oid = string.trim();
  }

  public void setListAC(String[] strings) {
    listAC = strings;
  }

  public void setNom(String string) {
    nom = ValidationTools.mettreEnMajuscule(string).trim();
  }
  
  public String getPrefixeDC() {
	  return prefixeDC;
  }

  public void setPrefixeDC(String string) {
	  prefixeDC = string;
  }


}
