/*
 * Error value pairing a code, a message, a one-character type and a module, with no setters,
 * rendered as log text by toString or as an XML element by toXml.
 */
package svc.common.errors;


public final class SVCError {
	private int code;
	private String message;
	private char type;
	private String module;

	public SVCError(int aCode,String aMessage,char aType) {
		this.code=aCode;
		this.message=aMessage;
		this.type=aType;
		// Sets module to "" so toString prints an empty prefix, as in " - F - 301 : Le certificat
		// est révoqué", instead of null.
		this.module="";
	}
	
		
	public SVCError(int aCode,String aMessage,char aType,String aModule) {
		this.code=aCode;
		this.message=aMessage;
		this.type=aType;
		this.module=aModule;	
	}


	public int getCode() {
		return this.code;
	}

	public String getMessage() {
		return this.message;
	}

	public char getType() {
		return type;
	}

	public String getModule() {
		return module;
	}
	
	/**
	 * Only type 'T' counts as technical; 'F' or any other character returns false.
	 */
	public boolean isTechnical(){
		if (this.type =='T') {
			return true;
		}
		else return false;
	}

	@Override
	public String toString() {
		return this.module + " - " +this.type + " - " +this.code + " : "+this.message;
	}
	
	/**
	 * Builds a line such as <error type="T" code="-104">Base de données indisponible</error> plus
	 * a newline, returned as a StringBuffer for the caller to extend.
	 */
	public StringBuffer toXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<error type=\"");
		sb.append(this.getType());
		sb.append("\" code=\"");
		sb.append(this.getCode());
		sb.append("\">");
		sb.append(this.getMessage());
		sb.append("</error>");
		sb.append("\n");
		return sb;
	}

}
