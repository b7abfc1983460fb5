package svc.webAdmin.web.beans.crl;

import java.io.StringReader;

import svc.common.modeles.db.Ca;
import svc.common.modeles.db.Crl;

/**
 * <code>BeanListHistoricCrl</code>
 */
public class BeanListHistoricCrl {
    /** XML representing a set of crl. */
    private StringReader listHistoricCrlXml;

    /** Search a crl issuer between two dates . */
    private String begindate;
    private String enddate;

    /** issuer. */
    private Ca crlissuer;

    /** CA. */
    private Ca ca;

    /** Primary key to select CRL. */
    private Crl crl;

    /**
     * Create a BeanListHistoricCrl .
     * 
     */
    public BeanListHistoricCrl() {
        this.begindate = "";
        this.enddate = "";
        this.ca = new Ca();
        this.crl = new Crl();
        this.crlissuer = new Ca();
        this.listHistoricCrlXml = new StringReader("<empty />");
    }

    /**
     * Retrieve the CA.
     * 
     * @return The CA.
     */
    public Ca getCa() {
        return this.ca;
    }

    public Crl getCrl() {
        return this.crl;
    }

    /**
     * Retrieve the Issuer of CRL.
     * 
     * @return The Issuer of CRL.
     */
    public Ca getCrlissuer() {
        return this.crlissuer;
    }

    /**
     * Retrieve the set of crl.
     * 
     * @return The set of crl.
     */
    public StringReader getListHistoricCrlXml() {
        return listHistoricCrlXml;
    }

    /**
     * Establish a CA.
     * 
     * @param myCa
     *            CA.
     */
    public void setCa(Ca myCa) {
        this.ca = myCa;
    }

    /**
     * Establish a CRL.
     * 
     * @param myCrl
     *            CRL.
     */
    public void setCrl(Crl myCrl) {
        this.crl = myCrl;
    }

    /**
     * Establish a crl Issuer.
     * 
     * @param myCa
     *            crl Issuer.
     */
    public void setCrlissuer(Ca myCa) {
        this.crlissuer = myCa;
    }

    /**
     * Establish a set of crl in XML
     * 
     * @param reader
     *            A set of crl encoded in XML.
     */
    public void setListHistoricCrlXml(StringReader reader) {
        this.listHistoricCrlXml = reader;

    }

    /**
     * get the SearchBegindate.
     * 
     * @return the begindate.
     */
    public String getSearchBegindate() {

        return this.begindate;
    }

    /**
     * get the SearchEnddate.
     * 
     * @return the enddate.
     */
    public String getSearchEnddate() {

        return this.enddate;
    }

    /**
     * set the SearchBegindate.
     * 
     * @param value
     *            the begindate.
     */
    public void setSearchBegindate(String value) {

        this.begindate = value;
    }

    /**
     * set the SearchEnddate.
     * 
     * @param value
     *            the enddate.
     */
    public void setSearchEnddate(String value) {

        this.enddate = value;
    }
}
