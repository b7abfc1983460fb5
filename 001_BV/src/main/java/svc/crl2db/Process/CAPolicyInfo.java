/*
 * Holds one CA's identifiers and CRL reload policy values, filled through setters after
 * construction. Only pollinterval and valext have getters; every other field is read back only
 * through the trace string.
 */
package svc.crl2db.Process;

/**
 * Informations d'une AC et de sa politique de rechargement de LCR
 * (une ligne de getCAInfos).
 */
public class CAPolicyInfo {

	private int idca;
	private String status;
	private int validity;
	private int pollinterval;
	private int valext;
	private String dn;
	private String oidPC;
	private String categorie;
	private String type;
	private String service;
	private int niveau;

	public CAPolicyInfo() {
	}

	public void setIdca(int idca) {
		this.idca = idca;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public int getPollinterval() {
		return pollinterval;
	}

	public void setPollinterval(int pollinterval) {
		this.pollinterval = pollinterval;
	}

	public int getValext() {
		return valext;
	}

	public void setValext(int valext) {
		this.valext = valext;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public void setOidPC(String oidPC) {
		this.oidPC = oidPC;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setNiveau(int niveau) {
		this.niveau = niveau;
	}

	/** @return les valeurs, pour les traces */
	public String trace() {
		// String concatenation prints an unset String field as null and an unset int as 0, so a
		// fresh instance traces as idca=0, status=null, validity=0 and so on; the fields appear in
		// declaration order.
		return "idca=" + idca + ", status=" + status + ", validity=" + validity + ", pollinterval="
				+ pollinterval + ", valext=" + valext + ", dn=" + dn + ", oidPC=" + oidPC
				+ ", categorie=" + categorie + ", type=" + type + ", service=" + service + ", niveau=" + niveau;
	}
}
