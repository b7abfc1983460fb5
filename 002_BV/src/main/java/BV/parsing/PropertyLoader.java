package BV.parsing;

import BV.validation.x509.CheckBase;

import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Loads properties from classloader resources and offers
 * helpers to parse dates.
 */
public abstract class PropertyLoader {
	
	/**
	 * Logs under the CheckBase category, not this class.
	 */
	private static Logger logger = Logger.getLogger(CheckBase.class);
	
	
	// ----------------------------------------------------------------------
	/**
	 * Abort in case of any encountered
	 * exception when loading Properties.
	 */
	private static final boolean THROW_ON_LOAD_FAILURE = true;

	// ----------------------------------------------------------------------
	/**
	 * Set to false in case you want Properties loaded as file instead of
	 * ResourceBundle
	 */
	private static final boolean LOAD_AS_RESOURCE_BUNDLE = false;

	// ----------------------------------------------------------------------
	/**
	 * It is strongly recommended that locations are specified using the
	 * suffix.
	 */
	private static final String SUFFIX = ".properties";
	
	/**
	 * Load a properties file specified by its resource name.
	 * @param resourceName use a dot separated fully qualified resourcename, example: "com.foo.Prefs.properties"
	 * @param loader is the classloader expected to load the files, if null then the systemClassLoader shall be used
	 * @return the newly loaded Properties
	 */
	public static Properties loadProperties(String resourceName, ClassLoader loader) {
		if(resourceName == null) throw new IllegalArgumentException("null input: BV");
		// Classloader resource names take no leading slash.
		if(resourceName.startsWith("/")) resourceName = resourceName.substring(1);
		// The suffix is cut before dots become slashes, or its dot would become "/properties". It
		// is added back afterwards.
		if(resourceName.endsWith(SUFFIX)) resourceName = resourceName.substring(0,resourceName.length()-SUFFIX.length());
		Properties result = null;
		InputStream in = null;
		try {
			// This also covers a null context class loader coming from the one-argument overload.
			if(loader == null) loader = ClassLoader.getSystemClassLoader();
			resourceName = resourceName.replace('.','/');
			
			if(!resourceName.endsWith(SUFFIX)) resourceName = resourceName.concat(SUFFIX);
			
			in = loader.getResourceAsStream(resourceName);
			if (in != null ) {
				result = new Properties();
				result.load(in); // Can throw IOException
			}
		} catch (Exception e) {
			// Any failure, a missing resource included, leaves result null and so ends in the
			// exception below. This method never returns null.
			result = null;
		} finally {
			if(in != null) try{ in.close(); }catch(Throwable ignore) {}
		}
		if(THROW_ON_LOAD_FAILURE && (result == null)) {
			throw new IllegalArgumentException("could not load [" + resourceName + "]"+
	  		 " as " + (LOAD_AS_RESOURCE_BUNDLE
	         ? "a resourcebundle"
	         : "a classloader resource"));
		}
		return result;
	}
	
	/**
	   * A convenience method to load a property resource into a Properties object.
	   * @param resourceName is the properties-file in dot separated fully qualified name: including package and extension
	   * @return the newly loaded Properties
	   */
	public static Properties loadProperties(String resourceName) {
		return loadProperties(resourceName, Thread.currentThread().getContextClassLoader());
	}
	
	public static Date stringToDate(String s){
		int i;
		char c;
		int year, month, day, hours, min, sec;
		// Expects "yyyy-MM-dd HH:mm:ss", with separators at indices 4, 7, 10, 13 and 16 and digits
		// elsewhere, so at least 18 characters. On a mismatch it returns null.
		boolean dateOK = s.length() > 17;
		Date d = null;
		for(i = 0; i<s.length(); i++){
			c = s.charAt(i);
			if(i==4 || i == 7){
				if (c != '-') {
	  				dateOK = false;
	  				logger.debug("c = "+c+", i = "+i);
	  				logger.debug("Erreur : Format de date non valide");
	  			}
			}
			else if(i==10){
				if (c != ' ') {
	  				dateOK = false;
	  				logger.debug("c = "+c+", i = "+i);
	  				logger.debug("Erreur : Format de date non valide");
	  			}
			}
			else if(i==13 || i == 16){
				if (c != ':') {
	  				dateOK = false;
	  				logger.debug("c = "+c+", i = "+i);
	  				logger.debug("Erreur : Format de date non valide");
	  			}
			}
			else{
				if (!isInt(c)) {
	  				dateOK = false;
	  				logger.debug("c = "+c+", i = "+i);
	  				logger.debug("Erreur : Format de date non valide");
	  			}
			}
			
		}
		if(dateOK){
			year = Integer.valueOf(s.substring(0, 4));
			month = Integer.valueOf(s.substring(5, 7));
			day = Integer.valueOf(s.substring(8, 10));
			hours = Integer.valueOf(s.substring(11, 13));
			min = Integer.valueOf(s.substring(14, 16));
			// Seconds take every digit from index 17 to the end.
			sec = Integer.valueOf(s.substring(17));
			logger.debug("year : "+year);
			logger.debug("month : "+month);
			logger.debug("day : "+day);
			logger.debug("hours : "+hours);
			logger.debug("min : "+min);
			logger.debug("sec : "+sec);
			
			try{
				// Date counts years from 1900 and months from 0. No range check is made here.
				d = new Date(year-1900, month-1, day, hours, min, sec);			}
			catch(Exception e){
				logger.debug("construction date impossible");
			}			
		}
		return d;
	}

		
	/* *********************************
	 * Fonction booleenne isInt 
	 * Pour savoir si un caractère est un chiffre de 0 à 9
	 * **********************************
	 */
	public static boolean isInt(char c) {
		boolean res = true;
		
		logger.debug("**** CheckDN : fonction isInt ****");
		
		// Only ASCII 0-9 count, unlike Character.isDigit.
		if (c != '0' && c != '1'
			&& c != '2' && c != '3' 
			&& c != '4' && c != '5' 
			&& c != '6' && c != '7'
			&& c != '8' && c != '9'){
			res = false;
			
			logger.debug("**** CheckDN : fonction isInt-false ****");
		}
		else logger.debug("**** CheckDN : fonction isInt-true ****");
			
		return res;
	}
}
