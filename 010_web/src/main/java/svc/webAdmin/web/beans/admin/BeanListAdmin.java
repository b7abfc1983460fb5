/*
 * Holds the search criteria for the administrator list and the list's XML as a StringReader. The
 * constructor sets role, name and state to empty strings and the reader to "<empty />", so those
 * getters work before any setter is called. Name, selected name and user id pass through
 * ValidationTools.mettreEnMajuscule and are trimmed; role and state are only trimmed. nameSelected
 * and iduser get no initial value.
 */
package svc.webAdmin.web.beans.admin;

import java.io.StringReader;

import svc.webAdmin.tools.ValidationTools;

public class BeanListAdmin {
	private String searchAdminRole;
	private String searchAdminName;
	private String searchAdminState;
	private StringReader listAdminXml ;
	private String nameSelected;
	private String iduser;

public BeanListAdmin() {
	super();
	this.searchAdminRole="";
	this.searchAdminName="";
	this.searchAdminState="";
	// getListAdminXml returns this same reader on every call, and reading a StringReader consumes
	// it, so the XML is read through only once unless a new reader is set.
	this.listAdminXml = new StringReader("<empty />");	
}
public String getSearchAdminRole() {
	return searchAdminRole.trim();
}
public void setSearchAdminRole(String value) {
	// Trimming on store means a value such as " ADMIN " is held as "ADMIN", and the getter trims
	// again.
	this.searchAdminRole = value.trim();
}
public java.lang.String getSearchAdminState() {
	return searchAdminState.trim();
}
public void setSearchAdminState(java.lang.String s) {
	searchAdminState = s.trim();
}
public java.io.StringReader getListAdminXml() {
	return listAdminXml;
}
public void setListAdminXml(java.io.StringReader s) {
	listAdminXml = s;
}
public java.lang.String getSearchAdminName() {
	return ValidationTools.mettreEnMajuscule(searchAdminName).trim();
}
public void setSearchAdminName(java.lang.String s) {
	searchAdminName = ValidationTools.mettreEnMajuscule(s).trim();
}
/**
 * Gets the nameSelected
 * @return Returns a java.lang.String
 */
public java.lang.String getNameSelected() {
	return ValidationTools.mettreEnMajuscule(nameSelected).trim();
}
/**
 * Sets the nameSelected
 * @param nameSelected The nameSelected to set
 */
public void setNameSelected(java.lang.String nameSelected) {
	this.nameSelected = ValidationTools.mettreEnMajuscule(nameSelected).trim();
}
/**
 * Gets the iduser
 * @return Returns a java.lang.String
 */
public java.lang.String getIduser() {
	return ValidationTools.mettreEnMajuscule(iduser).trim();
}
/**
 * Sets the iduser
 * @param iduser The iduser to set
 */
public void setIduser(java.lang.String iduser) {
	this.iduser = ValidationTools.mettreEnMajuscule(iduser).trim();
}
}
