/*
 * Holds a search OID, a result string array and an XML reader for a listing; the reader starts
 * over "<empty />" so a caller that reads it before setListPCXml still gets a small XML document.
 */
package svc.webAdmin.web.beans.pc;

import java.io.StringReader;

public class BeanListPC {
  private StringReader listPCXml;
  private String searchoid = "";
  private String[] listPC;

  public BeanListPC() {
    this.listPCXml = new StringReader("<empty />");
  }

  /**
   * The same reader instance is returned each time, and a StringReader can be read through only
   * once.
   */
  public StringReader getListPCXml() {
    return this.listPCXml;
  }


  public String getSearchOidPc() {
    return searchoid;
  }


  public void setListPCXml(StringReader listPCXml) {
    this.listPCXml = listPCXml;
  }


  public void setSearchOidPc(String searchOid) {
    this.searchoid = searchOid;
  }

  public String[] getListPC() {
    return listPC;
  }

  public void setListPC(String[] listPC) {
    this.listPC = listPC;
  }
}
