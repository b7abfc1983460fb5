package svc.common.modeles.db;

import java.io.Serializable;

/**
 * Enregistrement dans la table CERTIFICATEPOLICY (table des oid)
 * et PCPARAM si trouve
 *
 */
public class CertificatePolicy implements Serializable  {
	private static final long serialVersionUID = 1030028326971063228L;
	private String oidpc = "";
	private String category = "";
	private String type = "";
	private String service = null;
	private int level = 0;
	

	/**
	 * Constructeur
	 * @see Object#Object()
	 */
	public CertificatePolicy() {
	}

	/**
	 * Constructeur avec parametres
	 * @see Object#Object()
	 */
	public CertificatePolicy(String oidpc) {
		this();
		this.oidpc = oidpc;
	}

	/**
	 * get
	 * @return String
	 */
	public String getOidPC() {
		return oidpc;
	}

	/**
	 * get
	 * @return String
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * get
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * get
	 * @return String
	 */
	public String getService() {
		return service;
	}

	/**
	 * get
	 * @return int
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * set
	 * @param string
	 */
	public void setOidPC(String string) {
		oidpc = string;
	}

	/**
	 * set
	 * @param string
	 */
	public void setCategory(String string) {
		category = string;
	}

	/**
	 * set
	 * @param string
	 */
	public void setType(String string) {
		type = string;
	}

	/**
	 * set
	 * @param string
	 */
	public void setService(String string) {
		service = string;
	}

	/**
	 * set
	 * @param i
	 */
	public void setLevel(int i) {
		level = i;
	}

	/**
	 * Exportation en texte
	 * @return String
	 */
	@Override
	public String toString() {
		String s = "";
		s = s + "|oidpc= " + oidpc;
		s = s + "|category= " + category;
		s = s + "|type= " + type; 
		s = s + "|service= " + service;
		s = s + "|level= " + level;
		s = s + "\n";
	
		return s;
	}
	
	/**
	 * Exportation en XML
	 * @return StringBuffer
	 */
	public StringBuffer toXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<pc oid=\"" + oidpc + "\">");
		sb.append("<category>" + category + "</category>");
		sb.append("<type>" + type + "</type>");
		sb.append("<service>" + service + "</service>");
		sb.append("<level>" + level + "</level>");
		sb.append("</pc>");
		sb.append("\n");
		return sb;
	}
}
