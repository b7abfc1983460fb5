package BV.validation.x509.v22;

import BV.parsing.PrisProperties;
import BV.parsing.PropertyLoader;
import BV.parsing.ValidationResults;
import BV.validation.RETURN_CODE;

import codec.asn1.ASN1Integer;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Time;
import codec.asn1.ASN1Type;
import codec.util.OIDs;
import codec.x509.X509Certificate;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.crypto.interfaces.DHPublicKey;

import org.apache.log4j.Logger;

/*******************************************************
* Checks is processed on the following certificate fields respectivelly:
* - Version
* - serial number
* - signature algorithm
* - Validity
* - UniqueIdentifier
* - check on public key
*
*******************************************************/
public class CheckBasev22 {

	private static Logger logger = Logger.getLogger(CheckBasev22.class);
	public static int check_Base(X509Certificate cert, PrisProperties prop, Vector<ValidationResults> results, String typeCert) {

		// Return code
		int status_error = RETURN_CODE.STATUS_OK.getValue();

		// Generic error data
		String element = null;

		logger.debug("\n**** CheckBase : check_base ****");

		// Certificate version
		ASN1Integer version = cert.getASN1Version();

		BigInteger verBI = version.getBigInteger(); // it is necessary to transfer the value to a BigInteger
		logger.debug("CheckBase : Version : " + version); // debug

		// SHA-1 is an error only for certificates issued after the configured cutoff date
		boolean disable160bitSecurity = true;

		try {
			Properties cutoffDateProperty = PropertyLoader
					.loadProperties("/BV");
			String cutoffDateString = cutoffDateProperty
					.getProperty("RGS_CUTOFF_DATE");
			Date cutoffDate = PropertyLoader.stringToDate(cutoffDateString);
			if (cutoffDate != null) {
				disable160bitSecurity = cert.getNotBefore().after(cutoffDate);
				logger.debug("notBefore :\n  " + cert.getNotBefore()
						+ "\ncutoffdate :\n  " + cutoffDate
						+ "\nwithinPRIS :\n  " + disable160bitSecurity);
			}
		} catch (Exception e) {
			logger.debug("Echec loader");
		}

		// Condition for the version certificate field
		// Scan of version

		if (verBI.compareTo(BigInteger.valueOf(2)) != 0) {

			if (verBI.compareTo(BigInteger.ZERO) == 0	|| verBI.compareTo(BigInteger.ONE) == 0) {

				element = "Version : v" + (verBI.intValue() + 1);
				results.add(new ValidationResults("Erreur", 1, element, 27));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				return RETURN_CODE.INVALID_X509_VERSION.getValue(); // fail fast error. Skipping following controls
			} else {
				element = "Numéro de version non valide: " + verBI.toString(16) + " (hex) ";
				results.add(new ValidationResults("Erreur", 1, element, 27));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
				return RETURN_CODE.INVALID_X509_VERSION.getValue(); // fail fast error. Skipping following controls
			}
		}else if (!version.isNormalized()) {
			//Scan of BER for version
			element = "Champ de base : Numéro de version : Non conforme à la représentation BER";
			results.add(new ValidationResults("Erreur", 1,element , 104));
			status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		// SERIAL NUMBER
		ASN1Integer SN = cert.getASN1SerialNumber(); // retrieval of the serial number in ASN1 BigInteger format
		int checkStatus = CheckBasev22.checkSerialNumber(SN, "Champs de base : ", results);
		if(checkStatus!= 0)
			status_error = checkStatus;


		/*
		 * Condition for the signatureAlgorithm certificate field
		 */
		try {
			String sigAlgOid = cert.getSigAlgOID();
			logger.debug("Algorithme de signature du champ Signature : " +  sigAlgOid);

			// detect the certificate signature algorithm
			ASN1ObjectIdentifier sb = cert.getSignatureBase();
			sb = cert.getSignatureBase();
			logger.debug("Algorithme du le champ signatureAlgorithm dans le certificat = " + sb); // debug


			/*
			 * Only SHA-1 or SHA-256 with RSA, DSA or ECDSA are accepted
			 */

			if (!sigAlgOid.equals("1.2.840.113549.1.1.5") // sha1WithRSAEncryption
					&&
					!sigAlgOid.equals("1.2.840.10040.4.3") // id-dsa-with-sha1
					&&
					!sigAlgOid.equals("1.2.840.10045.4.1") // id-ecdsaWithSHA1
					&&
					!sigAlgOid.equals("1.2.840.113549.1.1.11") // sha256WithRSAEncryption
					&&
					!sigAlgOid.equals("2.16.840.1.101.3.4.3.2") // id-dsa-with-sha256
					&&
					!sigAlgOid.equals("1.2.840.10045.4.3.2") // ecdsa-with-SHA256
					) {
				element = "Algorithme de signature : " + cert.getSigAlgOID();

				String desc_alg  = OIDs.getAlgorithm(cert.getSigAlgOID());
				if(desc_alg !=null){
					element += " (" + OIDs.getAlgorithm(cert.getSigAlgOID()) +")" ;

				}

				results.add(new ValidationResults("Erreur", 5, element, 25));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}


			/*
			 * SHA-1 in sha1WithRSAEncryption, sha1withDSA, sha1withECDSA is an error after the cutoff date, a warning before
			 * */
			if (sigAlgOid.equals("1.2.840.113549.1.1.5") || // sha1WithRSAEncryption
					sigAlgOid.equals("1.2.840.10040.4.3") || // id-dsa-with-sha1
					sigAlgOid.equals("1.2.840.10045.4.1")) { // id-ecdsaWithSHA1
				element = "Algorithme de hash du champ signature : SHA-1";
				results.add(new ValidationResults(
						disable160bitSecurity?"Erreur":"Avertissement",
								248,
								element, 110));
				status_error = disable160bitSecurity?RETURN_CODE.INVALID_BASIC_FIELD.getValue():status_error;
			}

			// Indication of the signature length
			boolean incorrect = false;
			if (sigAlgOid.equals("1.2.840.113549.1.1.5") // sha1WithRSAEncryption
					|| sigAlgOid.equals("1.2.840.113549.1.1.11")) { // sha256WithRSAEncryption
				int signatureLength = cert.getSignature().length;
				logger.debug("longueur signature : " + cert.getSignature().length);
				if (signatureLength < 255) {
					incorrect = true;
				}
			}
			if(incorrect){
				element = "Longueur de la signature : "
						+ cert.getSignature().length + " octets, soit "
						+ cert.getSignature().length * 8 + " bits.";
				results.add(new ValidationResults("Erreur", 223, element, 28));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

			// The signature and signatureAlgorithm fields must hold the same algorithm
			if (!sigAlgOid.toString().equals(sb.toString())) {
				element = "OID de l'algorithme du champ signature : " + sb + " - OID de l'algorithme du champ signatureAlgorithm : " + sigAlgOid;
				results.add(new ValidationResults("Erreur", 107, element, 25));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

		} // end try
		catch (Exception e) {
			results.add(new ValidationResults("Erreur", 5, "Absent", 28));
			status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		} // end catch

		/*
		 * Condition concerning the validation period
		 */
		Date today = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime(); // Utilisation de l'heure GMT
		logger.debug("Date actuelle : " + today); // debug

		// log of not after and not before
		try{
			logger.debug("Date NotAfter() : " + cert.getNotAfter()); // debug
			logger.debug("Date NotBefore() : " + cert.getNotBefore()); // debug
		}catch(Exception E){
			logger.debug("Invalid NotAfter()/NotBefore()");
		}

		// scan of not after
		try{
			checkStatus = CheckBasev22.checkRFC_PKIX_4125(cert.getASN1NotAfter(), "NotAfter" , results);
			if(checkStatus != 0)
				status_error = checkStatus;

			// Today and NotAfter control
			if (today.after(cert.getNotAfter())) {
				// Generic error data
				element = "Date actuelle : " + today.toString() + " - NotAfter : " + cert.getNotAfter().toString();
				results.add(new ValidationResults("Erreur", 4,  element, 26));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

		}catch(Exception e){
			//Pb parse Date
		}

		// scan of not before
		try{
			checkStatus = CheckBasev22.checkRFC_PKIX_4125(cert.getASN1NotBefore(), "NotBefore" , results);
			if(checkStatus != 0)
				status_error = checkStatus;

			// Today and NotBefore control
			if (today.before(cert.getNotBefore())) {
				// Generic error data
				element = "Date actuelle : " + today.toString() + " - NotBefore : " + cert.getNotBefore().toString();
				results.add(new ValidationResults("Erreur", 3,   element, 26));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

		}catch(Exception e){
			//Pb parse Date
		}


		// Lifetime of the certificate
		int validityStatus = CheckBasev22.checkValidityLength(cert.getNotBefore(), cert.getNotAfter(),  prop, results, typeCert);
		if(validityStatus != 0)
			status_error = validityStatus;

		/*
		 * Check UniqueIDentifier
		 */

		// Issuer Unique ID
		if (cert.getIssuerUniqueID() != null) {
			results.add(new ValidationResults("Erreur", 108, "Présent", 94));
			status_error = RETURN_CODE.FORBIDDEN_BASIC_FIELD.getValue();
		}

		// Subject Unique ID
		if (cert.getSubjectUniqueID() != null) {
			results.add(new ValidationResults("Erreur", 109, "Présent", 94));
			status_error = RETURN_CODE.FORBIDDEN_BASIC_FIELD.getValue();
		}


		/*
		 * Controls on the subject public key
		 */
		PublicKey pubKey = null;

		try {
			pubKey = cert.getPublicKey();
			logger.debug("pubKey.getAlgorithm() : " + pubKey.getAlgorithm());

			String keytype=getKeyType(pubKey);

			if (keytype.equals("RSA"))
			{
				logger.debug("-- Test du cas RSA --");
				RSAPublicKey rsakey = (RSAPublicKey)pubKey;
				checkStatus = CheckKeyv22.verifyRSAKey(cert, rsakey, prop, disable160bitSecurity, results,typeCert);
			}
			else if (keytype.equals("DSA"))
			{
				logger.debug("-- Test du cas DSA --");
				DSAPublicKey dsakey = (DSAPublicKey)pubKey;
				checkStatus = CheckKeyv22.verifyDSAKey(cert, dsakey, prop, disable160bitSecurity, results,typeCert);
			}
			else if (keytype.equals("DH"))
			{
				logger.debug("-- Test du cas DH --");
				DHPublicKey dhkey = (DHPublicKey)pubKey;
				checkStatus = CheckKeyv22.verifyDHKey(cert, dhkey, prop, disable160bitSecurity, results,typeCert);
			}
			else if (keytype.equals("EC"))
			{
				logger.debug("-- Test du cas ECDSA --");
				ECPublicKey ecdsakey = (ECPublicKey)pubKey;
				checkStatus = CheckKeyv22.verifyECKey(cert, ecdsakey, prop, disable160bitSecurity, results,typeCert);
			}
			else
				throw new Exception();

		}
		catch (Throwable e) {
			logger.debug("-- Pas RSA, pas DSA, pas ECDSA, pas DH --");
			/*
			 * The subject public key algorithm is RSA, DSA, DH or ECDSA
			 */
			element = "PublicKey non reconnue";
			results.add(new ValidationResults("Erreur", 211, element, 28));
			status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}


		if(checkStatus!= 0)
			status_error = checkStatus;

		// debug
		logger.debug("**** Fin de CheckBase ****");
		return status_error;
	}

	public static String getKeyType(PublicKey pubKey)
	{
		try
		{
			RSAPublicKey rsakey = (RSAPublicKey)pubKey;
			return "RSA";
		}
		catch (Throwable e)
		{
			try
			{
				DSAPublicKey dsakey = (DSAPublicKey)pubKey;
				return "DSA";
			}
			catch (Throwable e1)
			{
				try
				{
					DHPublicKey dhkey = (DHPublicKey)pubKey;
					return "DH";
				}
				catch (Throwable e2)
				{
					try
					{
						ECPublicKey ecdsakey = (ECPublicKey)pubKey;
						return "EC";
					}
					catch (Throwable e3)
					{
						return "unknown";
					}
				}
			}
		}
	}

	// Maximum and minimum lifetime of the certificate
	private static int checkValidityLength(Date notBefore, Date notAfter,
			PrisProperties prop, Vector<ValidationResults> results, String typeCert) {



		int status_error = 0;

		Calendar cal = Calendar.getInstance();

		String element = " Validity : notBefore " + notBefore.toString() + " notAfter " + notAfter.toString();

		if(typeCert.startsWith("AC")) {

			/*
			 * The duration of lifetime of the AC certificate must be less than or equal to 10 years,
			 * only for the type AC
			 */

			cal.setTime(notBefore);
			cal.add(Calendar.YEAR, 10);
			cal.add(Calendar.DAY_OF_MONTH, 7);
			if (cal.getTime().before(notAfter)) { // if NotBefore + 10 ans + delay < NotAfter
				element += ". Supérieure à 10 ans";
				results.add(new ValidationResults("Erreur", 249, element, 112));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}
		} else if (prop.type.equals("Entreprise") || prop.type.equals("Administration")
				|| prop.service.equals("Authentification Serveur SSL") || prop.service.equals("Authentification Serveur Client")
				|| prop.service.equals("Cachet") || prop.service.equals("Horodatage")) {

			cal.setTime(notBefore);
			cal.add(Calendar.YEAR, 3);
			cal.add(Calendar.DAY_OF_MONTH, 7);
			if (cal.getTime().before(notAfter)) {
				element += ". Supérieure à 3 ans";
				results.add(new ValidationResults("Erreur", 249, element, 113));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}
		} else if (prop.type.equals("Particulier")) {

			cal.setTime(notBefore);
			cal.add(Calendar.YEAR, 5);
			cal.add(Calendar.DAY_OF_MONTH, 7);
			if (cal.getTime().before(notAfter)) {
				element += ". Supérieure à 5 ans";
				results.add(new ValidationResults("Erreur", 249, element, 113));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

		}


		if(!typeCert.startsWith("AC")) // only for not AC
		{
			/*
			 * The validity  period  of  the certificate must be more than or equal to 3 months:
			 */
			cal.setTime(notBefore);
			cal.add(Calendar.MONTH, 3);
			if (cal.getTime().after(notAfter)) {
				element += ". Inférieure à 3 mois";
				results.add(new ValidationResults("Erreur", 249, element, 114));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}
		}
		return status_error;
	}

	// Checks the encoding of a validity date (UTCTIME before 2050, GENERALIZEDTIME after)
	public static int checkRFC_PKIX_4125(ASN1Type date, String localisation, Vector<ValidationResults> results){

		int status_error = 0;

		String element;
		
		/* Expected UTCTIME or GENERALIZEDTIME encoding */
		try {

			String time = (String)(date).getValue();

			if(date.getTag() == 23) { // UTCTIME

				//YYMMDDHHMMSSZ
				if(!time.matches("[0-9][0-9][0-1][0-9][0-3][0-9][0-2][0-9][0-5][0-9][0-6][0-9]Z")){
					throw new Exception();
				}


			}//GENERALIZEDTIME
			else if(date.getTag() == 24) {
				//YYYYMMDDHHMMSSZ
				if(!time.matches("[0-9][0-9][0-9][0-9][0-1][0-9][0-3][0-9][0-2][0-9][0-5][0-9][0-6][0-9]Z")){
					throw new Exception();
				}


			}
			else{
				throw new Exception();
			}

		} catch (Exception e) {
			element = localisation + " : Contenu Invalide : " + date.toString();
			results.add(new ValidationResults("Erreur", (localisation.startsWith("TimeStampToken")?246:229), element, 26));
			status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}


		try {

			Calendar date2050 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			date2050.clear(); date2050.set(2050, Calendar.JANUARY, 1);
			Date d = date2050.getTime();

			ASN1Time  adt = (ASN1Time) date;

			if(adt.getDate().before(d) && //Compare date and 2050
					adt.getTag() != 23){ // not UTCTIME
				results.add(new ValidationResults("Erreur", (localisation.startsWith("TimeStampToken")?246:128), "Le format UTCTIME doit être utilisé pour les dates avant 2050", 26));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

			if(adt.getDate().after(d) && //Compare date and 2050
					adt.getTag() != 24){ // not GENERALIZEDTIME
				results.add(new ValidationResults("Erreur", (localisation.startsWith("TimeStampToken")?246:129), "Le format GENERALIZEDTIME doit être utilisé pour les dates après 2049", 26));
				status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
			}

		} catch (Exception e) {

		}
		return status_error;

	}



	/*
	 * Check for the valid encoding of certificate serial number:
	 * at most 160 bits (20 octets), positive (except for TSTInfo) and BER normalized
	 */
	public static int checkSerialNumber(ASN1Integer ai,String localisation, Vector<ValidationResults> results) {

		int status_error = RETURN_CODE.STATUS_OK.getValue();
		BigInteger SN = ai.getBigInteger();
		int signe = SN.signum(); // its sign (-1, 0 or 1)
		int nbBits = SN.bitLength(); // its length in bits , excluding possible sign bit (which means the number of bits minimal to represent the number of such sign)

		String element = null;

		logger.debug("CheckBase : Numéro de série : " + SN); // debug

		// The serial number field is a positive integer assigned by the certificate authority to each certificate(<= 20 octets = 160 bits).
		if(nbBits >160 ){ // (<= 20 octets = 160 bits)
			element =  localisation + "Numéro de série non valide : " + SN.toString(16) + " (hex)";
			results.add(new ValidationResults("Erreur", 245,
					element, 24));
			status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}
		//The sign field of the serial number field is int format is positvely signed.
		else if ((signe == -1 || signe==0) && !(localisation.startsWith("TSTInfo"))) { // The sign bit is negative (or null)
			element = localisation + "Numéro de série non valide (négatif ou nul): " + SN.toString(16) + " (hex). Le bit de poids fort du numéro de " +
					"série doit être à zéro pour ne pas être interprété comme un nombre négatif.";

			results.add(new ValidationResults("Erreur", 2, element, 24));
			status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		if (!(ai.isNormalized())) {
			// Scan of BER for CertificateSerial Number
			element = localisation + "Numéro de série non conforme à la représentation BER";
			results.add(new ValidationResults("Erreur", 245, element, 104));
			status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}
		return status_error;
	}

}
