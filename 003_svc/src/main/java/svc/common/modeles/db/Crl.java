package svc.common.modeles.db;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * DS definissant une CRL.
 * 
 */
public class Crl implements Serializable{

   private int issuerId     = 0;
   private int idcrl        = 0;
   private String  url      = "";
   private String version   = "";
   private String  subject  = "";
   private String type      = "";
   private Timestamp thisupdate = null;
   private Timestamp nextupdate = null;
   private Timestamp nextpoll = null;
   private int valext = 0;

   private int idCa;
   private String issuer;
   private byte[] content;
   private String fileName;
   private String signatureAlgorithm;

   public int getIdcrl() {
      return idcrl;
   }

   public int getIssuerId() {
      return issuerId;
   }

   public Timestamp getNextpoll() {
      return nextpoll;
   }

   public Timestamp getNextupdate() {
      return nextupdate;
   }

   public String getSubject() {
      return subject;
   }

   public Timestamp getThisupdate() {
      return thisupdate;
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

   public void setIdcrl(int i) {
      idcrl = i;
   }

   public void setIssuerId(int i) {
      issuerId = i;
   }

   public void setNextpoll(Timestamp timestamp) {
      nextpoll = timestamp;
   }

   public void setNextupdate(Timestamp timestamp) {
      nextupdate = timestamp;
   }

   public void setSubject(String string) {
      subject = string;
   }

   public void setThisupdate(Timestamp timestamp) {
      thisupdate = timestamp;
   }

   public void setType(String string) {
      type = string;
   }

   public void setUrl(String string) {
      url = string;
   }

   public void setVersion(String string) {
      version = string;
   }

   /**
	 * @return content
	 */
	public byte[] getContent() {
		return content;
	}

	/**
	 * set content
	 * @param content
	 */
	public void setContent(byte[] content) {
		this.content = content;
	}

	/**
	 * get file name 
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * set the file name
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * get idCa
	 */
	public int getIdCa() {
		return idCa;
	}

	/**
	 * set idCa
	 * @param idCa
	 */
	public void setIdCa(int idCa) {
		this.idCa = idCa;
	}

	/**
	 * get the issuer
	 * @return String
	 */
    public String getIssuer() {
        return issuer;
    }

    /**
     * set the issuer
     * @param aIssuer the issuer to set.
     */
    public void setIssuer(String aIssuer) {
        this.issuer = aIssuer;
    }

    /**
     * get the signature algorithm.
     * @return the signature algorithm.
     */
    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * set the signature algorithm.
     * @param aSignatureAlgorithm the signature algorithm to set.
     */
    public void setSignatureAlgorithm(String aSignatureAlgorithm) {
        this.signatureAlgorithm = aSignatureAlgorithm;
    }

    /**
     * Get the validation extension.
     * @return the validation extension.
     */
    public int getValext() {
        return valext;
    }
	/**
	 * Set the validation extension
	 * @param valext The validation extension to set.
	 */
	public void setValext(int valext) {
		 this.valext = valext;
	}
	
   /**
    * permet de visualiser une crl
    * @return la description textuelle de la classe Crl
    */
   public String toString() {
      String s = "";
      s += "issuerId          =" + issuerId;
      s += "\nidcrl;            =" + idcrl;
      s += "\nurl;              =" + url;
      s += "\nversion;          =" + version;
      s += "\nsubject;          =" + subject;
      s += "\ntype;             =" + type;
      s += "\nthisupdate;       =" + thisupdate;
      s += "\nnextupdate;       =" + nextupdate;
      s += "\nnextpoll;         =" + nextpoll;
      s += "\nidCa;             =" + idCa;
      s += "\nissuer;           =" + issuer;
      s += "\ncontent;          =" + content;
      s += "\nfileName;         =" + fileName;
      s += "\nsignatureAlgorithm=" + signatureAlgorithm;
      s += "\ndelai de grace    =" + valext;
      return s;
   }
}
