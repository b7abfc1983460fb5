/*
 * Holds an OID, a name and an array of ac entries. The constructor leaves all three null, so
 * getOID throws NullPointerException until setOID has stored a value.
 */
package svc.webAdmin.web.beans.pv;

import svc.webAdmin.tools.ValidationTools;

public class BeanModifyDC  implements svc.webAdmin.web.metadata.KeyRefObjects {
  private String oid;
  private String name;
  private String[] listAC;

  public BeanModifyDC() {
  }

  public String getOID() {
    return this.oid.trim();
  }
  public String[] getListAC() {
    return listAC;
  }

  public String getName() {
    return ValidationTools.mettreEnMajuscule(this.name).trim();
  }
  public void setOID(String oid) {
    this.oid = oid.trim();
  }
  /**
   * The array is stored by reference, so later changes the caller makes to it show through
   * getListAC.
   */
  public void setListAC(String[] listAC) {
    this.listAC = listAC;
  }
  public void setName(String name) {
    this.name = ValidationTools.mettreEnMajuscule(name).trim();
  }
  
}
