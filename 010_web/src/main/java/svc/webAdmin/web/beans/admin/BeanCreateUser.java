/*
 * Holds the values of a user-creation form. Id, name and first name pass through
 * ValidationTools.mettreEnMajuscule and are trimmed both when stored and when read. Email and
 * password are only trimmed, and role, etat and receivedMail are kept exactly as given. The
 * trimming getters call trim on the stored field, so they need their setter called first with a
 * non-null value.
 */
package svc.webAdmin.web.beans.admin;

import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.web.metadata.KeyRefObjects;

public class BeanCreateUser implements KeyRefObjects {
	private String idUser; 
	private String role; 
	private String name; 
	private String firstName; 
	private String email; 
	private String etat; 
	private String password; 
	private String receivedMail; 	

public BeanCreateUser() {
	super();
}
public String getIdUser() {
	// The stored value is already normalized, so applying the same conversion again on read
	// returns the same result.
	return ValidationTools.mettreEnMajuscule(idUser).trim();
}
public void setIdUser(String value) {
	this.idUser = ValidationTools.mettreEnMajuscule(value).trim();
}
public String getRole() {
	return role;
}
public void setRole(String value) {
	this.role = value;
}
public String getEmail() {
	return email.trim();
}
public String getEtat() {
	return etat;
}
public String getFirstName() {
	return ValidationTools.mettreEnMajuscule(firstName).trim();
}
public String getName() {
	return ValidationTools.mettreEnMajuscule(name).trim();
}
public void setEmail(String value) {
	this.email = value.trim();
}
public void setEtat(String value) {
	this.etat = value;
}
public void setFirstName(String value) {
	this.firstName = ValidationTools.mettreEnMajuscule(value).trim();
}
public void setName(String value) {
	this.name = ValidationTools.mettreEnMajuscule(value).trim();
}
public String getPassword() {
	return password.trim();
}
public void setPassword(String value) {
	this.password = value.trim();
}
public String getReceivedMail() {
	return receivedMail;
}
public void setReceivedMail(String value) {
	this.receivedMail = value;
}
}
