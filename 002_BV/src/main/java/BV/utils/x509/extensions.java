package BV.utils.x509;

import BV.parsing.ValidationResults;

import codec.asn1.ASN1Integer;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.x501.Attribute;
import codec.x509.GeneralName;
import codec.x509.extensions.AuthorityInformationAccessExtension;
import codec.x509.extensions.AuthorityKeyIdentifierExtension;
import codec.x509.extensions.CRLDistributionPointsExtension;
import codec.x509.extensions.CertificatePoliciesExtension;
import codec.x509.extensions.DistributionPoint;
import codec.x509.extensions.SubjectDirectoryAttributesExtension;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <p>Title : extensions</p>
 * <p>Description : Comprend un certain nombre de fonctions utilisées pour manipuler les extensions
 des certificats.</p>
 *
 */

public class extensions {

	private static Logger logger = Logger.getLogger(extensions.class);

	//---------------------- CERTIFICATE POLICIES ------------------------------------------------

	/***************************************************************
	 * Aide  
	 * 
	 * CertificatePolicies ::= SEQUENCE SIZE (1..MAX) OF PolicyInformation 
	 * 
	 * PolicyInformation ::= SEQUENCE {
	 *		policyIdentifier               	
	 *			CertPolicyId,
	 *		policyQualifiers                	
	 *			SEQUENCE SIZE (1..MAX) OF
	 *       		PolicyQualifierInfo OPTIONAL	
	 *  }
	 *   
	 *  CertPolicyId ::= OBJECT IDENTIFIER
	 * 
	 * PolicyQualifierInfo ::= SEQUENCE {
	 *      policyQualifierId  
	 *			PolicyQualifierId,
	 *      qualifier        
	 * 			ANY DEFINED BY policyQualifierId
	 * } 
	 * 
	 * PolicyQualifierId ::=     
	 *		OBJECT IDENTIFIER -- ( id-qt 1 | -id-qt 2 ) 
	 * 
	 ****************************************************************/

	/*****************************************************************************************
	 * Fonction : getPolicyInfo().
	 * Paramètres :	Un X509 certificate.
	 * Résultat(s) attendu(s) : Retourne une liste des informations publiées dans Certificate
	 * Policies qui peut contenir 1 ou plusieurs PolicyInformation.
	 *****************************************************************************************/

	public static List<CertificatePoliciesExtension.PolicyInformation> getPolicyInfo(X509Certificate cert) {
		logger.debug("**** Fonction getPolicyInfo ****");

		// Contiendra les PolicyInformation
		List<CertificatePoliciesExtension.PolicyInformation> pil = new Vector < CertificatePoliciesExtension.PolicyInformation >(); 

		try	{
			// Cast du cert récupéré en codec.x509.X509Certificate pour accéder 
			// à des méthodes supplémentaires
			codec.x509.X509Certificate c =(codec.x509.X509Certificate)cert;
			// Récupération de l'extension CertificatePolicies sous forme de liste			
			CertificatePoliciesExtension.CertificatePoliciesSyntax cps = c.getCertificatePolicies();

			// Parcours des informations liées à l'extension
			Iterator it = cps.iterator();
			while (it.hasNext()) {
				CertificatePoliciesExtension.PolicyInformation pi = (CertificatePoliciesExtension.PolicyInformation) it.next() ;
				pil.add(pi);
			}
		} catch (Exception e) {
			logger.debug("getPolicyInfo : problem");
		}

		logger.debug("**** Fonction getPolicyInfo : fin ****");
		return pil;
	}

	/********************************************************************************
	 * Fonction : getPolicyIdentifier() permet de récupérer le identifier de la liste.
	 * Paramètres :	Un X509 certificate et l'indice de la liste.
	 * Résultat(s) attendu(s) : Retourne le PolicyIdentifier.
	 ********************************************************************************/

	public static String getPolicyIdentifier(X509Certificate cert, int i) {
		String c = null;
		
		try {
			logger.debug("**** getPolicyIdentifier ****");
			// Récupération de la liste des PolicyInformation
			List<CertificatePoliciesExtension.PolicyInformation> policyInfo = getPolicyInfo(cert);
			// On récupère sous forme de chaine
			c = (policyInfo.get(i).getPolicyIdentifier()).toString();
			logger.debug("PolicyIdentifier : " + c);
		} catch (Exception e) {
			logger.debug("getPolicyIdentifier : Probleme");
		}

		logger.debug("**** getPolicyIdentifier : fin ****");
		return c ;
	}

	/********************************************************************************
	 * Fonction : getPolicyQualifierIdentifier() permet de récupérer le identifier de la liste.
	 * Paramètres :	Un X509 certificate et l'indice de la liste.
	 * Résultat(s) attendu(s) : Retourne le PolicyQualifierId.
	 ********************************************************************************/

	// ATTENTION SPECIFICITE :
	// Seul le premier élément du premier PolicyQualifierInfo est retourné.

	public static String getPolicyQualifierIdentifier(X509Certificate cert, int i) {
		String c = null;
		
		try {
			logger.debug("**** getPolicyQualifierIdentifier ****");
			List<CertificatePoliciesExtension.PolicyInformation> policyInfo = getPolicyInfo(cert);

			CertificatePoliciesExtension.PolicyQualifiers d = policyInfo.get(i).getPolicyQualifiers();
			logger.debug("d.size() = " + d.size());
			
			if ( d.size() != 0){
				codec.asn1.ASN1Sequence e = (ASN1Sequence) d.get(0);
				Iterator it = e.iterator();
				if (it.hasNext()){
					c = it.next().toString();
				}
			}
		} catch (Exception e) {
			logger.debug("getPolicyQualifierIdentifier : Probleme");
		}	

		logger.debug("**** getPolicyQualifierIdentifier : fin****");
		return c;
	}

	//-------------------------------------- AUTHORITY INFORMATION ---------------------------------------------

	/***************************************************************
	 * Aide  
	 * 
	 * 	AuthorityInfoAccessSyntax  ::=
	 * 		SEQUENCE SIZE (1..MAX) OF AccessDescription
	 * 
	 * 	AccessDescription  ::=  
	 * 		SEQUENCE {
	 * 	        accessMethod          OBJECT IDENTIFIER, 
	 * 	        accessLocation        GeneralName  
	 * 	}
	 ****************************************************************/

	/*****************************************************************************************
	 * Fonction : getAccessDescriptionList()
	 * Paramètres :	Un X509 certificate.
	 * Résultat(s) attendu(s) : Retourne la liste des AccessDescription de l'extension
	 * AuthorityInfoAccess.
	 *****************************************************************************************/

	public static List<AuthorityInformationAccessExtension.AccessDescription> getAccessDescriptionList(X509Certificate cert) {
		logger.debug("**** getAccessDescriptionList ****");

		// Contiendra les AccessDescription
		List<AuthorityInformationAccessExtension.AccessDescription> adl = new Vector<AuthorityInformationAccessExtension.AccessDescription>();

		try	{
			// Récupération de l'extension AuthorityInfoAccess sous forme de liste
			AuthorityInformationAccessExtension.AuthorityInfoAccessSyntax aias = ((codec.x509.X509Certificate) cert).getAuthorityInfoAccess();

			// Parcours des informations liées à l'extension
			Iterator it = aias.iterator();
			while (it.hasNext()) {
				AuthorityInformationAccessExtension.AccessDescription pi = (AuthorityInformationAccessExtension.AccessDescription) it.next();
				adl.add(pi);
			}
		} catch (Exception e) {
			logger.debug("getAccessDescriptionList : problem");
		}

		logger.debug("**** getAccessDescriptionList : fin ****");
		return adl;
	}

	/*****************************************************************************************
	 * Fonction : getAccessMethodIdentifier()
	 * Paramètres :	Un X509 certificate et l'indice de la liste.
	 * Résultat(s) attendu(s) : Retourne l'accessMethod sous forme de chaine.
	 *****************************************************************************************/

	public static String getAccessMethodIdentifier(X509Certificate cert, int i) {
		String c = null;

		try {
			logger.debug("**** getAccessMethodIdentifier ****");
			List<AuthorityInformationAccessExtension.AccessDescription> accessDescriptionList = getAccessDescriptionList(cert);
			c = accessDescriptionList.get(i).getAccessMethod().toString();
		} catch (Exception e) {
			logger.debug("getAccessMethodIdentifier : Probleme");
		}

		logger.debug("**** getAccessMethodIdentifier ****");
		return c;
	}

	/*****************************************************************************************
	 * Fonction : getAccessLocation()
	 * Paramètres :	Un X509 certificate et l'indice de la liste.
	 * Résultat(s) attendu(s) : Retourne l'accessLocation sous forme de chaine.
	 *****************************************************************************************/

	public static String getAccessLocation(X509Certificate cert, int i) {
		String c = null;

		try {
			logger.debug("**** getAccessMethodIdentifier ****");
			List<AuthorityInformationAccessExtension.AccessDescription> accessDescriptionList = getAccessDescriptionList(cert);
			c = accessDescriptionList.get(i).getAccessLocation().toString();
		} catch (Exception e) {
			logger.debug("getAccessMethodIdentifier : Probleme");
		}

		logger.debug("**** getAccessMethodIdentifier : fin ****");
		return c;
	}

	//------------------------------------- INFORMATION SYSTEM ----------------------------------------------

	/***************************************************************
	 * Aide
	 *  
	 * SubjectInfoAccessSyntax  ::=  
	 * 		SEQUENCE SIZE (1..MAX) OF AccessDescription
	 ****************************************************************/

	//------------------------------------- CRL DISTRIBUTION POINTS ------------------------------------------

	/***************************************************************
	 * Aide
	 *  
	 * CRLDistributionPoints ::= 
	 * 		SEQUENCE SIZE (1..MAX) OF DistributionPoint
	 *
	 * DistributionPoint ::= 
	 * 		SEQUENCE { 
	 * 			distributionPoint       DistributionPointName OPTIONAL,
	 * 			reasons                 ReasonFlags OPTIONAL,
	 *          cRLIssuer               GeneralNames OPTIONAL 
	 * 		}
	 * 			
	 * DistributionPointName ::= 
	 * 		CHOICE { 
	 * 			fullName                [0] GeneralNames,
	 * 		      nameRelativeToCRLIssuer [1] RelativeDistinguishedName  
	 * 		}
	 * 
	 * ReasonFlags ::= 
	 * 		BIT STRING {
	 * 			unused                  (0),
	 * 			keyCompromise           (1),
	 * 			cACompromise            (2),
	 * 			affiliationChanged      (3),
	 * 			superseded              (4),
	 * 			cessationOfOperation    (5),
	 * 			certificateHold         (6),
	 * 			privilegeWithdrawn      (7),
	 * 			aACompromise            (8) 
	 * 		}
	 ****************************************************************/

	//-----------------------------------------------------------------------------------------------------------

	/*****************************************************************************************
	 * Fonction : getDistributionPoint()
	 * Paramètres :	Un X509 Certificate
	 * Résultat(s) attendu(s) : retourne une liste de résultats  liées aux DistributionPoints
	 *****************************************************************************************/

	public static List<DistributionPoint> getDistributionPoint(codec.x509.X509Certificate cert){		
		logger.debug("**** getAccessDescriptionList ****");

		// Contiendra les DistributionPoint	 
		List<DistributionPoint> dpl = new Vector<DistributionPoint>(); 

		try	{			
			// Récupération de l'extension CRLDistributionPoints sous forme de liste
			CRLDistributionPointsExtension.CRLDistPointsSyntax crldps = cert.getDistributionPoints();

			// Parcours des informations liées à l'extension
			Iterator it = crldps.iterator();
			while(it.hasNext()){
				DistributionPoint pi = (DistributionPoint)it.next();
				dpl.add(pi);
			}
		} catch (Exception e) {
			logger.debug("getAccessDescriptionList : problem");
		}

		logger.debug("**** getAccessDescriptionList : fin ****");
		return dpl;
	}

	/*****************************************************************************************
	 * Fonction : getDistributionPointForFreshestCrl()
	 * Paramètres :	Un tableau d'octets
	 * Résultat(s) attendu(s) : retourne une liste de résultats  liées aux DistributionPoints
	 *****************************************************************************************/

	public static List<DistributionPoint> getDistributionPointForFreshestCrl(byte[] ext_value){		
		logger.debug("**** getAccessDescriptionList ****");

		// Contiendra les DistributionPoint	 
		List<DistributionPoint> dpl = new Vector<DistributionPoint>(); 

		try	{			
			// Récupération de l'extension FreshestCRL sous forme de liste
			CRLDistributionPointsExtension.CRLDistPointsSyntax crldps = CRLDistributionPointsExtension.getDistributionPointsForFreshestCrl(ext_value);

			// Parcours des informations liées à l'extension
			Iterator it = crldps.iterator();
			while(it.hasNext()){
				DistributionPoint pi = (DistributionPoint)it.next();
				dpl.add(pi);
			}
		} catch (Exception e) {
			logger.debug("getAccessDescriptionList : problem");
		}

		logger.debug("**** getAccessDescriptionList : fin ****");
		return dpl;
	}

	//---------------------------------------------------------------------------------

	/***************************************************************
	 * Aide
	 *  
	   SubjectDirectoryAttributes ::= 
	                         SEQUENCE SIZE (1..MAX) OF Attribute

		Attribute 
			SET {
				type                 AttributeType ::= ATTRIBUTE.&attrId (SINGLE VALUETRUE),
				values               AttributeValue ::= SET OF ATTRIBUTE.&Type  
			}

		AttributeValue ::= ANY
	 ****************************************************************/

	/*****************************************************************************************
	 * Fonction : getSubjectDirectoryAtributes
	 * Paramètres :	Un X509 certificate.
	 * Résultat(s) attendu(s) : Retourne une liste d'attributs 
	 ****************************************************************************************/

	public static List<Attribute> getSubjectDirectoryAttributes(codec.x509.X509Certificate cert) {
		logger.debug("**** getSubjectDirectoryAttributes ****");

		List<Attribute> attList = new Vector<Attribute>();

		try	{
			// Récupération de l'extension SubjectDirectoryAttribute sous forme de liste			
			SubjectDirectoryAttributesExtension.SubjectDirectoryAttributesSyntax sdax = cert.getSubjectDirectoryAttributeSyntax();

			for (int i = 0 ; i< sdax.size(); i++){
				Attribute	att = (Attribute) sdax.get(i);
				attList.add(att);
			}
		} catch (Exception e) {
			logger.debug("getSubjectDirectoryAttributes : problem");
		}

		logger.debug("**** getSubjectDirectoryAttributes : fin ****");
		return attList;
	}

	//-------------------------- FONCTIONS GETTER SUR AUTHORITY KEY IDENTIFIER ---------------------------

	public static ASN1OctetString getAKIkeyIdentifier(codec.x509.X509Certificate cert, Vector<ValidationResults> internalResults){
		ASN1OctetString ki = null;
		try{
			//récupération de l'extension 
			AuthorityKeyIdentifierExtension.AuthorityKeyIdentifier aki = cert.getAuthorityKeyIdentifier();
			
			// Récupération de l'octet du champ keyIdentifier compris dans l'extension AuthorityKeyIdentifier 
			try{
				ki = aki.getKeyIdentifier();
			} catch (Exception e){
				logger.debug("getKeyIdentifier : problem");	
				internalResults.add(new ValidationResults("Erreur", 95, "keyIdentifier = null", 41)); 
				// problème : le keyIdentifier existe mais n'est pas rempli
			}
		} catch (Exception e) {
			logger.debug("getAKIkeyIdentifier : problem");	
			// problème : il n'y a pas d'extension AuthorityKeyIdentifier : rien à regarder
		}
	
		return ki ;
	}

	public static GeneralName getAKIauthorityCertIssuer(int i, codec.x509.X509Certificate cert, Vector<ValidationResults> internalResults){
		ASN1SequenceOf ci = null; 
		GeneralName gn = null;
		try{
			//récupération de l'extension 
			AuthorityKeyIdentifierExtension.AuthorityKeyIdentifier aki = cert.getAuthorityKeyIdentifier();
	
			// Récupération de la liste de CertIssuer compris dans l'extension AuthorityKeyIdentifier 
			try{
				ci = aki.getCertIssuer();
				gn = (GeneralName) ci.get(i);
			} catch (Exception e){
				logger.debug("getCertIssuer : pb");	
				// problème : le certIssuer existe mais n'est pas rempli
			}
		} catch (Exception e) {
			logger.debug("getAKIkeyIdentifier : problem");	
			// problème : il n'y a pas d'extension AuthorityKeyIdentifier : rien à regarder
		}
		return gn ;
	}

	public static ASN1Integer getAKIauthorityCertSerialNumber(codec.x509.X509Certificate cert, Vector<ValidationResults> internalResults){
		ASN1Integer csn = null; 
		try{
			//récupération de l'extension 
			AuthorityKeyIdentifierExtension.AuthorityKeyIdentifier aki = cert.getAuthorityKeyIdentifier();
	
			// Récupération du champ certSerialNumber compris dans l'extension AuthorityKeyIdentifier 
			try{
				csn = aki.getCertSerialNumber();
			} catch (Exception e){
				logger.debug("getCertSerialNumber : problem");	
				// problème : le certSerialNumber existe mais n'est pas correctement rempli
			}
		} catch (Exception e) {
			logger.debug("getAKIkeyIdentifier : problem");	
			// problème : il n'y a pas d'extension AuthorityKeyIdentifier : rien à regarder
		}
		return csn ;
	}
}
