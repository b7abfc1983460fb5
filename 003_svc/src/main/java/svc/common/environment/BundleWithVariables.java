package svc.common.environment;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class parses a ressourcebundle and interpret variables inserted in the
 * resourcebundle between ${} strings are substituted with system properties by
 * this class
 * 
 * EXAMPLE : our resourcebundle is:
 * 
 * response.queue = ${os.name}valueofresponsequeue
 * 
 * then a getString("response.queue") with this class will give
 * "[value of os.name]valueofresponsequeue"
 * 
 */

public class BundleWithVariables {

	private ResourceBundle resBundle = null;

	public BundleWithVariables(final ResourceBundle rB) {

		resBundle = rB;
	}

	/**
	 * works like ResourceBundle, but first substitutes the system properties
	 * embedded into ${}
	 */
	public String getString(String key) {

		if (resBundle == null) {
			throw new NullPointerException("resbundle est null");
		}

		String strConfigKey = resBundle.getString(key);
		return substituteVar(strConfigKey);
	}

	/**
	 * substitutes the data in curled brackets with system System property. the
	 * string is expected to follow the pattern : ***${mysystemproperty}***,
	 * where mysystemproperty is the name of the property read by java
	 * System.getProperty("mysystemproperty"); the text before ${ is dropped.
	 * Example :
	 * substituteVar("dsf${os.name}anything") returns "[value of
	 * System.getProperty("os.name")]anything"
	 * 
	 * @param stringWithVar
	 *          the string with replaceable vars
	 */
	public static String substituteVar(String stringWithVar) {

		String strValue = null;

		int keyIndex = -1;

		keyIndex = stringWithVar.indexOf("${");

		if (keyIndex == -1) {
			// no substitution required
			strValue = stringWithVar;

		} else {

			keyIndex = keyIndex + 2;// for now index must be
			// realigned on the string
			// between brackets

			int keyEnd = stringWithVar.indexOf("}");
			if (keyEnd == -1) {
				strValue = stringWithVar;

			} else {
				String envVarName = stringWithVar.substring(keyIndex, keyEnd);
				strValue = System.getProperty(envVarName);

				if (strValue == null || strValue.equals("")) {
					throw new NullPointerException("system property " + envVarName
							+ " is null or undefined");
				}

				strValue = strValue + stringWithVar.substring(keyEnd + 1);

			}
		}

		return strValue;
	}

	/**
	 * needed for tests
	 */
	public void setResBundle(ResourceBundle bundle) {
		resBundle = bundle;
	}

	/**
	 * This method checks if the Environment has an entry with the given key
	 */
	public boolean haskey(final String key) {
		try {
			this.resBundle.getString(key);
			return true;
		} catch (MissingResourceException ex) {
			return false;
		}
	}
}
