package BV.validation;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;

import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.OCSPResponse;

import java.util.Vector;

import org.apache.log4j.Logger;

public class ValidationOCSPResponse {

	private static Logger logger = Logger.getLogger(ValidationOCSPResponse.class);

	/**
	 * Fonction check de OCSPResponse
	 * 
	 * @param ocsp
	 *            OCSPResponse : L'objet
	 * @param prop
	 *            PrisProperties : Contient les différents informations concernant les caractéristiques de l'autorité de certification utilisées
	 *            dans cette opération de validation.
	 * @param results
	 *            Vector : Vecteur qui contiendra toutes les erreurs détectées
	 * @return Value : Valeur du traitement : OK ou erreur (retour du code RETURN_CODE)
	 */
	public static int check(OCSPResponse ocsp, PrisProperties prop, Vector<ValidationResults> results) {

		logger.debug("**** Fonction check de ValidationOCSPResponse ****");

		String element = null;
		int result = 0;

		/*
		 * responseType
		 */

		String oidResponse = ocsp.getOIDResponse().toString();

		logger.debug("OID Response : " + oidResponse);
		if (!oidResponse.equals("1.3.6.1.5.5.7.48.1.1")) {
			element = "responseType : " + oidResponse;
			results.add(new ValidationResults("Erreur", 192, element, 73));
			result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
		}

		BasicOCSPResponse basicOcsp = ocsp.getBasicOCSPResponse();
		// Le code d'erreur du responseType est conservé si la BasicOCSPResponse est valide
		int resultBasic = ValidationBasicOCSPResponse.check(basicOcsp, prop, results);
		if (resultBasic != 0) {
			result = resultBasic;
		}

		logger.debug("**** Fonction check de ValidationOCSPResponse : fin ****");
		return result;
	}

}
