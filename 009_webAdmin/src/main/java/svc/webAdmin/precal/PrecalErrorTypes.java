/*
 * Defines the fixed error descriptors for the Precal component as shared static SVCError
 * constants, built once when the class loads. Callers refer to these fields rather than building
 * their own. Each constant pairs a numeric code with a French message, a one-character flag and
 * the component name "Precal". The negative codes carry the flag 'T' and name a failed step. The
 * positive codes carry the flag 'F' and describe a precalculation outcome.
 */
package svc.webAdmin.precal;

import svc.common.errors.SVCError;

public final class PrecalErrorTypes 
{
    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * holder of constants.
     */
    private PrecalErrorTypes(){}
	
	/**
	 * Codes -801 to -814 follow in order, one per step. The steps are building PKIX parameters,
	 * loading an X509 certificate from a file, reading CA lists, building or validating the path,
	 * finding the validation policy, and the validpath table operations.
	 */
	public static final SVCError PRECAL_PKIXPARAMETERS_ERR = new SVCError(-801, "Erreur de création de PKIXParameters", 'T', "Precal");
	public static final SVCError PRECAL_PKIXBUILDERPARAMETERS_ERR = new SVCError(-802,"Erreur de création de PKIXBuilderParameters", 'T', "Precal");
	public static final SVCError PRECAL_LOADCERT_ERR = new SVCError(-803,"Erreur de création de certificat X509 à partir de fichier" ,'T', "Precal");
	public static final SVCError PRECAL_LISTCAROOTFROMDB_ERR = new SVCError(-804, "Erreur de recherche de la liste des AC de confiance dans la base",'T', "Precal");
	public static final SVCError PRECAL_LISTCAFROMDB_ERR = new SVCError(-805, "Erreur de recherche de la liste des AC non confiance dans la base",'T', "Precal");
	public static final SVCError PRECAL_PATHBUILD_ERR = new SVCError(-806, "Erreur de construction du chemin de certification",'T', "Precal");
	public static final SVCError PRECAL_PATHVALIDATE_ERR = new SVCError(-807, "Erreur de validation du chemin de certification",'T', "Precal");
	public static final SVCError PRECAL_FINDDEFAULTVP_ERR = new SVCError(-808, "Erreur de recherche de la PV par défaut dans la base", 'T', "Precal");
        public static final SVCError PRECAL_FINDVP_ERR = new SVCError(-809, "Erreur de recherche de la PV dans la base", 'T', "Precal");
	public static final SVCError PRECAL_VALIDPATHEXIST_ERR = new SVCError(-810, "Erreur de recherche de chemin dans la table validpath", 'T',"Precal");
	public static final SVCError PRECAL_VALIDPATHINSERT_ERR = new SVCError(-811, "Erreur d'insertion dans la table validpath ",'T', "Precal");
	public static final SVCError PRECAL_VALIDPATHSTORE_ERR = new SVCError(-812,"Erreur d'archivage des chemins dans la table validpath", 'T',"Precal");
	/**
	 * This entry is kept apart from -812 so that an archiving failure through XSQL can be told
	 * from a plain archiving failure.
	 */
	public static final SVCError PRECAL_VALIDPATHSTOREX_ERR = new SVCError(-813,"Erreur d'archivage des chemins dans la table validpath avec XSQL", 'T',"Precal");
	public static final SVCError PRECAL_VALIDPATHCOPY_ERR = new SVCError(-814, "Erreur de copie des chemins dans la table validpath",'T', "Precal");
	
	/**
	 * Codes 801 to 805 have the same magnitudes as -801 to -805, so a comparison must keep the
	 * sign to tell the two groups apart.
	 */
	public static final SVCError PRECAL_PATHBUILD_ERR_FONC = new SVCError(801,"Erreur lors du précalcul: le domaine de confiance ne contient pas toutes les AC de la chaîne, ou la limite de PathLengthConstraint a été atteinte sans trouver l'AC racine",'F',"Precal");
	public static final SVCError PRECAL_PATHVALIDATE_ERR_FONC = new SVCError(802,"Erreur lors du précalcul: le domaine de confiance ne contient pas l'AC racine",'F',"Precal");
	public static final SVCError PRECAL_ABSENCEPV_ERR_FONC = new SVCError(803,"Erreur lors du précalcul: absence de politique de validation" ,'F',"Precal");
	public static final SVCError PRECAL_ABSENCEAC_ERR_FONC = new SVCError(804, "Erreur lors du précalcul: aucune AC n'est associée au domaine de confiance",'F', "Precal");
	public static final SVCError PRECAL_PVNONVERCAC_ERR_FONC = new SVCError(805, "Erreur lors du précalcul: la politique de validation ne concerne pas vercac",'F', "Precal");
        
}
