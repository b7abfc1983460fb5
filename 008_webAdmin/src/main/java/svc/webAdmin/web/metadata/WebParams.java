/*
 * Collects the paths of the JSP pages as string constants, so each page is named in one place and
 * other code refers to it by field instead of by literal. Every path starts with a slash and the
 * /jsp/ folder, then a subfolder such as admin, index, error, ca, crl, pc or pv, and ends in .jsp.
 * The fields are public, static and final, so their values are fixed at compile time and copied
 * into each class that reads them. A renamed or moved page needs its path changed here and its
 * users recompiled.
 */
package svc.webAdmin.web.metadata;

/**
 * Param√®tres des pages web
 */

public class WebParams
{
  // Pages JSPs
  public static final String   JSP_CONNECTION         = "/jsp/admin/connection.jsp"; // page
// principale de connexion au service web d'admin
  public static final String   JSP_CONNEXION          = "/jsp/admin/connexion.jsp"; // page de
// connexion au service web d'admin
  public static final String   JSP_INDEX              = "/jsp/index/index.jsp"; //R√©sultat de connexion
  /**
   * JSP_CONNECTION and JSP_CONNEXION above differ by one letter and name two distinct files in
   * /jsp/admin/, so check which one is meant before changing either.
   */
  public static final String   JSP_INDEX_CONSULT      = "/jsp/index/indexConsult.jsp"; //page index
// profil 'Invit√©'
  public static final String   JSP_ERROR              = "/jsp/error/jsperror.jsp"; //Page d'erreur
  
  /**
   * Pages on one subject share a subfolder, so the CRL pages sit under /jsp/crl/ and the CA pages
   * under /jsp/ca/, while the lists of both sit next to their create and modify pages.
   */
  public static final String   JSP_LIST_CRL           = "/jsp/crl/listCrl.jsp"; // Liste des CRL
  public static final String   JSP_LIST_CA            = "/jsp/ca/listCa.jsp"; // Liste des CA
  public static final String   JSP_LIST_VPCACP        = "/jsp/pc/listVPCACP.jsp" ; // Liste des VP, CA et PC
  public static final String   JSP_LIST_PC            = "/jsp/pc/listPC.jsp"; // Liste des PC
  public static final String   JSP_CREATE_PC          = "/jsp/pc/createPC.jsp" ; // Page de cr√©ation de PC
  public static final String   JSP_CREATE_VPCACP      = "/jsp/pc/createVPCACP.jsp" ; // Page de cr√©ation de Version de PC pour un CA
  public static final String   JSP_MODIFY_PC          = "/jsp/pc/modifyPC.jsp"; // Page de modification de PC
  /**
   * Five menu pages in /jsp/admin/ whose file names carry the numbers 0 to 4; the number is only
   * part of each fixed path and is not computed by this class.
   */
  public static final String   JSP_MENU0              = "/jsp/admin/menu0.jsp"; // 1er menu
  public static final String   JSP_MENU1              = "/jsp/admin/menu1.jsp";
  public static final String   JSP_MENU2              = "/jsp/admin/menu2.jsp"; // 2Ëme menu
  public static final String   JSP_MENU3              = "/jsp/admin/menu3.jsp"; // 3Ëme menu
  public static final String   JSP_MENU4              = "/jsp/admin/menu4.jsp"; // 4Ëme menu
  public static final String   JSP_CREATE_CA          = "/jsp/ca/createCa.jsp";
  public static final String   JSP_CREATE_CRLISSUER   = "/jsp/ca/createCrlIssuer.jsp";
  public static final String   JSP_LIST_POLICIES      = "/jsp/ca/listPolicies.jsp";
  public static final String   JSP_LIST_LOG           = "/jsp/admin/listLog.jsp";
  public static final String   JSP_CREATE_CRL         = "/jsp/crl/createCrl.jsp";
  public static final String   JSP_MODIFY_CRL         = "/jsp/crl/modifyCrl.jsp";
  public static final String   JSP_IMPORT_CRL         = "/jsp/crl/importCrl.jsp";
  /**
   * A second CA list page in the same folder as JSP_LIST_CA; the two constants name different
   * files, so swapping one path for the other changes which page is reached.
   */
  public static final String   JSP_LIST_CA_POPUP      = "/jsp/ca/listCaPopup.jsp";
  public static final String   JSP_LIST_REVOLINE      = "/jsp/crl/listRevoline.jsp";
  /**
   * Shares the file name caPath.jsp with JSP_PV_CA_PATH but lives in /jsp/ca/, so only the folder
   * tells the two pages apart.
   */
  public static final String   JSP_CA_PATH            = "/jsp/ca/caPath.jsp";
  public static final String   JSP_LIST_HISTORIC_CRL  = "/jsp/crl/listHistoricCrl.jsp";
  public static final String   JSP_CREATE_POLICY      = "/jsp/ca/createPolicy.jsp";
  public static final String   JSP_MODIFY_POLICY      = "/jsp/ca/modifyPolicy.jsp";
  /**
   * User pages live in /jsp/admin/, and JSP_LIST_USER points to listAdmin.jsp, so the file names
   * here do not always echo the constant's wording.
   */
  public static final String   JSP_CREATE_USER        = "/jsp/admin/createUser.jsp";
  public static final String   JSP_LIST_USER          = "/jsp/admin/listAdmin.jsp";
  public static final String   JSP_CREATE_DC          = "/jsp/pv/createDC.jsp";
  public static final String   JSP_MODIFY_USER        = "/jsp/admin/modifyUser.jsp";
  public static final String   JSP_LIST_DC            = "/jsp/pv/listDC.jsp";
  public static final String   JSP_MODIFY_DC          = "/jsp/pv/modifyDC.jsp";
  public static final String   JSP_CREATE_EKU         = "/jsp/pv/createEKU.jsp";
  public static final String   JSP_LIST_EKU           = "/jsp/pv/listEKU.jsp";
  /**
   * The file name spells PopUP where JSP_LIST_CA_POPUP uses Popup; on a case-sensitive file system
   * each path must match its file exactly.
   */
  public static final String   JSP_LIST_CA_FORDC_POPUP= "/jsp/pv/listCaFromDCPopUP.jsp";
  public static final String   JSP_CREATE_PV          = "/jsp/pv/createPV.jsp";
  public static final String   JSP_LIST_PV            = "/jsp/pv/listPV.jsp";
  public static final String   JSP_DETAIL_PV          = "/jsp/pv/detailPV.jsp";
  public static final String   JSP_MODIFY_PV          = "/jsp/pv/modifyPV.jsp";      
  public static final String   JSP_LINKDCTO_PV        = "/jsp/pv/linkDCtoPV.jsp";
  public static final String   JSP_LINKDEFAULPVTO_DC  = "/jsp/pv/linkDefaultPVtoDC.jsp";
  public static final String   JSP_VIEW_CA            = "/jsp/ca/viewCa.jsp";
  public static final String   JSP_MODIFY_CA          = "/jsp/ca/modifyCa.jsp";
  public static final String   JSP_LCT_PCAL           = "/jsp/pv/lancementPreCal.jsp";
  public static final String   JSP_LCT_PV_PCAL        = "/jsp/pv/listPVPreCal.jsp";
  public static final String   JSP_PV_CA_PATH         = "/jsp/pv/caPath.jsp";
  /**
   * Three pages in /jsp/admin/ whose file names share the BonFonction part, laid out like the
   * pre-calculation pages of the pv folder above.
   */
  public static final String   JSP_LCT_BON_FONC       = "/jsp/admin/lancementBonFonction.jsp";
  public static final String   JSP_LCT_PV_BON_FONC    = "/jsp/admin/listPVBonFonction.jsp";
  public static final String   JSP_ECRAN_BON_FONC     = "/jsp/admin/ecranBonFonction.jsp";
  public static final String   JSP_ADD_CA_TO_DC       = "/jsp/pv/addNewCAtoDC.jsp";
  /**
   * Listed under /jsp/pv/ with the other PV pages; a new page needs its own field here holding its
   * full path from /jsp/.
   */
  public static final String   JSP_LIST_PV_PRECAL_CHECK = "/jsp/pv/listPvPrecalCheck.jsp";
}
