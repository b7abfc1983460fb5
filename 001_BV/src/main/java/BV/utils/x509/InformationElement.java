/*
 * Extracts summary fields from encoded certificates, CRLs, OCSP responses, timestamp tokens and
 * PKCS7 blobs, returning each summary as a Vector of strings whose meaning depends on position.
 * Every public method first runs its input through FormatType.elementFormat and parses those
 * returned bytes, either with FormatType helpers or with the codec library classes. It then
 * appends the byte length and a Base64 SHA-1 digest of the same bytes, computed by getLength and
 * getHash. The two FromList methods pick one certificate or CRL by index out of a PKCS7, re-encode
 * it, and hand it to the single-element method, which formats and parses it again. main reads five
 * sample files and logs each summary.
 */
package BV.utils.x509;

import BV.parsing.FormatType;

import codec.Base64;
import codec.asn1.ASN1Exception;
import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1ObjectIdentifier;
import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.OCSPResponse;
import codec.ocsp.ResponseData;
import codec.pkcs.TSTInfo;
import codec.pkcs.TSTInfoContent;
import codec.pkcs7.SignedData1;
import codec.x501.Name;
import codec.x509.GeneralName;
import codec.x509.X509Certificate;
import codec.x509.X509Crl;
import codec.x509.X509Extension;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The Class InformationElement has to extract informations of different
 * elements.
 */
public class InformationElement {

  /** 
  * Apache logger
  */
  private static Logger logger = org.apache.log4j.Logger.getLogger(InformationElement.class);

  /**
   * Gets the important information from a pkcs7
   * 
   * @param pkcs7
   * the pkcs7
   * @return the information certificat from list
   */
  public static Vector<String> getInformationCertificatFromList(byte[] pkcs7, int indice) {
    // Remains null when the certificate list cannot be built or indice is not below its size, so
    // callers receive null rather than an empty vector.
    Vector<String> v = null;
    byte[] decod_element = FormatType.elementFormat(pkcs7);
    Vector<X509Certificate> certList = null;
    try {
      certList = FormatType.getCertList(decod_element);
    } catch (CertificateEncodingException e1) {} 
    catch (ASN1Exception e1) {} 
    catch (IOException e1) {}
    if (certList != null && indice < certList.size()) {
      X509Certificate cert = certList.elementAt(indice);
      byte[] certEncoded = null;
      try {
        // The chosen certificate is re-encoded so that getInformationCertificat can run it through
        // its own elementFormat and parse steps.
        certEncoded = cert.getEncoded();
      } 
      catch (CertificateEncodingException e) {}
      v = getInformationCertificat(certEncoded);
    }
    return v;
  }

  /**
   * Gets the important information from an X509 certificate.
   * 
   * @param element
   * the element
   * @return the important information
   */
  public static Vector<String> getInformationCertificat(byte[] element) {
    // Six slots are filled in this order: subject DN, issuer DN, serial number, notBefore date,
    // byte length, hash.
    Vector<String> info = new Vector<String>(6);
    byte[] decod_element = FormatType.elementFormat(element);
    X509Certificate cert = null;
    try {
      cert = FormatType.getX509Certificate(decod_element);
    } 
    catch (CertificateEncodingException e1) {}
    Name subjectDN = (Name) cert.getSubjectDN();
    info.add(0, subjectDN.toString());
    Name issuerDN = (Name) cert.getIssuerDN();
    info.add(1, issuerDN.toString());
    BigInteger sn = cert.getSerialNumber();
    // Concatenating with an empty string gives the decimal text of the serial number.
    String snString = "" + sn;
    info.add(2, snString);
    Date notBefore = cert.getNotBefore();
    info.add(3, notBefore.toString());
    
    // Taille
    String lengthString = getLength(decod_element);

    info.add(4, lengthString);
    // Hash
    String hash64 = getHash(decod_element);
    info.add(5, hash64);
    return info;
  }

  /**
   * Gets the important information from a crl of a pkcs7.
   * 
   * @param pkcs7
   * the pkcs7
   * @return the information crl from list
   */
  public static Vector<String> getInformationCrlFromList(byte[] pkcs7, int indice) {
    // Stays null under the same conditions as in the certificate variant: no CRL list, or indice
    // not below its size.
    Vector<String> v = null;
    byte[] decod_element = FormatType.elementFormat(pkcs7);
    List<X509Crl> crlList = null;
    try {
      crlList = FormatType.getCrlList(decod_element);
    } catch (ASN1Exception e1) {} 
    catch (IOException e1) {}
    if (crlList != null && indice < crlList.size()) {
      X509Crl crl = crlList.get(indice);
      byte[] crlEncoded = null;
      try {
        crlEncoded = crl.getEncoded();
      } catch (CRLException e) {}
      v = getInformationCrl(crlEncoded);
    }
    return v;
  }

  /**
   * Gets the important information from an crl.
   * 
   * @param element
   * the element
   * @return the important information
   */
  public static Vector<String> getInformationCrl(byte[] element) {
    // Five entries end up in this vector: issuer DN, thisUpdate date, CRL number, byte length and
    // hash. The Vector grows past its initial capacity of 4.
    Vector<String> info = new Vector<String>(4);
    byte[] decod_element = FormatType.elementFormat(element);
    X509Crl crl = null;
    Name issuerDN = null;
    try {
      crl = FormatType.getX509CRL(decod_element);
      issuerDN = (Name) crl.getIssuerDN();
    } 
    catch (ASN1Exception e1) {} 
    catch (IOException e1) {}
    info.add(0, issuerDN.toString());
    Date thisUpdate = crl.getThisUpdate();
    info.add(1, thisUpdate.toString());

     Collection allExt = crl.getExtensions();
     Iterator it = allExt.iterator();
     String oid = null;
     String crlNumber = null;
     // CRL number extension
     while (it.hasNext()) {
       X509Extension xe = (X509Extension) it.next();
       oid = xe.getOID().toString() ;
       if(oid.equals("2.5.29.20")){         
     	  crlNumber = xe.getValue().toString();
          // Drops the first eight characters of the value's toString output and keeps the
          // remainder as the number text.
          crlNumber = crlNumber.substring(8);
          }
      }
      // If several extensions carried the OID, the value from the last one found is stored.
      info.add(2, crlNumber);

    // Taille
    String lengthString = getLength(decod_element);
    info.add(3, lengthString);
    // Hash
    String hash64 = getHash(decod_element);
    info.add(4, hash64);
    return info;
  }

  /**
   * Fills four slots from an OCSP response: responder ID, producedAt date, byte length and hash.
   */
  public static Vector<String> getInformationOcsp(byte[] element) {
    Vector<String> info = new Vector<String>(5);
    byte[] decod_element = FormatType.elementFormat(element);
    OCSPResponse ocspRep = null;
    try {
      ocspRep = new OCSPResponse(decod_element);
    } 
    catch (ASN1Exception e1) {} 
    catch (IOException e1) {}
    BasicOCSPResponse ocsp = ocspRep.getBasicOCSPResponse();
    ResponseData.ResponderID respId = ocsp.getResponderID();
    info.add(0, respId.toString());
    Date producedAt = ocsp.getProduceAt();
    info.add(1, producedAt.toString());
    // Taille
    String lengthString = getLength(decod_element);
    info.add(2, lengthString);
    // Hash
    String hash64 = getHash(decod_element);
    info.add(3, hash64);
    return info;
  }
  
  /**
   * Gets the information from a TST
   * 
   * @param element the token
   * @return the information tst
   */
  public static Vector<String> getInformationTst(byte[] element) {
    // Five slots are filled: TSA name, policy OID, generation time, byte length and hash.
    Vector<String> info = new Vector<String>(4);
    byte[] decod_element = FormatType.elementFormat(element);
    SignedData1 sd1 = null;
    TSTInfoContent tstc = null;
    // result is reused for the first three slots. When no token content is found, sd1 is null, so
    // tstc stays null and slots 0 to 2 all receive null.
    String result = null;
    try {
      sd1 = FormatType.getTSTInfoContent(decod_element);
      if (sd1 != null) {
        TSTInfo tst = (TSTInfo) sd1.getContent();
        tstc = tst.getTSTInfoContent();
        GeneralName tsa = tstc.getTsa();
        result = tsa.getValue().toString();
      }
    } 
    catch (ASN1Exception e1) {} 
    catch (IOException e1) {
    } 
    catch (Throwable t) {}
    info.add(0, result);
    // Slots 1 and 2 depend only on tstc having been obtained, not on the TSA name having been
    // read.
    if (tstc != null) {
      ASN1ObjectIdentifier policy = tstc.getPolicy();
      result = policy.toString();
    }
    info.add(1, result);
    if (tstc != null) {
      ASN1GeneralizedTime genTime = tstc.getGenTime();
      Date d = genTime.getDate();
      result = d.toString();
    }
    info.add(2, result);
    String lengthString = getLength(decod_element);
    info.add(3, lengthString);
    // Hash
    String hash64 = getHash(decod_element);
    info.add(4, hash64);
    return info;
  }

  /*
   * SHA-1 digest of the element, Base64 encoded
   */
  private static String getHash(byte[] decod_element) {
    String hash64 = null;
    try {
      // Looks up the algorithm as "sha1". Any exception here or during encoding leaves hash64
      // null, so the hash slot then holds null.
      MessageDigest md = MessageDigest.getInstance("sha1");
      md.update(decod_element);
      byte[] hash = md.digest();
      md.reset();
      hash64 = Base64.encode(hash);
    } catch (Exception e) {}
    return hash64;
  }

  /*
   * Length of the element read as a string
   */
  private static String getLength(byte[] decod_element) {
    // Counts the bytes returned by elementFormat, so the figure can differ from the length of the
    // original input.
    int length = decod_element.length;
    String lengthString = "" + length;
    return lengthString;
  }

  /**
   * A PKCS7 is not parsed here. Only the byte length and hash are reported, in slots 0 and 1.
   */
  public static Vector<String> getInformationPkcs7(byte[] element) {
    Vector<String> info = new Vector<String>(4);
    byte[] decod_element = FormatType.elementFormat(element);
    // Taille
    String lengthString = getLength(decod_element);
    info.add(0, lengthString);
    // Hash
    String hash64 = getHash(decod_element);
    info.add(1, hash64);
    return info;
  }

  /*
   * PROGRAMME DE TEST DANS LE MAIN
   */
  public static void main(String[] arg) throws IOException,
      CertificateEncodingException, ASN1Exception {
    //Fichier de test
    String f1 = "../../TestsEffectués/elementsTest/t1.der";
    // All sample paths are relative to the working directory the program is started from.
    String f2 = "../SVC_Tests/ressources/extensions/testCRL.crl";
    String f3 = "../../pourTest/testOCSP.pem";
    String f4 = "../../pourTest/goodSignGoodToken/goodSignGoodToken.bin";
    String f5 = "../../pourTest/resp_p7/capath.p7b";
    //fichier certificat 
    File df1 = new File(f1);
    FileInputStream fi1 = new FileInputStream(f1);
    // The buffer is sized from the file length cast to int and then filled by a single read call.
    byte[] bytes1 = new byte[(int) df1.length()];
    // lecture du fichier et remplissage du contenu
    fi1.read(bytes1);
    Vector<String> v1 = getInformationCertificat(bytes1);
    //fichier crl
    File df2 = new File(f2);
    FileInputStream fi2 = new FileInputStream(f2);
    byte[] bytes2 = new byte[(int) df2.length()];
    // lecture du fichier et remplissage du contenu
    fi2.read(bytes2);
    Vector<String> v2 = getInformationCrl(bytes2);
    //fichier ocsp
    File df3 = new File(f3);
    FileInputStream fi3 = new FileInputStream(f3);
    byte[] bytes3 = new byte[(int) df3.length()];
    // lecture du fichier et remplissage du contenu
    fi3.read(bytes3);
    Vector<String> v3 = getInformationOcsp(bytes3);
    //fichier tst
    File df4 = new File(f4);
    FileInputStream fi4 = new FileInputStream(f4);
    byte[] bytes4 = new byte[(int) df4.length()];
    // lecture du fichier et remplissage du contenu
    fi4.read(bytes4);
    Vector<String> v4 = getInformationTst(bytes4);
    //fichier pkcs7
    File df5 = new File(f5);
    FileInputStream fi5 = new FileInputStream(f5);
    byte[] bytes5 = new byte[(int) df5.length()];
    // lecture du fichier et remplissage du contenu
    fi5.read(bytes5);
    Vector<String> v5 = getInformationPkcs7(bytes5);
    //Affichage 
    logger.debug("\ncert : ");
    int j = 0;
    // Slots are printed by position, so these indices must follow the order in which the getter
    // methods add their entries.
    logger.debug("DN du sujet : " + v1.elementAt(0));
    logger.debug("DN de l'émetteur : " + v1.elementAt(1));
    logger.debug("Numéro de Série : " + v1.elementAt(2));
    logger.debug("Date d'émission : " + v1.elementAt(3));
    logger.debug("Numéro de série : " + v1.elementAt(4));
    logger.debug("Hash : " + v1.elementAt(5));
    logger.debug("\ncrl : ");
    j = 0;
    logger.debug("DN de l'émetteur : " + v2.elementAt(0));
    logger.debug("Date d'émission : " + v2.elementAt(1));
    logger.debug("Numéro : " + v2.elementAt(2));
    logger.debug("Taille : " + v2.elementAt(3));
    logger.debug("Hash : " + v2.elementAt(4));
    logger.debug("\nocsp : ");
    j = 0;
    logger.debug("ID du répondeur : " + v3.elementAt(0));
    logger.debug("Date d'émission : " + v3.elementAt(1));
    logger.debug("Taille : " + v3.elementAt(2));
    logger.debug("Hash : " + v3.elementAt(3));
    logger.debug("\ntst : ");
    j = 0;
    logger.debug("Tsa : " + v4.elementAt(0));
    logger.debug("Politique : " + v4.elementAt(1));
    logger.debug("Date : " + v4.elementAt(2));
    logger.debug("Taille : " + v4.elementAt(3));
    logger.debug("Hash : " + v4.elementAt(4));
    logger.debug("\npkcs : ");
    j = 0;
    logger.debug("Taille : " + v5.elementAt(0));
    logger.debug("Hash : " + v5.elementAt(1));
  }
}
