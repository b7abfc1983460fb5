package BV.validation.x509;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.RETURN_CODE;

import codec.asn1.ASN1Exception;
import codec.util.OIDs;
import codec.x509.X509Certificate;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CheckSubjectPublicKeyInfo 
{
	private static Logger logger = Logger.getLogger(CheckSubjectPublicKeyInfo.class);
	@SuppressWarnings("unchecked")
	public static int check_PublicKeyInfo(X509Certificate cert, PrisProperties prop, Vector internalResults, boolean[] typeCert) throws ASN1Exception, IOException
	{
		System.out.println("Etape : check_SubjectPublicKeyInfo");
		int result = RETURN_CODE.STATUS_OK.getValue();
		/**
		 * Les algorithmes supportes par les tests : 
		 * - RSA
		 * - DSA
		 * - ECDSA
		 */
		cert.getPublicKey();
		cert.getSigAlgName();
		String sigAlgOid = cert.getSigAlgOID();
		cert.getSigAlgParams();

		boolean isAC = typeCert[0];
		boolean isEF = typeCert[1];
        boolean isHoro = typeCert[2];
        boolean isServeur = typeCert[3];
        boolean isPorteur = typeCert[4];

		/**
		 * Selon le niveau de securite minimum
		 * 
		 * On "connait" le niveau de chaque algo
		 * - 1 - RSA 1024
		 * - 1 - DSA 1024
		 * - 1 - ECC 160 : EC-DSA
		 * - 2 - RSA 2048
		 * - 2 - DSA 2048
		 * - 2 - Elliptic Curve Cryptography (ECC) : EC-DSA
		 * - 3 - RSA 2048
		 * - 3 - DSA 2048
		 * - 3 - Elliptic Curve Cryptography (ECC) : EC-DSA
		 *  
		 * Et des algos de hashage
		 * - 1 -  NIST SHA-1
		 * - 2 -  NIST SHA-256
		 * - 3 -  NIST SHA-256
		 */
		if (sigAlgOid.equals("1.2.840.113549.1.1.5"))//SHA-1 : 
		{
			//algorithme de type RSA 
			if ((isPorteur  || isServeur) && prop.level == 2 && prop.service.equals("Authentification et signature"))
			{
			}
		}
		else if (sigAlgOid.equals("1.2.840.10040.4.3")) //SHA-1 : 
		{
			//algorithme de type DSA
			if (((isPorteur  || isServeur) && prop.level == 2 && prop.service.equals("Authentification et signature")))
			{
			}
		}
		else if (sigAlgOid.equals("1.2.840.10045.4.1")) //SHA-1 : 
		{
			//algorithme de type ECDSA
			if ((prop.level == 1 || prop.level == 2 ) && prop.service.equals("Authentification et signature") )
			{
			}
			if ( (prop.level == 3) && isHoro )
			{
			}
		}

		Vector<String> authorizedAlgoOIDs = OIDs.getAuthorizedAlgoOIDs();
		if (authorizedAlgoOIDs.contains(cert.getSignature().toString()))
		{
			String element = "Algorithme de hachage : "+cert.getSignature().toString();
			internalResults.add(new ValidationResults("Erreur",25,element,251));
			result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
		}
		if (sigAlgOid.equals("1.2.840.113549.1.1.4"))
		{
			String element = "Algorithme de hachage : "+sigAlgOid;
			internalResults.add(new ValidationResults("Erreur",26,element,251));
			result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
		} 

		return result;
	}
}
