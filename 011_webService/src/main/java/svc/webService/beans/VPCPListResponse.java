package svc.webService.beans;

import java.io.Serializable;

/**
 * Pair of validation policy and certification policy OIDs.
 *  
 */
public class VPCPListResponse  implements Serializable {
	private static final long serialVersionUID = 3520486296281826291L;
	
	private String pvOid;
	private String pcOid;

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
	
	/**
	 * Returns standardized content of the object
	 */
	public String toString() {
		String s = "";
		s += "\npvOid = " + pvOid;
		s += "\npcOid  = " + pcOid;
		return s;
		}
}
