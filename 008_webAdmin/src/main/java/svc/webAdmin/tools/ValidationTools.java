/*
 * Small string checks: upper-casing, whether text parses as a 32-bit int, whether it fits a length
 * limit, and whether it fully matches an e-mail or URL regular expression.
 */
package svc.webAdmin.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class  ValidationTools {
	private static Logger logger = Logger.getLogger(XmlParser.class);
	private long id;
	private String type;
	
	public static String mettreEnMajuscule(String chaine){
		return chaine.toUpperCase();
	}
        
        /**
         * True only when Integer.parseInt accepts the whole string, so "12" passes while "12a",
         * null or "3000000000" (beyond int range) give false.
         */
        protected boolean isInteger(String myInt){
		try{
		     Integer.parseInt(myInt);
		     return true;
		}catch (NumberFormatException e){
		    return false;
		}
	}
        protected boolean isEmail(String email){
		String masque= "^[a-zA-Z]+[a-zA-Z0-9\\._-]*[a-zA-Z0-9]"+"@[a-zA-Z]+[a-zA-Z0-9\\._-]*[a-zA-Z0-9]+\\.[a-zA-Z]{2,4}$";
		Pattern modele=Pattern.compile(masque);
		// A null address is matched as an empty string so matcher() does not throw; the null and
		// length checks below still reject it.
		Matcher correspondance=modele.matcher(email == null ? "" : email);
		if ((email!=null) && (email.length()>0) && (correspondance.matches())){
			return true;
		}else
		    return false;
	}
        
        protected boolean isSize(String myString, int mySize){
                int size=myString.length();
		// The limit is inclusive: a 5-character string passes with mySize 5 and fails with 4.
		if (size<=mySize){
		     return true;
		}else
			return false;
	}
	
	protected boolean isUrl(String url){
		String masque = "^[a-z]*://[a-z0-9\\._-]*"+
		"(\\.[a-z]{2,4})?(:[0-9]{1,5})?"+
		"((/[a-z0-9\\.-_ ]*)*(\\.[a-z]{2,4}"+
		"(\\?.*)?)?)?";		
		Pattern modele=Pattern.compile(masque);
		// Null is handled as in isEmail; matches() needs the whole URL to fit the pattern.
		Matcher correspondance=modele.matcher(url == null ? "" : url);
		if ((url!=null) && (url.length()>0) && (correspondance.matches())){
			return true;
		}else
		    return false;
	}
}
