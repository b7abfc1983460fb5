package svc.webAdmin.web.beans.ca;

import java.io.StringReader;

/**
 * <code>BeanListCa</code>
 */
public class BeanListCa {

    /** XML representing a set of Ca. */
    private StringReader listCaXml;

    /** Search a CA with a partial DN or an empty filter. */
    private String searchCaDn = "";

    /** Search a CA with a partial Status or an empty filter. */
    private String searchCaStatus = "";

    /**
     * selected ca
     */
    private String[] listCA;
    
    /**
     * the trustdomain the CA belongs to
     */
    private String idtrustdom;
    
    /**
     * the trustdomain's name the CA belongs to
     */
    private String nameDC;

    /**
     * Create a BeanListCa .
     * 
     */
    public BeanListCa() {

        this.listCaXml = new StringReader("<empty />");
    }

    /**
     * Retrieve the set of Ca.
     * 
     * @return The set of Ca
     */
    public StringReader getListCaXml() {

        return this.listCaXml;
    }

    /**
     * Retrieve the search filter about a Distinguished Name.
     * 
     * @return The search filter about a Distinguished Name.
     */
    public String getSearchCaDn() {

        return this.searchCaDn;
    }

    /**
     * Retrieve the search filter about the Status of CA.
     * 
     * @return The search filter about a Status.
     */
    public String getSearchCaStatus() {

        return this.searchCaStatus;
    }

    /**
     * Establish a set of Ca in XML.
     * 
     * @param reader
     *            A set of Ca encoded in XML.
     */
    public void setListCaXml(StringReader reader) {

        this.listCaXml = reader;
    }

    /**
     * Establish a filter about Distinguished Name to refine the list of CA.
     * 
     * @param value
     *            An expression about CA's Distinguished Name (DN).
     */
    public void setSearchCaDn(String value) {

        this.searchCaDn = value;
    }

    /**
     * Establish a filter about the status to refine the list of CA.
     * 
     * @param value
     *            An status about CA in CA table.
     */
    public void setSearchCaStatus(String value) {

        this.searchCaStatus = value;
    }

    /**
     * @return the listCA
     */
    public String[] getListCA() {

        return this.listCA;
    }

    /**
     * @param listCA
     *            the listCA to set
     */
    public void setListCA(String[] listCA) {

        this.listCA = listCA;
    }

    /**
     * @return the idTrustdomain the CA belongs to
     */
    public String getIdtrustdom() {

        return this.idtrustdom;
    }

    /**
     * 
     * @param value idTrustdomain representing a Trustdomain
     */
    public void setIdtrustdom(String value) {

        this.idtrustdom = value;
    }

    /**
     * @return the nameDC
     */
    public String getNameDC() {

        return this.nameDC;
    }

    /**
     * @param nameDC
     *            the nameDC to set
     */
    public void setNameDC(String nameDC) {

        this.nameDC = nameDC;
    }

}
