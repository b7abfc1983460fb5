package svc.webAdmin.web.beans.admin;

import svc.webAdmin.web.metadata.KeyRefObjects;

public class BeanInfo implements KeyRefObjects {
	private String currentPage;
	private String idUser;
	private String language;
	private String role;
	private String name;
	private String firstName;
	private String email;
	private String etat;
	private String [] listMenu = new String[3];

public String getCurrentPage(){
	if(currentPage == null){
		return "";
	} else {
		return currentPage;
	}
}
public void setCurrentPage(String newCurrentPage){
	if(newCurrentPage != null){
		currentPage = newCurrentPage;
	} else {
		currentPage = "";
	}
}
/**
 * BeanInfo constructor.
 */
public BeanInfo() {

}
/**
 * Gets the idUser
 * @return Returns a java.lang.String
 */
public java.lang.String getIdUser() {
	return idUser;
}
/**
 * Gets the language
 * @return Returns a java.lang.String
 */
public java.lang.String getLanguage() {
	return language;
}
/**
 * Sets the idUser
 * @param value The idUser to set
 */
public void setIdUser(java.lang.String value) {
	this.idUser = value;
}
/**
 * Sets the language
 * @param value The language to set
 */
public void setLanguage(java.lang.String value) {
	this.language = value;
}
/**
 * Gets the role
 * @return Returns a java.lang.String
 */
public java.lang.String getRole() {
	return role;
}
/**
 * Sets the role
 * @param value The role to set
 */
public void setRole(java.lang.String value) {
	this.role = value;
}
/**
 * Gets the email
 * @return Returns a String
 */
public String getEmail() {
	return email;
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
	return firstName;
}
/**
 * Gets the name
 * @return Returns a String
 */
public String getName() {
	return name;
}
/**
 * Sets the email
 * @param email The email to set
 */
public void setEmail(String email) {
	this.email = email;
}
/**
 * Sets the etat
 * @param etat The etat to set
 */
public void setEtat(String etat) {
	this.etat = etat;
}
/**
 * Sets the firstName
 * @param firstName The firstName to set
 */
public void setFirstName(String firstName) {
	this.firstName = firstName;
}
/**
 * Sets the name
 * @param name The name to set
 */
public void setName(String name) {
	this.name = name;
}

}
