/*
 * Serializable bean that carries an array of WS_AC entries together with a production date, a last
 * update date and a pvOid string. Each value has a getter and setter, the array also has indexed
 * accessors, and toString renders the values as text.
 */
package svc.webService.beans;

import java.io.Serializable;
import java.util.Calendar;

/**
 * List of WS_AC with its production and last update dates.
 *  
 */
public class CAListResponse implements Serializable {
	// WS_AC list.
	private WS_AC[] ACs;
	// List production date.
	private Calendar productionDate;
	// Last list update.
	private Calendar lastUpdateDate;
	private String pvOid;


	public WS_AC[] getACs() {
		return ACs;
	}

	public void setACs(WS_AC[] acv) {
		ACs = acv;
	}
	/**
	 * Reads straight from the stored array, so setACs(WS_AC[]) must be called first and i must be
	 * within its bounds.
	 */
	public WS_AC getACs(int i) {
		return ACs[i];
	}

	/**
	 * Replaces one element in place; the array cannot grow this way.
	 */
	public void setACs(int i, WS_AC myValue) {
		ACs[i] = myValue;
	}



	public Calendar getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Calendar lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public Calendar getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Calendar productionDate) {
		this.productionDate = productionDate;
	}

	public String getPvOid() {
		return pvOid;
	}

	public void setPvOid(String pvOid) {
		this.pvOid = pvOid;
	}
	/**
	 * Returns standardized content of the object
	 */
	public String toString() {
		String s = "";
		// Dereferences ACs, lastUpdateDate and pvOid, so toString throws NullPointerException
		// while any of them is unset.
		s += "ACs = " + ACs.toString() + "\n\n";
		s += "\nproductionDate = [productionDate]";
		s += "\nlastUpdateDate = " + lastUpdateDate.toString();
		s += "\npvOid  = " + pvOid.toString();
		return s;
	}
}
