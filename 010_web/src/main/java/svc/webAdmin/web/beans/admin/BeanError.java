/*
 * Carries one pending error message and a table of per-field form errors. Keys are turned into
 * text through a BeanMessage, taken either from the session attribute "beanMessage" or from the
 * constructor argument. getError returns the pending message and clears it, so each message is
 * shown once.
 */
package svc.webAdmin.web.beans.admin;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import svc.common.tools.XMLEncoder;
import svc.webAdmin.web.metadata.KeyRefObjects;

public class BeanError implements KeyRefObjects{

	private String errorMessage = "";
	private BeanMessage bm = null;
	private Hashtable errorTable = new Hashtable();

/**
 * BeanError constructor.
 */
public BeanError() {
}
/**
 * BeanError constructor using the BeanMessage stored in the session.
 */
public BeanError(HttpServletRequest request) {
	this();
	HttpSession session = request.getSession();
	bm = (BeanMessage) session.getAttribute("beanMessage");		

}
/**
 * BeanError constructor using the given BeanMessage.
 */
public BeanError(BeanMessage bm) {
	this();
	this.bm = bm;	
}
/**
 * Without a BeanMessage the previous message is left unchanged; if the lookup throws, the raw key
 * becomes the message.
 */
public void setError(String key) {
	try{
		if(bm != null){
			errorMessage = bm.getMessage(key);
		}
	} catch(Exception ex){
		errorMessage = key;
	}
}
/**
 * Here a failing lookup propagates to the caller, and the suffix msg is appended to the looked-up
 * text.
 */
public void setError(String key, String msg) {
	if(bm != null){
		errorMessage = bm.getMessage(key)+msg;
	}	
}
public String getError() {
	String temp = errorMessage;
	errorMessage="";
	return temp;
}
public void setFormError(String error, String message){
	if(bm!=null){
		// Without a BeanMessage the given message is stored as the field's error text unchanged.
		message = bm.getMessage(message);
	}
	
	errorTable.put(error, message);
}
public String getFormError(String error) {
	return (String)errorTable.get(error);
}
public void setErrorMessage(String error){
	errorMessage = error;
}

public void setErrorMessage(Exception e) {
	// The exception text is passed through XMLEncoder.utf2html before being stored for display.
	String formattedmsg = XMLEncoder.utf2html(e.getMessage());
	errorMessage = formattedmsg;
}
}
