/*
 * Holds the name, ac, idvp, user id and comment of one record. Name and user id pass through
 * ValidationTools.mettreEnMajuscule and trim in both setter and getter, while idvp and the comment
 * are only trimmed. getDate reports the current date as dd/MM/yy instead of a stored value.
 */
package svc.webAdmin.web.beans.pc;

import svc.webAdmin.tools.ValidationTools;

public class BeanPC  implements svc.webAdmin.web.metadata.KeyRefObjects {
  private String idvp;
  private String idUser;
  private String name = "", ac = "";
  private String commentaire;

  /**
   * idvp starts empty so getIdvp can trim it before any set. commentaire has no initial value, so
   * getCommentaire needs setCommentaire to have run first.
   */
  public BeanPC() {
    idvp = "";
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
  public String getCommentaire() {
    return this.commentaire.trim();
  }
  public String getName() {
    return ValidationTools.mettreEnMajuscule(this.name).trim();
  }
  public void setAc(String ac){
    this.ac = ac;
  }
  public void setCommentaire(String commentaire) {
    this.commentaire = commentaire.trim();
  }
  public void setName(String name){
    this.name = ValidationTools.mettreEnMajuscule(name).trim();
  }
  
  public String getDate() {
    java.util.Date dateCreation = new java.util.Date();
    java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd/MM/yy");
    String date = df.format(dateCreation);
    return date;
  }
  public String getIdvp() {
    return this.idvp.trim();
  }

  public void setIdvp(String idvp) {
    this.idvp = idvp.trim();
  }
}
