/*
 * Holds active and valid search filters, an OID, a name and the XML reader for a list. Filters and
 * OID are trimmed, and the name passes through ValidationTools.mettreEnMajuscule and trim. Every
 * string field starts empty, so each trimming getter works before any setter has run.
 */
package svc.webAdmin.web.beans.pv;

import java.io.StringReader;

import svc.common.environment.Environment;
import svc.webAdmin.tools.ValidationTools;

public class BeanListPV {
  private String searchPVActive = "";
  private String searchPVValide = "";
  private StringReader listPVXml = new StringReader("<empty />");
  private String oid = "";
  private String nom = "";
  private String prefixePV;

  public BeanListPV() {
  }

  public StringReader getListPVXml() {
    return this.listPVXml;
  }
  public String getNom() {
    return ValidationTools.mettreEnMajuscule(this.nom).trim();
  }
  public String getOid() {
    return this.oid.trim();
  }
  public String getSearchPVActive() {
    return this.searchPVActive.trim();
  }
  public String getSearchPVValide() {
    return this.searchPVValide.trim();
  }


  public void setListPVXml(StringReader listPVXml) {
    this.listPVXml = listPVXml;
  }
  public void setNom(String nom) {
    this.nom = ValidationTools.mettreEnMajuscule(nom).trim();
  }
  public void setOid(String oid) {
    this.oid = oid.trim();
  }
  public void setSearchPVActive(String searchPVActive) {
    this.searchPVActive = searchPVActive.trim();
  }
  public void setSearchPVValide(String searchPVValide) {
    this.searchPVValide = searchPVValide.trim();
  }

  
  /**
   * Reads the prefix from Environment.getInstance().getOidPV() on each call, so the result follows
   * the shared environment when the getter runs.
   */
  public String getPrefixePV() {
	    return Environment.getInstance().getOidPV();
	  }

  public void setPrefixePV(String prefixePV) {
	this.prefixePV = prefixePV;
  }

}
