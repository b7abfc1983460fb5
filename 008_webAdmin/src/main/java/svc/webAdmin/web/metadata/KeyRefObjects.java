/*
 * Gathers shared constants in an interface, so each field is implicitly public, static and final,
 * and any class can read them by name or inherit them by implementing the interface. Most are
 * short string values beginning with "action" or "bean". After them come two one-letter codes and
 * eight int values. Each is a compile-time constant, so Java copies its value into every class
 * that uses it. A changed value takes effect there only after those classes are recompiled.
 */
package svc.webAdmin.web.metadata;

public interface KeyRefObjects
{
  /**
   * Wherever only the string value is compared, two names holding equal text cannot be told apart,
   * as with I_BEANPV and I_BEANCREATEPV further down.
   */
  public static final String   I_ACTION             = "action";
  public static final String   I_BEANINFO           = "beanInfo";
  public static final String   I_BEANMESSAGE        = "beanMessage";     // Message de statut lors d'une création / modif. ...
  public static final String   I_BEANERROR          = "beanError";       // Message d'erreur
  public static final String   I_BEANADMIN          = "beanCreateUser";
  public static final String   I_BEANPV             = "beanPV";
  public static final String   I_BEANLISTADMIN      = "beanListAdmin";
 
  public static final String   I_BEANLISTCA         = "beanListCa"; // Liste des CA
  public static final String   I_BEANLISTPC         = "beanListPC"; // Liste des PC
  public static final String   I_BEANLISTVPCACP     = "beanListVPCACP" ;  // Liste des VP, CA et PC
  public static final String   I_BEANLISTCRL        = "beanListCrl"; // Liste des CRL
  public static final String   I_BEANCREATECA       = "beanCreateCa";// Info Creation d'une CA
  public static final String   I_BEANCREATECRLISSUER       = "beanCreateCrlIssuer";
  public static final String   I_BEANMODIFYCA       = "beanModifyCa";
  public static final String   I_BEANLISTPOLICIES   = "beanListPolicies";
  public static final String   I_BEANLISTLOG        = "beanListLog";

  public static final String   I_BEANMODIFYCRL      = "beanModifyCrl";
  public static final String   I_BEANIMPORTCRL      = "beanImportCrl";
  public static final String   I_BEANLISTREVOLINE   = "beanListRevoline";
  public static final String   I_BEANMODIFYREVOLINE = "beanModifyRevoline";
  public static final String   I_BEANCAPATH         = "beanCaPath";
  public static final String   I_BEANLISTHISTORICCRL= "beanListHistoricCrl";
  public static final String   I_BEANMODIFYPOLICY   = "beanModifyPolicy";
  public static final String   I_BEANLISTPV         = "beanListPV";
  public static final String   I_BEANMODIFYUSER     = "beanModifyUser";   // Modification d'un utilisateur
  public static final String   I_BEANLISTDC         = "beanListDC";
  public static final String   I_BEANMODIFYDC       = "beanModifyDC";
  public static final String   I_BEANLISTEKU        = "beanListEKU";
  public static final String   I_BEANCREATEEKU      = "beanEKU";
  /**
   * Holds the same value as I_BEANPV, so the two names are interchangeable: whatever is stored or
   * looked up under one is found under the other.
   */
  public static final String   I_BEANCREATEPV       = "beanPV";
  public static final String   I_BEANCREATEPC       = "beanPC";
  public static final String   I_BEANCREATEVPCACP   = "beanVPCACP";
  public static final String   I_BEANDETAILPV       = "beanDetailPV";
  public static final String   I_BEANMODIFYPV       = "beanModifyPV";
  public static final String   I_BEANLINKDCTOPV     = "beanLinkDCtoPV";
  public static final String   I_BEANLINKPVTODC     = "beanLinkDefaultPVtoDC";
  public static final String   I_BEANPRECAL         = "beanPreCalcul";
  public static final String   I_BEANPRECALLISTPV   = "beanPreCalculListPV";
  public static final String   I_BEANLISTPVPRECALCHECK = "beanListPvPrecalCheck";

  /**
   * Two one-character codes that differ only in their letter; a String.equals test against them is
   * case-sensitive, so a lowercase "r" or "e" matches neither.
   */
  public static final String   ROLE_RESP     = "R";
  public static final String   ROLE_EXPLOIT  = "E";
  
  /**
   * Eight int constants with consecutive values 8 through 15, one apart each, so a loop from
   * COLONNE_HUIT to COLONNE_QUINZE inclusive visits all of them with no gaps.
   */
  public final static int COLONNE_HUIT        = 8;
  public final static int COLONNE_NEUF        = 9;
  public final static int COLONNE_DIX         = 10; 
  public final static int COLONNE_ONZE        = 11;
  public final static int COLONNE_DOUZE       = 12; 
  public final static int COLONNE_TREIZE      = 13;
  public final static int COLONNE_QUATORZE    = 14; 
  public final static int COLONNE_QUINZE      = 15;
  }
