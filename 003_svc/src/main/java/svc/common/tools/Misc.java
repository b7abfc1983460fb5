package svc.common.tools;

import codec.asn1.ASN1ObjectIdentifier;

import org.apache.log4j.Logger;

/**
 * Fonctions diverses.
 * 
 */
public final class Misc {

	private Misc() {
	}
	
	private static Logger logger = Logger.getLogger(Misc.class);	
	

	/**	
	 * Teste si un OID est valide
	 * 
     * @param 	oidpc   partie composable d'un OID
	 * @return	boolean	indique si la partie composable d'un OID est valide	 
	 */

	public static boolean isValidOID(String oidpc) {
	   ASN1ObjectIdentifier oi = null;
	   try{
            oi = new ASN1ObjectIdentifier("oid." + oidpc);
       } 
       catch(Exception e) {}
	   
	   if (oi == null || oi.toString() == null || oi.toString().length() == 0) {
	      return false;
	   }
	   else {	   
	      return true;
	   }
	}
}
