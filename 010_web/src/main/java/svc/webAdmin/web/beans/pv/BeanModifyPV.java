/*
 * Holds the editable values of a PV record: identifiers, name, status flags, AC, comment, path
 * length constraint, version and the EKU list, both as a String array and as an XML reader. Some
 * setters trim their input, and those for idUser and name also pass it through
 * ValidationTools.mettreEnMajuscule, so the matching getters return normalised values; the other
 * fields are stored as given. Methods share state only through these fields, so calls may come in
 * any order, subject to the null rules noted on individual accessors.
 */
package svc.webAdmin.web.beans.pv;

import java.io.StringReader;

import svc.webAdmin.tools.ValidationTools;

public class BeanModifyPV  implements svc.webAdmin.web.metadata.KeyRefObjects {
  private String idvp, idUser, state, role;
  private String name, vercer, valrev, vercac, isactive, isvalid;
  private String ac = "", sigrep, commentaire, unknown;
  private String pathLengthConstraint; // numérique
  /**
   * Defaults to a reader over "<empty />" so an unset bean still yields a reader; a StringReader
   * is consumed as it is read, so one instance serves a single pass.
   */
  private StringReader listEKUXml = new StringReader("<empty />");
  private String[] listEku;
  private String version;

  /**
   * Starting name and ac as empty strings means getAc yields "" and getName has a non-null value
   * to normalise before any setter runs.
   */
  public BeanModifyPV() {
    this.name = "";
    this.ac = "";
  }

  public String getIdUser() {
      return ValidationTools.mettreEnMajuscule(idUser).trim();
  }
  public void setIdUser(String idUser) {
      this.idUser = ValidationTools.mettreEnMajuscule(idUser).trim();
  }

  public String getAc() {
    return this.ac;
  }
  /**
   * Maps an unset comment to an empty string, unlike getIdvp, which throws when its field is
   * unset.
   */
  public String getCommentaire() {
    return this.commentaire == null ? "" : this.commentaire.trim();
  }
  public String getName() {
    return ValidationTools.mettreEnMajuscule(this.name).trim();
  }
  public String getPathLengthConstraint() {
    return this.pathLengthConstraint == null ? "" : this.pathLengthConstraint.trim();
  }
  public String getUnknown() {
    return this.unknown;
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
  /**
   * Rejects null with NullPointerException, although the getter tolerates an unset comment.
   */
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
   * Reads no field: each call formats the current moment in the default time zone as two-digit
   * day, month and year separated by slashes.
   */
  public String getDate() {
    java.util.Date dateCreation = new java.util.Date();
    java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd/MM/yy");
    String date = df.format(dateCreation);
    return date;
  }
  
  public String getVersion() {
    return this.version;
  }
  
  /**
   * Only the setter trims, so getVersion returns the stored, already trimmed string, or null if it
   * was never set.
   */
  public void setVersion(String version) {
    this.version = version.trim();
  }
  
  /**
   * Throws NullPointerException if setIdvp was never called, since idvp starts null.
   */
  public String getIdvp() {
    return this.idvp.trim();
  }

  public void setIdvp(String idvp) {
    this.idvp = idvp.trim();
  }
  
  public String[] getListEku() {
      return listEku;
  }
  
  public void setListEku(String[] listEku) {
      this.listEku = listEku;
  }

public String getSigrep() {
    return sigrep;
}

public void setSigrep(String sigrep) {
  this.sigrep = sigrep;
}

public String getIsactive() {
  return isactive;
}

public String getIsvalid() {
    return isvalid;
}

public void setIsactive(String isactive) {
  this.isactive = isactive;
}

public void setIsvalid(String isvalid) {
  this.isvalid = isvalid;
}

public String getRole() {
    return role;
}

public String getState() {
  return state;
}

public void setRole(String role) {
  this.role = role;
}

public void setState(String state) {
  this.state = state;
}
}
