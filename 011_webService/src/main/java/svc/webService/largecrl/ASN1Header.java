package svc.webService.largecrl;

/**
 * L'objet ASN1Header représente une en-tête ASN1. Toutes les structures ASN.1
 * sont précédées d'une en-tête. Cette en-tête est composée du champ Tag, du
 * champ Length.
 * 
 * 
 */
public class ASN1Header {

	/**
	 * la longueur totale de la structure, en-tête comprise
	 */
	private int lengthStructure;

	/**
	 * la longueur du contenu de la structure
	 */
	private int length;

	/**
	 * le tag identifiant le type de structure ASN1
	 */
	private int tag;

	/**
	 * Contructeur créant un nouvel objet ASN1Header à partir des 3 paramètres.
	 * 
	 * @param tag
	 *            la valeur du Tag
	 * @param l
	 *            la longueur du contenu de l'objet.
	 * @param ls
	 *            la longueur totale de la structure ASN1, en-tête comprise.
	 */
	public ASN1Header(int tag, int l, int ls) {
		setLength(l);
		setLengthStructure(ls);
		setTag(tag);
	}

	/**
	 * Renvoie la longueur du contenu de cet objet sous forme d'entier
	 * 
	 * @return la longueur du contenu de cet objet.
	 */
	public int getLength() {
		return this.length;
	}

	/**
	 * Valorise la longueur du contenu de cet objet à partir de la valeur
	 * donnée en paramètre
	 * 
	 * @param n
	 *            la longueur du contenu de cet objet.
	 */
	public void setLength(int n) {
		this.length = n;
	}

	/**
	 * Renvoie la longueur totale de la structure sous forme d'entier
	 * 
	 * @return la longueur totale de la structure, en-tête comprise.
	 */
	public int getLengthStructure() {
		return this.lengthStructure;
	}

	/**
	 * Valorise la longueur totale de la structure avec la valeur donnée en
	 * paramètre
	 * 
	 * @param n
	 *            la longueur totale de la structure, en-tête comprise.
	 */
	public void setLengthStructure(int n) {
		this.lengthStructure = n;
	}

	/**
	 * Renvoie le tag de cet objet sous forme d'entier
	 * 
	 * @return la valeur du tag de cet objet.
	 */
	public int getTag() {
		return this.tag;
	}

	/**
	 * Valorise le tag de cet objet à partir de la valeur donnée en paramètre
	 * 
	 * @param tag
	 *            la valeur du Tag de cet objet.
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}

}
