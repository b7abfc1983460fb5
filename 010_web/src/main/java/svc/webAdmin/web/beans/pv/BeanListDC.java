/*
 * Holds search criteria by OID and by name, a selected OID and an XML reader over the result list.
 * All string fields are trimmed, and the name criterion also passes through
 * ValidationTools.mettreEnMajuscule. Those fields start empty so their getters work before any
 * setter.
 */
package svc.webAdmin.web.beans.pv;

import java.io.StringReader;

import svc.common.environment.Environment;
import svc.webAdmin.tools.ValidationTools;

public class BeanListDC {
  private String searchDCOID = "";
  private String searchDCName = "";
  private StringReader listDCXml = new StringReader("<empty />");
  private String oid = "";
  private String prefixeDC;

  public BeanListDC() {
  }

  public StringReader getListDCXml(){
    return this.listDCXml;
  }
  public String getSearchDCName() {
    return ValidationTools.mettreEnMajuscule(this.searchDCName).trim();
  }
  public String getSearchDCOID() {
    return this.searchDCOID.trim();
  }

  public void setListDCXml(StringReader listDCXml) {
    this.listDCXml = listDCXml;
  }
  public void setSearchDCName(String searchDCName) {
    this.searchDCName = ValidationTools.mettreEnMajuscule(searchDCName).trim();
  }
  public void setSearchDCOID(String searchDCOID) {
    this.searchDCOID = searchDCOID.trim();
  }

  
  public String getOid() {
    return this.oid.trim();
  }
  public void setOid(String oid) {
    this.oid = oid.trim();
  }
  
  /**
   * Reads the prefix from the Environment singleton through getOIDTrustDom on every call, so the
   * value follows that shared environment at call time.
   */
  public String getPrefixeDC() {
	  return Environment.getInstance().getOIDTrustDom() ;
  }

  public void setPrefixeDC(String prefixeDC) {
	  this.prefixeDC = prefixeDC;
  }


}
