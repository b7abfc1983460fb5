package BV.validation;

/**Contient les codes d'erreur
  */
public enum RETURN_CODE {
	STATUS_OK(0), 
	CATEGORY_NOT_HANDLED(250),
	INVALID_INPUT_FORMAT(251),
	UNRECOGNIZED_INPUT_FORMAT(252), // l'element n'a pu être reconnu : est-ce même un certificat ? une crl ?
	INVALID_BASIC_FIELD(253),		// champs obligatoires sont absents, encodés incorrectement, formatés incorrectement
	INVALID_SIGNATURE(254),
	INVALID_EXTENSION_CRITICITY(255),// L'extension est critique et la criticité est invalide
	INVALID_EXTENSION_VALUE(256),	
	INVALID_EXTENSION(257),			// n'est pas traitable par l'application
	FORBIDDEN_EXTENSION(258),
	MISSING_EXTENSION(259),
	INVALID_PUBLIC_KEY(260),  // algorithme invalide, paramètres de la clé publique invalides
	INVALID_DN_FORMAT(261),
	MISSING_DN_FIELD(262),
	FORBIDDEN_DN_FIELD(263),
	INVALID_DN_FIELD(264),
	FORBIDDEN_BASIC_FIELD(265),
	INVALID_INPUT_VALUES(266), 
	ERROR(267),                // Une Erreur est survenue
	NULL_INPUT_ELEMENT(268),
	INVALID_PRINTABLESTRING_FORMAT(269),
	WARNING(270),
	INVALID_COMBINAISON1(271),
	INVALID_COMBINAISON2(272),
	INVALID_COMBINAISON3(273),
	INVALID_COMBINAISON4(274),
	INVALID_COMBINAISON5(275),
	INVALID_COMBINAISON6(276),
	INVALID_UTF8_FORMAT(277),
	INVALID_GENERALIZEDTIME_FORMAT(278),
	P7_CERT(279),    //p7b containing only valid certificates
	P7_CRL(280),     //p7b containing only valid CRL
	INVALID_COMBINAISON7(281),
	INVALID_X509_VERSION(282),
	INVALID_IA5_FORMAT(283),
	INVALID_AUTO_EE(284),
	
	INVALID(999)
	;
	private RETURN_CODE(int value){
		this.value = value;
	}
	
	public static RETURN_CODE valueOf(int value){
		for (RETURN_CODE p:RETURN_CODE.values()){
			if (p.getValue() == value)
				return p;
		}
		return INVALID;
	}
	
	public int getValue(){
		return this.value;
	}

	private final int value ;
}
