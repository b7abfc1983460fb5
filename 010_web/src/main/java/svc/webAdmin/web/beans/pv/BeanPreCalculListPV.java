package svc.webAdmin.web.beans.pv;

import java.io.StringReader;

import svc.webAdmin.web.metadata.KeyRefObjects;

/**
 * L'objet bean correspondant à la gestion de la liste des PV lors de la vérification de la PV
 */
public class BeanPreCalculListPV implements KeyRefObjects {

    public BeanPreCalculListPV() {
        idvp = "";
        dc = "";

    }

    /** DC spécifique choisi pour cette vérification */
    private String dc;

    private String idvp;

    /** Liste des PV */
    private StringReader listPV = new StringReader("<empty />");

    /** Liste des PV choisie par l'utilisateur */
    private String[] listpV = new String[0];

    /**
     * @return Returns the dc.
     */
    public String getDc() {
        return dc;
    }

    /**
     * @return Returns the idvp.
     */
    public String getIdvp() {
        return idvp;
    }

    /**
     * @param string
     */
    public void setDc(final String string) {
        dc = string;
    }

    /**
     * @param string
     */
    public void setIdvp(final String string) {

        idvp = string;

    }

    /**
     * gets the list of PV in XML format
     * @return java.io.StringReader
     */
    public StringReader getListPV() {
        return listPV;
    }

    /**
     * sets the list of PV in XML format
     * @param value
     */
    public void setListPV(final StringReader value) {
        listPV = value;
    }

    /**
     * @return Returns the listpV.
     */
    public String[] getListpV() {
        return listpV;
    }

    /**
     * @param listpV
     *            The listpV to set.
     */
    public void setListpV(final String[] listpV) {
        this.listpV = listpV;
    }

}
