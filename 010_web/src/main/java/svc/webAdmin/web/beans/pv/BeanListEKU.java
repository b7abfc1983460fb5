/*
 * Holds search criteria by OID and by name plus an XML reader over the result list. The name
 * passes through ValidationTools.mettreEnMajuscule and trim, and the OID is trimmed.
 */
package svc.webAdmin.web.beans.pv;

import java.io.StringReader;

import svc.webAdmin.tools.ValidationTools;

public class BeanListEKU {
  private String searchEKUOID = "";
  private String searchEKUName = "";
  /**
   * Starts over "<empty />" so a reader exists before setListEKUXml; it can be consumed once.
   */
  private StringReader listEKUXml = new StringReader("<empty />");

  public BeanListEKU() {
  }


  public StringReader getListEKUXml(){
    return this.listEKUXml;
  }
  public String getSearchEKUName() {
    return ValidationTools.mettreEnMajuscule(this.searchEKUName).trim();
  }
  public String getSearchEKUOID() {
    return this.searchEKUOID.trim();
  }

  public void setListEKUXml(StringReader listEKUXml) {
    this.listEKUXml = listEKUXml;
  }
  public void setSearchEKUName(String searchEKUName) {
    this.searchEKUName = ValidationTools.mettreEnMajuscule(searchEKUName).trim();
  }
  public void setSearchEKUOID(String searchEKUOID) {
    this.searchEKUOID = searchEKUOID.trim();
  }


}
