package BV.validation.x509.v23;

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
 * Classe de vérifications prisconform
 */

public class CheckDNv23 {

	private static Logger logger = Logger.getLogger(CheckDNv23.class);

	/********************************
	 * DN
	 *********************************/

	/**
	 * Check the issuer DN and the subject DN of the certificate
	 * 
	 * @param cert The certificate
	 * @param prop The property
	 * @param internalResults The incomplete results to be updated
	 * @param typeCert The type of certificate
	 * @return STATUS_OK, or the last error code found
	 * @throws ASN1Exception
	 * @throws IOException
	 */

	public static int check_DN(X509Certificate cert, PrisProperties prop, Vector internalResults, String typeCert) throws ASN1Exception, IOException {
		logger.debug("\n**** CheckDN : check_DN ****");
		int result = RETURN_CODE.STATUS_OK.getValue();

		Name issuerDN = (Name) cert.getIssuerDN();
		Name subjectDN = (Name) cert.getSubjectDN();
		Vector defectList = new Vector();
		

		/**
		 * Vérifications du DN : on vérifie les deux DNs (issuer et subject) avec la 
		 * fonction checkDN().
		 * On conserve le code d'erreur du subject s'il y en a un, sinon celui de l'issuer.
		 */
		result = checkDN(prop, internalResults, typeCert, issuerDN, "issuerDN", cert);
		
		// The issuer is checked first so that a non-OK subject code replaces its code. The issuer
		// code survives only when the subject passes. Defects from both DNs are appended to
		// internalResults either way.
		int tmpResult = checkDN(prop, internalResults, typeCert, subjectDN, "subjectDN", cert);
		if( tmpResult != RETURN_CODE.STATUS_OK.getValue()) result = tmpResult;
		
		logger.debug("**** CheckDN : fin de check-DN ****");
		return result;
	}

	/**
	 * Check la partie DN d'un certificat donné
	 * 
	 * @param prop
	 * @param internalResults
	 *            The list of results found so far. This method add any found defect/warning to
	 *            that list.
	 * @param typeCert
	 *            The type of the certificate
	 * @param inputDN
	 * @param dn_type
	 * @return STATUS_OK, or the last error code found
	 */
	public static int checkDN(PrisProperties prop, Vector<ValidationResults> internalResults, String typeCert, Name inputDN, String dn_type, X509Certificate cert) {
		// Each check appends its defects to internalResults and overwrites result, so the returned
		// code comes from the last failing check. Only the list holds every defect.
		int result = RETURN_CODE.STATUS_OK.getValue();
		
		boolean isAC    = typeCert.equals("AC") || typeCert.equals("ACCRL");
		boolean isEF    = typeCert.equals("EF");
		boolean isHoro  = prop.service.equals("Horodatage");
		boolean isServeurSSL  = prop.service.equals("Authentification Serveur SSL");
		boolean isServeur  = isServeurSSL || prop.service.equals("Cachet") || prop.service.equals("Authentification Serveur Client");
		// isAC matches only "AC" and "ACCRL", while isPorteur excludes any type starting with
		// "AC". A type such as "ACX" is neither.
		boolean isPorteur  = ! typeCert.startsWith("AC") && ! isServeur && ! isHoro;
		boolean isSubject  = dn_type.equals("subjectDN");
		boolean isIssuer   = dn_type.equals("issuerDN");

		
		/*
		 * Verifications types certificat
		 */
		logger.debug("isAC : " + isAC);
		logger.debug("isEF : " + isEF);
		logger.debug("isSSL : "+ isServeurSSL);
		logger.debug("isHoro : " + isHoro);
		logger.debug("isServeur : " + isServeur);
		logger.debug("isPorteur : " + isPorteur);


		/**
		 * Vérification du format de l'entête du DN
		 */
		int result1 = checkFormat.checkDnStringFormat(internalResults, inputDN, dn_type);
		// The header-format code is kept only if no later check fails.
		if( result1 != 0 ) result = result1;


		/**
		 * Vérification du pays (champ 'C' : 2 caractères max
		 */

		try {
			// Any exception thrown here is only logged, so the check is skipped rather than
			// reported. Only the first C value is measured.
			if (inputDN.getValuesFromKey( "C" ).get(0).toString().length() > 2){
				String element = dn_type + " : countryName : " + inputDN.getValuesFromKey( "C" ).get(0).toString();
				internalResults.add(new ValidationResults("Erreur", 165, element, 32));
				result = RETURN_CODE.INVALID_DN_FORMAT.getValue();
			}

		} catch (Exception e) {logger.debug("pas de champ C dans DN");}


		/**
		 * Vérification de la présence de l'entité organisation unité (OU) pour :
		 * - le DN issuer
		 * - les certificats cachet, horodatage, authentification serveur
		 * - les certificats porteur de type 'Administration' ou 'Entreprise'
		 */

		logger.debug("******************");

		logger.debug("CheckDN : Verif");
		// OU is required for every issuer DN, for CA, server and time-stamping certificates, and
		// for end-entity certificates whose prop.type is Entreprise or Administration.
		if( isIssuer || (isAC || isServeur || isHoro || (isPorteur && (prop.type.equals("Entreprise") || prop.type.equals("Administration"))))){


			// verification du champ ou
			if (inputDN.isKeyPresent( "OU" )){
				Vector values = inputDN.getValuesFromKey( "OU" );					


				// A key reported as present but with no values gets the same defect 8 as a missing
				// OU.
				if (values == null ) {
					logger.debug("\nCheckDN : pas de valeur");
					internalResults.add(new ValidationResults("Erreur", 8, "Absent dans le " + dn_type + " '" + inputDN + "'",32));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}

				else {
					logger.debug("\nCheckDN : valeur presente");
					result1 = checkOUCert(internalResults, inputDN, dn_type, values);
					if( result1 != 0 ) result = result1;
				}

			}
			else { // pas de oU dans DN
				internalResults.add(new ValidationResults("Erreur", 8, "Absent dans le " + dn_type + " '" + inputDN + "'",32));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
		}

		/**
		 * Vérification de la présence des champs Organisation (O) et pays (C) pour le 
		 * DN issuer et les certificats AC et HORO
		 */

		{
			if ( isIssuer || isAC || isHoro ) {

				int ref;
				// Reference 33 applies to CA and issuer DNs, and 115 to a time-stamping subject.
				if (isAC || isIssuer)
					ref = 33;
				else
					ref = 115;

				if (!inputDN.isKeyPresent( "C" )){
					internalResults.add(new ValidationResults("Erreur", 14, "Absent dans le " + dn_type + " '" + inputDN + "'",ref));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
				if (!inputDN.isKeyPresent( "O" )){
					internalResults.add(new ValidationResults("Erreur", 15, "Absent dans le " + dn_type + " '" + inputDN + "'",ref));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
			}
		}

		/**
		 * Vérification de la présence de l'entité common name pour les certificats horodatage
		 */
		{
			if ( isSubject && isHoro && ! isAC) {
				if (!inputDN.isKeyPresent("CN")){
					internalResults.add(new ValidationResults("Erreur", 94, "Absent dans le " + dn_type + " '" + inputDN + "'",92));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
			}
		}

		/**
		 * Vérifications des certificat de type porteur :
		 * Cas certificat AC, DN sans entité. On ne teste pas
		 * Pour le subject, doit contenir CN ou GN et SN ou PSEUDONYM.
		 * Pour les porteurs de type 'entreprise' et 'Administration' doit contenir aussi les 
		 * entites O, OU, C.
		 */

		if ( isSubject && isPorteur && ! isAC ) {
			// Exactly one identification form must be present: a single CN, a single GN together
			// with a single SN, or a single PSEUDONYM. For example, CN plus PSEUDONYM counts 2 and
			// GN without SN counts 0, and both give defect 16. A form with more than one value
			// also fails.
			int numValidIdentifications = 0;
			boolean hasInvalidIdentication = false;
			
			if (inputDN.isKeyPresent("CN")) {
				if (inputDN.getValuesFromKey("CN").size() != 1) {
					hasInvalidIdentication = true;
				} else {
					numValidIdentifications ++;
				}
			}
			
			boolean isGN = inputDN.isKeyPresent("GN");
			if (isGN) {
				if (inputDN.getValuesFromKey("GN").size() != 1) {
					hasInvalidIdentication = true;
				}
			}
			boolean isSN = inputDN.isKeyPresent("SN");
			if (isSN) {
				if (inputDN.getValuesFromKey("SN").size() != 1) {
					hasInvalidIdentication = true;
				}
			}
			if (isGN && isSN) {
				numValidIdentifications ++;
			}
			if (inputDN.isKeyPresent("PSEUDONYM")) {
				if (inputDN.getValuesFromKey("PSEUDONYM").size() != 1) {
					hasInvalidIdentication = true;
				} else {
					numValidIdentifications ++;
				}
			}

			if (hasInvalidIdentication || numValidIdentifications != 1) {
				internalResults.add(new ValidationResults("Erreur", 16, "'" + inputDN + "' devrait contenir soit un élément CN, soit les éléments GN et SN, soit un élément PSEUDONYM",37));
				result = RETURN_CODE.INVALID_DN_FIELD.getValue();
			}

			if (prop.type.equals("Entreprise") || prop.type.equals("Administration")){

				if ( ! inputDN.isKeyPresent("O")){
					internalResults.add(new ValidationResults("Erreur", 15, "Absent dans le " + dn_type + " '" + inputDN + "'",38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
				if ( ! inputDN.isKeyPresent("OU")){
					internalResults.add(new ValidationResults("Erreur", 8, "Absent dans le " + dn_type + " '" + inputDN + "'",38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				} 
				if ( ! inputDN.isKeyPresent("C")){
					internalResults.add(new ValidationResults("Erreur", 14, "Absent dans le " + dn_type + " '" + inputDN + "'",38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();

				} 
			}
		}

		/**
		 * Vérifications des certificats cachet et authentification serveur (hors certificats d'AC).
		 * Verif des entités C, O, GN, SN : GN et SN ne doivent pas être présents. On teste la présence de 
		 * l'entité CN.
		 */

		if ( isSubject && isServeur && ! isAC ) {
			
			//verif du champ CN
			
			if ( ! inputDN.isKeyPresent("CN")) {
				internalResults.add(new ValidationResults("Erreur", 94, "DN : CN Absent", 36));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
			else if (isServeurSSL) { // valable que si SSL
				// Every CN value must be a host name. Errors from checkFQDN carry the extension
				// error code, not a DN code.
				Vector cn = inputDN.getValuesFromKey("CN");
				for (int i = 0; i < cn.size(); i++) {
					String fqdn = cn.elementAt(i).toString();
					result1 = checkFQDN(fqdn, internalResults);
					if( result1 != 0 ) result = result1;
				}

			}

			//verif du champ C
			if (!inputDN.isKeyPresent("C")){
				internalResults.add(new ValidationResults("Erreur", 14, "DN: C Absent", 36));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}

			// verif du champ O
			if (!inputDN.isKeyPresent("O")){
				internalResults.add(new ValidationResults("Erreur", 15, "DN : O Absent", 36));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}


			// Verif absence du champ GN
			if (inputDN.isKeyPresent("GN")){
				internalResults.add(new ValidationResults("Erreur", 17, "DN : GN Présent", 36));
				result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
			}

			//Verif aabsence du champ SN
			if (inputDN.isKeyPresent( "SN" )){
				internalResults.add(new ValidationResults("Erreur", 18, "DN : Surname Présent", 36));
				result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
			}

		}

		/**
		 * Vérification de la présence du champ EMAILADDRESS, et verification 
		 * que si présent, l'adresse est inclue dans le SAN.
		 */
		if (inputDN.isKeyPresent( "EMAILADDRESS" )){
			// The warning is issued for issuer and subject alike. The SAN comparison runs only for
			// the subject, only when cert is given, and only against the first EMAILADDRESS value.
			internalResults.add(new ValidationResults("Avertissement", 190, inputDN + " contient un élément EMAILADDRESS. La RFC 5280 recommande de placer "
					+ " l'adresse de courrier électronique dans l'extension Subject Alternative Name à la place du sujet." , 101));
			if (isSubject && cert != null) {
				if (! checkSANContainsMail(cert, inputDN.getValuesFromKey( "EMAILADDRESS" ).get(0).toString()) ) {
					internalResults.add(new ValidationResults("Erreur", 191, inputDN + " contient un élément EMAILADDRESS avec une addresse "
							+ "qui n'est pas inclue dans l'extension Subject Alternative Name." , 101));
					result =  RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
				}
			}
		}
		return result;
	}

	/**
	 * Vérifie que l'extension SAN du certificat contienne ( au moins) le courriel spécifié
	 * en paramètre
	 * 
	 * @param cert Le certificat contenant l'extension SAN
	 * @param mail email supposé
	 * @return true si l'extension SAN du certificat contient un rfc822Name égal à mail. False sinon.
	 */
	private static boolean checkSANContainsMail(X509Certificate cert, String mail) {
		// 2.5.29.17 : subjectAltName
		byte[] san_ext = cert.getExtensionValue("2.5.29.17");
		// A missing SAN extension, or one that fails to decode, counts as "not contained", so the
		// caller reports defect 191.
		if (san_ext == null) return false;
		
		GeneralNames gns = new GeneralNames();
		ByteArrayInputStream bais = new ByteArrayInputStream(san_ext);
		try {
			gns.decode(new DERDecoder(bais));
		} catch (ASN1Exception e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		// Only rfc822Name entries are compared, and the whole address is matched ignoring case.
		for (int i=0; i<gns.size(); i++) {
			GeneralName gn = (GeneralName) gns.get(i);
			// tag 1 : rfc822Name
			if (gn.getTag() != 1) continue;
			if (((String) gn.getValue()).equalsIgnoreCase(mail)) return true;	
		}
		return false;
	}

	/**
	 * Verification du contenu du champ OU (normalement OU est en tableau)
	 * @param internalResults the defect vector to be updated
	 * @param inputDN
	 * @param dn_type must be "subjectDN" or "issuerDN"
	 * @param values
	 * @return 0 si les OU sont conformes, un code d'erreur sinon
	 */
	private static int checkOUCert(Vector<ValidationResults> internalResults, Name inputDN, String dn_type, Vector values) {

		logger.debug("\n**** Fonction checkOU ****");
		String element; 

		boolean hasConformantICDInstance = false;
		int numIcdCandidates = 0;

		int result = 0;

		logger.debug("\ncheckou taille : " + values.size());

		for (int i=0; i < values.size(); i++) {

			String OU_i = (String) values.elementAt(i);
			logger.debug("OU_" + i + " : " + OU_i);
			// This is the first C value, or an empty string when C is absent. Without C, only 0002
			// OUs are tested, and the French rules never apply.
			String country = inputDN.isKeyPresent("C") ? (String) inputDN.getValuesFromKey("C").elementAt(0) : "";

			if (beginWithNumbers(OU_i)) {

				numIcdCandidates++;

				String begin = OU_i.substring(0, 4);
				if (begin.compareToIgnoreCase("0002") == 0) {

					// Once one OU has passed, a further 0002 OU gets the generic ICD 0002 test
					// instead of the French one.
					if ((!hasConformantICDInstance) && (country.compareToIgnoreCase("FR")==0)){
						result = TestFormatOuIso6523_FR(internalResults, OU_i);
					} else {
						result = TestFormatOuIso6523WithICD0002(internalResults, OU_i);
					}

				} else if ((!hasConformantICDInstance) && (country.compareToIgnoreCase("FR")==0)){
					result = TestFormatOuIso6523_FR(internalResults, OU_i);
				}
				// result is not reset for each OU. A candidate that runs no test (ICD other than
				// 0002 and country not FR) keeps the previous value, and if that value is 0 it
				// marks a conformant instance.
				if (result == 0) {
					hasConformantICDInstance = true;
				}
			}

		}

		// On vérifie que ce champ n'est pas répété
		if (numIcdCandidates > 1) {
			element = dn_type + " : Plusieurs OU commencent par 4 chiffres";
			internalResults.add(new ValidationResults("Erreur", 9, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}

		// On teste la présence d'un OU conforme à la norme ISO6523
		if ( ! hasConformantICDInstance ) {
			element = dn_type + " : Absence d'instance de l'attribut OU conforme à la norme ISO6523";
			internalResults.add(new ValidationResults("Erreur", 9, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}

		logger.debug("\n**** Fonction checkOU : fin ****");
		return result;
	}


	/**
	 * Teste si la chaine value_ou a la forme de base (hors cas spécifiques) OU
	 * conforme à la norme ISO6523
	 * 
	 * @param value_ou: La valeur de l'élément OU
	 * @return 0 si l'OU correspond à la forme recherchée, un code d'erreur sinon
	 */
	private static int TestFormatOuIso6523(Vector<ValidationResults> internalResults, String value_ou) {
		logger.debug("**** CheckDN : fonction FormatOuIso6523 ****");
		logger.debug("OU : " + value_ou);


		int result = 0;

		/*
		 * Si l'ICD vaut 0002, on applique la vérification française
		 */
		if ((value_ou.charAt(0) == '0' && value_ou.charAt(1) == '0'&& value_ou.charAt(2) == '0' && value_ou.charAt(3) == '2')){
			// This expects at least four characters, since charAt throws on shorter values. ICDs
			// other than 0002 return 0 without any test.
			return TestFormatOuIso6523_FR(internalResults, value_ou);
		}

		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
		return result;
	}



	/**
	 * Teste si la chaine value_ou à la forme d'un OU conforme à la norme ISO6523 avec un code ICD = 0002 et hors 
	 * caractéristiques spécifiques à la France.
	 * @param value_ou :La valeur de l'élément OU du DN
	 * @return 0 si l'OU est au format imposé, un code d'erreur sinon
	 */
	private static int TestFormatOuIso6523WithICD0002(Vector<ValidationResults> internalResults, String value_ou) {
		String element = "";
		logger.debug("**** CheckDN : fonction FormatOuIso6523 ****");
		logger.debug("OU : " + value_ou);

		int result = 0;
		element = "OU = " + value_ou;


		// On teste la taille de l'OU (il doit être soit avec un code SIREN soit avec un code SIRET)
		if ((value_ou.length() != 14) && (value_ou.length() != 19)){
			element = element + ", cet élément comporte " + (value_ou.length()-5) + " caractères en plus des 4 caractères de "
			+ "l'ICD et du séparateur espace qui le suit." ;
			internalResults.add(new ValidationResults("Erreur", 12, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
		// This runs even after a length error, so one OU can add two defect 12 entries.
		String err_OuIso6523 = FormatOuIso6523_Base(value_ou);
		if (err_OuIso6523 != null){
			element += ". " + err_OuIso6523;
			internalResults.add(new ValidationResults("Erreur", 12, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}

		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
		return result;
	}

	/**
	 * Vérifie que l'ou respecte la norme ISO6523 avec les caractéristiques françaises (ICD 0002)
	 * @param value_ou :la valeur de l'OU du DN
	 * @return 0 si l'OU est au format imposé, un code d'erreur sinon
	 */

	private static int TestFormatOuIso6523_FR(Vector<ValidationResults> internalResults, String value_ou) {
		String element = "";
		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR ****");
		logger.debug("OU : " + value_ou);


		int result = 0;
		element = "OU = " + value_ou;

		/*
		 * On teste si les quatres premiers caractères valent 0002
		 * On teste la taille du L'OU
		 * On teste l'espace qui suit l'ICD
		 */
		if (value_ou.length() >= 4){
			if (!(value_ou.charAt(0) == '0' && value_ou.charAt(1) == '0'&& value_ou.charAt(2) == '0' && value_ou.charAt(3) == '2')){
				logger.debug("\nCheckDN : FormatOuIso6523_FR : ICD==0002");

				String err = element +". "+"Les quatres premiers caractères ne sont pas des chiffres.";
				internalResults.add(new ValidationResults("Erreur", 11, err, 32));
				result = RETURN_CODE.INVALID_DN_FIELD.getValue();
				logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
				return result;
			} 
		}

		// On teste la taille de l'OU (il doit être soit avec un code SIREN soit avec un code SIRET)
		if ((value_ou.length() != 14) && (value_ou.length() != 19)){
			String err =  element + ", cet élément comporte " + (value_ou.length()-5) + " caractères en plus des 4 caractères de "
			+ "l'ICD et du séparateur espace qui le suit." ;
			internalResults.add(new ValidationResults("Erreur", 12, err, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}

		String err_OuIso6523 = FormatOuIso6523_Base(value_ou);
		if (err_OuIso6523 != null){
			String err = element+". "+err_OuIso6523;
			internalResults.add(new ValidationResults("Erreur", 12, err, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}

		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
		return result;
	}


	/**
	 * Fonction utile pour la vérification du format de l'élement OU
	 */
	/**
	 * Vérifie que les quatres premiers caractères sont des chiffres.
	 * @param OU :OU du DN
	 * @return vrai si les quatres premiers caractères sont des chiffres, false sinon
	 */
	public static boolean beginWithNumbers(String OU) {

		logger.debug("**** CheckDN : fonction beginWithNumbers ****");

		// Shorter values cannot hold an ICD and are never candidates. checkOUCert relies on this
		// before calling substring(0, 4).
		if (OU.length() < 4) {
			logger.debug("**** CheckDN : fonction beginWithNumbers : fin-false ****");
			return false;
		}

		for (int i=0; i<4; i++){

			if (!(PropertyLoader.isInt(OU.charAt(i)))){
				logger.debug("**** CheckDN : fonction beginWithNumbers : fin-false ****");
				return false;
			}
		}
		logger.debug("**** CheckDN : fonction beginWithNumbers : fin-true ****");
		return true;
	}


	/**
	 * Teste la partie commune à toute les valeurs de l'OU d'un DN numéro 2
	 * @param OU :Valeur de l'OU du DN
	 * @return null si la valeur de l'OU est au format imposé, le message d'erreur sinon
	 */
	public static String FormatOuIso6523_Base(String OU){

		logger.debug("**** CheckDN : fonction FormatOuIso6523_Base ****");

		// 40 is the 4-character ICD plus 1 space plus 35. Checks stop at the first problem, in
		// this order: length, the space at index 4, then the digits after it. Exactly "0002 "
		// passes here because no character follows; the 14/19 length rule rejects it.
		if(OU.length()>40){
			logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
			return "Cet élément comporte plus de caractères que le maximum autorisé (35 en plus de l'ICD et du séparateur espace).";
		}
		if (OU.length() < 5 || OU.charAt(4) != ' '){
			logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
			return "Le caractère qui suit l'ICD n'est pas un espace.";
		}

		for (int i=5; i<OU.length(); i++) {
			if (!(PropertyLoader.isInt(OU.charAt(i)))){
				logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
				return "Cet élément comporte autre chose que des chiffres dans la partie qui suit l'ICD et le séparateur espace.";
			}
		}
		logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-true ****");
		return null;
	}


	/**
	 * Checks that the input forms a FQDN.
	 * The input may come from the CN field of a DN, or from the DNSName
	 * of a SAN or NC.
	 * @param fqdn A FQDN to be checked
	 * @param internalResults
	 * 		The incomplete list of validation results to be updated
	 * @return 0 if input forms a FQDN, an error code otherwise.
	 */
	private static int checkFQDN(String fqdn,
			Vector<ValidationResults> internalResults) {
		logger.debug("**** Fonction checkFQDN ****");
		// The value is upper-cased first so the allowed set needs only capitals. Defects report
		// the upper-cased value.
		String value = fqdn.toUpperCase();
		logger.debug("Value : " + value);
		int res = 0;
		String element;

		/**
		 * Vérification du format du FQDN. On vérifie que ce FQDN correspond à la construction définie
		 * dans la RFC. Si ce n'est pas le cas, on alerte.
		 */

		if (value.equals(" ")){
			element = value;
			internalResults.add(new ValidationResults("Erreur", 210, element, 36));
			return RETURN_CODE.INVALID_DN_FIELD.getValue();
		}

		String authorized = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-";
		String chiffres = "0123456789";
		String symboles = ".-";
		char[] val = value.toCharArray();

		boolean hasInvalideFQDN1 = false;
		boolean hasInvalideFQDN3 = false;

		for (int i=0; i<val.length; i++ ) {

			// les caractères sont dans "authorized"
			if (authorized.indexOf(val[i],0) == -1){
				hasInvalideFQDN1 = true;
			}

			// le premier ou dernier caractère n'est pas un symbole (. ou -)
			else if (((i==0) || (i==(val.length-1)))){
				if (symboles.indexOf(val[i],0) != -1) {
					hasInvalideFQDN3 = true;
				}
			}

			//2 symboles ne se suivent pas
			else{
				if (i != (val.length - 1))
					if ((symboles.indexOf(val[i],0) != -1) && (symboles.indexOf(val[i+1],0) != -1)) {
						hasInvalideFQDN3 = true;
					}
			}
		}

		// Both flags can be set, which adds defects 207 and 209. Either one returns
		// INVALID_EXTENSION.
		if (hasInvalideFQDN1) {
			element = value;
			internalResults.add(new ValidationResults("Erreur", 207, element, 36));
			res = RETURN_CODE.INVALID_EXTENSION.getValue();
		}

		if (hasInvalideFQDN3){
			element = value;
			internalResults.add(new ValidationResults("Erreur", 209, element, 36));
			res = RETURN_CODE.INVALID_EXTENSION.getValue();
		}

		logger.debug("**** Fonction checkFQDN : fin ****");
		return res;

	}

}
