/*
 * Checks the key-usage bits of an X.509 certificate against rules chosen by the certificate type
 * ("EF", "AC" or "ACCRL") and, for "EF", by the service named in the properties. Each failed rule
 * appends an error record to the caller's list and sets the result to INVALID_EXTENSION_VALUE.
 * Checking continues after a failure, so one call can report several violations. A null key-usage
 * array is the only case that stops early. The final keyAgreement/encipherOnly/decipherOnly check
 * runs for every certificate type.
 */
package BV.validation.x509;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.RETURN_CODE;

import codec.asn1.ASN1Exception;
import codec.x509.X509Certificate;

import java.io.IOException;
import java.security.PublicKey;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CheckKeyUsage {
	private static Logger logger = Logger.getLogger(CheckKeyUsage.class); 

	/**
	 * Returns STATUS_OK or INVALID_EXTENSION_VALUE and adds errors to internalResults. typeCert
	 * must be non-null, because it is dereferenced by equals.
	 */
	public static int validationKeyUsage(X509Certificate cert,
			PrisProperties prop, Vector internalResults, String typeCert) throws ASN1Exception, IOException
	{

		logger.debug("**** CheckKeyUsage : ValidationKeyUsage ****"); 
		String element = null;
		int res = RETURN_CODE.STATUS_OK.getValue();
		
		boolean isAC = typeCert.equals("AC");
		boolean isACCRL = typeCert.equals("ACCRL");
		boolean isEF = typeCert.equals("EF");

		logger.debug("KeyUsage : ");
		boolean [] keyUsage = cert.getKeyUsage();
		// A null array is reported as an invalid Key Usage format, and no other rule is checked.
		if (keyUsage == null)
		{
			internalResults.add(new ValidationResults(
					"Erreur",
					52,
					"Format invalide de l'extension Key Usage",
					25));
			res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
			return res;
		}

		// Un bit absent du tableau est considere comme non positionne
		boolean ku0_digitalSignature; try	{ ku0_digitalSignature = keyUsage[0]; } catch (Exception e) { ku0_digitalSignature = false;}
		// Each read catches the out-of-range index. For example, a 6-element array sets ku0 to ku5
		// from the array and leaves ku6, ku7 and ku8 false.
		boolean ku1_nonRepudiation; try { ku1_nonRepudiation = keyUsage[1]; } catch (Exception e) { ku1_nonRepudiation = false;}		
		boolean ku2_keyEncipherment; try { ku2_keyEncipherment = keyUsage[2];} catch (Exception e) {ku2_keyEncipherment = false;} 		
		boolean ku3_dataEncipherment; try { ku3_dataEncipherment = keyUsage[3];} catch (Exception e) {ku3_dataEncipherment = false;} 		
		boolean ku4_keyAgreement;try { ku4_keyAgreement = keyUsage[4];} catch (Exception e) {ku4_keyAgreement = false;} 		
		boolean ku5_keyCertSign;try { ku5_keyCertSign = keyUsage[5];} catch (Exception e) {ku5_keyCertSign = false;}		
		boolean ku6_cRLSign;try { ku6_cRLSign = keyUsage[6];} catch (Exception e) {ku6_cRLSign = false;}
		boolean ku7_encipherOnly; try { ku7_encipherOnly = keyUsage[7];} catch (Exception e) {ku7_encipherOnly = false;}
		boolean ku8_decipherOnly; try { ku8_decipherOnly = keyUsage[8];} catch (Exception e) {ku8_decipherOnly = false;}

		logger.debug(" ku0 : digitalSignature : "+ku0_digitalSignature);
		logger.debug(" ku1 : ku1_nonRepudiation : "+ku1_nonRepudiation);
		logger.debug(" ku2 : keyEncipherment : "+ku2_keyEncipherment);
		logger.debug(" ku3 : dataEncipherment : "+ku3_dataEncipherment);
		logger.debug(" ku4 : keyAgreement : "+ku4_keyAgreement);
		logger.debug(" ku5 : keyCertSign : "+ku5_keyCertSign);
		logger.debug(" ku6 : cRLSign : "+ku6_cRLSign);
		logger.debug(" ku7 : encipherOnly : "+ku7_encipherOnly);
		logger.debug(" ku8 : decipherOnly : "+ku8_decipherOnly);

		// Only end-entity certificates get service rules. A service matching none of the branches
		// gets no service rule but still reaches the forbidden-bit check at the end of this block.
		if(isEF && !isAC){
			element = "Extension : KeyUsage : nonRepudiation : "+ku1_nonRepudiation+", digitalSignature : "+ku0_digitalSignature+", keyEncipherment : "+ku2_keyEncipherment + ", keyAgreement : " + ku4_keyAgreement;
			if(prop.service.equals("Signature")){
				// Signature: among bits 0, 1, 2 and 4, nonRepudiation must be the only one set.
				if (!ku1_nonRepudiation || ku0_digitalSignature || ku2_keyEncipherment || ku4_keyAgreement){
					internalResults.add(new ValidationResults("Erreur",56,element,62));
					res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
				}     
			}
			else if (prop.service.equals("Authentification")){
				if (!ku0_digitalSignature || ku1_nonRepudiation || ku2_keyEncipherment || ku4_keyAgreement) {
					internalResults.add(new ValidationResults("Erreur",57,element,62));
					res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
				} 
			}
			else if(prop.service.equals("Authentification Serveur Client")){
				// The XOR requires exactly one of digitalSignature and keyAgreement. If both are
				// set, the XOR is false and the error is raised; keyEncipherment and
				// nonRepudiation must both be clear.
				if (!(ku0_digitalSignature ^ ku4_keyAgreement) || ku2_keyEncipherment || ku1_nonRepudiation) {
					internalResults.add(new ValidationResults("Erreur",250,element,61)); 
					res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
				}
			}
			else if(prop.service.equals("Horodatage") && !isAC){
				// Timestamping requires digitalSignature and forbids bits 2 and 4 to 8.
				// nonRepudiation is left unchecked here.
				if (!ku0_digitalSignature || ku2_keyEncipherment || ku4_keyAgreement || ku5_keyCertSign || ku6_cRLSign 
						|| ku7_encipherOnly || ku8_decipherOnly) {
					internalResults.add(new ValidationResults("Erreur",131,element,62));
					res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
				}
			}
			else if (prop.service.equals("Authentification et signature"))	{
				if (!ku1_nonRepudiation || !ku0_digitalSignature||  ku2_keyEncipherment || ku4_keyAgreement) {
					internalResults.add(new ValidationResults("Erreur",58,element,62));					
					res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
				}
			}
			else if (prop.service.equals("Cachet")) {
				if (!ku0_digitalSignature || ku2_keyEncipherment || ku4_keyAgreement) {
					internalResults.add(new ValidationResults("Erreur",61,element,61));
					res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
				}
			}
			else if (prop.service.equals("Confidentialité")) {
				// Confidentiality forbids bits 0 and 1 and requires exactly one of keyEncipherment
				// and keyAgreement.
				if (ku0_digitalSignature || ku1_nonRepudiation || !(ku2_keyEncipherment ^ ku4_keyAgreement)) {
					internalResults.add(new ValidationResults("Erreur",59,element,62));
					res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
				}
			}
			else if (prop.service.equals("Authentification Serveur SSL"))
			{
				PublicKey pubKey = cert.getPublicKey();
				logger.debug("pubKey.getAlgorithm() : "+pubKey.getAlgorithm());
				String keytype = CheckBase.getKeyType(pubKey);
				// The key must be RSA with keyEncipherment or DH with keyAgreement; any other key
				// type fails. The three-way XOR holds when one or three of the bits are set. RSA
				// with only bit 2 passes, RSA with bits 0 and 2 fails, and RSA with bits 0, 2 and
				// 4 passes.
				if (((keytype.equals("RSA") && ku2_keyEncipherment) || (keytype.equals("DH") && ku4_keyAgreement))
						&& (ku2_keyEncipherment ^ ku4_keyAgreement ^ ku0_digitalSignature)
						&& !ku1_nonRepudiation)
				{
					// usage de cle conforme
				}
				else
				{
					internalResults.add(new ValidationResults("Erreur",62,element,61));
					res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
				}
			}					
			// These bits are forbidden for every end-entity service. element is replaced, so this
			// error message names only these bits.
			if (ku3_dataEncipherment || ku5_keyCertSign || ku6_cRLSign  || ku7_encipherOnly || ku8_decipherOnly) {
				element = "Extension : KeyUsage : dataEncipherment : "+ku3_dataEncipherment+", keyCertSign : "+ku5_keyCertSign +", cRLSign : "+ku6_cRLSign;
				internalResults.add(new ValidationResults("Erreur",64,element,7));
				res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
			}
		}

		//Check des AC / AC CRL
		if(isAC && !ku5_keyCertSign){
			element = "Extension : KeyUsage : keyCertSign : 0";
			internalResults.add(new ValidationResults("Erreur",132,element,63));
			res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
		}
		// A CRL-signing CA must have cRLSign set and keyCertSign clear.
		if(isACCRL && (!ku6_cRLSign || ku5_keyCertSign)){
			element =  "Extension : KeyUsage : crlSign "+ku6_cRLSign+", keyCertSign "+ku5_keyCertSign;
			internalResults.add(new ValidationResults("Erreur",133,element,63));
			res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
		}   

		//Si les bits keyAgreement , encipherOnly ou decipherOnly de KeyUsage sont positionnes, alors 
		//verifier que le type de la cle publique ne soit ni un RSA ni un DSA.
		if (ku4_keyAgreement || ku7_encipherOnly || ku8_decipherOnly) {
			element = "Extension : KeyUsage : keyAgreement :"+ku4_keyAgreement+", encipherOnly :"+ku7_encipherOnly+", decipherOnly :"+ku8_decipherOnly ;
			// The key type is derived from the certificate's public key, not from its signature
			// algorithm.
			String sigAlgOid = CheckBase.getKeyType(cert.getPublicKey());
			if(sigAlgOid.equals("RSA") || sigAlgOid.equals("DSA")) {
				element = element + ", type de clé " + sigAlgOid;
				internalResults.add(new ValidationResults("Erreur",188,element,99));
				res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
			}
			else {
				//verifier en plus que le champs keyAgreement soit positionne si ku7 ou ku8 le sont
				// et que ku7 et ku8 ne soient pas positionnes ensemble
				boolean invalid_ku = false; 
				// Reached only when one of bits 4, 7 or 8 is set. For a DH key without
				// keyAgreement, encipherOnly or decipherOnly must therefore be set, which is
				// invalid.
				if (sigAlgOid.equals("DH") && !ku4_keyAgreement) {
					invalid_ku = true;
				}
				// encipherOnly and decipherOnly are mutually exclusive.
				if (ku7_encipherOnly && ku8_decipherOnly) {
					invalid_ku = true;
				}
				// Applies to any non-RSA, non-DSA key. For example, an EC-type key with only bit 7
				// set is flagged here.
				if (!ku4_keyAgreement && (ku7_encipherOnly || ku8_decipherOnly)) {
					invalid_ku = true;
				}

				// Only one error entry is added, however many of the three conditions hold.
				if (invalid_ku) {
					internalResults.add(new ValidationResults("Erreur",189,element,100));
					res = RETURN_CODE.INVALID_EXTENSION_VALUE.getValue();
				}
			}
		}

		logger.debug("**** CheckKeyUsage : ValidationKeyUsage : fin ****"); 
		// Every failure path sets the same code, so any failure returns INVALID_EXTENSION_VALUE.
		return res; 
	}
}
