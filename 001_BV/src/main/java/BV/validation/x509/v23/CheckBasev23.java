/*
 * Validates the basic fields of a version-3 X.509 certificate: version, serial number, signature
 * algorithm and signature length, validity dates and their ASN.1 time encoding, validity span,
 * unique IDs and public key type. Each problem appends a ValidationResults entry to the caller's
 * vector and overwrites the status, so the returned code is mostly the last failing check's code.
 * A cutoff date read from the "/BV" properties decides whether SHA-1 is an error or a warning, and
 * that flag is passed on to the CheckKeyv23 key verifiers. The public helpers take a location
 * prefix that goes into their messages; TimeStampToken and TSTInfo prefixes change a rule number
 * or skip a test.
 */
package BV.validation.x509.v23;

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

public class CheckBasev23 {
    private static Logger logger = Logger
            .getLogger(CheckBasev23.class);

    /**
     * A version other than 2 returns INVALID_X509_VERSION before any other field is examined.
     * Otherwise every check runs, even after an earlier one has failed. A typeCert that starts
     * with "AC" selects the 10-year validity limit.
     */
    public static int check_Base(X509Certificate cert, PrisProperties prop,Vector<ValidationResults> results,String typeCert)
    {
        // Resultat pour la fonction
        int status_error = RETURN_CODE.STATUS_OK.getValue();
        String element = null;
        logger.debug("\n**** CheckBase : check_base ****");

        ASN1Integer version = cert.getASN1Version();
        BigInteger verBI = version.getBigInteger();
        logger.debug("CheckBase : Version : " + version);

        // This flag starts as true, so if the property file, the RGS_CUTOFF_DATE entry or its
        // parsing fails, SHA-1 stays an error. It becomes false only when notBefore is not
        // strictly after the cutoff; a notBefore equal to the cutoff gives false.
        boolean disable160bitSecurity = true;
        try
        {
            Properties cutoffDateProperty=PropertyLoader.loadProperties("/BV");
            String cutoffDateString=cutoffDateProperty.getProperty("RGS_CUTOFF_DATE");
            Date cutoffDate=PropertyLoader.stringToDate(cutoffDateString);
            if(cutoffDate!=null){
                disable160bitSecurity=cert.getNotBefore().after(cutoffDate);

                logger.debug("notBefore :\n  "+cert.getNotBefore()+
                        "\ncutoffdate :\n  "+cutoffDate+
                        "\nwithinPRIS :\n  "+disable160bitSecurity
                    );
            }
        }
        catch(Exception e){
            logger.debug("Echec loader");
        }
        // The version INTEGER 2 encodes v3. Values 0 and 1 are shown as "v1" and "v2" through the
        // +1. Any other value is shown in hex, so 5 prints "5 (hex)" and 16 prints "10 (hex)".
        if (verBI.compareTo(BigInteger.valueOf(2)) != 0)
        {
            if ((verBI.compareTo(BigInteger.ZERO) == 0)
                    || (verBI.compareTo(BigInteger.ONE) == 0)
                    )
            {
                element = "Version : v" + (verBI.intValue() + 1);
                results.add(new ValidationResults("Erreur", 1, element, 27));
                status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
            else
            {
                element ="Numéro de version non valide: " + verBI.toString(16) + " (hex) ";
                results.add(new ValidationResults("Erreur", 1, element, 27));
                status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
            // The status_error set just above is discarded; ValidationX509Certificatev22.check
            // treats this code as a reason to stop.
            return RETURN_CODE.INVALID_X509_VERSION.getValue();
        }
        // A normalized version of 2 is required for a clean result, but a non-normalized one still
        // lets the remaining checks run.
        if(!version.isNormalized()){
            element = "Champ de base : Numéro de version : Non conforme à la représentation BER";
            results.add(new ValidationResults("Erreur", 1, element, 104));
            status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }

        ASN1Integer SN = cert.getASN1SerialNumber();
        // Only a nonzero result from checkSerialNumber replaces the status; otherwise earlier
        // errors are kept.
        int status_error1 = checkSerialNumber(SN, "Champs de base : ",results);
        if (status_error1 != 0){
            status_error = status_error1;
        }
        try{
            String sigAlgOid= cert.getSigAlgOID();
            logger.debug("Algorithme de signature du champ Signature : " + sigAlgOid);
            ASN1ObjectIdentifier sb= cert.getSignatureBase();
            sb= cert.getSignatureBase();

            logger.debug("Algorithme du le champ signatureAlgorithm dans le certificat = " + sb);
            // Six signature OIDs are accepted. Any other OID gets rule 5, with the library's
            // algorithm name appended when OIDs.getAlgorithm returns one.
            if(!sigAlgOid.equals("1.2.840.113549.1.1.5")
                && !sigAlgOid.equals("1.2.840.10040.4.3")
                && !sigAlgOid.equals("1.2.840.10045.4.1")
                && !sigAlgOid.equals("1.2.840.113549.1.1.11")
                && !sigAlgOid.equals("2.16.840.1.101.3.4.3.2")
                && !sigAlgOid.equals("1.2.840.10045.4.3.2")
                )
           {

                element = "Algorithme de signature : " + cert.getSigAlgOID();
                String desc_alg = OIDs.getAlgorithm(cert.getSigAlgOID());
                if (desc_alg != null)
                    element += " (" + OIDs.getAlgorithm(cert.getSigAlgOID()) + ")";
                results.add(new ValidationResults("Erreur", 5, element, 25));
                status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
            // These three accepted OIDs use SHA-1. After the cutoff they give an error with rule
            // 248 and INVALID_BASIC_FIELD. For older certificates they give only a warning and
            // leave the status as it was.
            if(sigAlgOid.equals("1.2.840.113549.1.1.5")
                    || sigAlgOid.equals("1.2.840.10040.4.3")
                    || sigAlgOid.equals("1.2.840.10045.4.1"))
            {
                element = "Algorithme de hash du champ signature : SHA-1";
                results.add(new ValidationResults(disable160bitSecurity ? "Erreur" : "Avertissement", 248, element, 110));
                status_error=disable160bitSecurity ? RETURN_CODE.INVALID_BASIC_FIELD.getValue() : status_error;
            }

            boolean hasShortSignature=false;
            // Only the two RSA OIDs are length-checked. A signature under 255 bytes is flagged:
            // for example, 128 bytes (1024 bits) fails, while 255 or 256 bytes passes.
            if(sigAlgOid.equals("1.2.840.113549.1.1.5")
                    || sigAlgOid.equals("1.2.840.113549.1.1.11")
                    )
            {
                int signatureLength = cert.getSignature().length;
                logger.debug("longueur signature : "+cert.getSignature().length);
                if(signatureLength<255 ){
                    hasShortSignature = true;
                }
            }
            if(hasShortSignature){
                    element = "Longueur de la signature : " + cert.getSignature().length + " octets, soit " + cert.getSignature().length*8 + " bits.";
                    results.add(new ValidationResults("Erreur", 223, element, 110));
                    status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }

            // The two algorithm fields of the certificate must have the same string form; any
            // difference gives rule 107.
            if(!sigAlgOid.toString().equals(sb.toString())){
                element = "OID de l'algorithme du champ signature : " + sb + " - OID de l'algorithme du champ signatureAlgorithm : " + sigAlgOid;
                results.add(new ValidationResults("Erreur", 107, element, 25));
                status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();


            }

        }catch (Exception e){
            // Any exception while reading the algorithm fields, such as a null OID reaching
            // equals, is reported as an absent algorithm under rule 5.
            results.add(new ValidationResults("Erreur", 5, "Absent", 110));
            status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();}

        // Dates de Validite
        Date today = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
        logger.debug("Date actuelle : " + today);

        //protection exception
        try{
            logger.debug("Date NotAfter() : " + cert.getNotAfter());
            logger.debug("Date NotBefore() : " + cert.getNotBefore());
        }catch(Exception E){ logger.debug("Invalid NotAfter()/NotBefore()");}

        try
        {
            // If reading a date throws, that block is left without a message. The encoding check
            // itself catches its own errors and reports them.
            status_error1 = checkRFC_PKIX_4125(cert.getASN1NotAfter(),"NotAfter",results);
            if (status_error1 != 0)
                status_error = status_error1;
            // An expired certificate gets rule 4; a certificate that is not yet valid gets rule 3
            // in the next block.
            if(today.after(cert.getNotAfter()))
            {
                element = "Date actuelle : " + today.toString() + " - NotAfter : " + cert.getNotAfter().toString();
                results.add(new ValidationResults("Erreur", 4, element, 26));
                status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
        }catch(Exception e) {
        }
        try
        {
            status_error1 = checkRFC_PKIX_4125(cert.getASN1NotBefore(), "NotBefore", results);
            if(status_error1 != 0)
                status_error = status_error1;
            if(today.before(cert.getNotBefore()))
            {
                element = "Date actuelle : " + today.toString() + " - NotBefore : " + cert.getNotBefore().toString();
                results.add(new ValidationResults("Erreur", 3, element, 26));
                status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
        } catch(Exception e){
        }

        int status_error2=-99;



        // Unlike the date blocks above, this call is not inside a try, so an exception from the
        // date getters or the helper leaves check_Base. Only a nonzero result replaces the status.
        status_error2 = checkValidityLength(cert.getNotBefore(),cert.getNotAfter(),prop,results,typeCert);
        if(status_error2 !=0){
            status_error = status_error2;
        }
        // Issuer and subject unique IDs must be absent. Either one being present sets
        // FORBIDDEN_BASIC_FIELD, which a later key-check result can still overwrite.
        if(cert.getIssuerUniqueID()!= null){
            results.add(new ValidationResults("Erreur", 108, "Présent", 94));
            status_error = RETURN_CODE.FORBIDDEN_BASIC_FIELD.getValue();

        }
        if(cert.getSubjectUniqueID()!= null){
            results.add(new ValidationResults("Erreur", 109, "Présent", 94));
            status_error = RETURN_CODE.FORBIDDEN_BASIC_FIELD.getValue();
        }
        PublicKey pubKey=null;
       try{
            pubKey = cert.getPublicKey();
            logger.debug("pubKey.getAlgorithm() : "+pubKey.getAlgorithm());
            // The key's runtime type, not the signature algorithm OID, chooses the CheckKeyv23
            // verifier. Each verifier receives disable160bitSecurity and typeCert.
            String keytype = getKeyType(pubKey);
            if (keytype.equals("RSA")) {
                logger.debug("-- Test du cas RSA --");
                RSAPublicKey rsakey = (RSAPublicKey)pubKey;
                status_error1 = CheckKeyv23.verifyRSAKey(cert,rsakey, prop,disable160bitSecurity,results,typeCert);
            } else if (keytype.equals("DSA")) {
                logger.debug("-- Test du cas DSA --");
                DSAPublicKey dsakey = (DSAPublicKey)pubKey;
                status_error1 = CheckKeyv23.verifyDSAKey(cert,dsakey,prop,disable160bitSecurity,results,typeCert);
            } else if (keytype.equals("DH")) {
                logger.debug("-- Test du cas DH --");
                DHPublicKey dhkey = (DHPublicKey)pubKey;
                status_error1 = CheckKeyv23.verifyDHKey(cert,dhkey,prop,disable160bitSecurity,results,typeCert);
            } else if (keytype.equals("EC")) {
                logger.debug("-- Test du cas ECDSA --");
                ECPublicKey ecdsakey = (ECPublicKey)pubKey;
                status_error1 = CheckKeyv23.verifyECKey(cert, ecdsakey, prop,disable160bitSecurity,results,typeCert);
            } else
                throw new Exception();
        }catch(Throwable e3){
            logger.debug("-- Pas RSA, pas DSA, pas ECDSA, pas DH --");
            element = "PublicKey non reconnue";
            results.add(new ValidationResults("Erreur", 211, element, 28));
            status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();

        }

        // If the verifier threw before returning, status_error1 still holds the NotBefore or
        // serial result. A nonzero value from there is applied again here, in place of the code
        // set in the catch.
        if (status_error1 != 0)
            status_error = status_error1;
        logger.debug("**** Fin de CheckBase ****");
        return status_error;
    }
    ////////////////////////////////////////
    // Sous procédures
    ////////////////////////////////////////

    public static String getKeyType(PublicKey pubKey)
    {
        // The casts are tried in the order RSA, DSA, DH, EC, and the first one that succeeds is
        // returned; a ClassCastException moves on to the next. A null key casts successfully, so
        // null gives "RSA".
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

    /**
     * The allowed span is notBefore plus N years plus 7 days, and a notAfter strictly after that
     * limit gives rule 249. N is 10 for AC types, 3 for Entreprise or Administration or the listed
     * services, and 5 for Particulier; any other type is not checked. With N=3, a notAfter three
     * years and eight days after notBefore fails, while three years and seven days passes.
     */
    private static int checkValidityLength(Date notBefore,Date notAfter,PrisProperties prop,Vector<ValidationResults> results,String typeCert)
    {
        int status_error = 0;
        // The Calendar uses the default time zone for the year and day arithmetic.
        Calendar cal = Calendar.getInstance();
        // notBefore and notAfter must be non-null, because they are dereferenced here before any
        // branch.
        String element = " Validity : notBefore " + notBefore.toString() + " notAfter " +  notAfter.toString();
        if(typeCert.startsWith("AC"))
        {
            cal.setTime(notBefore);
            cal.add(Calendar.YEAR, 10);
            cal.add(Calendar.DATE,7);
            if(cal.getTime().before(notAfter)){
                element += ". Supérieure à 10 ans";
                results.add(new ValidationResults("Erreur", 249, element, 112));
                status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
        }
        else
        {
            // This branch is tested first, so a Particulier certificate for one of these services
            // gets the 3-year limit and not the 5-year one.
            if(prop.type.equals("Entreprise") || prop.type.equals("Administration") ||prop.service.equals("Authentification Serveur SSL") || prop.service.equals("Authentification Serveur Client") || prop.service.equals("Cachet") || prop.service.equals("Horodatage"))
            {
                cal.setTime(notBefore);
                cal.add(Calendar.YEAR, 3);
                cal.add(Calendar.DATE,7);
                if(cal.getTime().before(notAfter)){
                    element += ". Supérieure à 3 ans";
                    results.add(new ValidationResults("Erreur", 249, element, 113));
                    status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                }
            }
            else if(prop.type.equals("Particulier"))
            {
                cal.setTime(notBefore);
                cal.add(Calendar.YEAR, 5);
                cal.add(Calendar.DATE,7);
                if(cal.getTime().before(notAfter)){
                    element += ". Supérieure à 5 ans";
                    results.add(new ValidationResults("Erreur", 249, element, 113));
                    status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                }
            }
        }

        return status_error;
    }

    /**
     * The first block checks the text form: UTCTime (tag 0x17) must be YYMMDDHHMMSSZ, and
     * GeneralizedTime (tag 0x18) must be YYYYMMDDHHMMSSZ, with no fraction or offset. Any other
     * tag, or a value that is not a String, goes to the catch. The patterns check only the digit
     * positions, so a month of 19 or seconds of 69 still match.
     */
    public static int checkRFC_PKIX_4125(ASN1Type date, String localisation,Vector<ValidationResults> results)
    {
        int status_error = 0;
        try {
            String time = (String)date.getValue();
            if (date.getTag() == 0x17) {
                if (!time.matches("[0-9][0-9][0-1][0-9][0-3][0-9][0-2][0-9][0-5][0-9][0-6][0-9]Z")) {
                    throw new Exception();
                }
            } else {
                if (date.getTag() == 0x18) {
                    if (time.matches("[0-9][0-9][0-9][0-9][0-1][0-9][0-3][0-9][0-2][0-9][0-5][0-9][0-6][0-9]Z")) {

                    } else
                        throw new Exception();
                } else
                    throw new Exception();
            }
        }
        catch (Exception e){
            String element = localisation + " : Contenu Invalide : " + date.toString();
            // Prefixes starting with "TimeStampToken" use rule 246, and all others use 229.
            results.add(new ValidationResults("Erreur", localisation.startsWith("TimeStampToken") ? 246 : 229, element, 26));
            status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }

        // UTCTime avant 2050, GeneralizedTime ensuite
        try{
            // The second block ties the tag to the date. A date before the 2050 boundary (GMT)
            // must be UTCTime (rule 128), and a date after it must be GeneralizedTime (rule 129).
            // A date exactly at the boundary passes with either tag. If the value is not an
            // ASN1Time, this block is skipped silently.
            Calendar date2050 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            date2050.clear(); date2050.set(2050, Calendar.JANUARY, 1);
            Date d = date2050.getTime();
            ASN1Time adt = (ASN1Time)date;

           if((adt.getDate().before(d)) && (!(adt.getTag() == 0x17))){
               results.add(new ValidationResults("Erreur", localisation.startsWith("TimeStampToken") ? 246 : 128, "Le format UTCTIME doit être utilisé pour les dates avant 2050", 26));
                status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
           }
            if((adt.getDate().after(d)) && (!(adt.getTag() == 0x18))){
                results.add(new ValidationResults("Erreur", localisation.startsWith("TimeStampToken") ? 246 : 129, "Le format GENERALIZEDTIME doit être utilisé pour les dates après 2049", 26));
                status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
        } catch(Exception e) {
        }

        return status_error;
    }

    /**
     * A serial of up to 160 bits must be positive, except when the prefix starts with "TSTInfo",
     * where zero or negative is accepted. A serial of more than 160 bits gives rule 245 whatever
     * its sign. For example, 2^160 has a bitLength of 161 and fails, while 2^160-1 has 160 and
     * passes.
     */
    public static int checkSerialNumber(ASN1Integer ai, String localisation,Vector<ValidationResults> results)
    {
        int status_error = RETURN_CODE.STATUS_OK.getValue();
        BigInteger SN = ai.getBigInteger();
        int signe = SN.signum();
        int nbBits = SN.bitLength();
        String element = null;
        logger.debug("CheckBase : Numéro de série : " + SN);
        if(nbBits<=160 ){
           if((signe != +1) && (!localisation.startsWith("TSTInfo")))
           {
               element =  localisation + "Numéro de série non valide (négatif ou nul): " + SN.toString(16) + " (hex)" + ". Le bit de poids fort du numéro de série doit être à zéro "+"pour ne pas être interprété comme un nombre négatif.";
               results.add(new ValidationResults("Erreur", 2, element, 24));
               status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
           }
        }
        else
        {
           element = localisation + "Numéro de série non valide : " + SN.toString(16) + " (hex)";
           results.add(new ValidationResults("Erreur", 245, element, 24));
           status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();

        }
        // A non-normalized encoding also gives rule 245, with its own detail message, in addition
        // to any value error above.
        if(!ai.isNormalized())
        {
           element =localisation + "Numéro de série non conforme à la représentation BER";
             results.add(new ValidationResults("Erreur", 245, element, 104));
            status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }

        return status_error;
    }
}
