package svc.common.modeles.db;

import java.io.Serializable;
import java.util.Date;

import svc.common.tools.NoCarriageReturnBase64Encoder;

/**
 * Enregistrement dans la table CA
 *
 */
public class Ca implements Serializable {
	
	private int idca = 0;
	private String dn = "";
	private boolean isRoot = false;
	private boolean isCrlIssuer;
	private String status = "";
	private String larstatus = "";
	private Date beginDate = null;
	private Date endDate = null;
	private byte[] data = null;
	private Date larLastUpdate = null;
	private int idpol = 0;
	private int pathOrder;
	private Date creationDate;
	private String certnum = "";
	private boolean isRequestedCaTerminal;
	private String trustable = "N";
	private String dftcertoidpc ;
	private String oidpc ;

	/**
	 * @see Object#Object()
	 */
	public Ca() {
	}

	/**
	 * Constructeur avec parametres
	 * @param aIdca
	 * @param aDn
	 * @see Object#Object()
	 */
	public Ca(int aIdca, String aDn) {
		this();
		idca = aIdca;
		dn = aDn;
	}

	/**
	 * get
	 * @return String
	 */
	public String getDn() {
		return dn;
	}

	/**
	 * get
	 *
	 * @return int
	 */
	public 	int getIdca() {
		return idca;
	}

	/**
	 * get
	 *
	 * @return int
	 */
	public 	int getIdpol() {
		return idpol;
	}

	/**
	 * get
	 *
	 * @return String
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * set
	 *
	 * @param string
	 */
	public void setDn(String string) {
		dn = string;
	}

	/**
	 * set
	 *
	 * @param i
	 */
	public void setIdca(int i) {
		idca = i;
	}

	/**
	 * set
	 *
	 * @param i
	 */
	public void setIdpol(int i) {
		idpol = i;
	}

	/**
	 * set
	 *
	 * @param string
	 */
	public void setStatus(String string) {
		status = string;
	}


	/**
	 * Renvoie l'attribut beginDate.
	 * @return Date
	 */
	public Date getBeginDate() {
		return beginDate;
	}

	/**
	 * Affecte l'attribut beginDate .
	 * @param d
	 */
	public void setBeginDate(Date d) {
		this.beginDate = d;
	}

	/**
	 * Renvoie l'attribut data.
	 * @return byte[]
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Affecte l'attribut data .
	 * @param adata
	 */
	public void setData(byte[] adata) {
		this.data = adata;
	}

	/**
	 * Renvoie l'attribut endDate.
	 * @return Date
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Affecte l'attribut endDate .
	 * @param aendDate
	 */
	public void setEndDate(Date aendDate) {
		this.endDate = aendDate;
	}

	/**
	 * Renvoie l'attribut larLastUpdate.
	 * @return Date
	 */
	public Date getLarLastUpdate() {
		return larLastUpdate;
	}

	/**
	 * Affecte l'attribut larLastUpdate .
	 * @param alarLastUpdate
	 */
	public void setLarLastUpdate(Date alarLastUpdate) {
		this.larLastUpdate = alarLastUpdate;
	}

	/**
	 * Renvoie l'attribut larstatus.
	 * @return String
	 */
	public String getLarstatus() {
		return larstatus;
	}

	/**
	 * Affecte l'attribut larstatus .
	 * @param alarstatus
	 */
	public void setLarstatus(String alarstatus) {
		this.larstatus = alarstatus;
	}

	/**
	 * Renvoie l'attribut isRoot.
	 * @return boolean
	 */
	public boolean isRoot() {
		return isRoot;
	}

	/**
	 * Affecte l'attribut isRoot .
	 * @param aroot
	 */
	public void setRoot(boolean aroot) {
		this.isRoot = aroot;
	}

	/**
	 * Exportation en texte
	 *
	 * @return String
	 */
	@Override
	public String toString() {
		String s = "";
		s = s + "|idca= " + idca;
		s = s + "|dn= " + dn;
		s = s + "|ncertnum= " + certnum;
		s = s + "|isRoot= " + isRoot;
		s = s + "|status= " + status;
		s = s + "|larstatus= " + larstatus;
		s = s + "|beginDate= " + beginDate;
		s = s + "|endDate= " + endDate;
		s = s + "|data= //BYTESNOTSHOWN//";
		s = s + "|larLastUpdate= " + larLastUpdate ;
		s = s + "|idpol= " + idpol;
		s = s + "|pathOrder= " + pathOrder;
		s = s + "|creationDate= " + creationDate;
		s = s + "\n";

		return s;
	}

	/**
	 * Exportation en XML
	 *
	 * @return StringBuffer
	 */
	public StringBuffer toXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<cert order=\"");
		sb.append(pathOrder+1);
		sb.append("\">");
		
		sb.append("-----BEGIN CERTIFICATE-----\n");
		NoCarriageReturnBase64Encoder enc = new NoCarriageReturnBase64Encoder();
		sb.append(enc.encode(data));
		sb.append("\n-----END CERTIFICATE-----");
		
		sb.append("</cert>");
		sb.append("\n");
		return sb;
	}

	/**
	 * get
	 * @return String
	 */
	public String getCertnum() {
		return certnum;
	}

	/**
	 * set
	 *
	 * @param aCertnum
	 */
	public void setCertnum(String aCertnum) {
		certnum = aCertnum;
	}

	/**
	 * get
	 * @return Date
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * set
	 *
	 * @param aCreationDate
	 */
	public void setCreationDate(Date aCreationDate) {
		creationDate = aCreationDate;
	}

	/**
	 * get pathOrder as an int
	 * @return int
	 */
	public int getPathOrder() {
		return pathOrder;
	}
	
	/**
	 * get pathOrder as a string
	 * @return String
	 */
	public String getPathOrderAsString() {
		return Integer.toString(pathOrder);
	}

	/**
	 * set
	 *
	 * @param aPathOrder
	 */
	public void setPathOrder(int aPathOrder) {
		pathOrder = aPathOrder;
	}

	/**
	 * get
	 * @return boolean
	 */
	public boolean isRequestedCaTerminal() {
		return isRequestedCaTerminal;
	}

	/**
	 * set
	 *
	 * @param b
	 */
	public void setRequestedCaTerminal(boolean b) {
		isRequestedCaTerminal = b;
	}

	/**
	 * Return trustable.
	 * @return String
	 */
	public String getTrustable() {
		return trustable;
	}

	/**
	 * Set trustable.
	 * @param string The trustable to set
	 */
	public void setTrustable(String string) {
		trustable = string;
	}
	

	/**
	 * Set dftcertoidpc.
	 * set the Default Client Certification OIDPC.
	 * @param string The dftcertoidpc to set
	 */
	public void setDefaultCertOidPC(String string) {
		dftcertoidpc = string;
	}

	/**
	 * Return dftcertoidpc.
	 * get the Default Client Certification OIDPC, or an empty string if not set
	 * @return String
	 */
	public String getDefaultCertOidPC() {
		if(dftcertoidpc != null)
			return dftcertoidpc;
		else
			return "";
	}
	

	/**
	 * Set oidpc.
	 * set the Policy Certification OIDPC
	 * @param string
	 */
	public void setOidPC(String string) {
		oidpc = string;
	}
	
	/**
	 * Return oidpc.
	 * get the Policy Certification OIDPC, or an empty string if not set.
	 * @return String
	 */
	public String getOidPC() {
		if(oidpc != null)
			return oidpc;
		else
			return "";
	}
	/**
	 * @return Returns the isCrlIssuer.
	 */
	public boolean isCrlIssuer() {
		return isCrlIssuer;
	}
	/**
	 * @param isCrlIssuer The isCrlIssuer to set.
	 */
	public void setCrlIssuer(boolean isCrlIssuer) {
		this.isCrlIssuer = isCrlIssuer;
	}
}
