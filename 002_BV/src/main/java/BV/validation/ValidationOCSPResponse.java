package BV.validation;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;

import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.OCSPResponse;

import java.util.Vector;

import org.apache.log4j.Logger;

/*
Cette classe sert à vérifier que le champ type dans la structure de la réponse OCSPResponse a bien la valeur ocspBasicResponse
 */
public class ValidationOCSPResponse
{
    private static Logger logger = Logger.getLogger(ValidationOCSPResponse.class);

    /**
     * Vérifie si le type est un objet OCSP-Response
     * @param ocsp : l'objet contenant la réponse OCSP
     * @param prop : la variable contenant la configuration du SVA
     * @param results : vecteur contenant l'ensemble des résultats de la validation
     * @return l'entier correspondant au rapport RETURN_CODE
     */
    public static int check (OCSPResponse ocsp, PrisProperties prop, Vector<ValidationResults> results)
    {

        logger.debug("**** Fonction check de ValidationOCSPResponse ****");

        String element = null;
        int result = 0;

      
        ////////////////////////////////////////////
        // ResponseBytes 
        ////////////////////////////////////////////

        String oidResponse = ocsp.getOIDResponse().toString();
        logger.debug("OID Response : "+oidResponse);
        if (!oidResponse.equals("1.3.6.1.5.5.7.48.1.1")) {
            element = "responseType : "+oidResponse;
            results.add(new ValidationResults("Erreur",192,element,73));
            result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        } 

        BasicOCSPResponse basicOcsp = ocsp.getBasicOCSPResponse();
        int resultBasic = ValidationBasicOCSPResponse.check(basicOcsp,prop,results);
        if (resultBasic != 0) {
            result = resultBasic;
        }

        logger.debug("**** Fonction check de ValidationOCSPResponse : fin ****");
        return result;
    }
}
