package svc.webAdmin.web.beans.pv;

import svc.webAdmin.web.metadata.KeyRefObjects;

/**
 * L'objet bean correspondant à la gestion des pré-calculs
 */
public class BeanPreCalcul implements KeyRefObjects {

    public BeanPreCalcul() {
        idvp = "";
        dc = "";
        fileAC = "";

    }

    /**
     * DC spécifique choisi pour cette vérification
     */
    private String dc;

    private String idvp;

    private String fileAC;

    private String name;

    private String idtrustdom;

    /**
     * Liste des PV concernant un DC
     */
    private String[] listDC;

    /** la version d'origine du produit */
    private String version;

    private String xmlReponse;

    /**
     * @return Returns the listDC.
     */
    public String[] getListDC() {
        return listDC;
    }

    /**
     * @param listDC
     *            The listDC to set.
     */
    public void setListDC(final String[] listDC) {
        this.listDC = listDC;
    }

    /**
     * @return Returns the dc.
     */
    public String getDc() {
        return dc;
    }

    /**
     * @return Returns the fileAC.
     */
    public String getFileAC() {
        return fileAC;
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
    public void setFileAC(final String string) {
        fileAC = string;
    }

    /**
     * @param string
     */
    public void setIdvp(final String string) {

        idvp = string;

    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return Returns the idtrustdom.
     */
    public String getIdtrustdom() {
        return idtrustdom;
    }

    /**
     * @param idtrustdom
     *            The idtrustdom to set.
     */
    public void setIdtrustdom(final String idtrustdom) {
        this.idtrustdom = idtrustdom;
    }

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getXmlReponse() {
		return xmlReponse;
	}

	public void setXmlReponse(String xmlReponse) {
		this.xmlReponse = xmlReponse;
	}


}
