/*
 * Validates the issuer and subject distinguished names of an X.509 certificate against profile
 * rules chosen by the certificate type and by the configured service and organisation type.
 * check_DN runs checkDN on the issuer and then on the subject. checkDN applies a series of
 * independent rule blocks, and each one reads the shared PrisProperties for its conditions. Every
 * failure appends a ValidationResults entry to the caller's internalResults vector and overwrites
 * the returned code, so all failures stay in the vector while the last failing rule decides the
 * code. Helper methods check OU values in ISO 6523 form (a four-digit ICD, a space, then digits),
 * FQDN syntax for server common names, and whether a DN e-mail address also appears in the Subject
 * Alternative Name extension.
 */
package BV.validation.x509.v22;

import BV.parsing.PrisProperties;
import BV.parsing.PropertyLoader;
import BV.parsing.ValidationResults;
import BV.validation.RETURN_CODE;
import BV.validation.checkFormat;

import codec.asn1.ASN1Exception;
import codec.asn1.DERDecoder;
import codec.x501.Name;
import codec.x509.GeneralName;
import codec.x509.GeneralNames;
import codec.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CheckDNv22 {
	private static Logger logger = Logger.getLogger(CheckDNv22.class);

	/**
	 * Returns the subject's code when it is not STATUS_OK, and otherwise the issuer's code. For
	 * example, if the issuer fails with MISSING_DN_FIELD and the subject passes, MISSING_DN_FIELD
	 * is returned; if both fail, the subject's code wins. Entries from both checks accumulate in
	 * internalResults.
	 */
	public static int check_DN(X509Certificate cert, PrisProperties prop, Vector internalResults, String typeCert) throws ASN1Exception, IOException
	// Verif du DN de l'issuer puis de celui du subject
	{
		logger.debug("\n**** CheckDN : check_DN ****");
		
		int result = RETURN_CODE.STATUS_OK.getValue();
		// The casts need the certificate to return codec.x501.Name instances; any other Principal
		// type throws ClassCastException here.
		Name issuerDN	= (Name) cert.getIssuerDN();
		Name subjectDN	= (Name) cert.getSubjectDN();
		Vector<Object> tmpVector = new Vector<Object>();
		
		result      = checkDN(prop, internalResults , typeCert, issuerDN, "issuerDN" , cert);
		
		int tmpResult = checkDN(prop, internalResults , typeCert, subjectDN, "subjectDN", cert);
		if (tmpResult != RETURN_CODE.STATUS_OK.getValue()) { result = tmpResult; }
		
		logger.debug("**** CheckDN : fin de check-DN ****");
		return result;
	}
	
	public static int checkDN(PrisProperties prop        , Vector<ValidationResults> internalResults,
			String         typeCert    , Name          inputDN,
			String         dn_type     , X509Certificate cert)
	{
		int 	result     = RETURN_CODE.STATUS_OK.getValue();
		// typeCert "AC" and "ACCRL" both count as CA certificates, while isPorteur below excludes
		// every typeCert that starts with "AC".
		boolean isAC       = (typeCert.equals("AC") || typeCert.equals("ACCRL"));
		boolean isEF       = typeCert.equals("EF");
		boolean isHoro     = prop.service.equals("Horodatage");
		boolean isServeurSSL = prop.service.equals("Authentification Serveur SSL");
		boolean isServeur  = (isServeurSSL||prop.service.equals("Cachet") || prop.service.equals("Authentification Serveur Client"));
		// An end-user (porteur) certificate is any non-CA type whose service is neither one of the
		// three server services nor time-stamping.
		boolean isPorteur  = (!typeCert.startsWith("AC") && !isServeur && !isHoro);
		boolean isSubject  = dn_type.equals("subjectDN");
		boolean isIssuer   = dn_type.equals("issuerDN");
		
		logger.debug("isAC : "     + isAC);
		logger.debug("isEF : "     + isEF);
		logger.debug("isSSL : "     + isServeurSSL);
		logger.debug("isHoro : "   + isHoro);
		logger.debug("isServeur : "+ isServeur);
		logger.debug("isPorteur : "+ isPorteur);
		
		// Format du DN
		int result1 = checkFormat.checkDnStringFormat(internalResults, inputDN, dn_type);
		// A non-zero code from the generic string-format check replaces the current result, and
		// later rules may replace it again.
		if(result1 != 0) {result = result1;}
		 // Any exception while reading the first C value is caught and logged as a missing C. The
		 // country-length test is then skipped and the rest of the DN checks still run.
		 try {

		        if (inputDN.getValuesFromKey("C").get(0).toString().length()>2)
		        {
		        	String   element   = dn_type + " : countryName : " + inputDN.getValuesFromKey("C").get(0).toString() ;
		        	internalResults.add(new ValidationResults("Erreur", 165, element, 32));
		        	result=RETURN_CODE.INVALID_DN_FORMAT.getValue();
		        }
		    } catch (Exception e) {
		    	logger.debug("pas de champ C dans DN");
		    }
		
		logger.debug("******************");
		logger.debug("CheckDN : Verif");

		Vector   values;
		
		// DN obligatoires en fonction du type de certificats
		if (isIssuer || isAC || isServeur || isHoro || (isPorteur && (prop.type.equals("Entreprise") || prop.type.equals("Administration"))))
		{

			// Test presence et occurence du champ OU
			if (inputDN.isKeyPresent("OU"))
			{
				// OU is required for an issuer DN, a CA certificate, a server or time-stamping
				// service, or an end-user certificate of type Entreprise or Administration. A
				// present key with null values is reported with the same code 8 as an absent key.
				values = inputDN.getValuesFromKey("OU");
				
				if (values == null) 
				{
					logger.debug("\nCheckDN : pas de valeur");
					internalResults.add(new ValidationResults("Erreur", 8, "Absent dans le " + dn_type + " '"+ inputDN +"'", 32));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
				else
				{
					logger.debug("\nCheckDN : valeur presente");
					// checkOUCert checks the ISO 6523 form of the OU values and logs its own
					// entries; only a non-zero code replaces result.
					result1 = checkOUCert(internalResults , inputDN , dn_type , values);	
					if(result1 != 0) {result = result1;}
				}
			}
			else
			// Le champ OU doit etre present
			{
				internalResults.add(new ValidationResults("Erreur", 8, "Absent dans le " + dn_type + " '"+ inputDN +"'", 32));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
			
		}
		
		
		// Verif du pays C et de l'organisation O
		if ((isIssuer||isAC||isHoro))
		{
			int ref;
			// Reference 33 applies to CA and issuer DNs. The other value, 115, is reached only by
			// a non-CA subject under the time-stamping service.
			if (isAC || isIssuer )
			{ref=33;}
			else
			{ref=115;}
			if (!inputDN.isKeyPresent("C"))
			// Le champ C doit etre present
			{
				internalResults.add(new ValidationResults("Erreur", 14, "Absent dans le " + dn_type + " '"+ inputDN +"'", ref));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
			
			// Verif du champ O
			if (!inputDN.isKeyPresent("O"))
			// Le champ O doit etre present
			{
				internalResults.add(new ValidationResults("Erreur", 15, "Absent dans le " + dn_type + " '"+ inputDN +"'", ref));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
			
		}
		
		// Champs particuliers pour subjectDN Horodatage
		if (isSubject && isHoro && !isAC)
		{
			// A time-stamping subject must name its unit through CN.
			if (!inputDN.isKeyPresent("CN"))
			{
				internalResults.add(new ValidationResults("Erreur", 94, "Absent dans le " + dn_type + " '"+ inputDN +"'", 92));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
		}
		
		// Champs particuliers pour subjectDN Porteur
		if (isSubject && isPorteur && !isAC)
		{
			
			// Verif des differents attributs d'identification
			int numValidIdentifications = 0;
			// The identification rule needs exactly one of three forms: a single CN, a GN and SN
			// pair, or a single PSEUDONYM. With one CN and one PSEUDONYM the count is 2, and with
			// only GN the count is 0; both give error 16. Two GN values set the invalid flag even
			// when the count is 1.
			boolean hasInvalidIdentication = false;

			if (inputDN.isKeyPresent("CN"))
			{
				if (inputDN.getValuesFromKey("CN").size() != 1)
				{
					hasInvalidIdentication = true;
				}
				else {
					numValidIdentifications++;
				}
			}
			
			boolean isGN = inputDN.isKeyPresent("GN");
			if(isGN && inputDN.getValuesFromKey("GN").size() != 1)
			{
				hasInvalidIdentication = true;
			}
			boolean isSN = inputDN.isKeyPresent("SN");
			if(isSN && inputDN.getValuesFromKey("SN").size() != 1)
			{
				hasInvalidIdentication = true;
			}
			// GN and SN add one identification only as a pair; either one alone adds nothing, but
			// it is still checked for multiple values.
			if(isGN && isSN)
			{
				numValidIdentifications++;
			}
			
			if (inputDN.isKeyPresent("PSEUDONYM"))
			{
				if(inputDN.getValuesFromKey("PSEUDONYM").size() != 1)
				{
					hasInvalidIdentication = true;
				}
				else {
					numValidIdentifications++;
				}
			}
			
			if(hasInvalidIdentication || numValidIdentifications != 1)
			{
				internalResults.add(new ValidationResults("Erreur", 16,
				"'" + inputDN + "' devrait contenir soit un élément CN, soit les éléments GN et SN, soit un élément PSEUDONYM",
														  37));
				result = RETURN_CODE.INVALID_DN_FIELD.getValue();
			}
			
			// Cas : Entreprise|Administration
			if (prop.type.equals("Entreprise") || prop.type.equals("Administration"))
			{
				// For an Entreprise or Administration subject, O, OU and C are required under
				// reference 38. Because the first block also requires OU for these subjects, a
				// missing OU yields two code-8 entries, one with reference 32 and one with 38.
				if (!inputDN.isKeyPresent("O"))
				// Le champ Organisation doit etre present
				{
					internalResults.add(new ValidationResults("Erreur", 15, "Absent dans le " + dn_type + " '"+ inputDN +"'", 38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
				
				if (!inputDN.isKeyPresent("OU"))
				// Le champ Department doit etre present pour les entreprises et les administrations
				{	
					internalResults.add(new ValidationResults("Erreur", 8, "Absent dans le " + dn_type + " '"+ inputDN +"'", 38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();	
				}
				if (!inputDN.isKeyPresent("C"))
				// Le champ countryName doit etre present pour les entreprises et les administrations
				{	
					internalResults.add(new ValidationResults("Erreur", 14, "Absent dans le " + dn_type + " '"+ inputDN +"'", 38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();	
				}
			}
			
		}
		
		// Seal and server-authentication subjects need CN, C and O, and must not carry GN or SN.
		if (isSubject && isServeur && !isAC)
		{// DN - certificats de cachet et authentification serveur
			Vector cn;
			String fqdn;
			
			if (!inputDN.isKeyPresent("CN")) {
				internalResults.add(new ValidationResults("Erreur", 94, "DN : CN Absent", 36));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			} else if(isServeurSSL) {
				// Only the SSL server service checks CN syntax, and it checks every CN value, not
				// just the first. Each failing value adds its own entry.
				cn = inputDN.getValuesFromKey("CN");
				for(int i = 0; i<cn.size(); i++)
				{// Verif du format FQDN
				
					fqdn = cn.elementAt(i).toString();
					result1 = checkFQDN(fqdn, internalResults);
					if(result1 != 0) {result = result1;}
				}
			}
			
			if (!inputDN.isKeyPresent("C"))
			// Le champ countryName doit etre present
			{
				internalResults.add(new ValidationResults("Erreur", 14, "DN: C Absent", 36));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
			
			if (!inputDN.isKeyPresent("O"))
				// Le champ Organisation doit etre present
			{
				internalResults.add(new ValidationResults("Erreur", 15, "DN : O Absent", 36));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
			
			if (inputDN.isKeyPresent("GN"))
			// forbidden
			{
				internalResults.add(new ValidationResults("Erreur", 17, "DN : GN Présent", 36));
				result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
			}
			
			if (inputDN.isKeyPresent("SN"))
			// forbidden
			{
				internalResults.add(new ValidationResults("Erreur", 18, "DN : Surname Présent", 36));
				result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
			}
		}

		// Adresse de messagerie
		if (inputDN.isKeyPresent("EMAILADDRESS"))
		{
			// The warning is added for any DN holding EMAILADDRESS, including an issuer DN. The
			// SAN comparison runs only for a subject with a certificate, and only the first
			// EMAILADDRESS value is compared.
			internalResults.add(new ValidationResults("Avertissement", 190, inputDN + " contient un élément EMAILADDRESS. La RFC 5280 recommande de placer "+
					" l'adresse de courrier électronique dans l'extension Subject Alternative Name à la place du sujet.", 101));
			if (isSubject && (cert != null))
			{
				if (!checkSANContainsMail(cert, inputDN.getValuesFromKey("EMAILADDRESS").get(0).toString()))
				{
					internalResults.add(new ValidationResults("Erreur", 191, inputDN + " contient un élément EMAILADDRESS avec une addresse "+
							"qui n'est pas inclue dans l'extension Subject Alternative Name.", 101));
					result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
				}
			}
		}
		
		return result;
	}
	
	private static boolean checkSANContainsMail(X509Certificate cert, String mail)
	{
		byte[] san_ext = cert.getExtensionValue("2.5.29.17");

		if (san_ext == null)
		{return false;}
		
		GeneralNames gns = new GeneralNames();
	    GeneralName  gn;
		ByteArrayInputStream is = new ByteArrayInputStream(san_ext);
	
	    try{gns.decode(new DERDecoder(is));				
	      } catch (ASN1Exception e) {
	    	  return false;
	      } catch (IOException e) {
	    	  return false;
	      }

		for (int i = 0; i < gns.size(); i++)
	    {
	    	gn = (GeneralName) gns.get(i);
	    	// Tag 1 is the rfc822Name choice of GeneralName, so only e-mail entries are compared,
	    	// and the comparison ignores case.
	    	if (gn.getTag() != 1)
	    	{continue;}
	    	if (((String)gn.getValue()).equalsIgnoreCase(mail))
	    	{return true;}
	    }		
		return false;
	}
	
	/**
	 * Every OU that begins with four digits is an ICD candidate and is checked by the validator
	 * that fits its prefix and the DN country. The method reports error 9 when more than one
	 * candidate exists, or when none passed its validator.
	 */
	private static int checkOUCert(Vector<ValidationResults> internalResults, Name inputDN, String dn_type, Vector values)
	{
		logger.debug("\n**** Fonction checkOU ****");
		
		boolean hasConformantICDInstance = false;
		int numIcdCandidates = 0;
		int result = 0;
		
		logger.debug("\ncheckou taille : " + values.size());
		for(int i=0; i<values.size(); i++) // Test format de chaque OU present
		{
			String OU_i = (String)values.elementAt(i);
			logger.debug("OU_" + i + " : " + OU_i);
	      					
			// Country is the first C value, or empty when C is absent, so the French rules apply
			// only when C equals FR, ignoring case.
			String country = "";
			if (inputDN.isKeyPresent("C")) 
			{country = (String)inputDN.getValuesFromKey("C").elementAt(0);}    
		  
			if (beginWithNumbers(OU_i))
			// Verif du format de l'instance OU (ICD ISO6523)
			{
				numIcdCandidates++;
				// The substring is in range because beginWithNumbers has already confirmed at
				// least four characters.
				String begin = OU_i.substring(0,4);
				if (begin.compareToIgnoreCase("0002")==0) // si OU commence par 0002
				{
					// The French validator is used only until one OU has conformed. For example,
					// with C=FR and two OUs "0002 123456789" and "0002 12345678901234", the first
					// goes through the French check and passes, and the second goes through the
					// ICD 0002 check.
					if (!hasConformantICDInstance && country.compareToIgnoreCase("FR")==0)
					{/* Si on a pas deja trouvé une instance ISO conforme, et que le pays est la France
						OU & SPACE & 14 ou 19 chiffres
					*/  	    		 
						result  = TestFormatOuIso6523_FR(internalResults, OU_i);
						
					}
					else 
					{
						result = TestFormatOuIso6523WithICD0002(internalResults, OU_i);  		    		 
					}
				}
				else if (!hasConformantICDInstance && country.compareToIgnoreCase("FR")==0) // France avec ICD!=0002
				{
					result = TestFormatOuIso6523_FR(internalResults, OU_i);
	    	  		
				}
				// When neither branch runs (a non-FR country with an ICD other than 0002), result
				// keeps its value from the previous OU, starting at 0, and that value decides
				// whether the DN counts as conformant.
				if (result == 0)
				{
					hasConformantICDInstance = true;
				}
			}// Fin condition quatre premiers chiffres
		}
		// More than one four-digit OU is an error even when one of them conforms. Both errors use
		// code 9 with reference 32.
		if (numIcdCandidates > 1)
		{
			String   element   = dn_type + " : Plusieurs OU commencent par 4 chiffres" ;
			internalResults.add(new ValidationResults("Erreur", 9, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
		if(!hasConformantICDInstance)
		{
			String element = dn_type + " : Absence d'instance de l'attribut OU conforme à la norme ISO6523";
			internalResults.add(new ValidationResults("Erreur", 9, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
	// Fin de checkOU
		logger.debug("\n**** Fonction checkOU : fin ****");
		return result;
	}
	
	/*=================================================================================================*/
	// Contrôle du format ISO6523 du champ OU d'un nom distinctif (DN)
	/*=================================================================================================*/

	private static int TestFormatOuIso6523(Vector<ValidationResults> internalResults, String value_ou)
	{
		// Only values starting with "0002" are passed to the French check; every other value
		// returns 0 unchecked. The value must have at least four characters, or charAt throws
		// StringIndexOutOfBoundsException.
		logger.debug("**** CheckDN : fonction FormatOuIso6523 ****");
		logger.debug("OU : " + value_ou);
		int result = 0;
		
		if (value_ou.charAt(0)=='0' && value_ou.charAt(1)=='0' && value_ou.charAt(2)=='0' && value_ou.charAt(3)=='2')
		{
			return TestFormatOuIso6523_FR(internalResults, value_ou);
		}
		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
	    return result;
	}

	/*=================================================================================================*/
	// Contrôle du format ISO6523 du champ OU d'un nom distinctif (DN), ICD 0002
	/*=================================================================================================*/
	private static int TestFormatOuIso6523WithICD0002(Vector<ValidationResults> internalResults, String value_ou)
	{
		// The ICD itself is not checked here, since this method is called only for values that
		// start with 0002. A valid value has length 14 or 19, meaning 4 ICD digits, a space, and 9
		// or 14 more characters; "0002 123456789" has length 14 and passes. The length and
		// base-format checks are independent, so one value can add two code-12 entries.
		logger.debug("**** CheckDN : fonction FormatOuIso6523 ****");
		logger.debug("OU : " + value_ou);
		int result = 0;
		
		String   element;
		{		 
			element = "OU = " + value_ou;
			// Verif taille chaine
		    if ((value_ou.length() != 14) &&
		    	(value_ou.length() != 19))
		    {
		    	// The reported count is the length minus 5, the characters left after the ICD and
		    	// its space; a 17-character value reports 12.
		    	element = element + ", cet élément comporte "+(value_ou.length()-5)+" caractères en plus des 4 caractères de l'ICD et du séparateur espace qui le suit." ;

		    	internalResults.add(new ValidationResults("Erreur", 12, element, 32));
		        result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		    }

		    // Verif format general 
		    String err_OuIso6523 = FormatOuIso6523_Base(value_ou);
			if (err_OuIso6523 != null)
			{
				element = element + ". " + err_OuIso6523;

				internalResults.add(new ValidationResults("Erreur", 12, element, 32));
			    result = RETURN_CODE.INVALID_DN_FIELD.getValue();
			}
			
		}
 
		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
	    return result;
	}
	
	
	/*=================================================================================================*/
	// Contrôle du format ISO6523 du champ OU d'un nom distinctif (DN)
	// format FR
	/*=================================================================================================*/
	private static int TestFormatOuIso6523_FR(Vector<ValidationResults> internalResults, String value_ou)
	{
		// Unlike the ICD 0002 variant, a value of four or more characters that does not start with
		// 0002 is rejected at once with error 11, and no further checks run. Values shorter than
		// four characters skip that test and fail the length check instead.
		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR ****");
		logger.debug("OU : " + value_ou);
		int result = 0;
		String   element = "OU = " + value_ou;
		
		// Verif premier composant ICD=0002
		if (value_ou.length()>=4 && !(value_ou.charAt(0)=='0' && value_ou.charAt(1)=='0' && value_ou.charAt(2)=='0' && value_ou.charAt(3)=='2'))
		{
			logger.debug("\nCheckDN : FormatOuIso6523_FR : ICD==0002");
			String err = element + ". Les quatres premiers caractères ne sont pas des chiffres.";
			internalResults.add(new ValidationResults("Erreur", 11, err, 32));
		    result = RETURN_CODE.INVALID_DN_FIELD.getValue();
			logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
		    return result;
		}
		
		{		 
			// Verif taille chaine
		    if ((value_ou.length() != 14) &&
		    	(value_ou.length() != 19))
		    {
		    	String err = element + ", cet élément comporte "+(value_ou.length()-5)+" caractères en plus des 4 caractères de l'ICD et du séparateur espace qui le suit." ;

		    	internalResults.add(new ValidationResults("Erreur", 12, err, 32));
		        result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		    }

		    // Verif format general 
		    String err_OuIso6523 = FormatOuIso6523_Base(value_ou);
			if (err_OuIso6523 != null)
			{
				String err = element + ". " + err_OuIso6523;

				internalResults.add(new ValidationResults("Erreur", 12, err, 32));
			    result = RETURN_CODE.INVALID_DN_FIELD.getValue();
			}
			
		}

		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
	    return result;
	}
	
	public static boolean beginWithNumbers(String OU)
		{
		logger.debug("**** CheckDN : fonction beginWithNumbers ****");
		// Each of the first four characters is tested with PropertyLoader.isInt; a string shorter
		// than four characters is rejected before any character is read.
		if (OU.length() < 4)
		{logger.debug("**** CheckDN : fonction beginWithNumbers : fin-false ****");return false;}
		for (int i=0; i < 4; i++)
		{
			if (!PropertyLoader.isInt(OU.charAt(i)))
			{logger.debug("**** CheckDN : fonction beginWithNumbers : fin-false ****");return false;}
		}
		logger.debug("**** CheckDN : fonction beginWithNumbers : fin-true ****");
		return true;
	}
	
	
	/*=================================================================================================*/
	// Contrôle de la base du champ OU au format ISO6523 d'un nom distinctif (DN)
	/*=================================================================================================*/
	public static String FormatOuIso6523_Base(String OU)
	{
		logger.debug("**** CheckDN : fonction FormatOuIso6523_Base ****");
		// Returns null when the value conforms, and otherwise the French message for the first
		// rule it breaks, checked in order: length over 40 (4 ICD characters, 1 space, 35 more), a
		// non-space at index 4, then a non-digit after the space. For example, "0002 12a" fails
		// the third rule. "0002 " passes because its digit part is empty.
		if (OU.length() > 40)
		{	
			logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
			return "Cet élément comporte plus de caractères que le maximum autorisé (35 en plus de l'ICD et du séparateur espace).";
		}
		else if (OU.length() <= 4 || OU.charAt(4)!=' ')
		{
			logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
			return "Le caractère qui suit l'ICD n'est pas un espace.";
		}
		else
		{
			for (int i=5; i < OU.length(); i++)
			{
				if (!PropertyLoader.isInt(OU.charAt(i)))
				{
					logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
					return "Cet élément comporte autre chose que des chiffres dans la partie qui suit l'ICD et le séparateur espace.";
				}
			}
		}
		logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-true ****");
		return null;
	}
	
	private static int checkFQDN(String fqdn, Vector<ValidationResults> internalResults)
	{// Verif du format FQDN
		logger.debug("**** Fonction checkFQDN ****");
		// Upper-casing makes the letter test case-insensitive, and the uppercased value is the one
		// reported in any entry.
		String    value = fqdn.toUpperCase();
		String    element;
		logger.debug("Value : "+ value);
		int res=0;
		
		// Only a single space is rejected here, with code 210. An empty string skips the loop and
		// returns 0.
		if (value.equals(" "))
		{
			element = value;
			internalResults.add(new ValidationResults("Erreur", 210, element, 36));
		    
			return RETURN_CODE.INVALID_DN_FIELD.getValue();	
		}
		
		// Caracteres autorises
		String authorized = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-";
		String chiffres    = "0123456789";
		String symboles = ".-";
		char val[]=value.toCharArray(); 
		boolean hasInvalideFQDN1 = false; // caractere non autorise
		boolean hasInvalideFQDN3 = false; // symbole mal place
		
		// Allowed characters are A–Z, digits, '.' and '-'. A symbol may not be first or last, and
		// may not be followed by another symbol. For example, "A_B" gives 207, while "-A.B" and
		// "A..B" give 209. A disallowed character takes the first branch, so the symbol rules are
		// not applied to it.
		for (int i=0; i < val.length; i++) 
    	{
    		if (authorized.indexOf(val[i],0)==-1) 
    		{// Si le CAR courant n'est pas autorise
    			hasInvalideFQDN1 = true;
    		}
    		else if (((i==0) ||(i==(val.length-1))) && 
    				(symboles.indexOf(val[i],0)!=-1)) 
    		{// Si le CAR courant est premier ou dernier et s'il est dans symboles,
    			hasInvalideFQDN3 = true;
    		}
    		else if ((i!=(val.length-1)) && (symboles.indexOf(val[i],0)!=-1) &&
    				 (symboles.indexOf(val[i+1],0)!=-1)) 
    		{// Si le CAR courant est un symbole suivi d'un symbole
    			hasInvalideFQDN3 = true;
    		}
   		}
		// Both failures set INVALID_EXTENSION, and each kind adds at most one entry however many
		// characters break it.
		if (hasInvalideFQDN1)
		{
			element = value;
			internalResults.add(new ValidationResults("Erreur", 207, element, 36));
		    res=RETURN_CODE.INVALID_EXTENSION.getValue();
		}
		
		if (hasInvalideFQDN3)
		{
			element = value;
			internalResults.add(new ValidationResults("Erreur", 209, element, 36));
		    res=RETURN_CODE.INVALID_EXTENSION.getValue();
		}
		
		logger.debug("**** Fonction checkFQDN : fin ****");
		return res;
	}
	
}
