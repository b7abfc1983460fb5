/*
 * Holds a name, an OID, a version and an XML reader for a list. Name passes through
 * ValidationTools.mettreEnMajuscule and trim, while OID and version are trimmed both ways. The
 * reader starts over "<empty />".
 */
package svc.webAdmin.web.beans.pv;

import java.io.StringReader;

import svc.webAdmin.tools.ValidationTools;

public class BeanLinkDefaultPVtoDC {
  private String name = "";
  private String oid = "";
  /**
   * Without a default, getVersion throws NullPointerException until setVersion has run; name and
   * oid start empty and can be read at once.
   */
  private String version;
  private StringReader listPVtoDCXml = new StringReader("<empty />");

  public BeanLinkDefaultPVtoDC() {
  }

  public String getOid() {
    return this.oid.trim();
  }
  
  public String getName() {
    return ValidationTools.mettreEnMajuscule(this.name).trim();
  }
  public void setOid(String oid) {
    this.oid = oid.trim();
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

  public StringReader getListPVtoDCXml() {
    return this.listPVtoDCXml;
  }

  public void setListPVtoDCXml(StringReader listPVtoDCXml) {
    this.listPVtoDCXml = listPVtoDCXml;
  }
  
  
}
