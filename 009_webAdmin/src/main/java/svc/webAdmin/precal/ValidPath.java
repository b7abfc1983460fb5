package svc.webAdmin.precal;

import java.io.Serializable;

/**
 * ValidPath est une classe de table de la base interne.
 */
public class ValidPath implements Serializable
{
    /**
     * Identifiant de la politique de validation
     */
    private String idvp = null;
    /**
     * Version de la politique de validation
     * Version doit correspondre avec la donnée correspondant
     * l'idvp dans la table de validationpolicy
     */
    private int version = 0;
    /**
     * Identifiant du domaine de confiance de la PV
     */
    private String idtrustdom = null;
    /**
     * Identifiant de l'autorité de certification racine
     */
    private int idrootca = 0;
    /**
     * Identifiant de l'autorité de certification specifié dans la
     * IssuerDN du certificat de l'autorité de certification courante
     */
    private int idissuer = 0;
    /**
     * Identifiant de l'autorité de certification courante
     */
    private int idobject = 0;
    /**
     * Ordre de l'autorité de certification correspondant dans
     * le chemin de certification calculé
     */
    private int pathorder = 0;
    /**
     * SubjectDN du certificat de l'autorité de certification courante
     */
    private String dnobject = null;

    /**
     * Constructeur du paramètre ValidPath avec tous ses paramètres
     * @param vp Identifiant de la politique de validation
     * @param vers Version de la politique de validation
     * @param domain Identifiant du domaine de confiance de la PV
     * @param root Identifiant de l'autorité de certification racine
     * @param issuer Identifiant de l'autorité de certification specifié dans la IssuerDN du certificat de l'autorité de certification courante
     * @param idobj Identifiant de l'autorité de certification courante
     * @param order Ordre de l'autorité de certification correspondant dans le chemin de certification calculé
     * @param dnobj SubjectDN du certificat de l'autorité de certification courante
     */
    public ValidPath(String vp, int vers, String domain, int root,int issuer, int idobj, int order, String dnobj)
    {
	this.idvp=vp;
	this.version=vers;
	this.idtrustdom=domain;
	this.idrootca=root;
	this.idissuer=issuer;
	this.idobject=idobj;
	this.pathorder=order;
	this.dnobject=dnobj;
    }
    /**
     * Retourne l'identifiant de la politique de validation
     * @return l'identifiant de la politique de validation
     */
    public String getIdvp(){ return this.idvp;	} 
    /**
     * Retourne la version de la politique de validation
     * @return la version de la politique de validation
     */
    public int getVersion(){ return this.version; } 
    /**
     * Retourne l'identifiant du domaine de confiance de la PV
     * @return l'identifiant du domaine de confiance de la PV
     */
    public String getIdtrustdom(){ return this.idtrustdom; } 
    /**
     * Retourne l'identifiant de l'autorité de certification racine du domaine
     * @return l'identifiant de l'autorité de certification racine du domaine
     */
    public int getIdrootca() {	return this.idrootca; } 
    /**
     * Retourne l'identifiant de l'autorité de certification specifié dans la IssuerDN
     * du certificat de l'autorité de certification courante
     * @return l'identifiant de l'autorité de certification specifié dans la IssuerDN
     * du certificat de l'autorité de certification courante
     */
    public int getIdissuer(){ return this.idissuer;} 
    /**
     * Retourne l'identifiant de l'autorité de certification courante
     * @return l'identifiant de l'autorité de certification courante
     */
    public int getIdobject(){ return this.idobject; } 
    /**
     * Retourne l'ordre de l'autorité de certification correspondant dans le chemin de certification calculé
     * @return l'ordre de l'autorité de certification correspondant dans le chemin de certification calculé
     */
    public int getPathorder(){ return this.pathorder; } 
    /**
     * Retourne le SubjectDN du certificat de l'autorité de certification courante
     * @return le SubjectDN du certificat de l'autorité de certification courante
     */
    public String getDnobject() { return this.dnobject; } 
    /** Définit l'identifiant de la politique de validation
     * @param vp l'identifiant de la politique de validation
     */
    public void setIdvp(String vp) { this.idvp=vp; } 
    /** Définit l'identifiant du domaine de confiance de la PV
     * @param domain l'identifiant du domaine de confiance de la PV
     */
    public void setIdtrustdom(String domain) { this.idtrustdom=domain; } 
    /** Définit la version de la politique de validation
     * @param vers la version de la politique de validation
     */
    public void setVersion(int vers) { this.version=vers; } 
    /** Définit l'identifiant de l'autorité de certification racine du domaine
     * @param root l'identifiant de l'autorité de certification racine du domaine
     */
    public void setIdrootca(int root) { this.idrootca=root; } 
    /** Définit l'identifiant de l'autorité de certification specifié dans la IssuerDN
     * du certificat de l'autorité de certification courante
     * @param issuer l'identifiant de l'autorité de certification specifié dans la IssuerDN
     * du certificat de l'autorité de certification courante
     */
    public void setIdissuer(int issuer) { this.idissuer=issuer; } 
    /** Définit l'identifiant de l'autorité de certification courante
     * @param idobj l'identifiant de l'autorité de certification courante
     */
    public void setIdobject(int idobj) { this.idobject=idobj; } 
    /** Définit l'ordre de l'autorité de certification correspondant dans le chemin de certification calculé
     * @param order l'ordre de l'autorité de certification correspondant dans le chemin de certification calculé
     */
    public void setPathorder(int order) { this.pathorder=order; } 
    /** Définit le SubjectDN du certificat de l'autorité de certification courante
     * @param dnobj le SubjectDN du certificat de l'autorité de certification courante
     */
    public void setDnobject(String dnobj) { this.dnobject=dnobj; } 
    
    /**
     * Retourne une chaine de caractères qui représente l'objet ValidPath
     * @return une chaine de caractères affichant les données de l'objet ValidPath
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("idvp: ");sb.append(this.idvp);
        sb.append(" |version: ");sb.append(this.version);
        sb.append(" |idtrustdom: ");sb.append(this.idtrustdom);
        sb.append(" |idrootca: ");sb.append(this.idrootca);
        sb.append(" |idissuer: ");sb.append(this.idissuer);
        sb.append(" |idobject: ");sb.append(this.idobject);
        sb.append(" |pathorder: ");sb.append(this.pathorder);
        sb.append(" |dnobject: ");sb.append(this.dnobject);

        return sb.toString();
    }
}
