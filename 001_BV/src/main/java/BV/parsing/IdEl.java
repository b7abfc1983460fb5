/*
 * Defines public static int identifiers, grouped by section comments, for items checked in
 * certificates (version, serial, validity, algorithms, keys, distinguished names, extensions), in
 * time-stamp tokens, CRLs and OCSP responses, and in string and time formats. The class holds no
 * state and no methods; each member is only a number to compare against. Values are not ordered by
 * section: a section mixes low numbers such as 1 to 99 with later ones such as 244 or 322, so a
 * section cannot be recognised from a numeric range.
 */
package BV.parsing;

/**
 * Every member is a compile-time constant, so Java copies its value into each class that reads it;
 * a changed value only takes effect after those classes are recompiled too.
 */
public class IdEl {

	// ====================================================================
	// Version
	public static final int Certificate_Format = 244;
	/**
	 * Certificate_Version is 1 while Certificate_Format just above is 244, so no code may assume
	 * that an identifier plus one names the next related check.
	 */
	public static final int Certificate_Version = 1;

	// Serial number
	public static final int Certificate_Serial_Number = 2;
	/**
	 * The 160 in the name is a bit count, 20 octets, while the identifier itself is 245.
	 */
	public static final int Certificate_Serial_Number_160_bits = 245;

	// Validity
	public static final int Certificate_Validity_NoBefore = 3;
	public static final int Certificate_Validity_NotAfter = 4;
	/**
	 * UTCTime and GeneralizedTime are the two ASN.1 time types X.509 allows for validity dates;
	 * Certificate_Validity_Encoding_Time (229) is a third identifier for the time encoding in
	 * general.
	 */
	public static final int Certificate_Validity_Encoding_UTCTime = 128;
	public static final int Certificate_Validity_Encoding_GeneralizedTime = 129;
	public static final int Certificate_Validity_Encoding_Time = 229;
	public static final int Certificate_Validity_Length = 249;

	// Signature Algo
	public static final int Signature_Algo = 5;
	public static final int Signature_Algo_MISSING = 106;
	/**
	 * In X.509 the signature algorithm appears twice, inside the signed body and beside the
	 * signature value; NotMatch is named for those two disagreeing, MISSING for absence.
	 */
	public static final int Signature_Algo_NotMatch = 107;
	/**
	 * Issuer and subject unique IDs have their own identifiers (108, 109), separate from
	 * EXT_UniqueIdentifier_Forbidden (28) further down.
	 */
	public static final int Issuer_UniqueID_FORBIDDEN = 108;
	public static final int Subject_UniqueID_FORBIDDEN = 109;

	// Hash
	public static final int Hash = 6;
	public static final int Hash_Sha1 = 248;

	// Signature Length
	public static final int Signature_Length = 223;

	// DN
	public static final int DN_Format = 7;
	/**
	 * The ASN.1 PrintableString character set has no '@' and no '_', and these two identifiers
	 * name each of those characters.
	 */
	public static final int DN_Format_PrintableString_arobas = 167;
	public static final int DN_Format_PrintableString_underscore = 168;
	public static final int DN_OrganizationalUnitName_Missing = 8;
	public static final int DN_OrganizationalUnitName_ISO6523 = 9;
	public static final int DN_OrganizationalUnitName_ISO6523_base = 160;
	public static final int DN_Format_AC = 10;
	public static final int DN_ICD = 11;
	public static final int DN_SIREN_SIRET = 12;
	public static final int DN_CountryName_Missing = 14;
	/**
	 * countryName is a two-letter PrintableString in the X.520 schema; size (165) and format (236)
	 * have separate identifiers.
	 */
	public static final int DN_countryName_size = 165;
	public static final int DN_countryName_format = 236;
	public static final int DN_OrganizationName_Missing = 15;
	public static final int DN_Person_Too_Many_Elements = 16;
	public static final int DN_GivenName_Forbidden = 17;
	public static final int DN_Surname_Forbidden = 18;
	public static final int DN_Sender_CountryName_Missing = 19;
	public static final int DN_CommonName_Missing = 94;
	/**
	 * In the standard schema both emailAddress in a DN and domainComponent are IA5String, matching
	 * the IA5String identifiers below (231, 232).
	 */
	public static final int DN_email_deprecated = 190;
	public static final int DN_rfc822Name_missing = 191;
	public static final int DN_email_IA5String = 231;
	public static final int DN_DomainComponent_IA5String = 232;
	/**
	 * The four FQDN identifiers run in sequence from 207 to 210, and PubKey_non_valid continues at
	 * 211.
	 */
	public static final int DN_BAD_FQDN1 = 207;
	public static final int DN_BAD_FQDN2 = 208;
	public static final int DN_BAD_FQDN3 = 209;
	public static final int DN_BAD_FQDN4 = 210;
	
	public static final int PubKey_non_valid = 211;
	
	public static final int PubKey_incompatible =253;

	// Cle publique
	public static final int RSA_Length_1024 = 20;
	/**
	 * Values are identifiers, not key sizes: RSA_Length_2048 is 21 and RSA_Length_4096 is 322.
	 */
	public static final int RSA_Length_2048 = 21;
	public static final int RSA_Length_4096 = 322;
	/**
	 * Its name matches Constants.RSA_PUB_EXP_FOR_ENC_MIN_VALUE (65536), but the value 325 is only
	 * an identifier, never an exponent.
	 */
	public static final int RSA_EXPONENT_65536 = 325;	
	public static final int RSA_algo = 161;
	public static final int RSA_keyEncipherment = 169;
	public static final int RSA_DigitalSignature = 170;
	/**
	 * The Q lengths in the DSA, ECDSA, DH and ECDH names (160, 200, 256) are bit counts; each
	 * constant's value is unrelated to them.
	 */
	public static final int DSA_Q_length_160 = 22;
	public static final int DSA_Q_Length_200 = 23;
	public static final int DSA_Q_Length_256 = 2223;
	public static final int ECDSA_Q_length_160 = 75;
	public static final int ECDSA_Q_length_200 = 76;
	public static final int ECDSA_Q_Length_256 = 78;
	public static final int ECDSA_Not_Handled = 24;
	public static final int ECDSA_algo = 164;
	public static final int Hash_Algo_Not_Handled = 25;
	/**
	 * Hash algorithms have two outcomes with separate identifiers, not handled (25) and forbidden
	 * (26).
	 */
	public static final int Hash_Algo_Forbidden = 26;
	public static final int DSA_Length_1024 = 73;
	public static final int DSA_Length_2048 = 74;
	public static final int DSA_Length_4096 = 323;
	public static final int DSA_algo = 162;
	public static final int DSA_Length = 163;
	public static final int DSA_keyEncipherment = 222;
	public static final int DH_algo = 212;
	public static final int DH_Length_1024 = 213;
	public static final int DH_Q_length_160 = 214;
	public static final int DH_Length_2048 = 215;
	public static final int DH_Q_Length_200 = 216;
	public static final int DH_Length_4096 = 324;
	/**
	 * This (22216) and DSA_Q_Length_256 (2223) are the only identifiers above 325; every other
	 * value in the class lies between 0 and 325.
	 */
	public static final int DH_Q_Length_256 = 22216;
	public static final int ECDH_algo = 217;
	public static final int ECDH_Q_length_160 = 218;
	public static final int ECDH_Q_Length_200 = 219;
	public static final int ECDH_Q_Length_256 = 220;

	// Extensions
	public static final int EXT_Invalid = 27;
	public static final int EXT_UniqueIdentifier_Forbidden = 28;
	public static final int EXT_BasicConstraint_Missing = 29;
	public static final int EXT_BasicConstraint_Invalid = 30;
	/**
	 * This is 0, so 0 cannot act as a "no identifier" marker next to these values.
	 */
	public static final int EXT_BC_Critical = 0;
	public static final int EXT_BasicConstraint_Path_Len = 99;
	public static final int EXT_BasicConstraint_EE = 256;
	public static final int EXT_BasicConstraint_DER = 100;
	public static final int EXT_BasicConstraint_CA_True = 179;
	
	public static final int EXT_AKI_Missing = 31;
	public static final int EXT_AKI_Invalid = 32;
	/**
	 * X.509 Authority Key Identifier holds keyIdentifier, authorityCertIssuer and
	 * authorityCertSerialNumber, and EXT_AKI_Key_ID, EXT_AKI_idDN and EXT_AKI_SN carry names for
	 * those three fields.
	 */
	public static final int EXT_AKI_Key_ID = 95;
	public static final int EXT_AKI_Non_Critical = 96;
	public static final int EXT_AKI_idDN = 126;
	public static final int EXT_AKI_SN = 127;
	
	public static final int EXT_SKI_Missing = 33;
	public static final int EXT_SKI_Invalid = 34;
	public static final int EXT_SKI_Non_Critical = 97;
	
	public static final int EXT_CertificatePolicies_Missing = 35;
	public static final int EXT_CertificatePolicies_Invalid = 36;
	public static final int EXT_CertificatePolicies_AtLeast = 37;
	public static final int EXT_CertificatePolicies_CPSP_UN = 101;
	public static final int EXT_CertificatePolicies_Multiple = 257;
	
	
	public static final int EXT_CRL_DP_Missing = 38;
	public static final int EXT_CRL_DP_Invalid = 39;
	public static final int EXT_CRL_DP_Url = 40;
	public static final int EXT_CRL_DP_Connection = 41;
	public static final int EXT_CRL_DP_test_url = 178;	
	public static final int EXT_CRL_DP_OU_CRLI = 105;
	/**
	 * A CRL DistributionPoint holds distributionPoint, reasons and cRLIssuer fields, which match
	 * the dpn, reasons and crli_dn names here.
	 */
	public static final int EXT_CRL_DP_crli_dn = 171;
	public static final int EXT_CRL_DP_dpn = 172;
	public static final int EXT_CRL_DP_reasons = 173;
	public static final int EXT_AIA_Missing = 42;
	public static final int EXT_AIA_Invalid = 43;
	public static final int EXT_Freshest_CRL_Missing = 44;
	public static final int EXT_Freshest_CRL_Invalid = 45;
	public static final int EXT_Freshest_CRL_Url = 46;
	public static final int EXT_Freshest_CRL_Connection = 47;
	public static final int EXT_SAN_Non_Critical = 48;
	public static final int EXT_IAN_Non_Critical = 49;
	public static final int EXT_SAN_IAN_URI = 147;
	
	/**
	 * Names in sequence do not mean values in sequence: DNS1 to DNS4 are 148 to 151, then DNS5
	 * jumps to 230 and DNS63 to 234.
	 */
	public static final int EXT_SAN_IAN_DNS1 = 148;
	public static final int EXT_SAN_IAN_DNS2 = 149;
	public static final int EXT_SAN_IAN_DNS3 = 150;
	public static final int EXT_SAN_IAN_DNS4 = 151;
	public static final int EXT_SAN_IAN_DNS5 = 230;
	public static final int EXT_SAN_IAN_DNS63= 234;

	
	/**
	 * The six RFC822 identifiers do run in order, 152 to 157.
	 */
	public static final int EXT_SAN_IAN_RFC822_1 = 152;
	public static final int EXT_SAN_IAN_RFC822_2 = 153;
	public static final int EXT_SAN_IAN_RFC822_3 = 154;
	public static final int EXT_SAN_IAN_RFC822_4 = 155;
	public static final int EXT_SAN_IAN_RFC822_5 = 156;
	public static final int EXT_SAN_IAN_RFC822_6 = 157;
	public static final int EXT_SAN_DN = 159;
	
	public static final int EXT_KeyUsage_Missing = 50;
	public static final int EXT_KeyUsage_Critical = 51;
	public static final int EXT_KeyUsage_Invalid = 52;
	
	public static final int EXT_Critical_Forbidden = 55;
	public static final int EXT_NameConstraints_critique = 77;
	public static final int KU_Sign = 56;
	public static final int KU_Auth = 57;
	public static final int KU_Horo = 131;
	public static final int KU_AuthSign = 58;
	public static final int KU_Conf_Key = 59;
	public static final int KU_Conf_CipherOnly = 60;
	public static final int KU_Cach = 61;
	public static final int AuthChif_1 = 62;
	public static final int AuthChif_2 = 63;
	/**
	 * In X.509 bit 0 of KeyUsage is digitalSignature.
	 */
	public static final int KU_Bit0 = 64;
	
	public static final int KU_AC_keycertSign = 132;
	public static final int KU_ACCRL_crlSign = 133;

	public static final int KU_NoCipherOnlyDSARSA = 188;
	/**
	 * In X.509, encipherOnly and decipherOnly only have meaning when keyAgreement is set.
	 */
	public static final int KU_AgreementCipherOnly = 189;
	public static final int KU_clientAuth = 250;
			
	/**
	 * Policy mappings and policy constraints each have a second identifier further down,
	 * EXT_PolicyMappings_Forbidden (65) and EXT_PolicyConstraints_Forbidden (67).
	 */
	public static final int EXT_POL_MAPPING = 251;
	public static final int EXT_POL_CONSTRAINT = 252;
	
	
	public static final int EXT_PolicyMappings_Forbidden = 65;
	public static final int EXT_NameConstraints_forbidden = 66;
	public static final int EXT_PolicyConstraints_Forbidden = 67;
	public static final int EXT_PolicyConstraints_presentEF = 130;
	public static final int EXT_InhibitAnyPolicy = 68;
	public static final int EXT_InhibitAnyPolicy_Forbidden = 103;
	/**
	 * InhibitAnyPolicy has three identifiers: presence (68), forbidden (103) and criticality
	 * (104).
	 */
	public static final int EXT_InhibitAnyPolicy_Criticity = 104;
	public static final int EXT_BasicConstraint_CAValue = 69;
	public static final int EXT_EKU_Critical = 158;
	public static final int EXT_EKU_Missing = 72;
	/**
	 * id-kp-timeStamping, id-kp-serverAuth and id-kp-clientAuth are extended key usage OIDs in
	 * X.509.
	 */
	public static final int EXT_EKU_idktimestamping = 79;
	public static final int EXT_EKU_idkpserverAuth = 80;
	public static final int EXT_EKU_idkpclientAuth = 247;
	
	public static final int EXT_ALL_Missing = 166;
	/**
	 * gender, countryOfCitizenship and countryOfResidence are attributes that can sit in the
	 * Subject Directory Attributes extension.
	 */
	public static final int EXT_SDA_gender = 174;
	public static final int EXT_SDA_countryOfCitizenship = 175;
	public static final int EXT_SDA_countryOfResidence = 176;
	public static final int EXT_Multiple = 221;
	// QcStatement
	public static final int EXT_QC_Missing = 226;
	/**
	 * qcCompliance and qcSSCD are statements carried inside the QcStatements extension.
	 */
	public static final int EXT_QC_qcCompliance = 227;
	public static final int EXT_QC_qcSSCD = 228;
	
	// TST
	public static final int Tst_version = 110;
	public static final int Tst_PolOid = 111;
	public static final int Tst_AlgoHach_md5 = 112;
	public static final int Tst_AlgoHach_inf_sha15 = 113;
	public static final int Tst_serial_number_inf_160 = 114;
	public static final int Tst_genTime_not_GeneralizedTime = 115;
	public static final int Tst_tsa_absent = 116;
	public static final int Tst_acc_absent = 117;
	/**
	 * Tst_ord_false and Tst_ord_true split on the TSTInfo ordering flag, so a check reports one of
	 * the two values.
	 */
	public static final int Tst_ord_false = 118;
	public static final int Tst_ord_true = 119;
	/**
	 * Accuracy has separate identifiers for exactly one second (144) and above one second (145).
	 */
	public static final int Tst_acc_1sec = 144;
	public static final int Tst_acc_sup_1sec = 145;
	public static final int Tst_EXT_Critical = 146;
	public static final int Tst_essCertID = 205;
	public static final int Tst_tsa = 206;
	public static final int Tst_serial_number = 237;
	
	/**
	 * The _ber identifiers (238, 241) are kept apart from the plain ones for the same fields.
	 */
	public static final int Tst_Version_ber = 238;
	public static final int Tst_tstInfo = 239;
	public static final int Tst_SignerInfo = 240;
	public static final int Tst_acc_ber = 241;
	public static final int TSTformat	 = 242;
	public static final int Tst_eContentType	 = 243;
	public static final int Tst_eSigningTime	 = 246;
	
	
	// CRL
	public static final int crl_version = 120;

	public static final int crl_nextUpdate = 122;
	public static final int crl_revokedCertificates = 123;
	public static final int crl_signature_absent = 134;

	/**
	 * CRL thisUpdate and nextUpdate use the same UTCTime or GeneralizedTime choice as certificate
	 * validity, with their own identifiers 135 and 136.
	 */
	public static final int Crl_Validity_Encoding_UTCTime = 135;
	public static final int Crl_Validity_Encoding_GeneralizedTime = 136;
	
	public static final int crl_userCertificate = 137;
	public static final int crl_revocationDate = 138;
	public static final int crl_entry = 183;
	public static final int crl_EXT_CrlNumber_Non_Critical = 139;
	public static final int crl_EXT_CrlNumber_MISSING = 140;
	public static final int crl_EXT_FCRL_Missing = 141;
	public static final int crl_EXT_reasonCode_MISSING = 142;
	/**
	 * In X.509, certificateHold is one of the CRL reason code values.
	 */
	public static final int crl_EXT_reasonCode_Hold = 143;
	public static final int crl_EXT_reasonCode_inv = 184;
	public static final int crl_EXT_reasonCode_nonCritique = 185;
	/**
	 * Criticality of reasonCode is covered from both sides, non-critical (185) and critical (254).
	 */
	public static final int crl_EXT_reasonCode_Critique = 254;
	
	public static final int crl_EXT_reasonCode_issuerCritique = 186;
	public static final int crl_EXT_Unknown_Non_Critical = 187;
	public static final int crl_EXT_FreshestCrl_Non_Critical = 204;
	public static final int crl_EXT_reasonCode_format = 235;
	public static final int crl_EXT_Invalide = 255;
	// OCSP
	public static final int ocsp_version = 124;
	public static final int ocsp_producedAt = 125;
	public static final int ocsp_OIDResponse = 192;
	public static final int ocsp_responderID = 193;
	
	/**
	 * An OCSP CertID is made of hashAlgorithm, issuerNameHash, issuerKeyHash and serialNumber; the
	 * last three have identifiers here.
	 */
	public static final int ocsp_certID_issuerNameHash = 194;
	public static final int ocsp_certID_issuerKeyHash = 195;
	public static final int ocsp_certID_subjectSerialNumber = 196;
	public static final int ocsp_thisUpdate = 197;
	public static final int ocsp_nextUpdate = 198;
	public static final int ocsp_responseData_extension_criticity = 199;
	/**
	 * Single-response extension criticality has two numbered variants, 200 and 201.
	 */
	public static final int ocsp_singleResponse_extension_criticity_1 = 200;
	public static final int ocsp_singleResponse_extension_criticity_2 = 201;
	public static final int ocsp_extension_forbidden = 202;
	// Divers
	public static final int Format_PrintableString = 177;
	/**
	 * Format_ identifiers (177, 180, 233) name a string type that was found, while Required_
	 * identifiers (181, 182) name the one that was expected.
	 */
	public static final int Format_UTF8 = 180;
	public static final int Required_PrintableString = 181;
	public static final int Required_UTF8 = 182;
	public static final int format_generalizedTime = 203;
	public static final int Format_IA5 = 233;

}
