/*
 * Defines int codes for the kinds of object to validate. It turns a short certificate type string
 * into one of those codes and turns a code or a string back into a French label. All three methods
 * are static and keep no state.
 */
package BV.parsing;

public class ObjectType {
	
	// Defines to designate the type of validation
		public static final int X509_END_ENTITY = 0;
		public static final int X509_CA = 1;
		public static final int X509_CRL = 2;
		public static final int X509_CA_SIGN_CRL = 3;
		public static final int OCSP_TOKEN = 4;
		public static final int TSP_TOKEN = 5;
		public static final int AUTO_DETECT = 6;
		/**
		 * Has no case in getDescription(int), so it gets the "***" default label.
		 */
		public static final int UNRECOGNIZED_INPUT_FORMAT = 10;
		
		/**
		 * Any string other than "AC" or "ACCRL", including "EF" or unknown text, yields
		 * X509_END_ENTITY. A null argument throws NullPointerException.
		 */
		public static int getIntFromStrinForCert(String typeCert){
			if (typeCert.equals("AC")){
				return X509_CA;
			}
			else if (typeCert.equals("ACCRL")){
				return X509_CA_SIGN_CRL;
			}
			else return X509_END_ENTITY;//"EF"
		}

		
		public static String getDescription(int ot){
			String description = null;
			switch(ot){
			case X509_END_ENTITY: description = "Certificat d'entité finale";
								break;
			case X509_CA: description = "Certificat d'Autorité de Certification";
						break;
			case X509_CRL: description = "LCR";
						break;
			case X509_CA_SIGN_CRL: description = "Certificat de signature de LCR";
							break;
			case OCSP_TOKEN: description = "Jeton OCSP";
						break;
			case TSP_TOKEN: description = "Jeton TSP";
						break;
			case AUTO_DETECT: description = "Auto détection";
						break;
			default : description = "***";
						break;
			}
			return description;
		}
		
		/**
		 * Only "EF" yields the end-entity label; every other string, including "ACCRL", yields the
		 * CA label.
		 */
		public static String getDescription(String typeCert){
			if (typeCert.equals("EF"))
				return "Certificat d'entité finale";
			else return "Certificat d'Autorité de Certification";
		}
    
}
