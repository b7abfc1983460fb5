package svc.webService.beans;

import java.io.Serializable;

/**
 * Business bean with a certificate policy (PC) definition.
 */
public class WS_PC implements Serializable {
	private static final long serialVersionUID = 1L;
	// The certificate policy OID.
	private String oidPC;
	// PRIS category of the policy.
	private String categorie;
	// Security level of the policy.
	private int niveau;
	// PRIS service (auth, sign, conf ...).
	private String service;
	// Policy type (Administration, Entreprise, Particulier).
	private String type;

	public WS_PC() {
	}

	public String getOidPC() {
		return oidPC;
	}

	public void setOidPC(String oidPC) {
		this.oidPC = oidPC;
	}

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public int getNiveau() {
		return niveau;
	}

	public void setNiveau(int niveau) {
		this.niveau = niveau;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
