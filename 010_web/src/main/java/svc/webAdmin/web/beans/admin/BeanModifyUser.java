package svc.webAdmin.web.beans.admin;

import java.io.Serializable;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import svc.webAdmin.tools.ValidationTools;

/**
 *		Bean for Modify user
 */
public class BeanModifyUser implements Serializable {
	private String idUser; 
	private String language; 
	private String role; 
	private String name; 
	private String firstName; 
	private String email; 
	private String etat;	 
	private String receivedMail;	
	
	/**
	 * This holds the very table given to setAllValUser, not a copy. Later changes to that table
	 * show through getAllValUser.
	 */
	private Hashtable allValUser = new Hashtable();
	
/**
 * BeanModifyUser constructor comment.
 */
public BeanModifyUser() {
}
/**
 * Returns the request parameter, or an empty string if it is absent.
 */
private String getParam(HttpServletRequest request, String name){
	// An absent parameter becomes "" so callers never have to test for null.
	String p= request.getParameter(name);
	if (p == null){
		return "";
	} else {
		return p;
	}

}
/**
 * Method which allows to initialise all attributes of the bean with the 
 * values of the given table
 * @param v table of the user values
 */
public void setAllValUser(Hashtable v){
	allValUser=v;
	// The fields are copied at call time through the setters, so the same normalisation applies
	// here. The language is not part of the table and keeps its previous value.
	setIdUser ((String)v.get("user")) ;
	setRole ((String)v.get("role")) ;
	setName ((String)v.get("name")) ;
	setFirstName ((String)v.get("firstName")) ;
	setEmail ((String)v.get("email")) ;
	setEtat ((String)v.get("state")) ;
	setReceivedMail ((String)v.get("receivesemails"));
}
public Hashtable getAllValUser(){
	return this.allValUser;
}
/**
 * Gets the email
 * @return Returns a String
 */
public String getEmail() {
	return email.trim();
}
/**
 * Gets the etat
 * @return Returns a String
 */
public String getEtat() {
	return etat;
}
/**
 * Gets the firstName
 * @return Returns a String
 */
public String getFirstName() {
	// The getters upper-case and trim again. A value assigned through a setter comes back in the
	// same normalised form.
	return ValidationTools.mettreEnMajuscule(firstName).trim();
}
/**
 * Gets the idUser
 * @return Returns a String
 */
public String getIdUser() {
	return ValidationTools.mettreEnMajuscule(idUser).trim();
}
/**
 * Gets the language
 * @return Returns a String
 */
public String getLanguage() {
	return language;
}
/**
 * Gets the name
 * @return Returns a String
 */
public String getName() {
	return ValidationTools.mettreEnMajuscule(name).trim();
}
/**
 * Gets the role
 * @return Returns a String
 */
public String getRole() {
	return role;
}
/**
 * Sets the email
 * @param email The email to set
 */
public void setEmail(String email) {
	// The email is trimmed but its case is kept, unlike the name fields.
	this.email = email.trim();
}
/**
 * Sets the etat
 * @param etat The etat to set
 */
public void setEtat(String etat) {
	// Etat and receivedMail are stored exactly as given, with no trimming or case change.
	this.etat = etat;
}
/**
 * Sets the firstName
 * @param firstName The firstName to set
 */
public void setFirstName(String firstName) {
	this.firstName = ValidationTools.mettreEnMajuscule(firstName).trim();
}
/**
 * Sets the idUser
 * @param idUser The idUser to set
 */
public void setIdUser(String idUser) {
	this.idUser = ValidationTools.mettreEnMajuscule(idUser).trim();
}
/**
 * Sets the language
 * @param language The language to set
 */
public void setLanguage(String language) {
	this.language = language;
}
/**
 * Sets the name
 * @param name The name to set
 */
public void setName(String name) {
	this.name = ValidationTools.mettreEnMajuscule(name).trim();
}
/**
 * Sets the role
 * @param role The role to set
 */
public void setRole(String role) {
	// The role is upper-cased but, unlike the name fields, not trimmed.
	this.role = ValidationTools.mettreEnMajuscule(role);
}
/**
 * Gets the receivedMail
 * @return Returns a String
 */
public String getReceivedMail() {
	return receivedMail;
}
/**
 * Sets the receivedMail
 * @param receivedMail The receivedMail to set
 */
public void setReceivedMail(String receivedMail) {
	this.receivedMail = receivedMail;
}
}
