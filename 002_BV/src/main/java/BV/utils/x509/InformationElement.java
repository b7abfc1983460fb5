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
 * <p>Title : InformationElement</p>
 * <p>description :Classe contenant des méthodes pour récupérer les informations des éléments.</p> 
 *
 */

public class InformationElement {
	// classe contenant des méthodes pour récupérer les informations des éléments
	private static Logger logger = Logger.getLogger(InformationElement.class);

	//récupération d'un certificat dans le pkcs#7
	public static Vector <String> getInformationCertificatFromList(byte[] pkcs7, int indice) {
		// Returns null when the list cannot be read or indice is not below its size. A negative
		// indice passes the check and elementAt throws.
		Vector <String> v = null; 
		// suppression des balises de début et fin si besoin
		byte[] decod_element = FormatType.elementFormat(pkcs7);
		// récupération de la liste des certificats du pkcs#7
		Vector < codec.x509.X509Certificate > certList = null;
		try {
			certList = FormatType.getCertList(decod_element);
		} catch (CertificateEncodingException e) {
		} catch (ASN1Exception e) {
		} catch (IOException e) {
		}
		if (certList == null) return v;
		// s'il reste des certificats dans la liste
		if (indice < certList.size()) { 
			// récupération du certificat d'indice "indice"
			codec.x509.X509Certificate cert = certList.elementAt(indice); 

			byte[] certEncoded = (byte[]) null;
			try {
				certEncoded = cert.getEncoded();
			} catch (CertificateEncodingException e) {
			}
			// récupération des information du certificat et stockage dans le vecteur v
			v = InformationElement.getInformationCertificat(certEncoded); 
		}
		// retour du vecteur d'informations du certificat d'indice "indice"
		return v; 
	}

	//récupération des informations d'un certificat
	public static Vector <String> getInformationCertificat(byte[] element) {
		// Layout: 0 subject, 1 issuer, 2 serial, 3 notBefore, 4 length, 5 hash. The 6 is only an
		// initial capacity. Vector.add(int, E) throws if the index is past the current size, so
		// the adds must stay in this order.
		Vector <String> info = new Vector <String>(6/*et l'empreinte*/);
		// suppression des balises de début et fin si besoin
		byte[] decod_element = FormatType.elementFormat(element); 
		X509Certificate cert = null;

		try {
			cert = FormatType.getX509Certificate(decod_element);
		} catch (CertificateEncodingException e) {
		}
		// A certificate that fails to decode gives null rather than a partial vector.
		if (cert == null) return null;

		// récupération du sujet
		Name subjectDN = (Name) cert.getSubjectDN();
		info.add(0, subjectDN.toString());

		// récupération de l'émetteur
		Name issuerDN = (Name) cert.getIssuerDN();
		info.add(1, issuerDN.toString());

		// récupération du numéro de série
		BigInteger sn = cert.getSerialNumber();
		String snString = "" + sn;
		info.add(2, snString);

		// récupération de la date de validité
		Date notBefore = cert.getNotBefore();
		info.add(3, notBefore.toString());

		//ajout de la taille du certificat dans le vecteur info
		String lengthString = getLength(decod_element);
		info.add(4,lengthString);		

		//calcul de l'empreinte du certificat
		String hash64 = getHash(decod_element);
		info.add(5,hash64);

		return info;
	}

	//récupération d'une CRL dans le p7
	public static Vector <String> getInformationCrlFromList(byte[] pkcs7, int indice) {
		// Same rule as for certificates: null when the list is unreadable or indice is not below
		// its size. A negative indice makes get throw.
		Vector <String> v = null; 		
		// suppression des balises de début et fin si besoin
		byte[] decod_element = FormatType.elementFormat(pkcs7);
		// récupération de la liste des CRLs du pkcs#7
		List < X509Crl > crlList = null;
		try {
			crlList = FormatType.getCrlList(decod_element);
		} catch (ASN1Exception e) {
		} catch (IOException e) {
		}
		if (crlList == null) return v;
		// s'il reste des CRLs dans la liste
		if (indice < crlList.size()) { 
			// récupération de la CRL d'indice "indice"
			X509Crl crl = crlList.get(indice); 

			byte[] crlEncoded = (byte[]) null;
			try {
				crlEncoded = crl.getEncoded();
			} catch (CRLException e) {
			}
			// récupération des information de la CRL et stockage dans le vecteur v
			v = InformationElement.getInformationCrl(crlEncoded); 
		}
		// retour du vecteur d'informations de la CRL d'indice "indice"
		return v; 
	}

	//récupération des informations sur la CRL
	public static Vector <String> getInformationCrl(byte[] element) {
		// Layout: 0 issuer, 1 thisUpdate, 2 crlNumber, 3 length, 4 hash. The capacity of 4 is only
		// a starting size and the vector grows to five entries.
		Vector <String> info = new Vector <String>(4/*et l'empreinte*/);
		// suppression des balises de début et fin si besoin
		byte[] decod_element = FormatType.elementFormat(element); 
		X509Crl crl = null;
		Name issuerDN = null;

		try {
			crl = FormatType.getX509CRL(decod_element);
			issuerDN = (Name) crl.getIssuerDN();
		} catch (ASN1Exception e) {
		} catch (IOException e) {
		}

		// A decode that throws leaves issuerDN null, so the method returns null.
		if (issuerDN == null) return null;
		// récupération de l'émetteur
		info.add(0, issuerDN.toString());

		// récupération de la date d'émission
		Date thisUpdate = crl.getThisUpdate();
		info.add(1, thisUpdate.toString());

		// récupération du numéro de CRL
		Collection allExt = crl.getExtensions();
		Iterator it = allExt.iterator();
		String oid = (String)null;
		String crlNumber = (String)null;
		while (it.hasNext()){
			X509Extension xe = (X509Extension) it.next();
			oid = xe.getOID().toString();
			// recherche de l'extension crlNumber
			if (oid.equals("2.5.29.20")){
				// récupération de la valeur de cette extension
				crlNumber = xe.getValue().toString();
				// Keeps the value's string form from the ninth character on; if the extension
				// appears more than once, the last one wins.
				crlNumber = crlNumber.substring(8);
			}
		}
		// Index 2 holds null when the CRL carries no crlNumber extension, but the vector still
		// gets all five entries.
		info.add(2, crlNumber);

		//ajout de la taille de la CRL dans le vecteur info
		String lengthString = getLength(decod_element);
		info.add(3,lengthString);		

		//calcul de l'empreinte de la CRL
		String hash64 = getHash(decod_element);
		info.add(4,hash64);
		
		return info;
	}

	//récupération des informations sur l'OCSP
	public static Vector <String> getInformationOcsp(byte[] element) {
		// Layout: 0 responder ID, 1 producedAt, 2 length, 3 hash.
		Vector <String> info = new Vector <String>(5/*et l'empreinte*/);
		// suppression des balises de début et fin si besoin
		byte[] decod_element = FormatType.elementFormat(element); 
		OCSPResponse ocspRep = null;
		try {
			ocspRep = new OCSPResponse(decod_element);
		} catch (ASN1Exception e) {
		} catch (IOException e) {
		}

		// null only when the OCSPResponse constructor throws. Later steps assume a basic response
		// is present.
		if (ocspRep == null) return null;
		BasicOCSPResponse ocsp = ocspRep.getBasicOCSPResponse();

		ResponseData.ResponderID respId = ocsp.getResponderID();
		info.add(0, respId.toString());
		Date producedAt = ocsp.getProduceAt();
		info.add(1, producedAt.toString());

		//ajout de la taille de l'OCSP dans le vecteur info
		String lengthString = getLength(decod_element);
		info.add(2,lengthString);		

		//calcul de l'empreinte de l'OCSP
		String hash64 = getHash(decod_element);
		info.add(3,hash64);

		return info;
	}

	//récupération des informations sur le TST
	public static Vector <String> getInformationTst(byte[] element) {
		// Layout: 0 TSA, 1 policy, 2 genTime, 3 length, 4 hash. Unlike the other methods, this one
		// never returns null.
		Vector <String> info = new Vector <String>(4/*et l'empreinte*/);
		// suppression des balises de début et fin si besoin
		byte[] decod_element = FormatType.elementFormat(element); 
		SignedData1 sd1 = null;
		TSTInfoContent tstc = null;
		String result = (String)null;
		// Any failure is swallowed, including a null TSA field. If tstc was already set, the
		// policy and date below are still filled in.
		try {
			sd1 = FormatType.getTSTInfoContent(decod_element);
			if (sd1 != null){
				TSTInfo tst = (TSTInfo) sd1.getContent();
				tstc = tst.getTSTInfoContent();
				GeneralName tsa = tstc.getTsa();
				result =  tsa.getValue().toString();
			}
		} catch (ASN1Exception e) {
		} catch (IOException e) {
		} catch (Throwable e) {
		}

		// récupération de la TSA
		info.add(0, result);

		// récupération de la politique
		if (tstc != null){
			ASN1ObjectIdentifier policy = tstc.getPolicy();
			result =  policy.toString();
		}
		info.add(1, result);

		// récupération de la date de génération
		if (tstc != null){
			ASN1GeneralizedTime genTime = tstc.getGenTime();
			Date d = genTime.getDate();
			result = d.toString();
		}
		info.add(2, result);

		//ajout de la taille du TST dans le vecteur info
		info.add(3,getLength(decod_element));		

		//calcul de l'empreinte du TST
		info.add(4,getHash(decod_element));
		

		return info;
	}

	/**
	 * Base64 of the SHA-1 over the bytes after elementFormat. The 20-byte digest gives a
	 * 28-character string (7 groups of 3 bytes, 4 characters each). Returns null if the digest or
	 * the encoding throws.
	 */
	private static String getHash(byte[] decod_element) {
		String hash64 = (String)null;
		try {
			MessageDigest md = MessageDigest
			.getInstance("sha1");
			md.update(decod_element);
			byte[] hash = md.digest();
			md.reset();
			// l'empreinte hash
			hash64 = Base64.encode(hash); 
		} catch (Exception e) {
		}
		return hash64;
	}

	private static String getLength(byte[] decod_element) {
		// Counts the bytes left after elementFormat, not the bytes the caller passed in, so it
		// matches the bytes that getHash digests.
		int length = decod_element.length;
		String lengthString = "" + length;
		return lengthString;
	}

	//récupération des informations sur le PKCS#7
	public static Vector <String> getInformationPkcs7(byte[] element) { 
		// Layout: 0 length, 1 hash. The content is not parsed, so only these two entries exist.
		Vector <String> info = new Vector <String>(4/*et l'empreinte*/);
		// suppression des balises de début et fin si besoin
		byte[] decod_element = FormatType.elementFormat(element); 
		
		//ajout de la taille du PKCS#7 dans le vecteur info
		String lengthString = getLength(decod_element);
		info.add(0,lengthString);		

		//calcul de l'empreinte du PKCS#7
		String hash64 = getHash(decod_element);
		info.add(1,hash64);

		return info;
	}
	
	
	/**
	 * Manual run over five sample files. It reads each index directly, so it expects every call to
	 * return a full vector.
	 */
	public static void main(String[] arg) throws IOException, CertificateEncodingException, ASN1Exception{		
		String f1 = "../../TestsEffectués/elementsTest/t1.der" ;
		String f2 = "../SVC_Tests/ressources/extensions/testCRL.crl";
		String f3 = "../../pourTest/testOCSP.pem";
		String f4 = "../../pourTest/goodSignGoodToken/goodSignGoodToken.bin" ;
		String f5 = "../../pourTest/resp_p7/capath.p7b" ;
		
		// les différents tableaux de bytes : b1 pour le certificat, b2 pour la CRL, etc...
		byte[] b1,b2,b3,b4,b5 ;	

		File df1 = new File(f1);
		FileInputStream fi1 = new FileInputStream ( f1 );
		b1 = new byte [(int) df1.length()];

		fi1.read(b1);
		// cas des certificats
		Vector <String> v1 = InformationElement.getInformationCertificat(b1) ;

		File df2 = new File(f2);
		FileInputStream fi2 = new FileInputStream ( f2 );
		b2 = new byte [(int) df2.length()];

		fi2.read(b2);

		// cas des CRLs
		Vector <String> v2 = InformationElement.getInformationCrl(b2) ;

		File df3 = new File(f3);
		FileInputStream fi3 = new FileInputStream ( f3 );
		b3 = new byte [(int) df3.length()];

		fi3.read(b3);
		// cas de l'OCSP
		Vector <String> v3 = InformationElement.getInformationOcsp(b3) ;

		File df4 = new File(f4);
		FileInputStream fi4 = new FileInputStream ( f4 );
		b4 = new byte [(int) df4.length()];

		fi4.read(b4);
		// cas du TST
		Vector <String> v4 = InformationElement.getInformationTst(b4) ;
		
		File df5 = new File(f5);
		FileInputStream fi5 = new FileInputStream ( f5 );
		b5 = new byte [(int) df5.length()];

		fi5.read(b5);
		// cas du PKCS7
		Vector <String> v5 = InformationElement.getInformationPkcs7(b5) ;

		
		logger.debug("\ncert : ");

		int j = 0;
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

}}
