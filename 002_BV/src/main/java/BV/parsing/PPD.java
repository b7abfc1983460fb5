/*
 * Holds shared constants for PPD: version labels, holder categories, usage labels and star levels,
 * with no behaviour of its own.
 */
package BV.parsing;

public class PPD {
	
	// Defines to designate the PPD
	public static final String indetermine = "Indeterminé";
	public static final String v1 = "PRIS v1";
	public static final String v2 = "PRIS v2";
	public static final String v22 = "PC Type v2.2";
	/**
	 * Same letters as v2 but without the space, so the two labels are different strings.
	 */
	public static final String v2Old = "PRISv2";
	
	public static final String administration = "Administration";
	public static final String entreprise = "Entreprise";
	public static final String particulier = "Particulier";
	

	public static final String auth = "Authentification";
	public static final String sign = "Signature";
	public static final String conf = "Confidentialité";
	public static final String authSign = "Authentification et signature";
	public static final String cachet = "Cachet";
	public static final String authChif = "Authentification Serveur SSL";
	public static final String authSrvClient = "Authentification Serveur Client";
	public static final String horo = "Horodatage";
	
	/**
	 * Star levels are plain ints from 1 to 3, and nothing here rejects other values.
	 */
	public static final int star1 = 1;
	public static final int star2 = 2;
	public static final int star3 = 3;

}
