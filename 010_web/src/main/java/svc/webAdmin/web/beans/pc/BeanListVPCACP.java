/*
 * Holds search criteria for PC OID, PV OID, CA id and status, plus a result array and an XML
 * reader for a listing, each behind a getter and setter. The three OID and id criteria start as
 * empty strings and the reader starts over "<empty />". toString renders the four criteria on one
 * line.
 */
package svc.webAdmin.web.beans.pc;

import java.io.StringReader;

public class BeanListVPCACP {
    private StringReader listVPCACPXml;
    private String searchoidpc = "";
    private String searchoidpv = "";
    private String searchidca = "";
    private String status;
    private String[] listVPCACP;
    
    /**
     * status has no initial value, so until setSearchStatus runs the text ends with "status=null",
     * while the other three criteria show nothing after their equals sign.
     */
    public String toString() {
        return "beanVPCACP: searchoidpc=" + this.searchoidpc + " searchoidpv=" + this.searchoidpv 
                + " searchidca=" + this.searchidca + " status=" + this.status 
                ;
    }

    public BeanListVPCACP() {
        this.listVPCACPXml = new StringReader("<empty />");
    }

    /**
     * Returns the stored reader itself; once read to the end it yields nothing more until
     * setListVPCACPXml installs a new one.
     */
    public StringReader getListVPCACPXml() {
        return this.listVPCACPXml;
    }


    public String getSearchOidPc() {
        return this.searchoidpc;
    }
    public String getSearchOidPv() {
        return this.searchoidpv;
    }
    public String getSearchIdCa() {
        return this.searchidca;
    }
    public String getSearchStatus() {
        return this.status;
    }



    public void setListVPCACPXml(StringReader listVpcACPXml) {
        this.listVPCACPXml = listVpcACPXml;
    }
    public void setSearchOidPc(String searchOidPc) {
        this.searchoidpc = searchOidPc;
    }
    public void setSearchOidPv(String searchOidPv) {
      this.searchoidpv = searchOidPv;
    }
    public void setSearchIdCa(String searchIdCa) {
        this.searchidca = searchIdCa;
    }


    public void setSearchStatus(String status) {
      this.status = status;
  }
    public String[] getListVPCACP() {
        return listVPCACP;
    }

    public void setListVPCACP(String[] listVPCACP) {
        this.listVPCACP = listVPCACP;
    }
}
