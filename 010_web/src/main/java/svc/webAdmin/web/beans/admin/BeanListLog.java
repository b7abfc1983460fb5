/*
 * Holds the search fields for a log listing, a user id and a date, plus the result XML as a
 * StringReader. The constructor defaults them to empty strings and a "<empty />" document, and
 * setters store values without trimming or case changes.
 */
package svc.webAdmin.web.beans.admin;

import java.io.StringReader;

public class BeanListLog {
	private StringReader listLogXml ;
	private String searchIdUser; 
	private String searchDate; 


public BeanListLog() {
	super();
	this.listLogXml = new StringReader("<empty />");
	this.searchIdUser="";
	this.searchDate="";
}

public StringReader getListLogXml() {
	return listLogXml;
}
public void setSearchDate(String value) {
	this.searchDate = value;
}
public void setSearchIdUser(String value) {
	this.searchIdUser = value;
}
public String getSearchDate() {
	return searchDate;
}
public String getSearchIdUser() {
	return searchIdUser;
}
public void setListLogXml(java.io.StringReader s) {
	listLogXml = s;
}

}
