/*
 * Catalogue of the errors the service reports, as shared SVCError constants grouped by range: 1xx
 * for PILOTE, 2xx for VERCER, 3xx for VALREV and 4xx for VERCAC. Every literal positive code is
 * built with type 'F' and every negative one with type 'T', so SVCError.isTechnical returns true
 * only for the negatives. All constants use the three-argument constructor, so their module is
 * empty. The three HTTP strings at the end are plain messages, not SVCError objects.
 */
package svc.common.errors;

import BV.validation.RETURN_CODE;


public final class ErrorTypes {

	/**
	 * Private constructor keeps the class from being instantiated; it only groups the constants.
	 */
	private ErrorTypes(){
		
	}
	/**
	 * The positive PILOTE codes 101 to 103 cover an unknown or unconfigured validation policy or
	 * trust domain, and an unsupported XML request version.
	 */
	public static final SVCError PILOTE_UNKNOWN_PV = new SVCError(101,
			"Politique de validation ou domaine de confiance inconnus ou non associés, ou aucune version active de cette politique de validation",
			'F');

	public static final SVCError PILOTE_INVALID_PV = new SVCError(102,
			"Politique de validation non correctement paramétrée", 'F');

	public static final SVCError PILOTE_NOT_SUPPORTED_XML_REQUEST_VERSION = new SVCError(103,
			"Version de la requête XML non supportée", 'F');

	/**
	 * PILOTE codes -101 to -104 are typed 'T': an unparsable request or certificate, an incomplete
	 * request, or an unavailable database.
	 */
	public static final SVCError PILOTE_UNABLE_TO_PARSE_REQUEST = new SVCError(-101,
			"Analyse de la requête xml impossible", 'T');

	public static final SVCError PILOTE_UNABLE_TO_PARSE_CERT = new SVCError(-102,
			"Analyse du certificat impossible", 'T');

	public static final SVCError PILOTE_INCOMPLETE_XML_REQUEST = new SVCError(-103,
			"Requête xml incomplète", 'T');

	public static final SVCError PILOTE_SQL_EXCEPTION = new SVCError(-104,
			"Base de données indisponible", 'T');

	/**
	 * The VALREV certificate states use 301 to 303 with type 'F', while the OCSP server failures
	 * use -301 and -302 with type 'T'; the declarations interleave the two groups.
	 */
	public static final SVCError VALREV_REVOQUED = new SVCError(301, "Le certificat est révoqué", 'F');

	public static final SVCError VALREV_INTERNAL_ERROR = new SVCError(-301,"Erreur interne du serveur VALREV (OCSP internalError)", 'T');

	public static final SVCError VALREV_TRY_LATER = new SVCError(-302,	"Erreur interne du serveur VALREV (OCSP trylater)", 'T');
	
	public static final SVCError VALREV_NOTYETVALID = new SVCError(302, "Le certificat n'est pas encore valide", 'F');
	
	public static final SVCError VALREV_EXPIRED = new SVCError(303, "Le certificat est périmé", 'F');
	
	/**
	 * VERCER checks on the certificate itself run from 201 to 226 with type 'F': absent or wrong
	 * fields, dates, signature, key usage, CA flag, path length and policy.
	 */
	public static final SVCError VERCER_NO_VERSION = new SVCError(201, "Champ version absent", 'F');

	public static final SVCError VERCER_INCORRECT_VERSION = new SVCError(202, "La version est incorrecte", 'F');

	public static final SVCError VERCER_NO_SERIAL_NUMBER = new SVCError(203, "Champ numéro de série absent", 'F');

	public static final SVCError VERCER_NO_SIGNATURE_ALGO = new SVCError(204, "Champ algorithme de signature absent",
			'F');

	public static final SVCError VERCER_NO_ISSUER = new SVCError(205, "Champ émetteur absent", 'F');

	public static final SVCError VERCER_NO_SUBJECT_PUBKEY_INFO = new SVCError(206, "Champ clef publique absent", 'F');

	public static final SVCError VERCER_NO_SUBJECT = new SVCError(207, "Champ sujet absent", 'F');

	public static final SVCError VERCER_CERT_EXPIRED = new SVCError(208, "Certificat périmé", 'F');

	public static final SVCError VERCER_CERT_NOT_YET_VALID = new SVCError(209, "Certificat pas encore valide", 'F');

	public static final SVCError VERCER_NO_SIGNATURE = new SVCError(210, "Champ signature absent", 'F');

	public static final SVCError VERCER_SIGNATURE_INCORRECT = new SVCError(211, "Signature incorrecte", 'F');

	public static final SVCError VERCER_NO_EXTENDEDKEYUSAGE = new SVCError(212, "Champ d'extension de clef absent", 'F');

	public static final SVCError VERCER_EXTENDEDKEYUSAGE_NOT_CONFORM = new SVCError(213, "Utilisation de clef incorrecte",
     
			'F');

	public static final SVCError VERCER_MISSING_PRIVATEKEYUSAGE_PERIOD = new SVCError(214,
			"Absence d'une date privatekeyusageperiod", 'F');

	public static final SVCError VERCER_PRIVATEKEYUSAGE_PERIOD_EXPIRED = new SVCError(215,
			"La clé privée est périmée", 'F');

	public static final SVCError VERCER_PRIVATEKEYUSAGE_PERIOD_NOTYETVALID = new SVCError(216,
			"La clé privée n est pas encore valide", 'F');

	public static final SVCError VERCER_NO_CA = new SVCError(217, "Champ ca absent", 'F');

	public static final SVCError VERCER_CA_NOT_CONFORM = new SVCError(218, "Champ ca incorrect", 'F');

	public static final SVCError VERCER_NO_PATHLENCONSTRAINT = new SVCError(219, "Champ pathlenconstraint absent", 'F');

	public static final SVCError VERCER_UNATTENDED_PATHLENCONSTRAINT = new SVCError(220,
			"Champ pathlenconstraint incorrect", 'F');

	public static final SVCError VERCER_INVALID_PRIVATEKEYUSAGE_PERIOD = new SVCError(221,
			"Champ privatekeyusageperiod invalide", 'F');

	public static final SVCError VERCER_NO_VALIDITY = new SVCError(222, "Champ date absent", 'F');
	
	
	/**
	 * Shares its message with VERCAC_UNKNOWN_AC but has code 223, so the two differ only by code,
	 * not by text.
	 */
	public static final SVCError VERCER_UNKNOWN_AC = new SVCError(223, "AC inconnue", 'F');
	
	/**
	 * Unlike its neighbours, this code comes from RETURN_CODE.CATEGORY_NOT_HANDLED when the class
	 * initialises, so it follows that shared value rather than a literal here.
	 */
	public static final SVCError VERCER_UNKNOW_CATEGORY = new SVCError(RETURN_CODE.CATEGORY_NOT_HANDLED.getValue(), "Categorie non prise en charge", 'F');
	
	public static final SVCError VERCER_UNAUTHORIZED_PC = new SVCError(225, "PC absente ou non autorisee", 'F');
	
	public static final SVCError VERCER_NO_OID_FOR_EE = new SVCError(226, "OID de pc externe interdit pour les EE", 'F');
	
	/**
	 * Technical VERCER errors: -201 when no provider is available to verify a signature, -202 for
	 * an OCSP internal error.
	 */
	public static final SVCError VERCER_NO_SUCH_PROVIDER_EXCEPTION = new SVCError(-201,
			"Verification de signature impossible : absence de Provider", 'T');
	
	public static final SVCError VERCER_INTERNAL_ERROR = new SVCError(-202,"Erreur interne du serveur VERCER (OCSP internalError)", 'T');

	/**
	 * VERCAC errors about the certification path run from 401 to 406, all typed 'F'.
	 */
	public static final SVCError VERCAC_NO_PATH = new SVCError(401, "Pas de chemin de certification", 'F');

	public static final SVCError VERCAC_INCONSISTENT_PATH = new SVCError(402, "Chemin de certificat incorrect", 'F');

	public static final SVCError VERCAC_NON_TERMINAL_AC = new SVCError(403, "AC non terminale", 'F');

	public static final SVCError VERCAC_ONE_REVOKED_AC = new SVCError(404, "AC révoquée", 'F');

	public static final SVCError VERCAC_ONE_EXPIRED_AC = new SVCError(405, "AC expirée", 'F');
	public static final SVCError VERCAC_UNKNOWN_AC = new SVCError(406, "AC inconnue", 'F');

	/**
	 * Plain messages for HTTP failures 500, 406 and 411; they carry no code or type.
	 */
	public static final String HTTP500_INTERNAL_ERROR = "Erreur interne du serveur (HTTP 500)";
	public static final String HTTP406_BAD_CONTENT_TYPE = "Mauvais Type de contenu " + " (HTTP 406)";
	public static final String HTTP411_NO_LENGTH = "Requete de taille nulle " + "(HTTP 411) ";

}
