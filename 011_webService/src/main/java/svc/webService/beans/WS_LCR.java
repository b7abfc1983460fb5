package svc.webService.beans;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Business bean to transport an LCR.
 * 
 */
public class WS_LCR implements Serializable {
	
	// Technical, internal (to the service), identifier of the AC whose LCR this
	// object carries.
	private int svcAcId;
	// DN of the AC issuing this LCR.
	private String acDn;
	// Array of bytes with the LCR content.
	private byte[] lcrContent;
	// thisupdate field of the LCR.
	private Calendar thisupdate;
	// Suggested file name
	private String fileName;

	
	public String getAcDn() {
		return acDn;
	}

	public void setAcDn(String acDn) {
		this.acDn = acDn;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public byte[] getLcrContent() {
		return lcrContent;
	}

	public void setLcrContent(byte[] lcrContent) {
		this.lcrContent = lcrContent;
	}


	public int getSvcAcId() {
		return svcAcId;
	}

	public void setSvcAcId(int svcAcId) {
		this.svcAcId = svcAcId;
	}

	public Calendar getThisupdate() {
		return thisupdate;
	}

	public void setThisupdate(Calendar thisupdate) {
		this.thisupdate = thisupdate;
	}
	

	/**
	 * Returns standardized content of the object
	 */
	public String toString() {
		String s = "";
		s += "\nsvcAcId=" + svcAcId;
		s += "\nacDn=" + acDn;
		if (lcrContent == null)
			s += "\nlcrContentLength=0";
		else
			s += "\nlcrContentLength=" + lcrContent.length;
			s += "\nthisupdate=" + thisupdate;
		s += "\nfileName=" + fileName;
		return s;
	}
}
