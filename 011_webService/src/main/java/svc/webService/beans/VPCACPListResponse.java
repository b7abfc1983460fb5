package svc.webService.beans;

import java.io.Serializable;

/**
 * Pair of validation policy and certification policy OIDs for a CA DN.
 *  
 */
public class VPCACPListResponse  implements Serializable {
	private static final long serialVersionUID = 8500774210745026418L;
	
	private String pvOid;
	private String pcOid;
	private String dnAC;

	public String getPvOid() {
		return pvOid;
	}

	public void setPvOid(String pvOid) {
		this.pvOid = pvOid;
	}

	/**
	 * get pcOid.
	 */
	
	public String getPcOid() {
		return pcOid;
	}

	/**
	 * set pcOid.
	 * @param pcOid
	 */

	public void setPcOid(String pcOid) {
		this.pcOid = pcOid;
	}
	
	public String getDnAC() {
		return dnAC;
	}

	/**
	 * set dnAC.
	 * @param dnAC
	 */

	public void setDnAC(String dnAC) {
		this.dnAC = dnAC;
	}
	
	/**
	 * Returns standardized content of the object
	 */
	public String toString() {
		String s = "";
		s += "\npvOid = " + pvOid;
		s += "\npcOid  = " + pcOid;
		s += "\ndnAC  = " + dnAC;
		return s;
		}
}
