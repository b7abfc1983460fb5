package BV.validation.x509;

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

/**
 * Verification des Distinguished Name
 *
 */
public class CheckDN {

	/**
	 * Static-only checks. Each method appends its findings to the caller's internalResults and
	 * returns an int status, where 0 or STATUS_OK means no error.
	 */
	private static Logger logger =Logger.getLogger(CheckDN.class);
	
	/**
	 * Verifie le format du champ DN du certificat, son champ Issuer et le champ Subject
	 * 
	 * @param cert
	 * @param prop
	 * @param internalResults
	 * @param typeCert
	 * @return resultat de validation pour le champ DN
	 * @throws ASN1Exception
	 * @throws IOException
	 */
	public static int check_DN(X509Certificate cert, PrisProperties prop,Vector internalResults, String typeCert) throws ASN1Exception, IOException{
		logger.debug("\n**** CheckDN : check_DN ****");
		
		int result = RETURN_CODE.STATUS_OK.getValue();
		//Extraction des composants
		Name issuerDN = (Name) cert.getIssuerDN();
		Name subjectDN = (Name) cert.getSubjectDN(); 
		
		Vector<ValidationResults> validation_results = new Vector<ValidationResults>();
		
		
		//---------Verif Issuer DN---------
		int tmpResult = checkDN(prop, internalResults, typeCert, issuerDN, "issuerDN", cert);
		if (tmpResult != RETURN_CODE.STATUS_OK.getValue()) result = tmpResult;
		//---------Verif Subject DN---------
		tmpResult = checkDN(prop, internalResults, typeCert, subjectDN, "subjectDN", cert);
		// The result holds a single code, so a subject DN failure replaces an issuer DN failure.
		// Every detail is still kept in internalResults.
		if (tmpResult != RETURN_CODE.STATUS_OK.getValue()) result = tmpResult;
		
		
		logger.debug("**** CheckDN : fin de check-DN ****");
		
		return result;
	}

	/**
	 * Verifie le format de subject DN et du DN issuer
	 * Verifie la presence des elements 
	 * 
	 * @param prop
	 * @param internalResults
	 * @param typeCert
	 * @param inputDN
	 * @param dn_type
	 * @param cert
	 * @return resultat de validation pour le DN
	 */
	public static  int checkDN(PrisProperties prop,
			Vector<ValidationResults> internalResults, String typeCert,
			Name inputDN, String dn_type, X509Certificate cert) {
		// Every failing check overwrites result, so the code returned is the one from the last
		// failing check, not the first or the most severe.
		int result = RETURN_CODE.STATUS_OK.getValue();
		boolean isAC = (typeCert.equals("AC") || typeCert.equals("ACCRL"));
		boolean isEF = typeCert.equals("EF"); 
		boolean isHoro = prop.service.equals("Horodatage");
		boolean isServeurSSL = prop.service.equals("Authentification Serveur SSL");
		boolean isServeur = isServeurSSL || prop.service.equals("Cachet") || prop.service.equals("Authentification Serveur Client");
		// startsWith("AC") rather than isAC, so any typeCert beginning with "AC" is never treated
		// as a holder certificate.
		boolean isPorteur = (!typeCert.startsWith("AC"))&&(!isServeur)&&(!isHoro);
		boolean isSubject = dn_type.equals("subjectDN");
		boolean isIssuer = dn_type.equals("issuerDN");

		logger.debug("isAC : "+isAC);
		logger.debug("isEF : "+isEF);
		logger.debug("isSSL : "+isServeurSSL);
		logger.debug("isHoro : "+isHoro);
		logger.debug("isServeur : "+isServeur);
		logger.debug("isPorteur : "+isPorteur);
		
		//Check format de l'encodage
		int result1 = checkFormat.checkDnStringFormat(internalResults, inputDN, dn_type);
		if (result1 != 0 ) result = result1;
		
		
		try{
				// This lookup can throw when C is absent, for example by indexing an empty or null
				// vector. The catch only logs, because absence of C is reported by the presence
				// checks below.
				if (inputDN.getValuesFromKey("C").get(0).toString().length() > 2){
					 String element = dn_type + " : countryName : "+inputDN.getValuesFromKey("C").get(0).toString();
					 internalResults.add(new ValidationResults("Erreur", 165, element, 32));
					 result = RETURN_CODE.INVALID_DN_FORMAT.getValue();
				}			
			}catch (Exception e){
				 logger.debug("pas de champ C dans DN");
			}
		   
		  
			
			logger.debug("******************");
			logger.debug("CheckDN : Verif");
			
		   //Critere d'integrite : OU
		   // Presence de l'composant organizationalUnitName dans les certificats AC ou Serveurs_Horodatages_issuerDN
		 if (  isIssuer || isAC ||isServeur || isHoro
				 ||((isPorteur)&&(prop.type.equals("Entreprise")||prop.type.equals("Administration")))){
			
			if(inputDN.isKeyPresent("OU")){
				Vector values = inputDN.getValuesFromKey("OU");
				// An OU key with no values is reported as missing, the same as an absent key.
				if (values == null){
					logger.debug("\nCheckDN : pas de valeur");						
					internalResults.add(new ValidationResults("Erreur", 8, "Absent dans le "+dn_type + " '"+inputDN + "'", 32));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}else{
					//pas de valeur null sinon : 
					logger.debug("\nCheckDN : valeur presente");
					result1 = checkOUCert(internalResults, inputDN, dn_type, values);
					if (result1 != 0 ) result = result1;
				}				
			}else{
				internalResults.add(new ValidationResults("Erreur", 8, "Absent dans le "+dn_type + " '"+inputDN + "'", 32));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
			
		}						
		// Unicite : (issuerDN && AC ) OU Serveur_Horodatages_issuerDN
		if((isIssuer) || (isAC) ||isHoro){
					
			// countryName et organizationName 			
			//si un DN issuer ou un DN Subject d'un certificat AC, nous verifions avec la reference 33
			// autrement 115 
			int ref;			
			// ref 115 is only reached for a timestamping subject DN that is not an AC, since the
			// enclosing condition already requires isIssuer, isAC or isHoro.
			if((isAC) ||(isIssuer))
				ref = 33;
			else
				ref = 115;
	
			
			if(!inputDN.isKeyPresent("C")){
				internalResults.add(new ValidationResults("Erreur", 14, "Absent dans le "+dn_type + " '"+inputDN + "'", ref));
						result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
		
			if (!inputDN.isKeyPresent("O")) {
				internalResults.add(new ValidationResults("Erreur", 15, "Absent dans le "+dn_type + " '"+inputDN + "'", ref));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
		}
	
		if (isSubject && isHoro && (!isAC)){
			if(!inputDN.isKeyPresent("CN")){
				        internalResults.add(new ValidationResults("Erreur", 94, "Absent dans le "+dn_type + " '"+inputDN + "'", 92));
						result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
		}
		
		//Une seule facon d'identifier la personne dans un DN certificat de porteur
		if(isSubject && isPorteur && (!isAC)){
			// nbElts counts identification methods: CN, GN together with SN, or PSEUDONYM. Exactly
			// one is allowed. For example, CN plus GN and SN gives 2, and GN without SN gives 0;
			// both are rejected.
			int nbElts= 0;
			
			boolean err1 = false;
			boolean err3 = false;
			boolean err5 = false;
			
			if(inputDN.isKeyPresent("CN")){
				// A repeated attribute sets its error flag and is not counted. err1 is shared by
				// CN and PSEUDONYM and never resets, so a repeated CN also stops a single
				// PSEUDONYM from being counted.
				err1 = ((inputDN.getValuesFromKey("CN").size() != 1) ? true : err1);
				if(!err1)nbElts++;
			}
			boolean isGN = inputDN.isKeyPresent("GN");
			err3 = ((isGN) && (inputDN.getValuesFromKey("GN").size() != 1) ? true : err3);
			
			boolean isSN = inputDN.isKeyPresent("SN");
			err5 = ((isSN) && (inputDN.getValuesFromKey("SN").size() != 1) ? true : err5);
			
			if((isGN && isSN)){
				nbElts++;
			}
			if(inputDN.isKeyPresent("PSEUDONYM")){
				err1 = ((inputDN.getValuesFromKey("PSEUDONYM").size() != 1) ? true : err1);
				if(!err1)nbElts++;
				
			}
			if(err1  || err3 || err5 || nbElts!=1) {
						internalResults.add(new ValidationResults("Erreur", 16, "'"+inputDN + "' devrait contenir soit un élément CN, soit les éléments GN et SN, soit un élément PSEUDONYM", 37));
						result = RETURN_CODE.INVALID_DN_FIELD.getValue();
			}
			
			if((prop.type.equals("Entreprise")||prop.type.equals("Administration"))){
				if(!inputDN.isKeyPresent("O")){
					internalResults.add(new ValidationResults("Erreur", 15, "Absent dans le "+dn_type + " '"+inputDN + "'", 38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
				if(!inputDN.isKeyPresent("OU")){
					internalResults.add(new ValidationResults("Erreur", 8, "Absent dans le "+dn_type + " '"+inputDN + "'", 38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
				if(!inputDN.isKeyPresent("C")){
					internalResults.add(new ValidationResults("Erreur", 8, "Absent dans le "+dn_type + " '"+inputDN + "'", 38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
		
			}
			
			
		}
		// Subject DN des certificats serveur
		if ((isSubject) && (isServeur )&&(!isAC)){
			if((!inputDN.isKeyPresent("CN"))) {
						internalResults.add(new ValidationResults("Erreur", 94, "DN : CN Absent", 36));
						result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}else{		
				//					Test FQDN Valide // RFC 1034
				if (isServeurSSL){
					Vector cn = inputDN.getValuesFromKey("CN");	
					for(int i=0; i<cn.size();i++) {
						String fqdn = cn.elementAt(i).toString();
						result1 = checkFQDN(fqdn, internalResults);
						if (result1 != 0 ) result = result1;
					}
					
				}
			}
			
			if (!inputDN.isKeyPresent("C")) {
					        internalResults.add(new ValidationResults("Erreur", 14, "DN: C Absent", 36));
							result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
			if (!inputDN.isKeyPresent("O")) {
					        internalResults.add(new ValidationResults("Erreur", 15, "DN : O Absent", 36));
							result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}		
			// Holder name attributes, GN and SN, are rejected in server subject DNs.
			if (inputDN.isKeyPresent("GN")) {
					        internalResults.add(new ValidationResults("Erreur", 17, "DN : GN Présent", 36));
							result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
			}
			if (inputDN.isKeyPresent("SN")) {
					    	internalResults.add(new ValidationResults("Erreur", 18, "DN : Surname Présent", 36));
							result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
			}
		}
		
		// Verification en accord avec la RFC 5280
		if(inputDN.isKeyPresent("EMAILADDRESS")) {
             	        internalResults.add(new ValidationResults("Avertissement", 190, ""+
        		        		inputDN + " contient un élément EMAILADDRESS. " +
						"La RFC 5280 recommande de placer "
						+" l\'adresse de courrier électronique dans " +
						"l\'extension Subject Alternative Name à la place du sujet." +
						"", 101));
             	        
             	        // Only the first EMAILADDRESS value of a subject DN is compared with the
             	        // SAN. Issuer DNs and calls with no certificate only receive the warning.
             	        if(isSubject && cert!=null) {
             	        	if(!checkSANContainsMail(cert,inputDN.getValuesFromKey("EMAILADDRESS").get(0).toString())) {
             	        		internalResults.add(new ValidationResults("Erreur", 191, ""+
     	        		        		inputDN + " contient un élément EMAILADDRESS avec une addresse " +
     						"qui n\'est pas inclue dans l\'extension Subject Alternative Name." +
     						"", 101));
             	        		result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
             	        	}
             	        	
             	        }
		}
		
		return result;
	}
	
	/**
	 * Returns true only if the SAN extension decodes and holds an rfc822Name equal to mail,
	 * ignoring case. A missing extension or a decoding failure counts as not found.
	 */
	private static boolean checkSANContainsMail(X509Certificate cert,String mail) {
		
		// extension Subject Alternative Name
		byte [] san_ext= cert.getExtensionValue("2.5.29.17");
		if(san_ext==null) return false;
		
		
		GeneralNames gns=new GeneralNames();

		   ByteArrayInputStream bais=new ByteArrayInputStream(san_ext);
			try {
					gns.decode(new DERDecoder(bais));
				} 
			catch (ASN1Exception e) {
					return false;
				}
			catch (IOException e) {
					return false;
				}
			for(int i=0;i<gns.size();i++) {
				GeneralName gn = (GeneralName)gns.get(i);
				
				   // tag 1 : rfc822Name
				   if(gn.getTag()!=1) continue;
				   else {
					   // The whole address must match. A different address in the same domain does
					   // not count.
					   if(((String)gn.getValue()).equalsIgnoreCase(mail)) return true;
				   }
				   }
				
		
				
			
			return false;
		}
	

	/**
	 * Verifie la presence d'au moins une instance de l'attribut OU dont la
	 * valeur respecte la norme ISO6523
	 * 
	 * @param internalResults
	 * @param inputDN
	 * @param dn_type
	 * @param values
	 * @return resultat de validation de l'OU de certificat
	 */
	private static  int checkOUCert(Vector<ValidationResults> internalResults, Name inputDN, 
			String dn_type, Vector values){
		
		logger.debug("\n**** Fonction checkOU ****");
		boolean hasConformantICDInstance = false;
		int numIcdCandidates = 0;
		int result = 0;
		logger.debug("\ncheckou taille : "+values.size());
		for(int i=0;i<values.size();i++){
					
			String OU_i = (String) values.elementAt(i);
			logger.debug("OU_"+ i + " : "+OU_i);
			// With no C, country is "", so only the generic 0002 check can apply.
			String country = inputDN.isKeyPresent("C") ? (String)inputDN.getValuesFromKey("C").elementAt(0) : "";
			
			if (beginWithNumbers(OU_i)){
				numIcdCandidates++;
				// substring(0,4) cannot fail here: beginWithNumbers guarantees at least 4
				// characters.
				String begin = OU_i.substring(0,4);
				
				// si l'OU commence par 0002 verifier le format en specifiant qu'il s'agit d'une AC Francaise
				if(begin.compareToIgnoreCase("0002") == 0){
					

					
					// The FR-specific check is used only until one OU has passed. After that, a
					// 0002 OU gets the generic 0002 check.
					if (!hasConformantICDInstance && country.compareToIgnoreCase("FR")==0){
						result = TestFormatOuIso6523_FR(internalResults, OU_i);
					}else{
						result = TestFormatOuIso6523WithICD0002(internalResults, OU_i);
					}
				}else if (!hasConformantICDInstance && country.compareToIgnoreCase("FR")==0){
					result = TestFormatOuIso6523_FR(internalResults, OU_i);
				}
				// result reflects only the latest candidate tested. The final value is overwritten
				// below if the count or conformity rule fails.
				if (result == 0)	{
					hasConformantICDInstance = true;
				}
				
			}

		}
		
		if(numIcdCandidates>1){
			String element = dn_type +" : Plusieurs OU commencent par 4 chiffres";
			internalResults.add(new ValidationResults("Erreur", 9, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
		//Affichage des erreurs
		if(!hasConformantICDInstance){
			String element = dn_type +" : Absence d'instance de l'attribut OU conforme à la norme ISO6523";
			internalResults.add(new ValidationResults("Erreur", 9, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
			
		logger.debug("\n**** Fonction checkOU : fin ****");
		
		return result;
	}
	
	/**
	 * Verifie le format de l'attribut organizationUnitName commencant par 0002
	 * le format normatif specifique a la France
	 * 
	 * @param internalResults
	 * @param value_ou
	 * @return erreur de validation
	 */
	private static  int TestFormatOuIso6523(Vector<ValidationResults> internalResults, String value_ou) {
		
		logger.debug("**** CheckDN : fonction FormatOuIso6523 ****");
		logger.debug("OU : "+value_ou);
		
		int result = 0;
		
		if((value_ou.charAt(0)=='0') && (value_ou.charAt(1)=='0') && (value_ou.charAt(2)=='0') && (value_ou.charAt(3)=='2')){
			
			return TestFormatOuIso6523_FR(internalResults, value_ou);

		}
		
		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
		
		return result;
	}
	
	/**
	 * Same length and ISO 6523 checks as the FR variant, without the 0002 prefix test.
	 */
	private static  int TestFormatOuIso6523WithICD0002(Vector<ValidationResults> internalResults, String value_ou) {
		
		logger.debug("**** CheckDN : fonction FormatOuIso6523 ****");
		logger.debug("OU : "+value_ou);
		
		int result = 0;
	
		String element = "OU = "+value_ou; 
		
		// longueur attendue : ICD (4) + espace + 9 ou 14 caracteres
		if((value_ou.length() != 14) && (value_ou.length() != 19) ){			
			// The reported count excludes the ICD and the space. A 16-character OU is reported as
			// having 11.
			element += ", cet "+"élément"+" comporte "+(value_ou.length()-5)+""+" caractères en plus des 4 caractères de l'ICD et du séparateur espace qui le suit.";
			internalResults.add(new ValidationResults("Erreur", 12, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
			
		//Verifier l'OU selon la norme ISO 6523
		String err_OuIso6523 = FormatOuIso6523_Base(value_ou);
		if(err_OuIso6523!=null){
			element += ". "+err_OuIso6523;
			internalResults.add(new ValidationResults("Erreur", 12, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
			
		return result;
	}
	
	
	/**
	 * Verifie le format de l'attribut organizationUnitName commencant par 0002
	 * le format normatif specifique a la France
	 * 
	 * @param internalResults
	 * @param value_ou
	 * @return erreur de validation
	 */
	private static  int TestFormatOuIso6523_FR(Vector<ValidationResults> internalResults, String value_ou) {
		
		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR ****");
		logger.debug("OU : "+value_ou);
		
		int result = 0;
		
		String element = "OU = "+value_ou;
		
		// pour etre sur qu'il y'a 4 caracteres
		if(value_ou.length() >= 4){
			if((value_ou.charAt(0)!='0') || (value_ou.charAt(1)!='0') || (value_ou.charAt(2)!='0') || (value_ou.charAt(3)!='2')){
				logger.debug("\nCheckDN : FormatOuIso6523_FR : ICD==0002");
				String err = element + ". Les quatres premiers caractères ne sont pas des chiffres.";
				internalResults.add(new ValidationResults("Erreur", 11, err, 32));
				result = RETURN_CODE.INVALID_DN_FIELD.getValue();
				logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
				return result;
			}
		}	
		
		// longueur attendue : ICD (4) + espace + 9 ou 14 caracteres
		if((value_ou.length() != 14) && (value_ou.length() != 19) ){			
			String err = element +", cet "+"élément"+" comporte "+(value_ou.length()-5)+""+" caractères en plus des 4 caractères de l'ICD et du séparateur espace qui le suit.";
			internalResults.add(new ValidationResults("Erreur", 12, err, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
		
		//Verifier l'OU selon la norme ISO 6523
		String err_OuIso6523 = FormatOuIso6523_Base(value_ou);
		if(err_OuIso6523!=null){
			String err = element + ". "+err_OuIso6523;
			internalResults.add(new ValidationResults("Erreur", 12, err, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
		
		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
			
		return result;
	}
	
	/**
	 * Verification si l'OU commence par 4 chiffres (ICD - norme ISO 6523)
	 * @param OU
	 * @return vrai si l'OU commence par 4 chiffres
	 */
	public static boolean beginWithNumbers(String OU){
		logger.debug("**** CheckDN : fonction beginWithNumbers ****");
		
		if(OU.length()<4){
			logger.debug("**** CheckDN : fonction beginWithNumbers : fin-false ****");
			return false;
		}
		
		for(int i=0;i<4;i++){
					
			if(!PropertyLoader.isInt(OU.charAt(i))){
				logger.debug("**** CheckDN : fonction beginWithNumbers : fin-false ****");
				return false;
			}
		}
		
		logger.debug("**** CheckDN : fonction beginWithNumbers : fin-true ****");
		return true;
	}
	
	
	
	/**
	 * Verifie le format de l'attribut organizationUnitName selon le format de
	 * la norme ISO6523
	 * 
	 * @param OU
	 * @return null si l'OU est conforme a la norme ISO 6523, sinon le message d'erreur
	 */
	public static String FormatOuIso6523_Base(String OU){
		logger.debug("**** CheckDN : fonction FormatOuIso6523_Base ****");
		
		// At most 40 characters: 4 for the ICD, 1 space, and 35 for the identifier.
		if(OU.length()>(4+1+35)){/*longueur maximale pour le OU (35 en supplémentaire pour l'ICD)*/
			logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
			
			return "Cet élément comporte plus de caractères que le maximum autorisé (35 en plus de l'ICD et du séparateur espace).";
		}
		
		// The length test comes first so that charAt(4) cannot go out of range.
		if(OU.length() < 5 || OU.charAt(4) != ' ' ){/* OWN IDENTIFIER commence après un espace*/
			logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
			return "Le caractère qui suit l'ICD n'est pas un espace.";
		}
		
		for(int i = 5;i<(OU.length()-1);i++){
			if(!PropertyLoader.isInt(OU.charAt(i))){
				logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
				return "Cet élément comporte autre chose que des chiffres dans la partie qui suit l'ICD et le séparateur espace.";
			}
		}
		
		logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-true ****");
		
		return null;
	}
	
	
	/**
	 * Verifie si le CN correspond a un FQDN valide
	 * 
	 * @param fqdn
	 * @param internalResults
	 * @return resultat de validation erreur si le FQDN est invalide 
	 */
	private static  int checkFQDN(String fqdn, Vector<ValidationResults> internalResults) {
		logger.debug("**** Fonction checkFQDN ****");
		
		// Upper-casing lets lowercase host names pass the upper-case allowed set.
		String value = fqdn.toUpperCase();
		logger.debug("Value : "+value);
		int res = 0;

		boolean hasInvalideFQDN1 = false;
		boolean hasInvalideFQDN3 = false;
		
		// A CN of exactly one space gets its own code and stops at once. An empty CN skips the
		// loop and returns 0.
		if(value.equals(" ")){
			String element = value;
			internalResults.add(new ValidationResults("Erreur", 210, element, 36));			
			return RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
		
		String authorized = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-";
		String chiffres = "0123456789";
		String symboles =".-";
		char[] val = value.toCharArray();
		
		//format des champs CN si serveur SSL=> FQDN
		for(int i = 0;i<val.length;i++){                
//		    Test 1  //   Test FQDN Characteres valides / RFC 5280 
			if(authorized.indexOf(val[i], 0)==-1){
				hasInvalideFQDN1 = true;
			}else{		
//				Test FQDN 3 // RFC 5280 format FQDN
				// verifier que le FQDN ne commence pas ou se termine pas par . ou -	
					if((i==0 || i==val.length-1) && (symboles.indexOf(val[i], 0)!=-1)) {
						hasInvalideFQDN3 = true;		
					}else if((i!=val.length-1) && (symboles.indexOf(val[i], 0)!=-1)){//verifier que le FQDN ne contient pas de . et - consecutifs
						// i+1 stays in range because the branch requires i != val.length-1.
						if(symboles.indexOf(val[i+1], 0)!=-1){
							hasInvalideFQDN3 = true;
						}
					}
			}		
		}

		//Affichages erreurs
		if(hasInvalideFQDN1){
			String element = value;
			internalResults.add(new ValidationResults("Erreur", 207, element, 36));			
			res = RETURN_CODE.INVALID_EXTENSION.getValue();

		}
		// Both flags can be set, which adds two entries for the same CN.
		if(hasInvalideFQDN3){
			String element = value;
			internalResults.add(new ValidationResults("Erreur", 209, element, 36));			
			res = RETURN_CODE.INVALID_EXTENSION.getValue();
		}
			
		logger.debug("**** Fonction checkFQDN : fin ****");
		
		return res;
		
	}
}
