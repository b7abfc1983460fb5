/*
 * Checks the contents and extensions of a decoded basic OCSP response and appends one
 * ValidationResults entry for each warning or error to the caller's results vector. The single
 * check method runs in a fixed order: version, responder ID, producedAt, then for each
 * SingleResponse its CertID fields and update times, and finally the extensions at ResponseData
 * level and inside each SingleResponse. Almost every field read is wrapped in its own try/catch,
 * so one unreadable field is logged or reported and the later checks still run. The integer
 * returned is a RETURN_CODE value, with 0 meaning no error was recorded.
 */
package BV.validation;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.validation.x509.CheckBase;

import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1Integer;
import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.CertID;
import codec.ocsp.ResponseData;
import codec.ocsp.SingleResponse;
import codec.x501.Name;
import codec.x509.X509Extension;
import codec.x509.X509Extensions;

import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Cette classe vérifie le contenu et les extensions d'une BasicOCSPResponse
 */

public class ValidationBasicOCSPResponse
{

    private static Logger logger = Logger.getLogger(ValidationBasicOCSPResponse.class);

    /**
     * Vérifie le contenu et les extensions d'une BasicOCSPResponse
     * @param token : structure ASN1 contenant les données de la BasicOCSPResponse
     * @param prop : prisProperties
     * @param results : vecteur contenant l'ensemble des résultats de la validation
     * @return l'entier correspondant au rapport RETURN_CODE
     */
    public static int check (BasicOCSPResponse token, PrisProperties prop, Vector results) 
    {

        logger.debug("**** Fonction check de ValidationBasicOCSPResponse ****");

        String element = null;
        // Stays 0 while every check passes. Each failing check overwrites it rather than combining
        // with it, so the returned code belongs to the last failure found. For example, a bad
        // version followed by a producedAt that fails the time probe returns
        // INVALID_GENERALIZEDTIME_FORMAT, not INVALID_BASIC_FIELD.
        int result = 0;

        ////////////////////////////////////////////
        // Version
        ////////////////////////////////////////////

        try {
            Object version = token.getVersion().getValue();
            logger.debug("Version : "+version);

            // An absent version adds no entry. A present 0 is only a warning because 0 is the
            // default. Any other value, such as 1, is an error.
            if (version != null) {
                // Valeur par défaut
                if (((BigInteger)version).equals(BigInteger.ZERO)) {
                    element = "Champ version : Présent avec pour valeur sa valeur par défaut 0";
                    results.add(new ValidationResults("Avertissement",124,element,44));
                } else {
                    element = "Champ version : "+version;
                    results.add(new ValidationResults("Erreur",124,element,64));
                    result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
                }
            }
            logger.debug("res = "+result);
        } catch (Exception e) {
            logger.debug("Version pas bon ! ");
            element = "Champ version : null";
            results.add(new ValidationResults("Erreur",124,element,64));
            result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }

        logger.debug("res = "+result);


        ////////////////////////////////////////////
        // ResponderID 
        ////////////////////////////////////////////

        int compteur = 0;
        Name responderName = null;
        byte[] hache = (byte[])null;
        // The responder ID must carry exactly one of a name or a key hash. The two reads below
        // count which ones succeed and return a non-null value.
        ResponseData.ResponderID respID = token.getResponderID();

            // Nom du répondeur :
        try {
            responderName = respID.getResponderName();
            if (responderName != null) {
                compteur++;
            }
        } catch (Exception e) {
            logger.debug("Pas de responderName");
        }
            // Hash de la clef publique du répondeur
        try {
            hache = respID.getResponderKeyHash();
            if (hache != null) {
                compteur++;
            }
        } catch (Exception e) {
            logger.debug("Pas de hache");
        }

        // A count of 0 means neither form was found, and 2 means both were. Either case is
        // reported with both values in the message.
        if ((compteur == 0) || (compteur == 2)) {
            element = "responderID : DN = "+responderName+", haché = "+hache;
            results.add(new ValidationResults("Erreur",193,element,73));
            result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }

        ////////////////////////////////////////////
        // ProduceAt 
        ////////////////////////////////////////////

        Date pa = null;

        // If the getter throws, the error is recorded and pa stays null, but it is still passed to
        // the time probe below.
        try {
            pa = token.getProduceAt();
        } catch (Exception e) {
            element = "Champ vide";
            results.add(new ValidationResults("Erreur",125,element,73));
            result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
        }

        // The time check works by handing the date to a fresh ASN1GeneralizedTime. Any exception
        // from setDate is taken as a format error, so a single missing date may add both this
        // entry and the one above.
        try {
            ASN1GeneralizedTime gt = new ASN1GeneralizedTime();
            gt.setDate(pa);
        } catch (Exception e) {
            logger.debug("Pas GeneralizedTime");		
            element = "Champ producedAt : "+pa;
            results.add(new ValidationResults("Erreur",203,element,73));
            result = RETURN_CODE.INVALID_GENERALIZEDTIME_FORMAT.getValue();
        }

        ////////////////////////////////////////////
        // SingleResponse
        ////////////////////////////////////////////
        String responsePrefix; 
        // Indices start at 0, so the first response is reported as number 0. Each response is
        // fetched again by index for every field that is read.
        for (int i = 0 ; i < token.getNumberOfResponses() ; i++) {
            responsePrefix = "Réponse numéro "+i+" : ";
            // CertId
            CertID certID = token.getResponse(i).getID();
            byte[] issuerNameHash = (byte[])null;
            byte[] issuerKeyHash = (byte[])null;
            ASN1Integer subjectSerialNumber = null;
            try {
                issuerNameHash = certID.getIssuerNameHash();
            } catch (Exception e) {
                logger.debug("Pas d'IssuerNameHash");
            }
            try {
                issuerKeyHash = certID.getIssuerKeyHash();
            } catch (Exception e) {
                logger.debug("Pas d'issuerKeyHash");
            }
            try {
                subjectSerialNumber = certID.getASN1SubjectSerialNumber();
            } catch (Exception e) {
                logger.debug("Pas de subjectSerial Number");
            }
                // Valeur des issuerNameHash et issuerKeyHash ignorées
            if (issuerNameHash == null) {
                element = responsePrefix+"certID : issuerNameHash = null";
                results.add(new ValidationResults("Erreur",194,element,72));
                result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
            if (issuerKeyHash == null) {
                element = responsePrefix+"certID : issuerKeyHash = null";
                results.add(new ValidationResults("Erreur",195,element,72));
                result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
            // Serial Number
            if (subjectSerialNumber == null) {
                element = responsePrefix+"certID : subjectSerialNumber = null";
                results.add(new ValidationResults("Erreur",196,element,72));
                result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }

            element = responsePrefix+"certID : ";
            // The serial number goes to the shared certificate serial check even when it was
            // reported as null above. Any non-zero code from that check replaces result.
            int resultBase = CheckBase.checkSerialNumber(subjectSerialNumber,element,results);
            if (resultBase != 0) {
                result = resultBase;
            }
            
            // ThisUpdate
            Date thisUpdate = null;
            try {
                thisUpdate = token.getResponse(i).getThisUpdate();
            } catch (Exception e) {
                logger.debug("Pas de nextUpdate");
            }

            // thisUpdate is probed before the null test. So a missing value can add the
            // time-format entry here as well as the empty-field entry below.
            try {
                ASN1GeneralizedTime gt = new ASN1GeneralizedTime();
                gt.setDate(thisUpdate);
            } catch (Exception e) {
                logger.debug("Pas GeneralizedTime");		
                element = "Champ thisUpdate : "+thisUpdate;
                results.add(new ValidationResults("Erreur",203,element,73));
                result = RETURN_CODE.INVALID_GENERALIZEDTIME_FORMAT.getValue();
            }

            if (thisUpdate == null) {
                element = "Champ vide";
                results.add(new ValidationResults("Erreur",197,element,73));
                result = RETURN_CODE.INVALID_BASIC_FIELD.getValue();
            }
            
            // NextUpdate
            Date nextUpdate = null;
            try {
                nextUpdate = token.getResponse(i).getNextUpdate();
            } catch (Exception e) {
                logger.debug("Pas de nextUpdate");
            }

            // nextUpdate is optional. It is only probed for format when present, and its absence
            // adds no entry.
            if (nextUpdate != null) {
                try {
                    ASN1GeneralizedTime gt = new ASN1GeneralizedTime();
                    gt.setDate(nextUpdate);
                } catch (Exception e) {
                    logger.debug("Pas GeneralizedTime");		
                    element = "Champ nextUpdate : "+nextUpdate;
                    results.add(new ValidationResults("Erreur",203,element,73));
                    result = RETURN_CODE.INVALID_GENERALIZEDTIME_FORMAT.getValue();
                }
            }
        } 

        ////////////////////////////////////////////
        /////Extensions de l'OCSP Response Data
        ////////////////////////////////////////////

        Vector<String> extensionsSeenResponseData = new Vector<String>();
        for (int i = 0; i < token.getNumberOfExtensions(); i++) {
            X509Extension extension = token.getExtension(i);
            String oid = extension.getOID().toString();
            if (extensionsSeenResponseData.contains(oid)) {
                // Duplicate extensions not allowed.
                element = "OID de l'extension : "+oid;
                logger.debug("element : "+element);
                results.add(new ValidationResults("Erreur",220,element,119));
                result = RETURN_CODE.INVALID_EXTENSION.getValue();
            } else {
                extensionsSeenResponseData.addElement(oid);
                // At ResponseData level, criticality never causes an error. A critical extension
                // only adds a warning, and a non-critical one adds nothing.
                if (extension.isCritical()) {
                    element = "Extension "+extension.getOID()+" critique";
                    results.add(new ValidationResults("Avertissement",199,element,74));
                }
            }
        }

        ////////////////////////////////////////////
        /////Extensions des SingleResponse
        ////////////////////////////////////////////

        Vector<String> extensionsSeenSingleResponse = new Vector<String>();
        for (int i = 0; i < token.getNumberOfResponses(); i++) {
            SingleResponse singleResponse = token.getResponse(i);
            // Clearing the set at the start of each response means duplicates are detected only
            // within one SingleResponse. The same OID appearing in two different responses is
            // accepted.
            extensionsSeenSingleResponse.clear();
            X509Extensions extensions = singleResponse.getExtensions();
            String oid = (String)null;
            if (extensions != null) {
                for (int j = 0; j < extensions.size(); j++) {
                    X509Extension extension = (X509Extension)extensions.get(j);
                    oid = extension.getOID().toString();
                    if (extensionsSeenSingleResponse.contains(oid)) {
                        // Duplicate extensions not allowed.
                        element = "OID de l'extension : "+oid;
                        logger.debug("element : "+element);
                        results.add(new ValidationResults("Erreur",220,element,119));
                        result = RETURN_CODE.INVALID_EXTENSION.getValue();
                    } else {
                        extensionsSeenSingleResponse.addElement(oid);
                        // The OIDs tested here are the reason code and hold instruction code
                        // extensions, which must not be marked critical.
                        if ( ((oid.equals("2.5.29.21")) || (oid.equals("2.5.29.23")) || (oid.equals("2.5.29.23"))) 
                                && (extension.isCritical())) { // CRLReason et HoldInstructionCode
                            element = "Extension "+extension.getOID()+" critique";
                            results.add(new ValidationResults("Erreur",200,element,76));
                            result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                        } else if ((oid.equals("2.5.29.29")) && (!extension.isCritical())) { // Certificate Issuer
                            element = "Extension "+extension.getOID()+" non critique";
                            results.add(new ValidationResults("Erreur",201,element,77));
                            result = RETURN_CODE.INVALID_EXTENSION_CRITICITY.getValue();
                        } else {
                            element = "Extension "+oid;
                            results.add(new ValidationResults("Avertissement",202,element,75));
                        }
                    }
                }
            }
        }

        logger.debug("extensionsSeenResponseData : ");
        for (int i = 0 ; i < extensionsSeenResponseData.size() ; i++) {
            logger.debug(extensionsSeenResponseData.elementAt(i));
        }
        // Because the set is cleared per response, this prints only the OIDs from the last
        // SingleResponse that was processed.
        logger.debug("extensionsSeenSingleResponse : ");
        for (int i = 0 ; i < extensionsSeenSingleResponse.size() ; i++) {
            logger.debug(extensionsSeenSingleResponse.elementAt(i));
        }


        logger.debug("**** Fonction check de ValidationBasicOCSPResponse : fin ****");
        logger.debug("res = "+result);
        return result;

    }
}
