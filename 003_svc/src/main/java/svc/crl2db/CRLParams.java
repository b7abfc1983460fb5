/*
 * Mutable bean holding one CRL's attributes: issuer and CRL ids, URL, version, subject, type,
 * three timestamps, a request type, raw certificate bytes and a certificate number. Callers fill
 * it through a no-arg constructor and plain getters and setters. No setter validates or copies its
 * argument, and no field depends on another, so keeping the values consistent is up to the caller.
 */
package svc.crl2db;

import java.sql.Timestamp;

public class CRLParams {

  private int id_crl_issuer;
  private int id_crl;
  private String url;
  private String version;
  private String subject;
  private String type;
  private Timestamp this_update;
  private Timestamp next_update;
  private Timestamp next_poll;
  private String request_type;

  private byte [] certData;

  private String certnum;
  
  /**
   * Public shared codes "N" and "E"; no method in this class compares request_type with them.
   */
  public static String REQUEST_NOMINAL = "N";
  public static String REQUEST_EXCEPTIONAL = "E";

	public CRLParams() {

	}

	@Override
	public String toString() {
		// Prints the fields from id_crl_issuer through next_poll as space-separated name=value
		// pairs, leaving out request_type, certData and certnum. A null string or timestamp prints
		// as "null", and timestamps use Timestamp.toString, so fractional seconds are kept.
		return new StringBuilder()
				.append("id_crl_issuer=")
				.append(this.id_crl_issuer)
				.append(" ")
				.append("id_crl=")
				.append(this.id_crl)
				.append(" ")
				.append("url=")
				.append(this.url)
				.append(" ")
				.append("version=")
				.append(this.version)
				.append(" ")
				.append("subject=")
				.append(this.subject)
				.append(" ")
				.append("type=")
				.append(this.type)
				.append(" ")
				.append("this_update=")
				.append(this.this_update)
				.append(" ")
				.append("next_update=")
				.append(this.next_update)
				.append(" ")
				.append("next_poll=")
				.append(this.next_poll)
				.toString();
	}

	public int getId_crl() {
		return id_crl;
	}

	public int getId_crl_issuer() {
		return id_crl_issuer;
	}

	public Timestamp getNext_poll() {
		return next_poll;
	}

	public Timestamp getNext_update() {
		return next_update;
	}

	public String getSubject() {
		return subject;
	}

	public Timestamp getThis_update() {
		return this_update;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public void setId_crl(int idCrl) {
		this.id_crl = idCrl;
	}

	public void setId_crl_issuer(int idCrlIssuer) {
		this.id_crl_issuer = idCrlIssuer;
	}

	public void setNext_poll(java.sql.Timestamp value) {
		this.next_poll = value;
	}

	public void setNext_update(java.sql.Timestamp value) {
		this.next_update = value;
	}

	public void setSubject(String value) {
		this.subject = value;
	}

	public void setThis_update(java.sql.Timestamp value) {
		this.this_update = value;
	}

	public void setType(String value) {
		this.type = value;
	}

	public void setUrl(String value) {
		this.url = value;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getRequest_type() {
		return request_type;
	}

	public void setRequest_type(String value) {
		this.request_type = value;
	}

	public byte[] getCertData() {
		return certData;
	}

	/**
	 * Stores the caller's array reference, not a copy, so later writes to that array, or to the
	 * one getCertData returns, change this object's certificate data.
	 */
	public void setCertData(byte[] value) {
		this.certData = value;
	}

	public String getCertnum() {
		return certnum;
	}

	public void setCertnum(String value) {
		this.certnum = value;
	}

}
