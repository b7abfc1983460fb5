package BV.validation.x509;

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

/** 
*<p>Description : Classe permettant de réaliser les vérifications prévues au niveau
* des champs de base d'un certificat X509.
*/

public class CheckBase{


    /** Logger Log4J */
    private static Logger logger = Logger.getLogger(CheckBase.class);

    /** Méthode du vérification du niveau de base
    *@param cert Le certificat à valider
    *@param prop Propriétés de type de certificat
    *@param results Les codes d'erreur selon les tests
    *@param typeCert Le type du certificat
    */
    public static int check_Base(X509Certificate cert, PrisProperties prop, Vector<ValidationResults> results, String typeCert){
        int status_error = RETURN_CODE.STATUS_OK.getValue();
        String element=null;
        logger.debug("\n**** CheckBase : check_base ****");

        //Vérification de la version du certificat (on doit avoir la v3)
        ASN1Integer version = null;
        BigInteger verBI = null;
        // Stays true unless the cutoff date loads and parses, so any failure in the block below
        // makes SHA-1 signatures an error rather than a warning.
        boolean disable160bitSecurity = true;
        version = cert.getASN1Version();
        verBI = version.getBigInteger();
        logger.debug("CheckBase : Version : " + version);

       // Garder l'empreinte sur 160 bit avant la date de coupure configurée
        try {
            Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
            String cutoffDateString = cutoffDateProperty.getProperty("RGS_CUTOFF_DATE");
	    // On considère que, si on ne sait pas parser la date, il n'y a pas de Pris.
            Date cutoffDate = PropertyLoader.stringToDate(cutoffDateString);

            if (cutoffDate !=null) {
                // The comparison is strict: a notBefore exactly equal to the cutoff keeps 160-bit
                // hashes allowed as a warning.
                disable160bitSecurity = cert.getNotBefore().after(cutoffDate);
                logger.debug("notBefore :\n  "+cert.getNotBefore() +
                    "\ncutoffdate :\n  "+cutoffDate + "\nwithinPRIS :\n  "+disable160bitSecurity );
            }
        } catch (Exception e){
            logger.debug("Echec loader");
        }

        // The ASN.1 version field is zero-based, so 2 means v3; the values 0 and 1 are shown below
        // as v1 and v2 through the +1.
        if(verBI.compareTo(BigInteger.valueOf(2))!=0){
            // Le numero de version est different de v3
            if ((verBI.compareTo(BigInteger.ZERO))!=0 && (verBI.compareTo(BigInteger.ONE))!=0 ){
                element ="Numéro de version non valide: "+verBI.toString(16)+" (hex) ";
                results.add(new ValidationResults("Erreur", 1, element, 27));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                // Returns at once, so no serial, signature, validity or key results are added for
                // a certificate that is not v3.
                return RETURN_CODE.INVALID_X509_VERSION.getValue() ;
            } else {
                element = "Version : v" + (verBI.intValue()+1) ;
                results.add(new ValidationResults("Erreur", 1, element, 27));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                return RETURN_CODE.INVALID_X509_VERSION.getValue() ;
            }
        }else{ // numero de version v3 mais pas encodé en BER
            // A v3 number with a non-minimal encoding is recorded as error 104, but checking goes
            // on.
            if (version.isNormalized()==false) {
                element = "Champ de base : Numéro de version : Non conforme à la représentation BER";
                results.add(new ValidationResults("Erreur", 1,element, 104));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
        }

        //Vérification du N° de série
        ASN1Integer SN = cert.getASN1SerialNumber();
        int status_error1=checkSerialNumber(SN, "Champs de base : ", results);
        // Each later failing check overwrites status_error, so the returned code is the one from
        // the last failing check, not the first.
        if (status_error1 != 0) status_error=status_error1;

        // Vérification de l'algorithme de signature le champ signatureAlgorithm
        try{
            String sigAlgOid = cert.getSigAlgOID();
            logger.debug("Algorithme de signature du champ Signature : " + sigAlgOid);
            ASN1ObjectIdentifier sb = cert.getSignatureBase();
                sb = cert.getSignatureBase();
            logger.debug("Algorithme du le champ signatureAlgorithm dans le certificat = "+sb);

            // Only these six signature OIDs are accepted; any other is error 25. The three SHA-1
            // ones among them are then flagged again as an obsolete hash.
            if((!sigAlgOid.equals("1.2.840.113549.1.1.5")) && (!sigAlgOid.equals("1.2.840.10040.4.3")) &&
            (!sigAlgOid.equals("1.2.840.10045.4.1")) && (!sigAlgOid.equals("1.2.840.113549.1.1.11")) &&
            (!sigAlgOid.equals("2.16.840.1.101.3.4.3.2")) && (!sigAlgOid.equals("1.2.840.10045.4.3.2"))){
                element ="Algorithme de signature : "+cert.getSigAlgOID();
                String	desc_alg = OIDs.getAlgorithm(cert.getSigAlgOID());
                if(desc_alg != null){
                    element = element+" ("+OIDs.getAlgorithm(cert.getSigAlgOID())+")";
                }
                results.add(new ValidationResults("Erreur", 5,element, 25));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
             }

            // Detection de la présence d'un algoritme de hash obsolète
            if (sigAlgOid.equals("1.2.840.113549.1.1.5") || // RSA_PKCS#1V1.5_SHA1
                sigAlgOid.equals("1.2.840.10040.4.3") || // DSA_SHA1
                sigAlgOid.equals("1.2.840.10045.4.1")) { // ECDSA_SHA1
                 element ="Algorithme de hash du champ signature : SHA-1";
                // SHA-1 is an error only when disable160bitSecurity is true; otherwise it is a
                // warning and the status is left unchanged.
                results.add(new ValidationResults(
                    (disable160bitSecurity?"Erreur":"Avertissement"),
                    248,
                    element, 110));
                status_error = (disable160bitSecurity?RETURN_CODE.INVALID_BASIC_FIELD.getValue():status_error);
            }

            // Detection de la presence d'un algorithme de signature obsolete
            boolean hasShortSignature = false;
            if (sigAlgOid.equals("1.2.840.113549.1.1.5")||  // RSA_PKCS#1V1.5_SHA1
                sigAlgOid.equals("1.2.840.113549.1.1.11")){ // RSA_PKCS#1V1.5_SHA256
                int signatureLength = cert.getSignature().length;
                logger.debug("longueur signature : "+ cert.getSignature().length);
                // Only the two RSA OIDs are measured. An RSA signature is as long as the modulus,
                // so RSA-1024 gives 128 bytes and is flagged, while RSA-2048 gives 256 bytes and
                // passes.
                if (signatureLength <255)
                    hasShortSignature = true;
             }

            // Signature de moins de 255 octets (RSA1024 et moins) obsolètes
            if (hasShortSignature == true ){
                 element ="Longueur de la signature : "+ cert.getSignature().length +
                    " octets, soit "+ cert.getSignature().length*8 + " bits.";
                results.add(new ValidationResults(
                    "Erreur",
                    222,
                    element, 28));
                status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }

            //Vérification de la concordance des algorithmes OIDs
            if(sigAlgOid.toString().equals(sb.toString())==false){
                element ="OID de l'algorithme du champ signature : "+sb+" - OID de l'algorithme du champ signatureAlgorithm : "+sigAlgOid;
                results.add(new ValidationResults("Erreur", 107,element, 25));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }

        } catch(Exception e){
            // Any exception in this block, such as a missing OID, is reported as an absent
            // signature algorithm, whatever step threw it.
            results.add(new ValidationResults("Erreur", 5, "Absent", 28));
            status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }

        // Vérification de la validité
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date today = cal.getTime();
        logger.debug("Date actuelle : " + today);
        try{
            logger.debug("Date NotAfter() : " + cert.getNotAfter());
            logger.debug("Date NotBefore() : " + cert.getNotBefore());          
        } catch(Exception E){
            logger.debug("Invalid NotAfter()/NotBefore()");
        }

        // Vérification notAfter
        try{
            // Vérification du format UTCTime / GeneralizedTime
            status_error1=checkRFC_PKIX_4125(cert.getASN1NotAfter(), "NotAfter", results);
            if (status_error1 != 0) status_error=status_error1;

            // after() is strict, so a certificate whose notAfter equals the current instant is not
            // yet expired.
            if(today.after(cert.getNotAfter())){
                element ="Date actuelle : "+today.toString()+" - NotAfter : "+cert.getNotAfter().toString();
                results.add(new ValidationResults("Erreur", 4, element, 26));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
             }
        } catch(Exception e){
            logger.debug("Invalid NotAfter()");
            results.add(new ValidationResults("Erreur", 4, "NotAfter : Contenu Invalide", 26));
            status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }


        // Vérification notBefore
        try {
            // Vérification du format UTCTime / GeneralizedTime
            status_error1=checkRFC_PKIX_4125(cert.getASN1NotBefore(), "NotBefore", results);
            if (status_error1 != 0) status_error=status_error1;

            if(today.before(cert.getNotBefore())){
                    element ="Date actuelle : "+today.toString()+" - NotBefore : "+cert.getNotBefore().toString();
                results.add(new ValidationResults("Erreur", 3, element, 26));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
        } catch(Exception e){
            logger.debug("Invalid NotBefore()");
            results.add(new ValidationResults("Erreur", 3, "NotBefore : Contenu Invalide", 26));
            status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }

        // Vérification de la durée de validité du certificat
        try{
            // Exceptions from the duration check are only logged and add no result.
            int status_error2=checkValidityLength(cert.getNotBefore(),cert.getNotAfter(),prop,results,typeCert);
            if (status_error2 !=0) status_error=status_error2;
        } catch(Exception e){
            logger.debug("Invalid NotAfter()/NotBefore()");
        }


        // Vérification issuerUniquePID
        if (cert.getIssuerUniqueID()!= null){
            // A present issuerUniqueID or subjectUniqueID sets FORBIDDEN_BASIC_FIELD rather than
            // INVALID_BASIC_FIELD.
            results.add(new ValidationResults("Erreur", 108, "Présent", 94));
            status_error=RETURN_CODE.FORBIDDEN_BASIC_FIELD.getValue();
        }

        // Vérification subjectUniquePID
        if (cert.getSubjectUniqueID()!= null){
            results.add(new ValidationResults("Erreur", 109, "Présent", 94));
            status_error=RETURN_CODE.FORBIDDEN_BASIC_FIELD.getValue();
        }

        // Vérification de la clé publique
        PublicKey pubKey = null;
        // Throwable is caught, so a null key, a failed cast, or an error thrown inside CheckKey
        // are all reported as an unrecognised public key (211).
        try{
            pubKey = cert.getPublicKey();
            logger.debug("pubKey.getAlgorithm() : "+ pubKey.getAlgorithm());

            String keytype = getKeyType(pubKey);

            if (keytype.equals("RSA")){
                logger.debug("-- Test du cas RSA --");
                RSAPublicKey rsakey = (RSAPublicKey) pubKey;
                status_error1=CheckKey.verifyRSAKey(cert, rsakey, prop,disable160bitSecurity,results,typeCert);
            }else if (keytype.equals("DSA")){
                logger.debug("-- Test du cas DSA --");
                DSAPublicKey dsakey = (DSAPublicKey) pubKey;
                status_error1=CheckKey.verifyDSAKey(cert, dsakey, prop,disable160bitSecurity,results,typeCert);
            }else if (keytype.equals("DH")){
                logger.debug("-- Test du cas DH --");
                DHPublicKey dhkey = (DHPublicKey) pubKey;
                status_error1=CheckKey.verifyDHKey(cert, dhkey, prop,disable160bitSecurity,results,typeCert);
            }else if (keytype.equals("EC")){
                logger.debug("-- Test du cas ECDSA --");
                ECPublicKey ecdsakey = (ECPublicKey) pubKey;
                status_error1=CheckKey.verifyECKey(cert, ecdsakey, prop,disable160bitSecurity,results,typeCert);
            }else{
                throw new Exception();
            }
        }catch (java.lang.Throwable e3){
            logger.debug("-- Pas RSA, pas DSA, pas ECDSA, pas DH --");
            element ="PublicKey non reconnue";
            results.add(new ValidationResults("Erreur", 211, element, 28));
            status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }
        // If the key block threw before assigning it, status_error1 still holds the notBefore
        // format result, which was already applied above.
        if (status_error1 != 0) status_error=status_error1;




    logger.debug("**** Fin de CheckBase ****");
    return status_error;
    }

    /** Méthode pour connaitre le type la clé publique
    *@param pubKey la clé publique en codage ASN.1
    *@return à chaine de caractères correspondant aux types des algorithmes de la clé
    */
    public static String getKeyType(PublicKey pubKey){
        // The casts are tried in the order RSA, DSA, DH, EC, and the first that succeeds wins. A
        // null key casts without error and yields "RSA".
        try{
			RSAPublicKey rsakey = (RSAPublicKey) pubKey;
            return "RSA";
		}catch (java.lang.Throwable e){
			try{
				DSAPublicKey dsakey = (DSAPublicKey) pubKey;
                return "DSA";
			}catch (java.lang.Throwable e1){
                try{
                    DHPublicKey dhkey = (DHPublicKey) pubKey;
                    return "DH";
                }catch (java.lang.Throwable e2){
                    try{
                        ECPublicKey ecdsakey = (ECPublicKey) pubKey;
                        return "EC";
                    }catch (java.lang.Throwable e3){
                        return "unknown";
                    }
                }
			}
		}
    }

    /** Méthode pour vérifier la durée de validité du certificat
    *@param notBefore Date de début de validité du certificat
    *@param notAfter Date de fin de validité du certificat
    *@param prop Propriétés
    *@param results Les codes d'erreur selon les tests
    *@param typeCert Le type du certificat
    */
    private static int checkValidityLength(Date notBefore, Date notAfter, PrisProperties prop,Vector<ValidationResults> results, String typeCert){
        int status_error=0;
        String element;
        // The calendar uses the default time zone. It is reset with setTime before each limit,
        // because add() changes it in place.
        Calendar cal = Calendar.getInstance();
        element = " Validity : notBefore "+notBefore.toString()+" notAfter "+notAfter.toString();

        // Certificats d'AC
        if (typeCert.startsWith("AC")){
            // CA limit is 10 years plus 7 days of tolerance. For example, a notBefore at day 0
            // gives a limit at 10 years + 7 days, and a notAfter one second later is an error.
            cal.setTime(notBefore); cal.add(Calendar.YEAR,10); cal.add(Calendar.DATE,7);
            if (cal.getTime().before(notAfter)){
                element=element+". Supérieure à 10 ans";
                results.add(new ValidationResults("Erreur", 249, element, 112));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
        }
        else
        {
          // Certificats Services
          if(prop.type.equals("Entreprise")||prop.type.equals("Administration")||
           prop.service.equals("Authentification Serveur SSL")||prop.service.equals("Authentification Serveur Client")||
           prop.service.equals("Cachet")||prop.service.equals("Horodatage")){
            cal.setTime(notBefore); cal.add(Calendar.YEAR,3); cal.add(Calendar.DATE,7);
            if (cal.getTime().before(notAfter)){
                element=element+". Supérieure à 3 ans";
                results.add(new ValidationResults("Erreur", 249, element, 113));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
          }
          else {
            // Certificats Particuliers
            if(prop.type.equals("Particulier")){
                cal.setTime(notBefore); cal.add(Calendar.YEAR,5); cal.add(Calendar.DATE,7);
                if (cal.getTime().before(notAfter)) {
                    element=element+". Supérieure à 5 ans";
                    results.add(new ValidationResults("Erreur", 249, element, 113));
                    status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                }
            }
          }
        }

        //la durée minimum pour tous
        if (!typeCert.startsWith("AC")) {
            // The 3-month minimum applies only to non-CA certificates and has no tolerance. A
            // duration of exactly 3 months passes, because after() is strict.
            cal.setTime(notBefore); cal.add(Calendar.MONTH,3);
            if (cal.getTime().after(notAfter)) {
                element=element+". Inférieure à 3 mois";
                results.add(new ValidationResults("Erreur", 249, element, 114));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
        }

        return status_error;
    }

    /** Méthode pour vérifier si l'utilisation UTC ou GeneralisedTime
    *est conforme aux RFC 3280 et PKIX.
    * @param date Date à vérifier
    * @param localisation Nom du composant contenant la date à vérifier
    */
    public static int checkRFC_PKIX_4125(ASN1Type date,String localisation, Vector<ValidationResults> results) {
        int status_error=0;

        // Test du format YYMMDDHHMMSSZ (similaire UTC) ou
        // YYYYMMDDHHMMSSZ (GeneralizedTime)
        try {
            String time = (String) date.getValue();
            // Tag 23 is UTCTime and 24 is GeneralizedTime. Both patterns require seconds and a
            // trailing Z, for example 13 characters for UTCTime and 15 for GeneralizedTime;
            // fractions and offsets are rejected.
            if(date.getTag() == 23) {
                if (time.matches("[0-9][0-9][0-1][0-9][0-3][0-9][0-2][0-9][0-5][0-9][0-6][0-9]Z") != true) throw new Exception();
            } else
            if(date.getTag() == 24) {
                if (time.matches("[0-9][0-9][0-9][0-9][0-1][0-9][0-3][0-9][0-2][0-9][0-5][0-9][0-6][0-9]Z") != true) throw new Exception();
            } else throw new Exception();
        } catch (Exception e){
            String element ;
            element= localisation+" : Contenu Invalide : "+date.toString();
            // Localisations starting with "TimeStampToken" use code 246 for every date error; the
            // others use 229, 128 or 129.
            results.add(new ValidationResults("Erreur", (localisation.startsWith("TimeStampToken") ? 246 : 229),element, 26));
            status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }

        // Test de concordance UTC/GeneralisedTime
        try {
            // Recherche de la fin du siecle
            Calendar date2050 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // This is the RFC 5280 boundary: dates before 2050 must use UTCTime and later dates
            // GeneralizedTime. An instant exactly at the boundary is neither before nor after it,
            // so either tag passes.
            date2050.set(2050,Calendar.JANUARY,1,0,0,0);
            date2050.set(Calendar.MILLISECOND,0);
            Date d = date2050.getTime();

            // If the value is not an ASN1Time, the cast fails and the concordance test is silently
            // skipped. The format test above has already reported it.
            ASN1Time adt = (ASN1Time)date;

            // Test UTC avant 2050
            if(adt.getDate().before(d) && adt.getTag() != 23) {
                results.add(new ValidationResults("Erreur", (localisation.startsWith("TimeStampToken") ? 246:128),"Le format UTCTIME doit être utilisé pour les dates avant 2050", 26));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }

            // Test GeneralisedTime après 2049
            if(adt.getDate().after(d) && adt.getTag() != 24) {
                results.add(new ValidationResults("Erreur", (localisation.startsWith("TimeStampToken") ? 246:129),"Le format GENERALIZEDTIME doit être utilisé pour les dates après 2049", 26));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }

        } catch (Exception e){
            // Date illisible : le test de concordance est ignoré
        }
        return status_error;
    }

    /** Méthode pour vérifier si le N° de série du certificat a un sens
    *@param ai Le numéro de série au format X509 à vérifier
    *@param localisation Nom du composant contenant le numéro de série à vérifier
    *@param results Les codes d'erreur selon les tests
    */
    public static int checkSerialNumber(ASN1Integer ai, String localisation, Vector<ValidationResults> results){
        int status_error = RETURN_CODE.STATUS_OK.getValue();
        BigInteger SN = ai.getBigInteger();
        int signe = SN.signum();
        int nbBits = SN.bitLength();
        String element = null;
        logger.debug("CheckBase : Numéro de série : "+SN);

        // Le numéro de série doit tenir sur 160 bits et être strictement positif
        if (nbBits > 160){
            element = localisation + "Numéro de série non valide : " + SN.toString(16) + " (hex)";
            results.add(new ValidationResults("Erreur", 245, element, 24));
            status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        } else if (signe == -1 || signe == 0){
            // For TSTInfo localisations a zero or negative serial adds no result.
            if (!localisation.startsWith("TSTInfo")) {
                element = localisation + "Numéro de série non valide (négatif ou nul): " + SN.toString(16) + " (hex)."
                + " Le bit de poids fort du numéro de série doit être à zéro "
                + "pour ne pas être interprété comme un nombre négatif.";
                results.add(new ValidationResults("Erreur", 2, element, 24));
                status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
        }

        //Vérification du numéro de série si encodé en BER (normalisé)
        if (ai.isNormalized()==false)  {
            element = localisation + "Numéro de série non conforme à la représentation BER";
            results.add(new ValidationResults("Erreur",245,element, 104));
            status_error=RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }

        return status_error;
    }

}
