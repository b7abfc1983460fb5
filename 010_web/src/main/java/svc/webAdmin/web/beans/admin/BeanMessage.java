package svc.webAdmin.web.beans.admin;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Access to constants of resource bundle
 */
public class BeanMessage {
	private ResourceBundle resourceBundle=null;
	private Locale locale=null;
	private String path = null;
/**
 * Creates a resource bundle for the French language.
 */
public BeanMessage() {
	this("fr");
}
/**
 * Creates a resource bundle for the given language.
 */
public BeanMessage(String language) {
	// Any language other than "fr" in any letter case falls back to English. This includes null,
	// because equalsIgnoreCase returns false for null.
	if("fr".equalsIgnoreCase(language)){
		locale = new Locale("fr","FR");
	} else {
		locale = new Locale("en", "EN");
	}	
	// getBundle throws MissingResourceException if no "messages" bundle can be found for this
	// locale or its fallbacks.
	resourceBundle = ResourceBundle.getBundle("messages", locale);	
	path = "";
}
/**
 * Method which allows to know the locale used
 * @return String with the locale used
 */
public String getLanguage() {
	// The name is rendered in the JVM default locale, for example "French" or "français".
	return locale.getDisplayLanguage();
}
/**
 * Method which allow access to constant of resource bundle
 * @param key key of the resource bundle (String)
 * @return resource bundle constant
 */
public String getMessage(String key) {
	// An unknown key throws MissingResourceException rather than returning null.
	return resourceBundle.getString(key);
}
/**
 * Method which allow access to images (you must redefine the Path)
 * @return resource bundle constant
 */
public String getPathImg() {
	return resourceBundle.getString("images");
}
/**
 * Method which allow access to style sheet (XSLT)
 * @return resource bundle constant
 */
public String getPathXslt() {
	return resourceBundle.getString("xslt");
}
/**
 * Gets the path
 * @return Returns a String
 */
public String getPath() {
	return path;
}
/**
 * Sets the path to the images, XSLT, ...
 * @param pathToSet The path to set
 */
public void setPath(String pathToSet) {
	path = pathToSet;
}

}
