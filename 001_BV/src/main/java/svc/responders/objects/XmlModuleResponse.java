/*
 * Pairs an XML response string with an optional SVCError, where a null error means no error.
 * getXmlerror renders either the error's own XML or a default error element with code 0, and the
 * two type checks read the error's technical flag.
 */
package svc.responders.objects;

import svc.common.errors.SVCError;

public class XmlModuleResponse {

  private SVCError moduleError = null;
  private String xmlSimpleResponse;


  public XmlModuleResponse(StringBuffer xmlStrBuf) {
    this.xmlSimpleResponse  = xmlStrBuf.toString();
  }

  public XmlModuleResponse (String xmlStr) {
    this.xmlSimpleResponse  =  xmlStr ;
  }

  public XmlModuleResponse(StringBuffer xml, SVCError error) {
    this.moduleError = error;
    this.xmlSimpleResponse = xml.toString();
  }


  public boolean isInError(){
    if (this.moduleError != null)
      return true;
    return false;
  }

  /**
   * Requires a non-null moduleError (check isInError first), otherwise a NullPointerException is
   * thrown.
   */
  public boolean isTechnicalerror(){
    return this.moduleError.isTechnical();
  }
  public boolean isStatuserror(){
    return !this.moduleError.isTechnical();
  }

  public String getXmlerror(){
    StringBuffer res = new StringBuffer();

    // With no error, emits a status-type error element with code 0 and a trailing newline.
    if (this.moduleError == null) {
      res.append("<error type=\"S\" code=\"");
      res.append("0");
      res.append("\">");
      res.append("</error>\n");
    }
    else {
        res.append(this.moduleError.toXml());
    }
    return res.toString();
  }
  public void setXmlSimpleResponse(String xml) {
    this.xmlSimpleResponse = xml;
  }

  public void setXmlSimpleResponse(StringBuffer xml) {
    this.xmlSimpleResponse  =  xml.toString();
  }
  public String getXmlSimpleResponse() {
    return this.xmlSimpleResponse ;
  }

  /**
   * Leaves xmlSimpleResponse null, so getXmlSimpleResponse returns null until a setter runs.
   */
  public XmlModuleResponse(SVCError aSVCError) {
    this.moduleError = aSVCError ;
  }



  public void setModuleError(SVCError error) {
    this.moduleError = error;
  }

  public SVCError getModuleError() {
    return this.moduleError ;
  }


}
