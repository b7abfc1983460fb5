package svc.webAdmin.web.beans.pv;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import svc.webAdmin.tools.ValidationTools;
import svc.webAdmin.web.metadata.KeyRefObjects;

/**
 * Bean de la PV
 */
public class BeanPV implements KeyRefObjects {

	/**
	 * Start these three at the empty string because their getters call trim or mettreEnMajuscule
	 * on them; the other fields stay null until set.
	 */
	public BeanPV() {
		name = "";
		ac = "";
		commentaire = "";
	}

	/** identifiant de PV */
	private String idvp;

	/**
	 * La liste des EKU
	 */
	//flux xml
	private StringReader listEKUXml =  new StringReader("<empty />");

	/** EKU selectionnée **/
	private String[] listEku;

	/** email de la PV */
	private String idUser;

	/** nom de la PV */
	private String name;

	/** version de première page */
	private String vercer;

	/** version de deuxième page */
	private String valrev;

	/** versino de troisième page */
	private String vercac;

	/** appartenance d'une ac */
	private String ac;

	/** les commentaires ajouté par l'administrateur */
	private String commentaire;

	/** la version d'origine du produit */
	private String version;

	/** vérification croisée prenant en compte les AC inconnues */
	private String unknown;

	/** longueur maximale du chemin de certification */
	private String pathLengthConstraint;

	public String getAc() {
		return ac;
	}

	public String getCommentaire() {
		return commentaire.trim();
	}

	public String getIdUser() {
		return ValidationTools.mettreEnMajuscule(idUser).trim();
	}

	public String getName() {
		return ValidationTools.mettreEnMajuscule(name).trim();
	}

	public String getPathLengthConstraint() {
		return pathLengthConstraint.trim();
	}

	public String getUnknown() {
		return unknown;
	}

	public String getValrev() {
		return valrev;
	}

	public String getVercac() {
		return vercac;
	}

	public String getVercer() {
		return vercer;
	}

	public void setAc(String string) {
		ac = string;
	}

	public void setCommentaire(String string) {
		// Trimmed on the way in, so a null argument throws NullPointerException.
		commentaire = string.trim();
	}

	public void setIdUser(String string) {
		idUser = ValidationTools.mettreEnMajuscule(string).trim();
	}

	public void setName(String string) {
		name = ValidationTools.mettreEnMajuscule(string).trim();
	}

	public void setPathLengthConstraint(String string) {
		pathLengthConstraint = string.trim();
	}

	public void setUnknown(String string) {
		unknown = string;
	}

	public void setValrev(String string) {
		valrev = string;
	}

	public void setVercac(String string) {
		vercac = string;
	}

	public void setVercer(String string) {
		vercer = string;
	}

	/**
	 * gets the hidden list of EKU in XML format
	 * @return java.io.StringReader
	 */
	public StringReader getListEKUXml() {
		return listEKUXml;
	}

	/**
	 * sets the list of EKU in XML format
	 * @param value
	 */
	public void setListEKUXml(StringReader value) {
		listEKUXml = value;
	}

	/**
	 * Recupère la date système dans le format jj/mm/yy
	 * @return la date
	 */
		public String getDate(){
			Date dateCreation = new Date();
			// A new formatter on every call, because SimpleDateFormat is not thread-safe. Uses the
			// JVM default time zone, with day and month padded to two digits and a two-digit year.
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
			String date = df.format(dateCreation);
			return date;
		}
	/**
	 * Getter de la version
	 */
	public String getVersion() {
		return version;
	}

	/** Permet d'alimenter la version*/

	public void setVersion(String string) {
		version = string;
	}

	public String getIdvp() {
		return idvp.trim();
	}

	public void setIdvp(String string) {
		idvp = string.trim();
	}

	public String[] getListEku() {
		// Returns the stored array itself, so changes made by the caller show up in the bean.
		return listEku;
	}

	public void setListEku(String[] list) {
		listEku = list;
	}

}
