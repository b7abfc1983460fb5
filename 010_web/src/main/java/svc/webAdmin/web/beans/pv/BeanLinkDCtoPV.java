/*
 * Holds a name, idpv, version, a string array of entries and an XML reader for a list. Name passes
 * through ValidationTools.mettreEnMajuscule and trim, while idpv and version are trimmed on both
 * set and get. The reader starts over "<empty />".
 */
package svc.webAdmin.web.beans.pv;

import java.io.StringReader;

import svc.webAdmin.tools.ValidationTools;

public class BeanLinkDCtoPV {
  private String name = "";
  private String idpv = "";
  /**
   * version has no default, unlike name and idpv, which start empty. getVersion throws
   * NullPointerException until setVersion has stored a value.
   */
  private String version;
  private StringReader listDCtoPVXml = new StringReader("<empty />");
  private String[] listDc;

  public BeanLinkDCtoPV() {
  }

  public String getIdpv() {
    return this.idpv.trim();
  }
  public StringReader getListDCtoPVXml() {
    return this.listDCtoPVXml;
  }
  public String getName() {
    return ValidationTools.mettreEnMajuscule(this.name).trim();
  }
  public void setIdpv(String idpv) {
    this.idpv = idpv.trim();
  }
  public void setListDCtoPVXml(StringReader listDCtoPVXml) {
    this.listDCtoPVXml = listDCtoPVXml;
  }
  public void setName(String name) {
    this.name = ValidationTools.mettreEnMajuscule(name).trim();
  }

  public String getVersion() {
    return this.version.trim();
  }
  public void setVersion(String version) {
    this.version = version.trim();
  }
  public String[] getListDc() {
    return listDc;
  }

  public void setListDc(String[] listDc) {
    this.listDc = listDc;
  }
  
}
