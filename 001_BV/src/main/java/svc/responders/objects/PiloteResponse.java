/*
 * Serializable holder for a response body as raw bytes, with its content type and length; fields
 * start as null and zero until set.
 */
package svc.responders.objects;

import java.io.Serializable;

public class PiloteResponse implements Serializable {

	private String contentType = null;

	/**
	 * Not derived from rp: setRp leaves this value unchanged, so the two are set independently.
	 */
	private int contentLength = 0;

	private byte[] rp = null;

	public int getContentLength() {
		return contentLength;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getRp() {
		return rp;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setRp(byte[] rp) {
		this.rp = rp;
	}
}
