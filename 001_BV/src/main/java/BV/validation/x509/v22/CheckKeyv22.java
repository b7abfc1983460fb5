/*
 * Checks the public key of an X.509 certificate with one static method per key family: RSA,
 * Diffie-Hellman, DSA and elliptic curve. The rules applied depend on the requested service and on
 * whether the certificate type starts with "AC". Each method reads key sizes and the certificate's
 * algorithm OID. For every failed rule it appends a ValidationResults entry to the caller's
 * internalResults vector, holding an error or warning label, a numeric code, a detail string and a
 * second number. It returns an int status that starts as STATUS_OK and is overwritten rather than
 * combined, so any error-level failure leaves INVALID_PUBLIC_KEY. The disable160bitSecurity
 * argument can only soften a size failure to a warning when the service is "Authentification et
 * signature"; elsewhere it is ignored or forced true.
 */
package BV.validation.x509.v22;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.RETURN_CODE;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1ObjectIdentifier;
import codec.x509.X509Certificate;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECParameterSpec;
import java.util.Vector;

import javax.crypto.interfaces.DHPublicKey;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class CheckKeyv22 {
  private static Logger logger = Logger.getLogger(CheckKeyv22.class);

  /**
   * Validates an RSA key. For a certificate whose type does not start with "AC" and whose service
   * is the SSL server service, it first requires keyUsage bits 2 and 0 (keyEncipherment and
   * digitalSignature, per the detail strings). It then checks the modulus bit length against 2048
   * and the algorithm OID, branching on the service. Services that match no branch are not checked
   * and return STATUS_OK.
   */
  public static int verifyRSAKey(X509Certificate cert, RSAPublicKey rsakey, PrisProperties prop, boolean disable160bitSecurity, Vector internalResults, String typeCert)
    throws ASN1Exception, IOException {
    logger.debug("**** verifyRSAKey ****");
    String element = null;
    boolean isAC = typeCert.startsWith("AC");
    // prop.service must be non-null, since equals is called on it; matching is exact and
    // case-sensitive here and in every branch below.
    boolean isServeur = prop.service.equals("Authentification Serveur SSL");
    int result = RETURN_CODE.STATUS_OK.getValue();

    if ((isServeur) && (!isAC))
    {
      try
      {
        // Any exception while reading the bit, such as a null or too short array, is caught below
        // and recorded as "Absent" under the same code 169, so it fails just like a cleared bit.
        boolean ke = cert.getKeyUsage()[2];
        if (!ke) {
          element = "keyEncipherment = false";
          internalResults.add(new ValidationResults("Erreur", 169, element, 7));
          result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue(); }
      }
      catch (Exception e) {
        element = "Absent";
        internalResults.add(new ValidationResults("Erreur", 169, element, 7));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      
      // Checked in its own try so that a failure on the first bit does not hide this one; both
      // errors can be reported for one certificate.
      try
      {
        boolean ds = cert.getKeyUsage()[0];
        if (!ds) {
          element = "digitalSignature = false";
          internalResults.add(new ValidationResults("Erreur", 170, element, 7));
          result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue(); }
      }
      catch (Exception e) {
        element = "Absent";
        internalResults.add(new ValidationResults("Erreur", 170, element, 7));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
    }
    // The OID is compared as a dotted string; any other value counts as a wrong algorithm in each
    // of the three branches below.
    String algoID = cert.getAlgorithmIdentifier().getAlgorithmOID().toString();
    boolean goodAlgoID = algoID.equals("1.2.840.113549.1.1.1");
    logger.debug(new StringBuilder().append("algo oid : ").append(algoID).toString());

    BigInteger key = rsakey.getModulus();
    // bitLength counts significant bits, so a modulus below 2^2047 gives at most 2047 and fails
    // the 2048 threshold used below.
    int l = key.bitLength();
    logger.debug(new StringBuilder().append("Taille de la clé : ").append(l).toString());
    // Certificates whose type starts with "AC" take this branch whatever the service, and always
    // get hard errors; the flag is not consulted.
    if ((isAC))
    {
      if (l < 2048) {
        element = new StringBuilder().append("Taille de la clé : ").append(l).toString();
        internalResults.add(new ValidationResults("Erreur", 21, element, 28));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      if (!goodAlgoID) {
        element = new StringBuilder().append("OID du champ algorithm : ").append(algoID).toString();
        internalResults.add(new ValidationResults("Erreur", 161, element, 28));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
    } else if ((prop.service.equals("Authentification")) || 
      (prop.service.equals("Signature")) || 
      (prop.service.equals("Authentification et signature")) || 
      (prop.service.equals("Cachet")) || 
      (prop.service.equals("Horodatage")))
    {
      if (!goodAlgoID) {
        element = new StringBuilder().append("OID du champ algorithm : ").append(algoID).toString();
        internalResults.add(new ValidationResults("Erreur", 161, element, 29));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      // The flag is a local copy of the argument, so forcing it true affects only this call.
      // Example: service "Signature" with flag false and a 1024-bit modulus gives "Erreur" and
      // INVALID_PUBLIC_KEY, while "Authentification et signature" with flag false gives only
      // "Avertissement" and keeps the status.
      if (!prop.service.equals("Authentification et signature"))
        disable160bitSecurity = true;
      if (l < 2048) {
        element = new StringBuilder().append("Taille de la clé : ").append(l).toString();
        internalResults.add(new ValidationResults(disable160bitSecurity ? "Erreur" : "Avertissement", 21, element, 29));
        result = disable160bitSecurity ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result;
      }
    } else if ((prop.service.equals("Confidentialité")) || (prop.service.equals("Authentification Serveur SSL")))
    {
      if (!goodAlgoID) {
        element = new StringBuilder().append("OID du champ algorithm : ").append(algoID).toString();
        internalResults.add(new ValidationResults("Erreur", 161, element, 30));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      // Encryption and SSL server services never downgrade a short modulus to a warning.
      if (l < 2048) {
        element = new StringBuilder().append("Taille de la clé : ").append(l).toString();
        internalResults.add(new ValidationResults("Erreur", 21, element, 30));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
    }
    logger.debug("**** verifyRSAKey : fin ****"); return result;
  }

  /**
   * Validates a Diffie-Hellman key. Signing services reject it outright, while encryption and
   * server services check the OID, the bit length of the prime p and the bit length of q. Other
   * services return STATUS_OK without checks.
   */
  public static int verifyDHKey(X509Certificate cert, DHPublicKey dhkey, PrisProperties prop, boolean disable160bitSecurity, Vector internalResults, String typeCert)
  {
    String element = null;
    boolean isAC = typeCert.startsWith("AC");
    int result = RETURN_CODE.STATUS_OK.getValue();

    // The size checked below is that of the prime p from the key parameters, held in y.
    BigInteger y = dhkey.getParams().getP();
    int yLength = y.bitLength();
    BigInteger g = dhkey.getParams().getG();

    // Fallback for qLength in case the encoded parameters cannot be read: the value of g itself
    // when it fits in an int, otherwise 65535. Example: g = 2 gives 2, which then fails the 256
    // check, while any g above Integer.MAX_VALUE makes valueOf(intValue) smaller than g and yields
    // 65535.
    int qLength = g.intValue();
    if (g.compareTo(BigInteger.valueOf(qLength)) > 0) qLength = 65535;
    try { // q : 3e entier des parametres X9.42 (p, g, q) de la cle du certificat ; a defaut, la valeur de g ci-dessus
      // Any exception in this chain, such as parameters that are not a sequence or hold fewer than
      // three elements, is swallowed and leaves the fallback from g in place.
      qLength = DERInteger.getInstance(ASN1Sequence.getInstance(X509CertificateStructure.getInstance(ASN1Object.fromByteArray(cert.getEncoded())).getSubjectPublicKeyInfo().getAlgorithmId().getParameters()).getObjectAt(2)).getValue().bitLength();
    } catch (Exception e) {}

    ASN1ObjectIdentifier algoID = cert.getAlgorithmIdentifier().getAlgorithmOID();
    boolean goodAlgoID = algoID.toString().equals("1.2.840.10046.2.1");

    // The detail string states the key cannot serve signing services, so each of these is a hard
    // error under code 253 and nothing else is checked.
    if ((prop.service.equals("Authentification")) || (prop.service.equals("Signature")) || (prop.service.equals("Authentification et signature")) || (prop.service.equals("Cachet")) || (prop.service.equals("Horodatage")))
    {
      element = "Clé Diffie-Hellman incompatible avec un service demandant la signature";
      internalResults.add(new ValidationResults("Erreur", 253, element, 111));
      result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
    } else if ((prop.service.equals("Confidentialité")) || (prop.service.equals("Authentification Serveur SSL")) || (prop.service.equals("Authentification Serveur Client")))
    {
      if (!goodAlgoID) {
        element = new StringBuilder().append("OID du champ algorithm : ").append(algoID).toString();
        internalResults.add(new ValidationResults("Erreur", 212, element, 30));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      // Within this branch the service is never "Authentification et signature", so the flag is
      // always forced true and both size findings are always errors.
      if (!prop.service.equals("Authentification et signature"))
        disable160bitSecurity = true;
      if (yLength < 2048) {
        element = new StringBuilder().append("Taille de la clé : ").append(yLength).toString();
        internalResults.add(new ValidationResults(disable160bitSecurity ? "Erreur" : "Avertissement", 215, element, 30));
        result = disable160bitSecurity ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result;
      }
      if (qLength < 256) {
        element = new StringBuilder().append("Taille de q : ").append(qLength).toString();
        internalResults.add(new ValidationResults(disable160bitSecurity ? "Erreur" : "Avertissement", 22216, element, 30));
        result = disable160bitSecurity ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result;
      }
    }
    logger.debug("**** verifyDSAKey : Fin ****");
    return result;
  }

  /**
   * Validates a DSA key. A set keyEncipherment bit is an error for every certificate, while an
   * exception reading it is only logged. Certificates whose type starts with "AC" then need p of
   * 2048 bits, q of 256 bits and the expected OID. Signing and server services apply the same
   * thresholds with the softening flag, and the encryption service rejects DSA outright.
   */
  public static int verifyDSAKey(X509Certificate cert, DSAPublicKey dsakey, PrisProperties prop, boolean disable160bitSecurity, Vector internalResults, String typeCert)
    throws ASN1Exception, IOException {
    logger.debug("**** verifyDSAKey ****");
    String element = null;
    boolean isAC = typeCert.startsWith("AC");
    int result = RETURN_CODE.STATUS_OK.getValue();

    BigInteger q = dsakey.getParams().getQ();
    BigInteger y = dsakey.getParams().getP();
    int yLength = y.bitLength();
    int qLength = q.bitLength();

    ASN1ObjectIdentifier algoID = cert.getAlgorithmIdentifier().getAlgorithmOID();
    boolean goodAlgoID = algoID.toString().equals("1.2.840.10040.4.1");
    try
    {
      // Unlike the RSA check, the bit here must be clear, and failure to read it is not an error:
      // the catch only logs.
      boolean ke = cert.getKeyUsage()[2];
      if (ke) {
        element = "keyEncipherment = true";
        internalResults.add(new ValidationResults("Erreur", 222, element, 7));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
    }
    catch (Exception e) {
      logger.debug("keyEncipherment = absent");
    }

    if ((isAC))
    {
      if (yLength < 2048) {
        element = new StringBuilder().append("Taille de la clé : ").append(yLength).toString();
        internalResults.add(new ValidationResults("Erreur", 74, element, 28));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      if (qLength < 256) {
        element = new StringBuilder().append("Taille de q : ").append(qLength).toString();
        internalResults.add(new ValidationResults("Erreur", 2223, element, 28));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      if (!goodAlgoID) {
        element = new StringBuilder().append("OID du champ algorithm : ").append(algoID).toString();
        internalResults.add(new ValidationResults("Erreur", 162, element, 28));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
    }
    else if ((prop.service.equals("Authentification")) || 
      (prop.service.equals("Signature")) || 
      (prop.service.equals("Authentification et signature")) || 
        (prop.service.equals("Authentification Serveur SSL")) || 
        (prop.service.equals("Authentification Serveur Client")) || 
      (prop.service.equals("Cachet")) || 
      (prop.service.equals("Horodatage")))
    {
      if (!goodAlgoID) {
        element = new StringBuilder().append("OID du champ algorithm : ").append(algoID).toString();
        internalResults.add(new ValidationResults("Erreur", 162, element, 29));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      if (!prop.service.equals("Authentification et signature"))
        disable160bitSecurity = true;
      // Both sizes are tested together and reported in one entry under code 74, so the detail
      // carries both values, e.g. "Taille de la clé : 2048, taille de q : 160". Server services
      // fall in this branch too, so a DSA server key is judged like a signing key.
      if ((yLength < 2048) || (qLength < 256)) {
        element = new StringBuilder().append("Taille de la clé : ").append(yLength).append(", taille de q : ").append(qLength).toString();
        internalResults.add(new ValidationResults(disable160bitSecurity ? "Erreur" : "Avertissement", 74, element, 29));
        result = disable160bitSecurity ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result;
      }
    } else if (prop.service.equals("Confidentialité")) {
      // The detail string states a DSA key cannot serve encryption, so this service is rejected
      // without size or OID checks. The keyEncipherment error above may already have been added.
      element = "Clé DSA incompatible avec un service demandant le chiffrement";
      internalResults.add(new ValidationResults("Erreur", 253, element, 111));
      result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
    }
    logger.debug("**** verifyDSAKey : Fin ****");
    return result;
  }

  /**
   * Validates an elliptic curve key by its group order. An order other than the three accepted
   * values is only a warning. Then the order's bit length must reach 256 and the OID must match,
   * with the same "AC" and service branching as the RSA check.
   */
  public static int verifyECKey(X509Certificate cert, ECPublicKey ecdsakey, PrisProperties prop, boolean disable160bitSecurity, Vector internalResults, String typeCert)
    throws ASN1Exception, IOException {
    logger.debug("**** verifyECKey ****");
    String element = null;
    boolean isAC = typeCert.startsWith("AC");
    int result = RETURN_CODE.STATUS_OK.getValue();

    ECParameterSpec params = ecdsakey.getParams();
    BigInteger order = params.getOrder();
    // The curve is recognised only by its order, compared with three fixed decimal constants that
    // the warning text names as P-256, P-384 and P-521; no other curve parameter is compared.
    if ((!order.equals(new BigInteger("115792089210356248762697446949407573529996955224135760342422259061068512044369", 10))) && (!order.equals(new BigInteger("39402006196394479212279040100143613805079739270465446667946905279627659399113263569398956308152294913554433653942643", 10))) && (!order.equals(new BigInteger("6864797660130609714981900799081393217269435300143305409394463459185543183397655394245057746333217197532963996371363321113864768612440380340372808892707005449", 10))))
    {
      logger.debug("order pas ok !");
      element = "Courbe différente de P-256, P-384 et P-521";
      internalResults.add(new ValidationResults("Avertissement", 24, element, 31));
      // The status is set to the literal 0 here, and any later error still overwrites it with
      // INVALID_PUBLIC_KEY.
      result = 0;
    }

    ASN1ObjectIdentifier algoID = cert.getAlgorithmIdentifier().getAlgorithmOID();
    boolean goodAlgoID = algoID.toString().equals("1.2.840.10045.2.1");

    BigInteger q = ecdsakey.getParams().getOrder();
    // The size checked is the bit length of the group order; any order from 2^255 up to just below
    // 2^256 yields 256 and passes.
    int qLength = q.bitLength();

    // Certificates whose type starts with "AC" always get hard errors here, whatever the service
    // or flag.
    if ((isAC))
    {
      logger.debug("Cas PR_PRF_V1");
      if (qLength < 256) {
        element = new StringBuilder().append("Taille de q : ").append(qLength).toString();
        internalResults.add(new ValidationResults("Erreur", 78, element, 28));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      if (!goodAlgoID) {
        element = new StringBuilder().append("OID du champ algorithm : ").append(algoID).toString();
        internalResults.add(new ValidationResults("Erreur", 164, element, 28));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
    }
    else if ((prop.service.equals("Authentification")) || 
      (prop.service.equals("Signature")) || 
      (prop.service.equals("Authentification et signature")) || 
      (prop.service.equals("Cachet")) || 
      (prop.service.equals("Horodatage")))
    {
      logger.debug("Cas PR_PRF_V2");
      if (!goodAlgoID) {
        element = new StringBuilder().append("OID du champ algorithm : ").append(algoID).toString();
        internalResults.add(new ValidationResults("Erreur", 164, element, 29));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      if (!prop.service.equals("Authentification et signature"))
        disable160bitSecurity = true;
      if (qLength < 256) {
        element = new StringBuilder().append("Taille de la clé : ").append(qLength).toString();
        internalResults.add(new ValidationResults(disable160bitSecurity ? "Erreur" : "Avertissement", 78, element, 29));
        result = disable160bitSecurity ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result;
      }
    } else if ((prop.service.equals("Confidentialité")) || (prop.service.equals("Authentification Serveur SSL")))
    {
      goodAlgoID = algoID.toString().equals("1.2.840.10045.2.1");
      if (!goodAlgoID) {
        element = new StringBuilder().append("OID du champ algorithm : ").append(algoID).toString();
        internalResults.add(new ValidationResults("Erreur", 217, element, 30));
        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
      }
      // As in the Diffie-Hellman check, this branch never sees "Authentification et signature", so
      // a short order is always an error under code 220.
      if (!prop.service.equals("Authentification et signature"))
        disable160bitSecurity = true;
      if (qLength < 256) {
        element = new StringBuilder().append("Taille de q : ").append(qLength).toString();
        internalResults.add(new ValidationResults(disable160bitSecurity ? "Erreur" : "Avertissement", 220, element, 30));
        result = disable160bitSecurity ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result;
      }
    }
    // Returns the last status assigned, so several failures still give one INVALID_PUBLIC_KEY; the
    // individual findings are only in internalResults.
    logger.debug("**** verifyECKey : fin ****"); return result;
  }
}
