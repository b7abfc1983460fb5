package svc.webAdmin.web.beans.crl;

import java.io.StringReader;

import svc.common.modeles.db.Ca;

/**
 * <code>BeanListCrl</code>
 */
public class BeanListCrl {
    /** XML representing a set of crl. */
    private StringReader listCrlXml;

    /** Issuer of crl. */
    private Ca ca;

    /**
     * Create a BeanListCrl .
     * 
     */
    public BeanListCrl() {
        this.ca = new Ca();
        this.listCrlXml = new StringReader("<empty />");
    }

    /**
     * Retrieve the Issuer of crl.
     * 
     * @return The Issuer of crl.
     */
    public Ca getCa() {
        return this.ca;
    }

    /**
     * Retrieve the set of crl.
     * 
     * @return The set of crl.
     */
    public StringReader getListCrlXml() {
        return listCrlXml;
    }

    /**
     * Establish a crl Issuer.
     * 
     * @param myCa
     *            crl Issuer.
     */
    public void setCa(Ca myCa) {
        this.ca = myCa;
    }

    /**
     * Establish a set of crl in XML
     * 
     * @param reader
     *            A set of crl encoded in XML.
     */
    public void setListCrlXml(StringReader reader) {
        this.listCrlXml = reader;
    }
}
