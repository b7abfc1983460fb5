/*
 * Holds the details of one record behind getters and setters: who created and validated it, the
 * validation date and comment, name, flags, an EKU list as both array and XML reader, version,
 * idvp, listdc, date and validity. Name and creation user id pass through
 * ValidationTools.mettreEnMajuscule and trim. Comment, path-length constraint and idvp are trimmed
 * both ways. The other fields are kept exactly as given. Unlike BeanModifyPC, the date here is a
 * stored string set from outside.
 */
package svc.webAdmin.web.beans.pv;

import java.io.StringReader;

import svc.webAdmin.tools.ValidationTools;

public class BeanDetailPV  implements svc.webAdmin.web.metadata.KeyRefObjects {
  private String useridCreation;
  private String dateValidation;
  private String useridValidation;
  private String commentValidation;
  private String name;
  private String vercer;
  private String valrev;
  private String vercac;
  private String sigrep;
  private String ac;
  private String commentaire;
  private String unknown;
  private String pathLengthConstraint; // numérique
  private StringReader listEKUXml = new StringReader("<empty />");
  private String[] listEKU;
  private String version;
  private String idvp;
  private String listdc;
  private String date;
  private String validite;
  
  /**
   * No field is given a value here. The getters that trim, namely getCommentaire,
   * getPathLengthConstraint, getUnknown and getIdvp, therefore throw NullPointerException unless
   * their setter has already stored a value.
   */
  public BeanDetailPV() {
  }

  public String getUseridCreation() {
      return ValidationTools.mettreEnMajuscule(useridCreation).trim();
  }
  public void setUseridCreation(String useridCreation) {
      this.useridCreation = ValidationTools.mettreEnMajuscule(useridCreation).trim();
  }

  public String getAc() {
    return this.ac;
  }
  public String getCommentaire() {
    return this.commentaire.trim();
  }
  public String getName() {
    return ValidationTools.mettreEnMajuscule(this.name).trim();
  }
  public String getPathLengthConstraint() {
    return this.pathLengthConstraint.trim();
  }
  public String getUnknown() {
    // setUnknown stores the value untrimmed, so surrounding whitespace stays in the field and is
    // only stripped when it is read here.
    return this.unknown.trim();
  }
  public String getValrev() {
    return this.valrev;
  }
  public String getVercac() {
    return this.vercac;
  }
  public String getVercer() {
    return this.vercer;
  }

  public void setAc(String ac) {
    this.ac = ac;
  }
  public void setCommentaire(String commentaire) {
    this.commentaire = commentaire.trim();
  }
  public void setName(String name) {
    this.name = ValidationTools.mettreEnMajuscule(name).trim();
  }
  public void setPathLengthConstraint(String pathLengthConstraint) {
    this.pathLengthConstraint = pathLengthConstraint.trim();
  }
  public void setUnknown(String unknown) {
    this.unknown = unknown;
  }
  public void setValrev(String valrev) {
    this.valrev = valrev;
  }
  public void setVercac(String vercac) {
    this.vercac = vercac;
  }
  public void setVercer(String vercer) {
    this.vercer = vercer;
  }

  public StringReader getListEKUXml() {
    return this.listEKUXml;
  }


  public void setListEKUXml(StringReader listEKUXml) {
    this.listEKUXml = listEKUXml;
  }
  
  /**
   * Returns whatever setDate stored, or null if it was never set; no current date is computed.
   */
  public String getDate() {
	return this.date;
  }
  
  public void setDate(String date) {
	this.date = date;
  }
  public String[] getListEKU() {
    return listEKU;
  }
  
  public void setListEKU(String[] listEKU) {
    this.listEKU = listEKU;
  }
  
  public String getVersion() {
    return this.version;
  }
  
  /**
   * Unlike setVersion in BeanModifyPC, this stores the value without trimming, so null is accepted
   * and getVersion returns it unchanged.
   */
  public void setVersion(String version) {
    this.version = version;
  }


public String getSigrep() {
    return sigrep;
}

public void setSigrep(String sigrep) {
  this.sigrep = sigrep;
}
  
public String getIdvp() {
    return this.idvp.trim();
}

public void setIdvp(String idvp) {
  this.idvp = idvp.trim();
}

public String getListdc() {
    return listdc;
}

public void setListdc(String listdc) {
  this.listdc = listdc;
}

public String getValidite() {
	return validite;
}

/**
 * validite and the three validation fields are stored and returned exactly as given, with no
 * trimming or normalisation.
 */
public void setValidite(String string) {
	validite = string;
}

public String getCommentValidation() {
	return commentValidation;
}

public String getDateValidation() {
	return dateValidation;
}

public String getUseridValidation() {
	return useridValidation;
}

public void setCommentValidation(String string) {
	commentValidation = string;
}

public void setDateValidation(String string) {
	dateValidation = string;
}

public void setUseridValidation(String string) {
	useridValidation = string;
}

}
