/*
 * Checks the string encodings of the attribute values in an X.501 distinguished name. Each failure
 * is recorded as a ValidationResults entry ("Erreur", numeric code, message, reference) appended
 * to a caller-supplied Vector. checkDnStringFormat walks every RDN and every attribute-value pair
 * and checks that the value's ASN.1 string class is allowed for its attribute key. It then
 * dispatches on that class to checkIA5String, checkPrintableString or checkUTF8String, which
 * inspect the content itself. Each content check returns 0 when it records nothing and a
 * RETURN_CODE value otherwise.
 */
package BV.validation;

import BV.parsing.ValidationResults;

import codec.asn1.ASN1IA5String;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1PrintableString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1Set;
import codec.asn1.ASN1UTF8String;
import codec.x501.Name;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class checkFormat {

	/**
	 * Shared by all the static checks and used only for debug tracing.
	 */
	private static Logger logger = Logger.getLogger(checkFormat.class);
	
	/*************** DEBUT DE PrintableString ***************/
	public static int checkPrintableString(String idTestedElement, int ref, 
									Object obj, Vector internalResults) {
		logger.debug("\n\n\n**** Fonction checkPrintableString ****");
		int result = 0;
		String element = null;
		// Whitelist of the characters allowed in a PrintableString; any character whose indexOf is
		// -1, such as '@' or 'é', is reported.
		String ok = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 '()+,-./:=?";
		boolean hasInvalidChar = false;
		String invchar = null;
		String invcharlist = "";
		
		// The comparison is on the exact class, so a subclass does not pass.
		if (obj.getClass() != ASN1PrintableString.class) {
			internalResults.add(new ValidationResults("Erreur", 177,
					truncClassName(obj.toString()), ref));
			result = RETURN_CODE.INVALID_PRINTABLESTRING_FORMAT.getValue();
		}
		
		String value = ((ASN1PrintableString)obj).getString();
		// The scan covers the whole string instead of stopping early, so every offending character
		// ends up in the message.
		for(int i=0; i<value.length(); i++) {
			if (ok.indexOf(value.charAt(i)) == -1) {
				hasInvalidChar = true;
				invchar = value.substring(i, i+1);		
				// Each invalid character is listed once; for "a@b@c" invcharlist becomes "'@' ".
				if (!invcharlist.contains(invchar))	invcharlist += "'" +value.substring(i, i+1)+ "' ";
			}
		}
		
		if (hasInvalidChar) {
			element = idTestedElement+" vaut \""+value+"\" : "+ invcharlist +
					" non autorisé(s) dans PrintableString";
			internalResults.add(new ValidationResults("Erreur", 177, element, ref));
			result = RETURN_CODE.INVALID_PRINTABLESTRING_FORMAT.getValue();
		}
		
		logger.debug("**** Fonction checkPrintableString : fin ****\n\n\n");
		return result;
	}
	/*************** FIN DE PrintableString ***************/

	
	/*************** DEBUT DE UTF8String ***************/
	public static int checkUTF8String(String idTestedElement, int ref, Object obj, Vector internalResults) {
		logger.debug("**** Fonction checkUTF8 ****");
		int result = 0;
		boolean hasInvalidChar = false;
		
		if (obj.getClass() != ASN1UTF8String.class) {
			internalResults.add(new ValidationResults("Erreur", 180, obj.toString(), ref));
			result = RETURN_CODE.INVALID_UTF8_FORMAT.getValue();
		}
		
		// The raw bytes are compared with the decoded string re-encoded as UTF-8; a differing byte
		// count marks the content as invalid UTF-8.
		ASN1UTF8String asn1st = (ASN1UTF8String)obj;
		try {
			byte[] raw_content = asn1st.getBytes();
			byte[] round_strip = asn1st.getString().getBytes("UTF-8");
			
			if (raw_content.length != round_strip.length) hasInvalidChar = true;
			// seul le premier octet est comparé
			int i = 0;
			if (i<raw_content.length && raw_content[i] != round_strip[i]) hasInvalidChar = true;
		} catch (UnsupportedEncodingException e) {
			// Failing to re-encode also counts as invalid content rather than propagating the
			// exception.
			logger.debug("checkUTF8String "+idTestedElement, e);
			hasInvalidChar = true;
		}
		
		if (hasInvalidChar) {
			String element = idTestedElement +" : '" +
					getAsEscapedString(asn1st) + "' " +
					"n'est pas de l'UTF-8 valide";
			internalResults.add(new ValidationResults("Erreur", 180,
					element, ref));
			result = RETURN_CODE.INVALID_UTF8_FORMAT.getValue();
		}
		
		logger.debug("**** Fonction checkUTF8 : fin ****");
		return result;
	}
	/*************** FIN DE UTF8String ***************/
	
	
	/*************** DEBUT DE IA5 ***************/
	public static int checkIA5String(String idTestedElement, int ref, Object obj, Vector internalResults) {
		logger.debug("**** Fonction checkIA5 ****");
		int result = 0;
		boolean hasInvalidChar = false;
		
		// No class check is made here; checkDnStringFormat calls this only when the value's class
		// is ASN1IA5String.
		ASN1IA5String asn1st = (ASN1IA5String)obj;
		byte[] raw_content = asn1st.getBytes();
		
		logger.debug("raw_content.length : "+raw_content.length);
		
		for(int i=0; i<raw_content.length; i++) {
			logger.debug("raw_content["+i+"] : "+raw_content[i]);
			// Java bytes are signed, so bytes from 0x80 to 0xFF appear negative and the < 0 test
			// flags anything outside 7-bit ASCII.
			if ((raw_content[i]<0) || (raw_content[i]>127)) {
				hasInvalidChar = true;
				// One bad byte is enough, because the message shows the whole escaped value
				// anyway.
				break;
			}
		}

		if (hasInvalidChar) {
			logger.debug("check ia5 : hasinvalidChar");
			String element = idTestedElement+" : '"+ getAsEscapedString(asn1st) + "' " +
					"n'est pas de l'IA5String valide";
			internalResults.add(new ValidationResults("Erreur", 233, element, ref));
			result = RETURN_CODE.INVALID_IA5_FORMAT.getValue();
		}
		
		logger.debug("**** Fonction checkIA5 : fin ****");
		return result;
	}

	/**
	 * Builds a printable form for messages: non-negative bytes are appended as single characters,
	 * and negative bytes as \xHH, e.g. -23 gives 256 - 23 = 233, printed as "\xE9".
	 */
	private static String getAsEscapedString(ASN1IA5String asn1st) {
		String output = "";
		byte[] raw_content = asn1st.getBytes();
		for(int i=0; i<raw_content.length; i++) {
			byte b = raw_content[i];
			if (b >= 0) {
				byte[] ba = {b};
				output += new String(ba);
			} else {
				int cpl2 = 256 + (int)b;
				output += "\\x" + Integer.toHexString(cpl2).toUpperCase();
			}
		}
		return output;
	}
	
	/**
	 * Same escaping as the IA5 overload, applied to the raw bytes of a UTF8String.
	 */
	private static String getAsEscapedString(ASN1UTF8String asn1st) {
		String output = "";
		byte[] raw_content = asn1st.getBytes();
		for(int i=0; i<raw_content.length; i++) {
			byte b = raw_content[i];
			if (b >= 0) {
				byte[] ba = {b};
				output += new String(ba);
			} else {
				int cpl2 = 256 + (int)b;
				output += "\\x" + Integer.toHexString(cpl2).toUpperCase();
			}
		}
		return output;
	}
	/*************** FIN DE IA5 ***************/
	
	
	// test du format d'une chaine DN
	public static int checkDnStringFormat(Vector internalResults, Name inputDN, String dn_type) {
		logger.debug("**** Fonction checkDnStringFormat ****");
		int result = RETURN_CODE.STATUS_OK.getValue();
		
		// Each element is one RDN, a SET of attribute-value pairs, so multi-valued RDNs are
		// checked pair by pair.
		Iterator<ASN1Set> listrdn = inputDN.iterator();
		int tmpresult = 0;
		
		while (listrdn.hasNext()){
			ASN1Set rdn = listrdn.next();
			int n = rdn.size();
			for (int j = 0; j < n; j++) {
				// Each pair is a SEQUENCE whose element 0 is the attribute OID and element 1 the
				// value.
				ASN1Sequence ava = (ASN1Sequence)rdn.get(j);
				ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier)ava.get(0);
				// The Name's OID table gives short keys; an OID missing from it is shown as "OID."
				// followed by its dotted form.
				String key = (String)inputDN.getOIDs().get(oid); // clé : E/DC/C....
				if (key == null){ 
					key = "OID."+oid.toString();
				}
				Object obj = ava.get(1); // valeur: l'@mail...
				logger.debug("**** Fonction checkDnStringFormat : "+key+" : '"+obj.toString()+"'");

				// ne peut pas contenir des accents si c est de l IA5
				if (key.equals("EMAILADDRESS")) {
					// An EMAILADDRESS or DC value that is not IA5String adds error 231 or 232 with
					// reference 105 but leaves result unchanged.
					if (obj.getClass() != ASN1IA5String.class){
						internalResults.add(new ValidationResults("Erreur", 231,
								(new StringBuilder())
										.append(inputDN)
										.append(" contient un élément EMAILADDRESS qui doit être encodé en IA5String")
										.append(" d'après le module ASN1 de l'annexe A1 de la RFC5280 au lieu de ")
										.append(truncClassName(obj.getClass().toString())).toString(), 105));
					}
				} else if (key.equals("DC")) {
					if (obj.getClass() != ASN1IA5String.class){
						internalResults.add(new ValidationResults("Erreur", 232,
								(new StringBuilder())
										.append(inputDN)
										.append(" contient un élément DC qui doit être encodé en IA5String")
										.append(" d'après le module ASN1 de l'annexe A1 de la RFC5280 au lieu de ")
										.append(truncClassName(obj.getClass().toString())).toString(), 105));
					}
				} else if (key.equals("C")) {	/* pas de test PS/UTF8 ? */
					// countryName must be PrintableString; the message quotes the first C value of
					// the DN, and result becomes INVALID_DN_FORMAT.
					if (obj.getClass() != ASN1PrintableString.class){
						String element = dn_type+" : countryName : "+
								inputDN.getValuesFromKey("C").get(0).toString() +
								" doit être au format PrintableString au lieu de " +
								truncClassName(obj.getClass().toString());
						internalResults.add(new ValidationResults("Erreur", 236, 
								element, 32));
						result = RETURN_CODE.INVALID_DN_FORMAT.getValue();
					}
				} else if (obj.getClass() != ASN1PrintableString.class &&
						obj.getClass() != ASN1UTF8String.class) {
					// Any other key accepts only PrintableString or UTF8String; for example an
					// IA5String value for CN is reported with error 7.
					String classDN;
					classDN = obj.getClass().toString();
					classDN = truncClassName(classDN);
					logger.debug("**** Fonction checkDnStringFormat : Unauthorized "+obj.getClass().toString());
					String element = "Format du DN "+dn_type+" : '"+key+
							"' est du type non autorisé "+classDN;
					internalResults.add(new ValidationResults("Erreur", 7,
							element, 32));
					result = RETURN_CODE.INVALID_DN_FORMAT.getValue();
				}
								
				// check element in function of class
				if (obj.getClass() == ASN1IA5String.class)
					tmpresult = checkIA5String(dn_type+" : "+key, 118, obj, internalResults);
				else if (obj.getClass() == ASN1PrintableString.class)
					tmpresult = checkPrintableString(dn_type+" : "+key, 103, obj, internalResults);
				else if (obj.getClass() == ASN1UTF8String.class)
					tmpresult = checkUTF8String(dn_type+" : "+key, 102, obj, internalResults);
				// The content check runs on the value's actual class even after a type error
				// above, and its non-zero code replaces result.
				if (tmpresult != 0)
					result = tmpresult;
			}
		}
		
		logger.debug("**** Fonction checkDnStringFormat : fin ****");
		return result;
	}
	
	
	// pour ne pas avoir trop de blabla de par le nom de la classe de l'objet
	public static String truncClassName(String classDN) {
		// Shortens class names for messages, e.g. "class codec.asn1.ASN1IA5String" becomes
		// "IA5String".
		String res = classDN.replace("class ", "");
		res = res.replace("codec.asn1.ASN1", "");
		
		return res;
	}
}
