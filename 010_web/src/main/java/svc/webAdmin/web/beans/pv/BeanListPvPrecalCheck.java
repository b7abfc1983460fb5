package svc.webAdmin.web.beans.pv;

import java.io.StringReader;

public class BeanListPvPrecalCheck {
	private StringReader listXml = new StringReader("<empty />");
	private String idtrustdom;
	private String trustdomName;
	private String vaisactive;

	/**
	 * Retourne le XML de la liste
	 * @return StringReader
	 */
	public StringReader getListPvPrecalCheck() {
		return listXml;
	}

	/**
	 * Positionne le XML (la liste est conteneue dans l'élement de base)
	 * @param l
	 */
	public void setListPvPrecalCheck(StringReader l) {
		listXml = l;
	}

	public String getIdtrustdom() {
		return idtrustdom;
	}

	public void setIdtrustdom(String string) {
		idtrustdom = string;
	}
	public String getTrustdomName() {
		return this.trustdomName;
	}
	public void setTrustdomName(String vtrustdomName) {
		this.trustdomName = vtrustdomName;
	}
	public String getVaisactive() {
		return this.vaisactive;
	}
	public void setVaisactive(String vaisactive) {
		this.vaisactive = vaisactive;
	}
}
