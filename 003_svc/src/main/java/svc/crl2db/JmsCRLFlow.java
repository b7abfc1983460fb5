/*
 * Serializable bean describing one CRL request and its outcome: ids, URL, timing values, issuer
 * certificate, file name, status and error text, all set and read through plain accessors. Every
 * field, including the X509Certificate, has a serializable type, so an instance can be written out
 * whole. toString gives a multi-line text dump that leaves out the certificate and any date that
 * is absent.
 */
package svc.crl2db;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Flux JMS
 *
 */
public class JmsCRLFlow implements Serializable 
{
/**
 * No constructor sets the fields, so each starts at the Java default of 0 or null until its setter
 * runs. No setter validates or copies its argument.
 */
private long requestId;
	private String reqtype;
	private int gracebefore;
	private int graceafter;
	private int sleepinterval;
	private int idca;
	private int idcrl;
	private String url;
	private Timestamp thisupdate;
	private Timestamp nextupdate;
	private Timestamp nextpoll;

	/**
	 * Kept as the certificate object itself rather than encoded bytes; toString reads only its
	 * subject DN.
	 */
	private X509Certificate certIssuer;
	private String subject;

	private String certnum;

	private String crlFileName;
	/**
	 * This class gives the status values no meaning; it only stores and prints them.
	 */
	private int status;
	private String errmsg;

	public String getErrmsg() {
		return errmsg;
	}

	public int getGraceafter() {
		return graceafter;
	}

	public int getGracebefore() {
		return gracebefore;
	}

	public int getIdca() {
		return idca;
	}

	public String getReqtype() {
		return reqtype;
	}

	public int getSleepinterval() {
		return sleepinterval;
	}

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public void setErrmsg(String value) {
		errmsg = value;
	}

	public void setGraceafter(int value) {
		graceafter = value;
	}

	public void setGracebefore(int value) {
		gracebefore = value;
	}

	public void setIdca(int value) {
		idca = value;
	}

	public void setReqtype(String value) {
		reqtype = value;
	}

	public void setSleepinterval(int value) {
		sleepinterval = value;
	}

	public void setStatus(int value) {
		status = value;
	}

	public void setUrl(String value) {
		url = value;
	}


	public Timestamp getNextupdate() {
		return nextupdate;
	}


	public Timestamp getThisupdate() {
		return thisupdate;
	}


	public void setNextupdate(Timestamp value) {
		this.nextupdate = value;
	}


	public void setThisupdate(Timestamp value) {
		this.thisupdate = value;
	}

	public int getIdcrl() {
		return idcrl;
	}


	public void setIdcrl(int value) {
		this.idcrl = value;
	}

	public String getCrlFileName() {
		return crlFileName;
	}

	public void setCrlFileName(String name) {
		this.crlFileName = name;
	}

	public Timestamp getNextpoll() {
		return nextpoll;
	}

	public void setNextpoll(Timestamp value) {
		this.nextpoll = value;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long value) {
		this.requestId = value;
	}

	public X509Certificate getCertIssuer() {
		return certIssuer;
	}

	public void setCertIssuer(X509Certificate value) {
		this.certIssuer = value;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String value) {
		this.subject = value;
	}

	public String getCertnum() {
		return certnum;
	}

	public void setCertnum(String value) {
		this.certnum = value;
	}

	

	@Override
	public String toString() {
		// A new formatter is built on each call, with a two-digit day, month and four-digit year
		// followed by 24-hour time in the JVM's default time zone, so the Timestamp's fractional
		// seconds are dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		StringBuffer sbf = new StringBuffer();

		// Output is wrapped in brackets, and every field after idca starts on a new line, in a
		// fixed order that differs from the order of the field declarations.
		sbf.append("[");
		sbf.append("idca:").append(getIdca());
		sbf.append("\nidcrl:").append(getIdcrl());
		sbf.append("\ncertnum:").append(getCertnum());
		// The certificate line is skipped when no certificate is set, since calling getSubjectDN
		// on null would throw; the string fields instead print "null".
		if (getCertIssuer() != null) {
			sbf.append("\ncertIssuer:").append(getCertIssuer().getSubjectDN().toString());
		}
		sbf.append("\ncrlFileName:").append(getCrlFileName());
		sbf.append("\nerrmsg:").append(getErrmsg());
		sbf.append("\ngraceafter:").append(getGraceafter());
		sbf.append("\ngracebefore:").append(getGracebefore());
		// Each timestamp line appears only when its value is set, because SimpleDateFormat.format
		// throws on null.
		if (getNextpoll() != null) {
			sbf.append("\nnextpoll:").append(sdf.format(getNextpoll()));
		}
		if (getThisupdate() != null) {
			sbf.append("\nthisupdate:").append(sdf.format(getThisupdate()));
		}
		if (getNextupdate() != null) {
			sbf.append("\nnextupdate:").append(sdf.format(getNextupdate()));
		}
		sbf.append("\nreqtype:").append(getReqtype());
		sbf.append("\nrequestId:").append(getRequestId());
		sbf.append("\nsleepinterval:").append(getSleepinterval());
		sbf.append("\nstatus:").append(getStatus());
		sbf.append("\nsubject:").append(getSubject());
		sbf.append("\nurl:").append(getUrl());

		sbf.append("]");

		return sbf.toString();
	}
}
