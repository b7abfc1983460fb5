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
 *<PRE>
 * Classe applicative commune aux modules VerifCert/VerifCertstatus contenant les fonctions de verification
 * du DN de certificats et CRLs
 * 
 *
 * Cette classe contient une methode de verification principale ("check_DN") et plusieurs sous-methodes appelees par cette methode principale
 * <PRE>
 *
 */

public class CheckDN {
	private static Logger logger = Logger.getLogger(CheckDN.class);

	/**
	 *<PRE>
	 * methode qui controle la validite des DN
	 *
	 * @param cert le certificat contenant les DN
	 * @param prop le fichier de configuration
	 * @param memory_result Vecteur contenant les erreurs rencontrees lors du processus de verification
	 * @param type Type du certificat verifie
	 * @return code de retour
	 * @throws ASN1Exception
	 * @throws IOException
	 *</PRE>
	 */
	public static int check_DN(X509Certificate cert, PrisProperties prop, Vector memory_result, String type)
			throws ASN1Exception, IOException {
		logger.debug("\n**** CheckDN : check_DN ****");
		int result = RETURN_CODE.STATUS_OK.getValue();
		Name issuerDN = (Name)cert.getIssuerDN();
		Name subjectDN = (Name)cert.getSubjectDN();


		result = checkDN(prop, memory_result, type, issuerDN, "issuerDN", cert);
		int tmp = checkDN(prop, memory_result, type, subjectDN, "subjectDN", cert);
		if(tmp != RETURN_CODE.STATUS_OK.getValue()) {
			result = tmp;
		}
		logger.debug("**** CheckDN : fin de check-DN ****");
		return result;
	}

	public static int checkDN(PrisProperties prop, Vector<ValidationResults> Result, String type, Name DN, String DNType, X509Certificate cert){
		int result = RETURN_CODE.STATUS_OK.getValue();

		final boolean isAC = type.equals("AC") || type.equals("ACCRL");
		final boolean isEF = type.equals("EF");
		final boolean isHoro = prop.service.equals("Horodatage");
		final boolean isServeurSSL = prop.service.equals("Authentification Serveur SSL");
		final boolean isServeur = isServeurSSL || prop.service.equals("Cachet") || prop.service.equals("Authentification Serveur Client");
		final boolean isPorteur = !type.startsWith("AC") && !isServeur && !isHoro;
		final boolean isSubject = DNType.equals("subjectDN");
		final boolean isIssuer = DNType.equals("issuerDN");

		logger.debug("isAC : " + isAC);
		logger.debug("isEF : " + isEF);
		logger.debug("isSSL : " + isServeurSSL);
		logger.debug("isHoro : " + isHoro);
		logger.debug("isServeur : " + isServeur);
		logger.debug("isPorteur : " + isPorteur);

		int tmp = checkFormat.checkDnStringFormat(Result, DN, DNType);
		if(tmp != 0) {
			result = tmp;
		}

		// Verification du type du champ C
		try{
			if(DN.getValuesFromKey("C").get(0).toString().length()>2) {
				String element = DNType + " : countryName : " + DN.getValuesFromKey("C").get(0).toString();
				Result.add(new ValidationResults("Erreur", 165,  element, 32));
				result = RETURN_CODE.INVALID_DN_FORMAT.getValue();
			}
		}catch(Exception e){
			logger.debug("pas de champ C dans DN");
		}

		// Verification de la presence des OU
		logger.debug("******************");
		logger.debug("CheckDN : Verif");
		if((isIssuer || isAC || isServeur || isHoro || (isPorteur && (prop.type.equals("Entreprise") || prop.type.equals("Administration"))))) {
			// des exemples où un OU est attendu : AC, serveur, cachet, service horodatage, porteur enterprise/administration
			if(DN.isKeyPresent("OU")){
				Vector OU = DN.getValuesFromKey("OU");
				if(OU == null){
					logger.debug("\nCheckDN : pas de valeur");
					Result.add(new ValidationResults("Erreur", 8, "Absent dans le " + DNType + " '" + DN + "'", 32));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}else{
					logger.debug("\nCheckDN : valeur presente");
					tmp = checkOUCert(Result,  DN,DNType,OU);
					if(tmp!=0) {
						result = tmp;
					}
				}
			}else{
				Result.add(new ValidationResults("Erreur", 8, "Absent dans le " + DNType + " '" + DN + "'", 32));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
		}

		// ISSUER DN or AC or Horodatage generation service
		if(isIssuer || isAC || isHoro) {
			final int refRm = !isAC && !isIssuer ? 115 : 33;
			if(!DN.isKeyPresent("C")){
				Result.add(new ValidationResults("Erreur", 14, "Absent dans le " + DNType + " '" + DN + "'", refRm));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
			if(!DN.isKeyPresent("O")){
				Result.add(new ValidationResults("Erreur", 15, "Absent dans le " + DNType + " '" + DN + "'", refRm));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
		}

		if(isSubject && isHoro && !isAC && !DN.isKeyPresent("CN")){
			Result.add(new ValidationResults("Erreur", 94, "Absent dans le " + DNType + " '" + DN + "'", 92));
			result = RETURN_CODE.MISSING_DN_FIELD.getValue();
		}


		// PORTEUR
		if(isSubject && isPorteur && !isAC){
			int numValidIdentications = 0;
			boolean hasInvalidIdentication = false;
			if(DN.isKeyPresent("CN")) {
				if(DN.getValuesFromKey("CN").size()!=1) {
					hasInvalidIdentication = true;
				} else {
					numValidIdentications++;
				}
			}
			final boolean isGN = DN.isKeyPresent("GN");
			if(isGN && DN.getValuesFromKey("GN").size()!=1) {
				hasInvalidIdentication = true;
			}
			final boolean isSN = DN.isKeyPresent("SN");
			if(isSN && DN.getValuesFromKey("SN").size()!=1) {
				hasInvalidIdentication = true;
			}
			if(isGN && isSN) {
				numValidIdentications++;
			}
			if(DN.isKeyPresent("PSEUDONYM")) {
				if(DN.getValuesFromKey("PSEUDONYM").size()!=1) {
					hasInvalidIdentication = true;
				} else {
					numValidIdentications++;
				}
			}
			if(hasInvalidIdentication || numValidIdentications!=1) {
				Result.add(new ValidationResults("Erreur", 16, "'" + DN + "' devrait contenir soit un élément CN, "
						+ "soit les éléments GN et SN, "
						+ "soit un élément PSEUDONYM", 37));
				result = RETURN_CODE.INVALID_DN_FIELD.getValue();
			}

			if(prop.type.equals("Entreprise") || prop.type.equals("Administration")){
				if(!DN.isKeyPresent("O")){
					Result.add(new ValidationResults("Erreur", 15, "Absent dans le " + DNType + " '" + DN + "'", 38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
				if(!DN.isKeyPresent("OU")){
					Result.add(new ValidationResults("Erreur", 8, "Absent dans le " + DNType + " '" + DN + "'", 38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}

				if(!DN.isKeyPresent("C")){
					Result.add(new ValidationResults("Erreur", 8, "Absent dans le " + DNType + " '" + DN + "'", 38));
					result = RETURN_CODE.MISSING_DN_FIELD.getValue();
				}
			}

		}

		// SERVEUR
		if(isSubject && isServeur && !isAC){

			if (!DN.isKeyPresent("CN")){
				Result.add(new ValidationResults("Erreur", 94, "DN : CN Absent", 36));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}else {
				if(isServeurSSL){ // For non SSL Authentification servers, CN can contain multiple values with any content
					Vector CN = DN.getValuesFromKey("CN"); // get the attribute "CN" value
					for(int i=0 ; i<CN.size() ; ++i){
						String fqdn = CN.elementAt(i).toString();
						tmp = checkFQDN(fqdn, Result);
						if(tmp!=0) {
							result = tmp;
						}
					}
				}
			}
			if(!DN.isKeyPresent("C")){
				Result.add(new ValidationResults("Erreur", 14, "DN: C Absent", 36));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
			if(!DN.isKeyPresent("O")){
				Result.add(new ValidationResults("Erreur", 15, "DN : O Absent", 36));
				result = RETURN_CODE.MISSING_DN_FIELD.getValue();
			}
			if(DN.isKeyPresent("GN")){
				Result.add(new ValidationResults("Erreur", 17, "DN : GN Présent", 36));
				result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
			}
			if(DN.isKeyPresent("SN")){
				Result.add(new ValidationResults("Erreur", 18, "DN : Surname Présent", 36));
				result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
			}
		}

		if(DN.isKeyPresent("EMAILADDRESS")){
			Result.add(new ValidationResults("Avertissement", 190, DN + " contient un élément EMAILADDRESS. La RFC 5280 recommande de placer "
					+ " l'adresse de courrier électronique dans l'extension Subject Alternative Name à la place du sujet.", 101));
			if(isSubject && cert != null) {
				if(!checkSANContainsMail(cert, DN.getValuesFromKey("EMAILADDRESS").get(0).toString())) {
					Result.add(new ValidationResults("Erreur", 191, DN + " contient un élément EMAILADDRESS avec une addresse "
							+ "qui n'est pas inclue dans l'extension Subject Alternative Name.", 101));
					result = RETURN_CODE.FORBIDDEN_DN_FIELD.getValue();
				}
			}
		}

		return result;
	}

	/**
	 * Look into the certificate SAN extension to verify that it contains the email address.
	 * @param cert The certificate to check.
	 * @param mail The email address as string, not case sensitive.
	 * @return Is the mail address contained inside the email addresses of the subjectAltName extension ?
	 */
	private static boolean checkSANContainsMail(X509Certificate cert, String mail){
		byte[] san_ext = cert.getExtensionValue("2.5.29.17");

		if(san_ext == null) {
			return false;
		}

		GeneralNames gns = new GeneralNames();
		ByteArrayInputStream bais = new ByteArrayInputStream(san_ext);
		try {
			gns.decode(new DERDecoder(bais));
		} catch (ASN1Exception e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		for(int i=0;i<gns.size(); ++i) {
			GeneralName gn = (GeneralName) gns.get(i);
			// 1 : rfc822Name
			if(gn.getTag() != 1) {
				continue;
			}
			if(((String)gn.getValue()).equalsIgnoreCase(mail)) {
				return true;
			}
		}
		return false;
	}

	/** Fonction checkOUCert
	 *<PRE>
	 * Verifie que l'OU du sujet et de l'issuer est conforme
	 *
	 * @param Result Vecteur contenant les erreurs rencontrees
	 * @param DN stocke les elements du DN
	 * @param DNType type du DN verifie (issuerDN ou subjectDN)
	 * @param OU les valeurs de l'attribut OU
	 * @return code de retour
	 *</PRE>
	 */
	private static int checkOUCert(Vector<ValidationResults> Result, Name DN, String DNType, Vector OU){
		logger.debug("\n**** Fonction checkOU ****");
		String OU_i;
		boolean InstanceOUOk = false;
		int numIcdCandidates = 0;
		int result = 0;
		logger.debug("\ncheckou taille : " + OU.size());
		for(int i=0 ; i<OU.size() ; ++i){
			OU_i = (String) OU.elementAt(i);
			logger.debug("OU_" + i + " : " + OU_i);
			String country = DN.isKeyPresent("C") ? (String) DN.getValuesFromKey("C").elementAt(0) : "";
			if(beginWithNumbers(OU_i)) {
				numIcdCandidates++;
				String begin = OU_i.substring(0, 4);
				if(begin.compareToIgnoreCase("0002") == 0){
					if(!InstanceOUOk && country.compareToIgnoreCase("FR") == 0) {
						result = TestFormatOuIso6523_FR(Result, OU_i);
					} else {
						result =  TestFormatOuIso6523WithICD0002(Result, OU_i);
					}
				} else if(!InstanceOUOk && country.compareToIgnoreCase("FR") == 0) {
					result = TestFormatOuIso6523_FR(Result, OU_i);
				}
				if(result == 0) {
					InstanceOUOk = true;
				}
			}
		}

		if(numIcdCandidates > 1){
			String element = DNType + " : Plusieurs OU commencent par 4 chiffres";
			Result.add(new ValidationResults("Erreur", 9, element , 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
		if(!InstanceOUOk) {
			String element = DNType + " : Absence d'instance de l'attribut OU conforme à la norme ISO6523";
			Result.add(new ValidationResults("Erreur", 9, element , 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
		logger.debug("\n**** Fonction checkOU : fin ****");
		return result;
	}

	/**
	 *<PRE>
	 *
	 * Fonction qui teste l'instance de l'OU dans le cas general
	 *
	 * @param Result Vecteur contenant les erreurs rencontrees
	 * @param value_ou La valeur du OU de l'extension (ou au niveau DN si l'extension ne contient pas cette information)
	 *</PRE>
	 */
	private static int TestFormatOuIso6523(Vector<ValidationResults> Result, String value_ou){
		logger.debug("**** CheckDN : fonction FormatOuIso6523 ****");
		logger.debug("OU : " + value_ou);

		int result = 0;
		if((value_ou.charAt(0) == '0') && (value_ou.charAt(1) == '0') && (value_ou.charAt(2) == '0') &&(value_ou.charAt(3) == '2')) {
			// cas ICD=0002
			return TestFormatOuIso6523_FR(Result, value_ou);
		}
		else {
			//  cas ICD!=0002 --> pas testé
			logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
			return result;
		}
	}
	/**
	 *<PRE>
	 * Fonction qui teste l'instance de l'OU dans le cas ICD=0002
	 *
	 * @param Result Vecteur contenant les erreurs rencontrees
	 * @param value_ou La valeur du OU de l'extension (ou au niveau DN si l'extension ne contient pas cette information)
	 * @return code de retour
	 *</PRE>
	 */
	private static int TestFormatOuIso6523WithICD0002(Vector<ValidationResults> Result, String value_ou){
		logger.debug("**** CheckDN : fonction FormatOuIso6523 ****");
		logger.debug("OU : " + value_ou);

		int result = 0;
		String element = "OU = " + value_ou;

		// length = 4 (ICD) + 1 (espace) + 9 (SIREN) + 5 optionnel (NIC) 
		if((value_ou.length() != 14) && (value_ou.length() != 19)){
			element += ", cet élément comporte " + (value_ou.length()-5) + " caractères en plus des 4 caractères de l'ICD et du séparateur espace qui le suit.";
			Result.add(new ValidationResults("Erreur", 12, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}

		String err_OuIso6523 = FormatOuIso6523_Base(value_ou);
		if(err_OuIso6523 != null) { // All characters except the 4 first are numbers
			element = element + ". " + err_OuIso6523;
			Result.add(new ValidationResults("Erreur", 12, element, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}

		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
		return result;
	}

	/**
	 *<PRE>
	 * Fonction qui teste l'instance de l'OU dans le cas ICD=0002
	 *
	 * @param Result Vecteur contenant les erreurs rencontrees
	 * @param value_ou La valeur du OU de l'extension (ou au niveau DN si l'extension ne contient pas cette information)
	 *</PRE>
	 */
	private static int TestFormatOuIso6523_FR(Vector<ValidationResults> Result, String value_ou){
		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR ****");
		logger.debug("OU : " + value_ou);

		int result = 0;
		String element = "OU = " + value_ou;
		if(value_ou.length() >= 4) // "0002" in the beginning
		{
			if ( (value_ou.charAt(0) != '0') ||
				(value_ou.charAt(1) != '0') ||
				(value_ou.charAt(2) != '0') ||
				(value_ou.charAt(3) != '2')) {
				// les 4 premiers caracteres doivent etre l'ICD 0 0 0 2
				logger.debug("\nCheckDN : FormatOuIso6523_FR : ICD==0002");

				String err = element + ". Les quatres premiers caractères ne sont pas des chiffres.";
				Result.add(new ValidationResults("Erreur", 11, err, 32));
				result = RETURN_CODE.INVALID_DN_FIELD.getValue();
				logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
				return result;
			}
		}
		if(((value_ou.length() != 14) && (value_ou.length() != 19))){
			// length = 4 (ICD) + 1 (espace) + 9 (SIREN) + 5 optionnel (NIC) 
			String err = element + ", cet élément comporte " + (value_ou.length()-5) + " caractères en plus des 4 caractères de l'ICD et du séparateur espace qui le suit.";
			Result.add(new ValidationResults("Erreur", 12, err, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}
		String err_OuIso6523 = FormatOuIso6523_Base(value_ou);
		if(err_OuIso6523 != null) { // All characters except the 4 first are numbers
			String err = element + ". " + err_OuIso6523;
			Result.add(new ValidationResults("Erreur", 12, err, 32));
			result = RETURN_CODE.INVALID_DN_FIELD.getValue();
		}

		logger.debug("**** CheckDN : fonction FormatOuIso6523_FR : fin ****");
		return result;
	}

	/**
	 *<PRE>
	 * Fonction qui indique si les 4 premiers caracteres de l'OU sont des chiffres
	 *
	 * @param OU la valeur de l'OU
	 * @return true si les 4 premiers caracteres sont des chiffres
	 *</PRE>
	 */
	public static boolean beginWithNumbers(String OU)
	{
		logger.debug("**** CheckDN : fonction beginWithNumbers ****");
		if(OU.length() < 4) {
			logger.debug("**** CheckDN : fonction beginWithNumbers : fin-false ****");
			return false;
		}
		for(int i=0;i<4;++i){
			if(!PropertyLoader.isInt(OU.charAt(i))) {
				logger.debug("**** CheckDN : fonction beginWithNumbers : fin-false ****");
				return false;
			}
		}
		logger.debug("**** CheckDN : fonction beginWithNumbers : fin-true ****");
		return true;
	}
	/**
	 *<PRE>
	 * Fonction qui teste l'instance de l'OU dans le cas général (isoICD6523 FR)
	 *
	 * @param OU La valeur du OU de l'extension (ou au niveau DN si l'extension ne contient pas cette information)
	 * @return null passes, bad string if failed
	 *</PRE>
	 */
	public static String FormatOuIso6523_Base(String OU)
	{
		// ICD is supposed to be 4 characters long and is tested before
		logger.debug("**** CheckDN : fonction FormatOuIso6523_Base ****");
		if(OU.length() > 40)//35 + ICD + separator
		{
			logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
			return "Cet élément comporte plus de caractères que le maximum autorisé (35 en plus de l'ICD et du séparateur espace)."; //taille max= 35
		}
		if (OU.length() <= 4 || (OU.charAt(4))!=' ') {
			logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
			return "Le caractère qui suit l'ICD n'est pas un espace.";
		}

		for(int i=5;i<OU.length();++i)
		{
			if (PropertyLoader.isInt(OU.charAt(i))== false) {
				logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-false ****");
				return "Cet élément comporte autre chose que des chiffres dans la partie qui suit l'ICD et le séparateur espace.";
			}
		}
		logger.debug("**** CheckDN : fonction FormatOuIso6523_Base-true ****");
		return null;
	}

	/**
	 *<PRE>
	 * Fonction qui verifie si un FQDN est bien forme
	 *
	 * @param fqdn le FQDN a tester
	 * @param Result Vecteur contenant les erreurs rencontrees lors du processus de verification
	 * @return code de retour
	 *</PRE>
	 */
	private static int checkFQDN(String fqdn, Vector<ValidationResults> Result) {
		logger.debug("**** Fonction checkFQDN ****");
		String value = fqdn.toUpperCase();
		logger.debug("Value : " + value);
		int res = 0;
		if(value.equals(" ") ) {
			String element = value;
			Result.add(new ValidationResults("Erreur", 210, element, 36));
			return RETURN_CODE.INVALID_DN_FIELD.getValue();
		}

		String authorized = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-";
		String chiffres = "0123456789";
		String symboles = ".-";
		char val[] = value.toCharArray();
		// caracteres autorises : majuscules, minuscules (pour les urls), chiffres, . et -
		boolean hasInvalideFQDN1 = false; // caractere interdit
		boolean hasInvalideFQDN3 = false; // separateur mal place
		for(int i=0;i<val.length;++i) {
			if (authorized.indexOf(val[i],0)==-1) { // le caractere n'est pas autorise
				hasInvalideFQDN1 = true;
			} else {
				if ((i==0 || i==val.length-1) && (symboles.indexOf (val[i],0))!=-1) {
					// premier et le dernier caractere ne doit pas etre . ou -
					hasInvalideFQDN3 = true;
				} else {
					if (i!=val.length-1) {
						if ((symboles.indexOf (val[i],0)!=-1) && (symboles.indexOf (val[i+1],0)!=-1)) {
							// deux caracteres . ou - de suite
							hasInvalideFQDN3 = true;
						}
					}
				}
			}
		}
		if(hasInvalideFQDN1) {
			String element = value;
			Result.add(new ValidationResults("Erreur", 207, element,36)); // Caractere interdit
			res = RETURN_CODE.INVALID_EXTENSION.getValue();
		}
		if(hasInvalideFQDN3) {
			String element = value;
			Result.add(new ValidationResults("Erreur", 209,element,36)); // Separateur bizarre
			res = RETURN_CODE.INVALID_EXTENSION.getValue();
		}
		logger.debug("**** Fonction checkFQDN : fin ****");
		return res;
	}
}
