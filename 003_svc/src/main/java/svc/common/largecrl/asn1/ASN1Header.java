/*
 * Mutable holder for a tag, a length and a length-structure value, set through the constructor or
 * the setters; the constructor takes the tag first, then length, then lengthStructure.
 */
package svc.common.largecrl.asn1;



public class ASN1Header {
 
	private int length;
	private int lengthStructure;
	private int tag;
	public ASN1Header(int tag, int length, int lengthStructure) {
		this.setLength(length);
		this.setLengthStructure(lengthStructure);
		this.setTag(tag);
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getLengthStructure() {
		return lengthStructure;
	}

	public void setLengthStructure(int lengthStructure) {
		this.lengthStructure = lengthStructure;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}

}
