/*
 * Checks the basic TBSCertificate fields of an X.509 certificate against a certificate profile.
 * Each finding is added to the caller's results vector, and a status code is returned. check_Base
 * runs the checks in a fixed order: version, serial number (checkSerialNumber), signature
 * algorithm, validity dates (checkRFC_PKIX_4125 and checkValidityLength), unique identifiers, and
 * finally the public key. The key is passed to the CheckKey verifier chosen by getKeyType. A
 * cutoff date loaded from properties decides whether 160-bit (SHA-1) strength counts as an error
 * or only a warning, both here and inside CheckKey. A later failure replaces the status of an
 * earlier one, and the version check is the only one that returns early.
 */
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
 * Contrôle des champs de base du TBSCertificate :
 *
 * - Le numéro de version
 *
 * - Le numéro de série
 *
 * - L'algorithme de signature
 *
 * Les algorithmes de signature acceptés sont :
 * - sha1WithRSAEncryption,
 * - sha256WithRSAEncryption,
 * - dsaWithSHA1,
 * - dsa-with-sha256,
 * - ecdsaWithSHA1,
 * - ecdsaWithSHA256
 * (SHA-1 est signalé en erreur ou en avertissement selon la date de coupure)
 *
 * - La période de validité du certificat
 * Cette période commence à la date d'émission du certificat (not before) et se
 * termine à la date d'expiration du certificat (not after).
 *
 * - Les champs issuerUniqueID et subjectUniqueID
 *
 * - Le champ subjectPublicKeyInfo
 * Ce champ fournit la clé publique du porteur et l'algorithme de cette clé.
 */
public class CheckBase {

  private static Logger logger = Logger.getLogger(CheckBase.class);

  /**
   * Entry point for the basic-field checks. status_error starts as STATUS_OK and is overwritten by
   * each failing check, so the value returned is the code of the last failure found. When the
   * version is not v3, the method returns at once and no later field is examined.
   */
  public static int check_Base(X509Certificate cert, PrisProperties prop,
                               Vector<ValidationResults> results, String typeCert) {

    int status_error = RETURN_CODE.STATUS_OK.getValue();
    String element = null; // Resultat d'analyse a afficher dans l'interface
    logger.debug("\n**** CheckBase : check_base ****");

    // --- Numéro de version du certificat
    ASN1Integer version = cert.getASN1Version();
    BigInteger verBI = version.getBigInteger();
    logger.debug("CheckBase : Version : " + version);

    // Defaults to true, so SHA-1 is treated as an error whenever the property file cannot be
    // loaded or RGS_CUTOFF_DATE does not parse to a date. When a cutoff is available, only
    // certificates whose notBefore is strictly after it get the strict treatment. The flag is also
    // passed to every CheckKey verifier below.
    boolean disable160bitSecurity = true;
    try {
      Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
      String cutoffDateString =
        cutoffDateProperty.getProperty("RGS_CUTOFF_DATE");
      Date cutoffDate = PropertyLoader.stringToDate(cutoffDateString);

      if (cutoffDate != null) {
        disable160bitSecurity = cert.getNotBefore().after(cutoffDate);
        logger.debug("notBefore :\n  " + cert.getNotBefore() +
                     "\ncutoffdate :\n  " + cutoffDate + "\nwithinPRIS :\n  " +
                     disable160bitSecurity);
      }

    } catch (Exception e) {
      logger.debug("Echec loader");
    }

    /*
     * Version 1 (valeur 0) Version 2 (valeur 1) Version 3 (valeur 2)
     */

    if (verBI.compareTo(BigInteger.valueOf(2)) == 0) {
      if (!version.isNormalized()) {
        element =
            "Champ de base : "+  "Numéro de version : Non conforme à la représentation BER";
        results.add(new ValidationResults("Erreur", 1, element, 104));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }
    } else {

      // A v1 or v2 certificate is reported with its human version number, which is the encoded
      // value plus one (encoded 1 is shown as "v2"). The method then returns immediately, because
      // the later fields are only checked for v3.
      if (verBI.compareTo(BigInteger.ZERO) == 0 ||
          verBI.compareTo(BigInteger.ONE) == 0) {
        element = "Version : v" + (verBI.intValue() + 1);
        results.add(new ValidationResults("Erreur", 1, element, 27));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        return RETURN_CODE.INVALID_X509_VERSION.getValue();
      } else {
        element =
            "Numéro de version non valide: " + verBI.toString(16) + " (hex) ";
        results.add(new ValidationResults("Erreur", 1, element, 27));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        return RETURN_CODE.INVALID_X509_VERSION.getValue();
      }

    }


    // --- Numero de serie
    // (doit etre unique pour chaque certificat d'un emetteur ! non controlable
    // ici)

    ASN1Integer SN = cert.getASN1SerialNumber();

    // The helper's code replaces the current status only when it is non-zero, so a clean serial
    // number never hides an earlier failure.
    int status_error1 = checkSerialNumber(SN, "Champs de base : ", results);
    if (status_error1 != 0)
      status_error = status_error1;


    // --- Algorithme de signature

    try {

      String sigAlgOid = cert.getSigAlgOID();
      logger.debug("Algorithme de signature du champ Signature : " +
                   sigAlgOid);

      ASN1ObjectIdentifier sb;
      sb = cert.getSignatureBase();
      sb = cert.getSignatureBase();
      logger.debug("Algorithme du le champ signatureAlgorithm dans le certificat = " +
                   sb);

      // The six OIDs listed here are the only accepted signature algorithms. Any other OID is
      // reported, with a readable name added when the OIDs table knows one.
      if (!(sigAlgOid.equals("1.2.840.113549.1.1.5") || // RSA &&
                                                        // SHA-1
            sigAlgOid.equals("1.2.840.10040.4.3") || // DSA && SHA-1
            sigAlgOid.equals("1.2.840.10045.4.1") || // ECDSA && SHA-1
            sigAlgOid.equals("1.2.840.113549.1.1.11") || // RSA && SHA-256
            sigAlgOid.equals("2.16.840.1.101.3.4.3.2") || // DSA && SHA-256
            sigAlgOid.equals("1.2.840.10045.4.3.2"))) { // ECDSA && SHA-256
      element = "Algorithme de signature : " + cert.getSigAlgOID();

      String desc_alg = OIDs.getAlgorithm(cert.getSigAlgOID());
      if (desc_alg != null) {
        element += " (" + OIDs.getAlgorithm(cert.getSigAlgOID()) + ")";
      }

      results.add(new ValidationResults("Erreur", 5, element, 25));
      status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }

      // SHA-1 : error for certificates issued after the cutoff date, warning otherwise

      if (sigAlgOid.equals("1.2.840.113549.1.1.5") || // RSA && SHA-1
          sigAlgOid.equals("1.2.840.10040.4.3") || // DSA && SHA-1
          sigAlgOid.equals("1.2.840.10045.4.1")) { // ECDSA && SHA-1
        // Hash algorithm is weak


        element = "Algorithme de hash du champ signature : SHA-1";
        results.add(new ValidationResults(disable160bitSecurity ? "Erreur" :
                                          "Avertissement", 248, element, 110));
        status_error = disable160bitSecurity ? RETURN_CODE.INVALID_BASIC_FIELD.getValue() : status_error;
      }

      // RSA signature length is checked in octets


      boolean hasShortSignature = false;

      // Only the two RSA algorithms get a length check, measured in bytes of the signature value.
      // For example, a 1024-bit RSA signature is 128 bytes and is flagged, while a 2048-bit one is
      // 256 bytes and passes.
      if (sigAlgOid.equals("1.2.840.113549.1.1.5") || // RSA &&
                                                      // SHA-1
          sigAlgOid.equals("1.2.840.113549.1.1.11")) { // RSA && SHA-256
        int signatureLength = cert.getSignature().length;

        logger.debug("longueur signature : " + cert.getSignature().length);
        if (signatureLength < 255) {
          // Signature length is weak for RSA case (RGS)
          hasShortSignature = true;
        }
      }


      if (hasShortSignature) {

        element =
            "Longueur de la signature : " + cert.getSignature().length + " octets, soit " +
            cert.getSignature().length * 8 + " bits.";
        results.add(new ValidationResults("Erreur", 223, element, 110));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }

      // Comparison between signature field AlgOid and signatureAlgorithm field

      if (!(sigAlgOid.equals(sb.toString()))) {
        element =
            "OID de l'algorithme du champ signature : " + sb + " - OID de l'algorithme du champ signatureAlgorithm : " +
            sigAlgOid;
        results.add(new ValidationResults("Erreur", 107, element, 25));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }

    } catch (Exception e) {
      results.add(new ValidationResults("Erreur", 5, "Absent", 110));
      status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
    }

    // --- Période de validité

    Date today = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
    logger.debug("Date actuelle : " + today);

    // The dates are only logged here. A failure to read them is caught so that logging cannot stop
    // the checks that follow.
    try {
      logger.debug("Date NotAfter() : " + cert.getNotAfter());
      logger.debug("Date NotBefore() : " + cert.getNotBefore());
    } catch (Exception E) {
      logger.debug("Invalid NotAfter()/NotBefore()");
    }


    // On vérifie le format des dates
    try {
      status_error1 =
          checkRFC_PKIX_4125(cert.getASN1NotAfter(), "NotAfter", results);
      if (status_error1 != 0)
        status_error = status_error1;

      if (today.after(cert.getNotAfter())) {
        element =
            "Date actuelle : " + today.toString() + " - NotAfter : " + cert.getNotAfter().toString();
        results.add(new ValidationResults("Erreur", 4, element, 26));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }
    } catch (Exception e) {
    }
    try {
      status_error1 =
          checkRFC_PKIX_4125(cert.getASN1NotBefore(), "NotBefore", results);
      if (status_error1 != 0)
        status_error = status_error1;


      // Mirrors the notAfter block: a certificate whose notBefore is still in the future is
      // reported. An exception while reading the date is swallowed in the same way.
      if (today.before(cert.getNotBefore())) {
        element =
            "Date actuelle : " + today.toString() + " - NotBefore : " + cert.getNotBefore().toString();
        results.add(new ValidationResults("Erreur", 3, element, 26));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }
    } catch (Exception e) {

    }

    // Checks the length of the validity period, which depends on typeCert and on the profile in
    // prop.
    int status_error2 =
        checkValidityLength(cert.getNotBefore(), cert.getNotAfter(), prop,
                            results, typeCert);
    if (status_error2 != 0)
      status_error = status_error2;

    // --- Les champs issuerUniqueID et le subjectUniqueID ne doivent pas etre
    // --- utilises

    if (cert.getIssuerUniqueID() != null) {
      results.add(new ValidationResults("Erreur", 108, "Présent", 94));
      status_error = RETURN_CODE.FORBIDDEN_BASIC_FIELD.getValue();
    }

    if (cert.getSubjectUniqueID() != null) {
      results.add(new ValidationResults("Erreur", 109, "Présent", 94));
      status_error = RETURN_CODE.FORBIDDEN_BASIC_FIELD.getValue();
    }

    // --- Clé Publique
    /*
     * Le sous champ algorithm permet d'indiquer l'algorithme de la clé publique
     * suivant : - RSA - ECDSA - DSA - DH
     */

    PublicKey pubKey = null;

    // The key type picks which CheckKey verifier runs and the cast needed for it. An unknown type
    // throws on purpose, so it ends in the same "PublicKey non reconnue" report as any failure
    // while reading or verifying the key.
    try {

      pubKey = cert.getPublicKey();

      logger.debug("pubKey.getAlgorithm() : " + pubKey.getAlgorithm());
      String keytype = CheckBase.getKeyType(pubKey);
      if (keytype.equals("RSA")) {
        logger.debug("-- Test du cas RSA --");
        RSAPublicKey rsakey = (RSAPublicKey) pubKey;
        status_error1 =
            CheckKey.verifyRSAKey(cert, rsakey, prop, disable160bitSecurity,
                                  results, typeCert);
      } else if (keytype.equals("DSA")) {
        logger.debug("-- Test du cas DSA --");
        DSAPublicKey dsakey = (DSAPublicKey) pubKey;
        status_error1 =
            CheckKey.verifyDSAKey(cert, dsakey, prop, disable160bitSecurity,
                                  results, typeCert);
      } else if (keytype.equals("DH")) {
        logger.debug("-- Test du cas DH --");
        DHPublicKey dhkey = (DHPublicKey) pubKey;
        status_error1 =
            CheckKey.verifyDHKey(cert, dhkey, prop, disable160bitSecurity,
                                 results, typeCert);
      } else if (keytype.equals("EC")) {
        logger.debug("-- Test du cas ECDSA --");
        ECPublicKey ecdsakey = (ECPublicKey) pubKey;
        status_error1 =
            CheckKey.verifyECKey(cert, ecdsakey, prop, disable160bitSecurity,
                                 results, typeCert);
      } else {
        throw new Exception();
      }

    } catch (Throwable e3) {
      // last case
      // Ni RSA, ni DSA, Ni ECDSA, Ni DH ?
      logger.debug("-- Pas RSA, pas DSA, pas ECDSA, pas DH --");
      element = "PublicKey non reconnue";
      results.add(new ValidationResults("Erreur", 211, element, 28));
      status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
    }

    if (status_error1 != 0)
      status_error = status_error1;
    logger.debug("**** Fin de CheckBase ****");

    return status_error;
  }

  // --- On determine la nature de la clé
  public static String getKeyType(PublicKey pubKey) {
    try {
      RSAPublicKey rsakey = (RSAPublicKey) pubKey;
      return "RSA";
    } catch (Throwable e) {
      try {
        DSAPublicKey dsakey = (DSAPublicKey) pubKey;
        return "DSA";
      } catch (Throwable e1) {
        try {
          DHPublicKey dhkey = (DHPublicKey) pubKey;
          return "DH";
        } catch (Throwable e2) {
          try {
            ECPublicKey ecdsakey = (ECPublicKey) pubKey;
            return "EC";
          } catch (Throwable e3) {
            return "unknown";
          }
        }
      }
    }

  }

  // --- On vérifie la longueur de validité du certificat (par rapport aux
  // profils utilisés)
  // (erreur en cas de durée de validité trop longue)
  private static int checkValidityLength(Date notBefore, Date notAfter,
                                         PrisProperties prop, Vector<ValidationResults> results,
                                         String typeCert) {

    int status_error = 0;
    Calendar cal = Calendar.getInstance();
    String element =
      " Validity : notBefore " + notBefore.toString() + " notAfter " + notAfter.toString();
    // --------> Erreur si la validité dépasse de plus d'une semaine la durée
    // maximale de vie.

    if (typeCert.startsWith("AC")) {
      // Adds 10 years and then 7 days to notBefore, using the default-time-zone Calendar. For
      // example, a notAfter that falls 10 years and 8 days after notBefore is later than the limit
      // and is reported, while 10 years and 7 days exactly is accepted.
      cal.setTime(notBefore);
      cal.add(Calendar.YEAR, 10);
      cal.add(Calendar.DAY_OF_MONTH, 7);
      if (cal.getTime().before(notAfter)) {
        element = element + ". Supérieure à 10 ans";
        results.add(new ValidationResults("Erreur", 249, element, 112));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }
    } else if (prop.type.equals("Entreprise") ||
               prop.type.equals("Administration") ||
               prop.service.equals("Authentification Serveur SSL") ||
               prop.service.equals("Authentification Serveur Client") ||
               prop.service.equals("Cachet") ||
               prop.service.equals("Horodatage")) {
      cal.setTime(notBefore);
      cal.add(Calendar.YEAR, 3);
      cal.add(Calendar.DAY_OF_MONTH, 7);
      if (cal.getTime().before(notAfter)) {
        element = element + ". Supérieure à 3 ans";
        results.add(new ValidationResults("Erreur", 249, element, 113));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }
    } else { // profil Particulier ET profil Autre
      // The final else branch also covers profiles other than "Particulier", but only
      // "Particulier" gets a limit here.
      if (prop.type.equals("Particulier")) {
        cal.setTime(notBefore);
        cal.add(Calendar.YEAR, 5);
        cal.add(Calendar.DAY_OF_MONTH, 7);
        if (cal.getTime().before(notAfter)) {
          element = element + ". Supérieure à 5 ans";
          results.add(new ValidationResults("Erreur", 249, element, 113));
          status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }
      }
    }
    return status_error;
  }

  // --- On vérifie si le certificat est conforme à la RFC_PKIX_4125
  public static int checkRFC_PKIX_4125(ASN1Type date, String localisation,
                                       Vector<ValidationResults> results) {
    String time;
    int status_error = 0;

    try { // Contrôle du format de la date selon RFC_PKIX_4125
      time = (String) date.getValue();
      // Tags 23 and 24 are the ASN.1 universal tags for UTCTime and GeneralizedTime. UTCTime must
      // be YYMMDDHHMMSSZ, 13 characters, such as "491231235959Z". GeneralizedTime must be
      // YYYYMMDDHHMMSSZ, with the seconds always present and no fractional part. Any other tag, a
      // non-string value or a mismatch ends up in the catch below.
      if (date.getTag() == 23) { // UTC
        if (!time.matches("[0-9][0-9][0-1][0-9][0-3][0-9]" + "[0-2][0-9][0-5][0-9]" +
                          "[0-6][0-9]Z")) {
          throw new Exception();
        }
      } else if (date.getTag() == 24) { // GeneralizedTime
        if (!time.matches("[0-9][0-9][0-9][0-9][0-1][0-9]" +
                         "[0-3][0-9][0-2][0-9]" + "[0-5][0-9][0-6][0-9]Z")) {
          throw new Exception();
        }
      } else {
        throw new Exception();
      }
    } catch (Exception e) {
      String element =
        localisation + " : Contenu Invalide : " + date.toString();
      results.add(new ValidationResults("Erreur", localisation.startsWith("TimeStampToken") ?
                                        246 : 229, element, 26));
      status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
    }


    // Enforces the choice of encoding by date: dates before the boundary instant must use UTCTime,
    // and dates after it must use GeneralizedTime. The boundary instant itself triggers neither
    // check. If the value is not an ASN1Time, the cast throws and this step is skipped without any
    // report.
    try { // Check conformite format UTCTime/generalizedTime

      Calendar _Date2050 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      _Date2050.clear();
      _Date2050.set(2050, Calendar.JANUARY, 1); // 1er janvier 2050
      Date _Date2050gmt = _Date2050.getTime();

      ASN1Time adt = (ASN1Time) date;

      if (adt.getDate().before(_Date2050gmt) && adt.getTag() != 23) {
        results.add(new ValidationResults("Erreur", localisation.startsWith("TimeStampToken") ?
                                          246 : 128,
                                          "Le format UTCTIME doit être utilisé pour les dates avant 2050",
                                          26));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }
      if (adt.getDate().after(_Date2050gmt) && adt.getTag() != 24) {
        results.add(new ValidationResults("Erreur", localisation.startsWith("TimeStampToken") ?
                                          246 : 129,
                                          "Le format GENERALIZEDTIME doit être utilisé pour les dates après 2049",
                                          26));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }
    } catch (Exception e) {
    }

    return status_error;
  }

  // --- On vérifie l'intégrité du Serial Number du certificat


  public static int checkSerialNumber(ASN1Integer ai, String localisation,
                                      Vector<ValidationResults> results) {
    // Numéro de série : doit être strictement positif (sauf pour TSTInfo)
    // et sur au plus 20 octets


    int status_error = RETURN_CODE.STATUS_OK.getValue();

    BigInteger SN = ai.getBigInteger();
    int signe = SN.signum();
    int nbBits = SN.bitLength();
    String element = null;
    logger.debug("CheckBase : Numéro de série : " + SN);

    // bitLength counts magnitude bits and leaves out the sign bit, so the limit is 160 bits. A
    // positive value whose top bit is set still passes this test if it fits in 160 bits.
    if (nbBits > 8 * 20) {
      element = localisation + "Numéro de série non valide : " + SN.toString(16) + " (hex)";
      results.add(new ValidationResults("Erreur", 245, element, 24));
      status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
    } else if (signe == -1 || signe == 0) {
      if (!localisation.startsWith("TSTInfo")) {
        element =
            localisation + "Numéro de série non valide (négatif ou nul): " + SN.toString(16) + " (hex)." +
            " Le bit de poids fort du numéro de série doit être à zéro " +
            "pour ne pas être interprété comme un nombre négatif.";
        results.add(new ValidationResults("Erreur", 2, element, 24));
        status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
      }
    }
    // The encoding check runs whatever the value, so one serial number can produce two results. In
    // that case, the status returned comes from this last check.
    if (!ai.isNormalized()) {
      element =
          localisation + "Numéro de série non conforme à la représentation BER";
      results.add(new ValidationResults("Erreur", 245, element, 104));
      status_error = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
    }

    return status_error;
  }
}
