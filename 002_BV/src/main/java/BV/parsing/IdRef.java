/*
 * Holds integer codes, one per named constant, grouped by name prefix: a context code, PRIS items,
 * signature and timestamp items, an algorithm group, RFC, ETSI and X.690/X.680 items, mixed items
 * and RGS items. The class has no methods and no instance state, so the constants are all it
 * offers. No two constants share a value, but the values neither follow the order of declaration
 * nor run without gaps. Code should compare against the named constant rather than work a code out
 * from its neighbours.
 */
package BV.parsing;

public class IdRef {

	// Contexte
	 public static final int Cf_Doc0 = 0;
	
	//PRIS version 1
	
	 public static final int PR_PRF = 7;
	 /**
	  * Sub-codes of PR_PRF do not follow their head: PR_PRF is 7 while these run from 27 up to 94,
	  * interleaved with codes of other groups.
	  */
	 public static final int PR_PRF_I11_II12 = 27;
	 public static final int PR_PRF_V1 = 28;
	 public static final int PR_PRF_V2 = 29;
	 public static final int PR_PRF_V3 = 30;
	 public static final int PR_PRF_VII1_VII2_VII3 = 32;
	 public static final int PR_PRF_VII1 = 33;
	 /**
	  * VII2 takes 38 while VII3 takes 36, so numeric order does not match the order of the name
	  * suffixes.
	  */
	 public static final int PR_PRF_VII2 = 38;
	 public static final int PR_PRF_VII3 = 36;
	 public static final int PR_PRF_II12_II22_II32 = 39;
	 public static final int PR_PRF_II12_II23_II24 = 41;
	 public static final int PR_PRF_II12 = 48;
	 /**
	  * Declared after PR_PRF_II12 yet valued 94, the highest code in this group.
	  */
	 public static final int PR_PRF_II11_II12 = 94;
	 public static final int PR_PRF_II22_II32 = 58;
	 public static final int PR_PRF_II32 = 61;
	 public static final int PR_PRF_II22 = 62;
	 public static final int PR_PRF_III1 = 64;
	 public static final int PR_PRF_III1_V1 = 65;
	 public static final int PR_PRF_III2 = 69;
	 public static final int PR_PRF_III3 = 71;
	
	 /**
	  * The group heads take 7 through 23 without gaps: PR_PRF is 7 above, then this one is 8, up
	  * to X690 at 23. Their sub-codes are spread over 24 to 126.
	  */
	 public static final int PR_VT = 8;//ValidityTime
	
	 public static final int PR_PC_S = 9;//Signature
	
	 public static final int PR_PC_H = 10;//Horodatage
	 public static final int PR_PC_H_VIII1 = 35;
	 public static final int PR_PC_H_VIII2 = 92;
	 public static final int PR_PC_H_VI47b = 79;
	 public static final int PR_PC_H_VI25c = 81;
	 public static final int PR_PC_H_VI25a = 82;
	 public static final int PR_PC_H_VI41 = 83;
	 public static final int PR_PC_H_XIII1 = 106;
	
	 public static final int PR_PC_C = 11;//Confidentialite
	
	 public static final int PR_PC_SRV = 12;//ServeurSSL
	
	 public static final int PR_PC_CS = 13;//Client Serveur
	
	 public static final int PR_PC_AS = 14;//Auth Serveur
	
	 public static final int PR_PC_A = 15;//Authentification
	
	 public static final int DCSSI_ALGO = 16;//DCSSI
	 public static final int DCSSI_ALGO_C214 = 31;
	
	 public static final int RFC_PKIX = 17;//IETF Internet X.509 PKI Certificate and CRL profile
	 public static final int RFC_PKIX_4122 = 24;
	 public static final int RFC_PKIX_4123 = 25;
	 public static final int RFC_PKIX_4125 = 26;
	 public static final int RFC_PKIX_4211 = 40;
	 public static final int RFC_PKIX_4212 = 42;
	 public static final int RFC_PKIX_4213 = 63;
	 /**
	  * Valued 120, far from its neighbours 63 and 46. Codes 119 to 126 are scattered over this
	  * group and the mixed constants below, and 126 is the highest value in the class.
	  */
	 public static final int RFC_PKIX_4214 = 120;
	 public static final int RFC_PKIX_4216 = 46;
	 public static final int RFC_PKIX_4219 = 43;
	 public static final int RFC_PKIX_42111 = 121;
	 public static final int RFC_PKIX_42113 = 50;
	 public static final int RFC_PKIX_42114 = 122;
	 public static final int RFC_PKIX_42115 = 126;
	 public static final int RFC_PKIX_4126 = 101;
	 public static final int RFC_PKIX_4126_A1 = 105;
	 public static final int RFC_PKIX_5124 = 66;
	 public static final int RFC_PKIX_5125 = 67;
	 public static final int RFC_PKIX_5126 = 68;
	 public static final int RFC_PKIX_52 = 98;
	 public static final int RFC_PKIX_524 = 124;
	 public static final int RFC_PKIX_525 = 123;
	 public static final int RFC_PKIX_526 = 125;
	 public static final int RFC_PKIX_53 = 76;
	 public static final int RFC_PKIX_534 = 77;
	 public static final int RFC_PKIX_531 = 97;
	 public static final int RFC_PKIX_3279_231_232 = 99;
	 public static final int RFC_PKIX_3279_235 = 100;
	
	 public static final int RFC_QC = 18;//IETF Internet X.509 PKI Qualified Certificate profile
	 public static final int RFC_QC_321_312 = 47;
	 public static final int RFC_QC_323 = 54;
	 public static final int RFC_QC_322 = 95;
	
	 public static final int RFC_OCSP = 19;//IETF X.509 Internet PKI OCSP
	 public static final int RFC_OCSP_31 = 57;
	 public static final int RFC_OCSP_411 = 72;
	 public static final int RFC_OCSP_412 = 74;
	 public static final int RFC_OCSP_421 = 73;
	 public static final int RFC_OCSP_445 = 75;
	
	 public static final int RFC_TSP = 20;//IETF Internet X.509 PKI Time-Stamp Protocol
	 public static final int RFC_TSP_23 = 60;
	 public static final int RFC_TSP_241 = 78;
	 public static final int RFC_TSP_242 = 80;
	 public static final int RFC_TSP_242_CMS_51 = 107;
	 public static final int RFC_TSP_242_CMS_53 = 108;
	 public static final int RFC_TSP_242_CMS_113 = 109;
	
	 public static final int ETSI_CERT = 21;// ETSI certificate profile
	 public static final int ETSI_CERT_524 = 34;
	 /**
	  * Named after two groups yet given its own code, 49, which is neither group's head value.
	  */
	 public static final int PR_PRF_II12_ETSI_CERT_5414 = 49;
	
	 public static final int ETSI_QC = 22;// ETSI Qualified Certificate profile
	
	 public static final int X690 = 23;// ITU-T X.690
	 public static final int X690_115 = 44;
	 public static final int X690_82110 = 102;
	 /**
	  * X680 codes sit under the X690 head with values 103 and 104, and further down 118.
	  */
	 public static final int X680_374 = 103;
	 public static final int X680_832 = 104;
	

	 /**
	  * Each name here joins items from two groups and has a code distinct from its parts. For
	  * example, RFC_QC_323_RFC_PKIX_4214 is 56, while RFC_QC_323 is 54 and RFC_PKIX_4214 is 120.
	  */
	 public static final int PR_PRF_VII2_RFCQC = 37;
	 public static final int PR_PRF_II12_II22_RFCQC_321 = 45;
	 public static final int RFC_PKIX_42111_ETSI_CERT_5411 = 51;
	 public static final int RFC_PKIX_42112_ETSI_CERT_5412 = 52;
	 public static final int RFC_PKIX_4216_ETSI_CERT_546 = 53;
	 public static final int RFC_PKIX_42115_ETSI_CERT_5415 = 55;
	 public static final int RFC_PKIX_42 = 119;
	 public static final int RFC_QC_323_RFC_PKIX_4214 = 56;
	 public static final int PR_PRF_II22_II32_ETSI_CERT_5414 = 59;
	
	// RGS

	 public static final int RGS_PRF_V1_V2 = 110;
	 public static final int RGS_PRF_V1_V2_V3 = 111;
	 public static final int RGS_VAR_TEMPS_T_C_AC_MAX = 112;
	 public static final int RGS_VAR_TEMPS_T_PORT_MAX = 113;
	 public static final int RGS_VAR_TEMPS_T_PORT_MIN = 114;
	 /**
	  * These are listed under RGS but take values from other ranges (70, 96, 115), so the group
	  * comments do not bound the values.
	  */
	 public static final int PR_PRF_III2_RFC_PKIX_512 = 70;
	 public static final int PrintableString = 96;
	 public static final int PR_PRF_VII1_PR_PC_H_VIII2_ETSI_CERT_526 = 115;
	 /**
	  * Unused values include 1 to 6, 84 to 91, 93, 116, 117 and anything above 126; a new constant
	  * can take one of these without clashing.
	  */
	 public static final int X680_371 = 118;

	
    
   
}
