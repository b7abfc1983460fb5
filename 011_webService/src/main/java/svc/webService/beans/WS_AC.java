/*
 * Holds one Certification Authority's certificate details as a serializable bean. It is either
 * built empty and filled through setters, or built from an X509Certificate, whose subject DN, DER
 * encoding, serial number and validity dates are copied into plain fields. The service id is never
 * taken from the certificate, so it must be set separately in both cases.
 */
package svc.webService.beans;

import java.io.Serializable;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Calendar;

/**
 * Business bean with a Certification Authority definition.
 */
public class WS_AC  implements Serializable {
	// Unique id for the CA in this service.
	private String svcId;
	// This CA dn
	private String subjectDn;
	// The AC certificate
	private byte[] certContent;
	// This CA certificate serial number.
	private String serialNumber;
	// This CA certificate from date.
	private Calendar notBefore;
	// This CA certificate until date.
	private Calendar notAfter;

	public WS_AC() {
	}
	
	public WS_AC(X509Certificate cert) {
		// The DN is lowercased, so a subject "CN=Root CA" is stored as "cn=root ca".
		this.subjectDn = cert.getSubjectDN().toString().toLowerCase();
		try {
			certContent = cert.getEncoded();
		} catch (CertificateEncodingException e) {
			// On an encoding failure only the bytes are lost; the other fields are still filled.
			certContent = null;
		}
		// BigInteger.toString gives the serial number in decimal.
		this.serialNumber = cert.getSerialNumber().toString();
		// Each date gets its own Calendar in the default time zone.
		this.notBefore = Calendar.getInstance();
		this.notBefore.setTime(cert.getNotBefore());
		this.notAfter = Calendar.getInstance();
		this.notAfter.setTime(cert.getNotAfter());
		
	}

	
	public byte[] getCertContent() {
		return certContent;
	}

	public void setCertContent(byte[] certContent) {
		this.certContent = certContent;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String certNumber) {
		this.serialNumber = certNumber;
	}

	public String getSubjectDn() {
		return subjectDn;
	}

	public void setSubjectDn(String dn) {
		this.subjectDn = dn;
	}
	
	public Calendar getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Calendar notAfter) {
		this.notAfter = notAfter;
	}

	public Calendar getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Calendar notBefore) {
		this.notBefore = notBefore;
	}

	public String getSvcId() {
		return svcId;
	}

	public void setSvcId(String svcId) {
		this.svcId = svcId;
	}

	/**
	 * Returns standardized content of the object
	 */
	public String toString() {
		String s = "";
		s += "\nsvcId=" + svcId;
		s += "\nsubjectDn=" + subjectDn;
		if (certContent == null)
			s += "\ncertContent=null";
		else
			s += "\ncertContent=[bytes]";
		s += "\nserialNumber=" + serialNumber;
		// notBefore and notAfter must be non-null here, so a bean built with the empty constructor
		// needs both set before toString.
		s += "\nnotBefore=" + notBefore.toString();
		s += "\nnotAfter=" + notAfter.toString();
		return s;
	}
}
