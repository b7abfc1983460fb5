package svc.common.ldap;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.largecrl.asn1.x509.LoadX509LargeCRL;
import svc.common.largecrl.io.MemoryInputStream;
import svc.common.tools.ClientBasicConfigurator;

public class Ldap {
	private static Logger	logger	= Logger.getLogger(Ldap.class);
	private static boolean DEBUG = logger.isDebugEnabled();

	/**
	 * Nom de l'entree racine des certificats dans l'annuaire
	 */
	public String LDAP_ROOT; // "o=exampleorg" ou "c=fr" etc

	// ",o=exampleorg" ou ",c=fr" etc.
	// ou strings vides si LDAP_ROOT = ""
	public String LDAP_ROOT_COMMA;

	public String LDAP_ROOT_ATTRIBUTE; // "o" ou ""

	public String LDAP_ROOT_VALUE; // "exampleorg" ou ""

	/**
	 * Version La version de ce pilote Ldap est 2.x
	 */
	private static int version = 2;

	/**
	 * Indique que l'ajout cours est un certificat d'un nouvel autorite...
	 */
	private boolean _isCA = false;

	/**
	 * Pour gerer le cache pour eviter de tout recalculer...
	 */

	private DN _xDn = null;

	private String _dn = null;

	private String _cn = null;

	private String _email = null;

	private String _leaf = null; // OrgUnit path...

	private String _sn = null;

	private X509Certificate _c = null;

	/**
	 * rajout pour differencier les messages d'erreur du server par rapport aux
	 * message d'erreur du client... pour ne pas changer le client
	 */
	public static String ERROR_LDAP = "ERROR SERVER LDAP";

	/**
	 * LDAP url
	 */
	private String ldapUrl;

	/**
	 * Ldap version V2 ou V3 nota: par defaut v2
	 */
	private int ldapVersion = version;

	/**
	 * Tres important pour cette classe, car cela porte en realite tout le travail
	 * de base de donnees
	 */
	private DirContext m_dirctx;

	/**
	 * Login
	 */
	private String _login = null;

	/**
	 * Mot de passe
	 */
	private String _passwd = null;

	/**
	 * Propriete pour la connextion
	 */
	private Hashtable properties = new Hashtable(5, 0.75f);

	private String lastDn = null;

	private String binaryOption = ";binary";

	private boolean v2Compatible = false;

	public Ldap(String uri) {
		// teste le protocol, c'est important
		if (uri.indexOf("ldap://") == -1) {
			this.ldapUrl = "ldap://" + uri + ":" + "389";
		}
		else {
			this.ldapUrl = uri + ":" + "389";
		}
		setProviderProperties();
		setLDAP_ROOT("");
	}

	public Ldap(String host, int port) {
		// test de la presence du protocol ldap
		if (host.indexOf("ldap://") == -1) {
			this.ldapUrl = "ldap://" + host + ":" + String.valueOf(port);
		}
		else {
			this.ldapUrl = host + ":" + String.valueOf(port);
		}
		setProviderProperties();
		setLDAP_ROOT("");
	}

	public Ldap(String host, int port, String login, String password) {
		// test de la presence du protocol ldap
		if (host.indexOf("ldap://") == -1) {
			this.ldapUrl = "ldap://" + host + ":" + String.valueOf(port);
		}
		else {
			this.ldapUrl = host + ":" + String.valueOf(port);
		}

		setManagerNameAndPassword(login, password);

		// set la propriete du provider
		setProviderProperties();

		// set l'url de l'Ldap par default
		setLDAP_ROOT("");
	}

	public Ldap(String uri, String login, String password) {
		// teste le protocol, c'est important
		if (uri.indexOf("ldap://") == -1) {
			this.ldapUrl = "ldap://" + uri;
		}
		else {
			this.ldapUrl = uri;
		}

		setManagerNameAndPassword(login, password);

		// set la propriete du provider
		setProviderProperties();

		// set l'url de l'Ldap par default
		setLDAP_ROOT("");
	}

	/**
	 * Constructeur par defaut
	 */
	public Ldap() {
		this(Environment.getInstance().getLdapHost(), 
		     Environment.getInstance().getLdapPort(), 
                     Environment.getInstance().getLdapLogin(), 
                     Environment.getInstance().getLdapPassword()
                    );
		setLDAP_ROOT(Environment.getInstance().getLdapRoot());
	}

	/**
	 * Connexion sur le serveur ldap
	 */
	public void connect() throws Exception {
		try {
			if (!properties
					.containsKey("java.naming.security.authentication")) {
				// 1. mise a jour par default
				properties.put("java.naming.security.authentication", "none");

				// 2. si authentification
				if (_login != null && _passwd != null) {
					properties.put("java.naming.security.authentication",
							"simple");
					properties.put("java.naming.security.principal", _login);
					properties
							.put("java.naming.security.credentials", _passwd);
				}
			}

			// creation de l'objet qui fait tout...
			this.m_dirctx = new InitialDirContext(properties);
			if (properties.containsKey("keytools.ldap.v2compatible"))
				v2Compatible = true;
		}
		catch (NamingException _ex) {
			throw new Exception("Failed to bind=" + _ex.getMessage());
		}
	}

	/**
	 * Ajout d'un certificat racine...
	 */
	public boolean addCACertificate(X509Certificate cert, X509CRL crl, X509CRL arl)
			throws Exception {
		this._isCA = true;

		try {
			getProperties(cert);
			// definition des attributs de la classe...

			addLeaf(); // rajout du chemin sur l'arborescence...

			if (DEBUG)
				logger.debug("search \"" + _dn + "\"..");
			if (findEntry(_dn)) {
				if (DEBUG)
					logger.debug("found");
				// le parent existe

				// ajout du certificat

				return addCertificate(_dn, cert, crl, arl);
			}
			else {
				if (DEBUG)
					logger.debug("not found");
				// sinon

				// inserer le certificat
				return insertCertificate(_dn, cert, crl, arl);
			}

		}
		catch (javax.naming.NamingException _ex) {
			throw new Exception("LDAP reported an error=" + _ex.getMessage());
		}

	}

	/**
	 * Ajout d'un certificat d'un utilisateur final
	 */
	public boolean addCertificate(X509Certificate cert) throws Exception {

		this._isCA = false;

		try {
			getProperties(cert);
			// definition des attributs de la classe...

			addLeaf(); // rajout du chemin sur l'arborescence...

			if (DEBUG)
				logger.debug("search \"" + _dn + "\"..");
			if (findEntry(_dn)) {
				if (DEBUG)
					logger.debug("found");
				// le parent existe

				// ajout du certificat

				return addCertificate(_dn, cert, null, null);
			}
			else {
				if (DEBUG)
					logger.debug("not found");
				// sinon

				// inserer le certificat
				return insertCertificate(_dn, cert, null, null);
			}

		}
		catch (javax.naming.NamingException _ex) {
			throw new Exception("LDAP reported an error=" + _ex.getMessage());
		}

	}

	/**
	 * Retourne la liste des CRLS associees a un certificat.
	 */
	public X509CRL[] getCRLs(String dn) throws Exception {
		String ldapDN = DN.getLDAPString(m_dirctx, dn)+LDAP_ROOT_COMMA;
		try {

			Vector vCrls;
			vCrls = getAttributes(ldapDN, "certificateRevocationList"+(v2Compatible?"":";binary"));
			if (vCrls == null)
				return (new X509CRL[0]);

			X509CRL crlList[];

			int size = vCrls.size();
			if (size != 0) {
				crlList = new X509CRL[size];
			}
			else {
				crlList = new X509CRL[0];
				return crlList;
			}

			for (int i = 0; i < size; i++) {
				MemoryInputStream bais = new MemoryInputStream((byte[]) vCrls
						.elementAt(i));
				crlList[i] = (X509CRL)LoadX509LargeCRL.getCrl(bais);
				bais.close();
			}

			return crlList;
		}
		catch (Exception ex) {
			throw new Exception("getCRLs(" + ldapDN + "):" + ex.getMessage());
		}
	}

	/**
	 * Retourne la liste des ARLs associees a un certificat.
	 */
	public X509CRL[] getARLs(String dn) throws Exception {
		String ldapDN = DN.getLDAPString(m_dirctx, dn)+LDAP_ROOT_COMMA;
		try {

			Vector vCrls;
			vCrls = getAttributes(ldapDN, "authorityrevocationlist"+(v2Compatible?"":";binary"));
			if (vCrls == null)
				return (new X509CRL[0]);

			X509CRL crlList[];

			int size = vCrls.size();
			if (size != 0) {
				crlList = new X509CRL[size];
			}
			else {
				crlList = new X509CRL[0];
				return crlList;
			}

			for (int i = 0; i < size; i++) {
				MemoryInputStream bais = new MemoryInputStream((byte[]) vCrls
						.elementAt(i));
				crlList[i] = (X509CRL)LoadX509LargeCRL.getCrl(bais);
				bais.close();
			}

			return crlList;
		}
		catch (Exception ex) {
			throw new Exception("getCRLs(" + ldapDN + "):" + ex.getMessage());
		}
	}

	/**
	 * Retourne la liste des certificats utilisateurs associees a un DN.
	 */
	public X509Certificate[] getUserCertificates(String dn) throws Exception {
		String ldapDN = DN.getLDAPString(m_dirctx, dn)+LDAP_ROOT_COMMA;

		try {
			Vector vX509C = getAttributes(ldapDN, "usercertificate"+(v2Compatible?"":";binary"));

			int size = (vX509C == null) ? 0 : vX509C.size();

			X509Certificate certList[];
			if (size != 0) {
				CertificateFactory cf = CertificateFactory.getInstance(
						"X.509", "SUN");
				certList = new X509Certificate[size];

				for (int i = 0; i < size; i++) {
					ByteArrayInputStream bais = new ByteArrayInputStream(
							(byte[])vX509C.elementAt(i));
					certList[i] = (X509Certificate) cf
							.generateCertificate(bais);
					bais.close();
				}

			}
			else {
				certList = new X509Certificate[0];
			}

			return certList;
		}
		catch (NameNotFoundException _ex) {
			throw new Exception("getUserCertificates(" + ldapDN + "):"
					+ _ex.getMessage());
		}
		catch (Exception ex) {
			throw new Exception("getUserCertificates(" + ldapDN + "):"
					+ ex.getMessage());
		}

	}

	/**
	 * Retourne la liste des certificats racines associees a un DN. En general un
	 * seul.
	 */
	public X509Certificate[] getCACertificates(String dn) throws Exception {
		String ldapDN = DN.getLDAPString(m_dirctx, dn);
		try {
			getProperties(ldapDN);
			Vector vX509C = getAttributes(_dn
					+ LDAP_ROOT_COMMA, "cacertificate"+(v2Compatible?"":";binary"));
			// pour le moment c'est tout!

			int size = (vX509C == null) ? 0 : vX509C.size();

			X509Certificate certList[];
			if (size != 0) {
				certList = new X509Certificate[size];

				CertificateFactory cf = CertificateFactory.getInstance(
						"X.509", "SUN");

				for (int i = 0; i < size; i++) {
					try {
						ByteArrayInputStream bais = new ByteArrayInputStream(
								(byte[])vX509C.elementAt(i));
						certList[i] = (X509Certificate) cf
								.generateCertificate(bais);
						bais.close();
					}
					catch (Exception ex) {
						throw new CertificateException(ex
								.getMessage());
					}

				}

			}
			else {
				certList = new X509Certificate[0];
			}

			return certList;
		}
		catch (Exception ex) {
			throw new Exception("getCACertificates(" + ldapDN + "):"
					+ ex.getMessage());
		}
	}

	/**
	 * Ajout ou remplace une CRL. Comme il y a en theorie une seule CRL, il n'y a
	 * pas besoin de tester l'existence de la CRL, celle elle remplace
	 * systematiquement l'ancienne CRL.
	 */
	public void putCRL(String dn, X509CRL crl) throws Exception {
		String ldapDN = DN.getLDAPString(m_dirctx, dn)+LDAP_ROOT_COMMA;
		getProperties(ldapDN);

		ModificationItem[] mods = new ModificationItem[1];

		BasicAttribute b5 = new BasicAttribute(
				"certificateRevocationList;binary");
		b5.add(crl.getEncoded());
		mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, b5);
		m_dirctx.modifyAttributes(_dn, mods);

	}

	/**
	 * Ajoute ou remplace une ARL. Comme il y a en theorie une seule ARL, il n'y a
	 * pas besoin de tester l'existence de l'ARL, celle elle remplace
	 * systematiquement l'ancienne ARL.
	 */
	public void putARL(String dn, X509CRL arl) throws Exception {
		String ldapDN = DN.getLDAPString(m_dirctx, dn)+LDAP_ROOT_COMMA;
		getProperties(ldapDN);

		ModificationItem[] mods = new ModificationItem[1];

		BasicAttribute b5 = new BasicAttribute(
				"authorityRevocationList;binary");
		b5.add(arl.getEncoded());
		mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, b5);
		m_dirctx.modifyAttributes(_dn, mods);

	}

	public void removeCertificate(String certSubject, String certSerialNumber,
			String certIssuer) throws Exception {

		String ldapSubject = DN.getLDAPString(m_dirctx, certSubject)+LDAP_ROOT_COMMA;
		String ldapIssuer = DN.getLDAPString(m_dirctx, certIssuer);
		BigInteger serialNumber = new BigInteger(certSerialNumber);

		// retourne l'attribut correspondant au certificat choisie
		String userAttr[] = { "userCertificate"+(v2Compatible?"":";binary") };
		BasicAttributes aattr = (BasicAttributes) m_dirctx.getAttributes(ldapSubject,
				userAttr);

		int numberOfCertificates = 0;

		// construction de l'objet de transform les binary en certificat
		CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");

		// recuperation des attributs possibles
		NamingEnumeration enumAttr = aattr.getAll();

		// pointeur vers le certificat correspondant
		byte[] theUserCertificate = null;

		while (enumAttr.hasMoreElements()) {
			Attribute attribClass = (Attribute) enumAttr.next();
			String attrID = attribClass.getID();

			if (attrID.equalsIgnoreCase(userAttr[0])) {

				// recuperation du nombre de certificats associes a ce DN
				numberOfCertificates = attribClass.size();

				// recuperation des certificat associes a ce DN
				NamingEnumeration enumCertificate = attribClass.getAll();

				// le certificat courant
				X509Certificate currentCert;

				while (enumCertificate.hasMoreElements()) {

					// recuperation du certificiat courant en binary pour le
					// retirer
					theUserCertificate = (byte[]) enumCertificate.nextElement();

					// construction du certificat pour le comparer !
					ByteArrayInputStream bais = new ByteArrayInputStream(
							theUserCertificate);
					currentCert = (X509Certificate) cf.generateCertificate(bais);
					bais.close();

					// recuperation du DN et da la serial pour comparaison
					// sur l'emmeteur ET le numero de serie de l'objets
					// recherches
					String currentCertIssuer = DN.getLDAPString(m_dirctx,
							currentCert.getIssuerDN().toString());
					BigInteger currentCertSerial = currentCert
							.getSerialNumber();

					// Si DN et numero de serie correspondent, c'est le
					// certificat recherche
					if (currentCertIssuer.equalsIgnoreCase(ldapIssuer)
							&& serialNumber.compareTo(currentCertSerial) == 0) {
						break;
					}
					else {

						// Sinon..on continue
						theUserCertificate = null;
					}

				}// end while des certificats

			}// end if c'est le bon attribut

			// enleve le certificat si le DN et numero de serie corresponde
			if (theUserCertificate != null) {

				// on le retire
				attribClass.remove(theUserCertificate);

				ModificationItem[] mods = new ModificationItem[1];

				// Il reste plusieurs certificats, alors on remplace les
				// certificats
				if (numberOfCertificates > 1) {
					mods[0] = new ModificationItem(
							DirContext.REPLACE_ATTRIBUTE, attribClass);
				}
				else {
					// si cetait le dernier, on supprime l'attribut
					mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
							attribClass);
				}

				// effectue la modification
				m_dirctx.modifyAttributes(ldapSubject, mods);

				// on decremente le nombre de certificats
				numberOfCertificates--;

			}

		}// end while des attributs

		// S'il n'y a plus aucun certificat utilisateur
		if (numberOfCertificates == 0 && theUserCertificate != null) {
			// On detruit le noeud,
			m_dirctx.destroySubcontext(ldapSubject);
		}

	}

	public void addState(String st, String DN) throws Exception {
		BasicAttributes attrs = new BasicAttributes();

		BasicAttribute objclass = new BasicAttribute("objectclass");

		objclass.add("top");
		objclass.add("locality");

		attrs.put(objclass);

		BasicAttribute attr = new BasicAttribute("st", st.substring(3));
		attrs.put(attr);

		try {
			m_dirctx.createSubcontext(st + "," + DN, attrs);
		}
		catch (NameAlreadyBoundException _ex) {
			// nota: ce duplicat n'a rien de bien choquant...
		}
		catch (NamingException _ex) {
			throw new Exception("addState(" + st + "," + DN + "):"
					+ _ex.getMessage());
		}
	}

	public void addLocality(String locality, String DN) throws Exception {
		BasicAttributes attrs = new BasicAttributes();

		BasicAttribute objclass = new BasicAttribute("objectclass");

		objclass.add("top");
		objclass.add("locality");

		attrs.put(objclass);

		BasicAttribute attr = new BasicAttribute("l", locality.substring(2));
		attrs.put(attr);

		try {
			m_dirctx.createSubcontext(locality + "," + DN, attrs);
		}
		catch (NameAlreadyBoundException _ex) {
			// nota: ce duplicat n'a rien de bien choquant...
		}
		catch (NamingException _ex) {
			throw new Exception("addLocality(" + locality + "," + DN + "):"
					+ _ex.getMessage());
		}
	}

	public void addOrganization(String org, String DN) throws Exception {
		BasicAttributes attrs = new BasicAttributes();

		BasicAttribute objclass = new BasicAttribute("objectclass");
		// objectclass: organization
		objclass.add("top");
		objclass.add("organization");

		attrs.put(objclass);

		BasicAttribute attr = new BasicAttribute("o", org.substring(2));
		attrs.put(attr);

		try {
			m_dirctx.createSubcontext(org + "," + DN, attrs);
		}
		catch (NameAlreadyBoundException _ex) {
			// nota: ce duplicat n'a rien de bien choquant...
		}
		catch (NamingException _ex) {
			throw new Exception("addOrganization(" + org + "," + DN + "):"
					+ _ex.getMessage());
		}
	}

	public void addOrganizationUnit(String ou, String DN) throws Exception {
		BasicAttributes attrs = new BasicAttributes();

		BasicAttribute objclass = new BasicAttribute("objectclass");
		objclass.add("top");
		objclass.add("organizationalUnit");

		attrs.put(objclass);

		BasicAttribute attr = new BasicAttribute("ou", ou.substring(3));
		attrs.put(attr);

		try {
			m_dirctx.createSubcontext(ou + "," + DN, attrs);

		}
		catch (NameAlreadyBoundException _ex) {
			// nota: ce duplicat n'a rien de bien choquant...
		}
		catch (NamingException _ex) {
			throw new Exception("addOrganizationUnit(" + ou + "," + DN + "):"
					+ _ex.getMessage());
		}
	}

	public void addStartingPoint(String c) throws Exception {
		String dn = "";

		if (c.toLowerCase().startsWith("c=")) {
			dn = c.substring(2);
		}
		else {
			dn = c;
			c = "c=" + c;
		}

		BasicAttributes attrs = new BasicAttributes();

		BasicAttribute objclass = new BasicAttribute("objectClass");
		objclass.add("top");
		objclass.add("country");

		attrs.put(objclass);

		BasicAttribute attr = new BasicAttribute("c", dn);
		attrs.put(attr);

		try {
			m_dirctx.createSubcontext(c + LDAP_ROOT_COMMA, attrs);

		}
		catch (NameAlreadyBoundException _ex) {
			// nota: ce duplicat n'a rien de bien choquant...
		}
		catch (NamingException _ex) {
			throw new Exception("addStartingPoint(" + c + "):"
					+ _ex.getMessage());
		}
	}

	/**
	 * Alias de connect
	 */
	public void bind() throws Exception {
		connect();
		return;
	}

	/**
	 * Alias de unbind
	 */
	public void close() {
		unbind();
	}

	private void setProviderProperties() {
		this.properties.put("java.naming.provider.url", this.ldapUrl);
		this.properties.put("java.naming.factory.initial",
				"com.sun.jndi.ldap.LdapCtxFactory");
		this.properties.put("java.naming.ldap.version", String
				.valueOf(this.ldapVersion));
	}

	private void setV2Compatible() {
		this.properties.put("keytools.ldap.v2compatible", "true");
	}

	/**
	 * Determine si l'Objet (une feuille ou une branche) en parametre existe dans
	 * la base d'annuaire.
	 */
	public boolean findEntry(String DN) {
		boolean ignoreCase = true;

		try {
			Attributes attrs = new BasicAttributes(ignoreCase);
			attrs.put(new BasicAttribute("cn"));
			attrs.put(new BasicAttribute("ou"));
			attrs.put(new BasicAttribute("o"));
			attrs.put(new BasicAttribute("c"));
			attrs.put(new BasicAttribute("st"));
			attrs.put(new BasicAttribute("l"));

			NamingEnumeration namingenumeration = m_dirctx.search(DN
					+ LDAP_ROOT_COMMA, attrs);

			if (namingenumeration != null) {
				return true;
			}
			else {
				return false;
			}
		}
		catch (NamingException _ex) {
			return false;
		}
	}

	/**
	 * Cette methode a pour but d'extraire d'un attribut retourne par la
	 * rechercher tous les elements correspondant a l'attribut passe a la methode.
	 */
	private Vector getAttributeValues(Attributes attrs, String attrId)
			throws NamingException {

		Vector attVal = new Vector();

		// vecteur contenant tous les attributs passes en parametre
		NamingEnumeration attributes = attrs.getAll();

		// recuperation de l'attribut courant
		while (attributes.hasMoreElements()) {

			Attribute attribClass = (Attribute) attributes.next();
			String attrOID = attribClass.getID();

			// si c'est l'attribut correspondant
			if (attrId.equalsIgnoreCase(attrOID)) {

				// vecteur contenant la liste des valeurs correspondant a
				// l'attribut courant
				NamingEnumeration attValues = attribClass.getAll();

				// recuperation des elements de l'attribut courant
				while (attValues.hasMoreElements()) {
					// ajout des valeurs dans le vecteur de sortie
					attVal.addElement(attValues.nextElement());
				}
			}
		}

		if (attVal.size() == 0) {
			// aucune valeur : retourne null
			return null;
		}
		else {

			// sinon retourne les resultats

			return (attVal);
		}
	}

	/**
	 * Retourne une liste d'attributs correspondant a ceux passes en parametre
	 */
	public Vector getAttributes(String DN, String attribut) throws NamingException {

		String attribs[] = new String[1];
		attribs[0] = attribut;

		// recherche les attributs correspondants au DN et attribut en parametre
		Attributes matchAttrs = m_dirctx.getAttributes(DN, attribs);

		// retourne les attributs sous forme d'un vecteur
		return getAttributeValues(matchAttrs, attribut);
	}

	/**
	 * Retourne le contexte d'annuaire courant
	 */
	public DirContext getDirContext() {
		return m_dirctx;
	}

	/**
	 * Retourne tous les noeuds des domaines sous forme de chaine de caractere
	 */
	public Vector getDomains() throws NamingException {
		Vector Domains = new Vector();

		Attributes attrs = new BasicAttributes(true);
		attrs.put(new BasicAttribute("c"));

		String attrNeeded[] = { "c" };

		NamingEnumeration namingenumeration = m_dirctx.search(LDAP_ROOT,
				attrs, attrNeeded);

		while (namingenumeration != null && namingenumeration.hasMore()) {
			SearchResult searchresult = (SearchResult) namingenumeration.next();
			Attributes attr = searchresult.getAttributes();

			if (attr != null) {
				NamingEnumeration namingEnumeration = attr.getAll();

				while (namingEnumeration.hasMoreElements()) {
					Attribute attribClass = (Attribute) namingEnumeration
							.next();
					String attrOID = attribClass.getID();

					NamingEnumeration attValues = attribClass.getAll();

					while (attValues.hasMoreElements()) {

						if (attrOID.equalsIgnoreCase("c")) {
							// ajout des valeurs de l'attribut dans le vecteur
							// de sortie
							Domains
									.addElement(attValues.nextElement()
											.toString());
						}

					}

				}
			}
		}

		return Domains;
	}

	/**
	 * Methode retournant les proprietes de l'objet
	 */
	public Hashtable getProperties() {
		return properties;
	}

	/**
	 * Ajoute le certificat sur l'entree DN existante...
	 */
	public boolean addCertificate(String dn, X509Certificate cert, X509CRL crl,
			X509CRL arl) throws Exception {
		boolean snExist = false;
		boolean certExist = false;
		boolean mailExist = false;
		String ldapDN = DN.getLDAPString(m_dirctx, dn) + LDAP_ROOT_COMMA;
		try {
			String userAttr = "";
			if (this._isCA)
				userAttr = new String("cacertificate"+(v2Compatible?"":";binary"));
			else
				userAttr = new String("usercertificate"+(v2Compatible?"":";binary"));

			Attributes aattr = m_dirctx.getAttributes(ldapDN);

			NamingEnumeration enumAttr = aattr.getAll();

			while (enumAttr.hasMoreElements()) {
				Attribute attribClass = (Attribute) enumAttr.next();
				String attrID = attribClass.getID();

				// si cetait l'attribut recherche..
				if (attrID.equalsIgnoreCase(userAttr)) {
					// recuperation de l'attribut retourne par la recherche sur
					// le source DN

					NamingEnumeration enumCertificate = attribClass.getAll();

					// on extrait chaque certificat
					// comparer le certifcat envoye
					while (enumCertificate.hasMoreElements()) {
						// en byte...
						byte[] certByte = (byte[]) enumCertificate.nextElement();

						// certificat genere pour la comparaison
						X509Certificate currentCert = null;

						CertificateFactory cf = CertificateFactory.getInstance(
								"X.509", "SUN");
						ByteArrayInputStream bais = new ByteArrayInputStream(
								certByte);
						currentCert = (X509Certificate) cf
								.generateCertificate(bais);
						bais.close();

						// comparaison avec le certificat a ajouter
						if (currentCert.equals(cert)) {
							certExist = true;
						}
					}

				}
				else {

					if (attrID.equalsIgnoreCase("sn")) {
						// recuperation de l'attribut retourne par la recherche
						// sur le source DN
						NamingEnumeration attValues = attribClass.getAll();

						// recuperation des elements de l'attribut courant
						while (attValues.hasMoreElements()) {

							String curSn = (String) attValues.nextElement();
							if (curSn != null && curSn.length() > 0) {
								if (curSn.equalsIgnoreCase(_sn)) {
									snExist = true;
								}
							}

						}

					}
					else {
						// recuperation de l'attribut retourne par la recherche
						// sur le source DN
						if (attrID.equalsIgnoreCase("mail")) {

							NamingEnumeration attValues = attribClass.getAll();

							// recuperation des elements de l'attribut courant
							while (attValues.hasMoreElements()) {

								// mail
								String curEmail = (String) attValues
										.nextElement();
								if (curEmail != null && curEmail.length() > 0) {
									if (curEmail.equalsIgnoreCase(_email)) {
										mailExist = true;
									}
								}
							}

						}

					}

				}

			}

			if (_isCA) {
				// rajouter les CRLs

				if (crl != null)
					putCRL(dn, crl);
				if (arl != null)
					putARL(dn, arl);
			}

			if (certExist) { // le certificat existe deja
				return true; // c'est deja enregistre...
			}

			// ajout du certificat
			BasicAttributes attrs = new BasicAttributes();

			if (!snExist && !this._isCA) {
				BasicAttribute attr = new BasicAttribute("sn", this._sn);
				attrs.put(attr);
			}

			if (mailExist == false && _email != null && _email.length() > 0) {
				BasicAttribute attr = new BasicAttribute("mail", this._email);
				attrs.put(attr);
			}

			// autres attributs...
			BasicAttribute attributeCert = new BasicAttribute(userAttr);
			// ajout du certificat en format binary
			attributeCert.add(cert.getEncoded());

			attrs.put(attributeCert);

			// le noeud existe, on y ajoute les attributs
			m_dirctx.modifyAttributes(ldapDN,
					DirContext.ADD_ATTRIBUTE, attrs);

			return true;

		}
		catch (Exception ex) {
			throw new Exception("addCertificate(" + ldapDN + "):"
					+ ex.getMessage());
		}
	}

	/**
	 * Insere le certificat sur l'emplacement DN
	 * Si le DN n'existe pas, il est cree.
	 */
	public boolean insertCertificate(String dn, X509Certificate cert,
			X509CRL crl, X509CRL arl) throws Exception {
		String ldapDN = DN.getLDAPString(m_dirctx, dn)+LDAP_ROOT_COMMA;

		try {

			// ajout du certificat

		    if (DEBUG) logger.debug("objectclass:");
		    
			BasicAttributes attrs = new BasicAttributes();

			BasicAttribute mattr = new BasicAttribute("objectclass");

			if (_isCA) {
				// objectclass: top, applicationProcess, certificationAuthority
				mattr.add("top");
				mattr.add("applicationProcess");
				mattr.add("certificationAuthority");
			}
			else {
				// objectclass: top, person, organizationalPerson, inetOrgPerson
				if (DEBUG) logger.debug("attribute=top");
				if (DEBUG) logger.debug("attribute=person");
				if (DEBUG) logger.debug("attribute=organizationalPerson");
				if (DEBUG) logger.debug("attribute=inetOrgPerson");
				mattr.add("top");
				mattr.add("person");
				mattr.add("organizationalPerson");
				mattr.add("inetOrgPerson");
			}

			attrs.put(mattr);

			// cn:CA1 ou cn:Nom Prenom
			if (DEBUG) logger.debug("cn:"+_cn);
			mattr = new BasicAttribute("cn", this._cn);
			attrs.put(mattr);

			// sn: uniquement pour un utilisateur
			if (!_isCA) {
				if (DEBUG) logger.debug("sn:"+_sn);
				mattr = new BasicAttribute("sn", this._sn);
				attrs.put(mattr);
			}

			// mail
			if (_email != null && _email.length() != 0) {
				if (DEBUG) logger.debug("mail:"+_email);
				mattr = new BasicAttribute("mail", this._email);
				attrs.put(mattr);
			}

			if (_isCA) {
				if (DEBUG) logger.debug("caCertificate;binary");
				// rajouter ce majeur certificat
				BasicAttribute attributeCert = new BasicAttribute(
						"caCertificate;binary");
				attributeCert.add(cert.getEncoded());
				attrs.put(attributeCert);

				// rajouter la ARL
				if (arl != null) {
					if (DEBUG) logger.debug("authorityRevocationList;binary");
					BasicAttribute b5 = new BasicAttribute(
							"authorityRevocationList;binary");
					b5.add(arl.getEncoded());
					attrs.put(b5);
				}

				// rajouter la CRL
				if (crl != null) {
					if (DEBUG) logger.debug("certificateRevocationList;binary");
					BasicAttribute b6 = new BasicAttribute(
							"certificateRevocationList;binary");
					b6.add(crl.getEncoded());
					attrs.put(b6);
				}

			}
			else {
				if (DEBUG) logger.debug("userCertificate;binary");
				// rajout userCertificate mais inclus dans une liste
				BasicAttribute attributeCert = new BasicAttribute(
						"userCertificate"+(v2Compatible?"":";binary"));
				attributeCert.add(cert.getEncoded());
				attrs.put(attributeCert);
			}

			// attributs suivant le cas...
			m_dirctx.createSubcontext(ldapDN, attrs);

			return true;

		}
		catch (Exception ex) {
			logger.error("insertCertificate",ex);
			throw new Exception("insertCertificate(" + ldapDN + ")="
					+ ex.getMessage());
		}
	}

	/**
	 * Effectue une recherche ldap
	 */
	public NamingEnumeration search(String DN, String query) throws NamingException {

		NamingEnumeration namingenumeration = null;

		SearchControls searchctls = new SearchControls();
		int scope = SearchControls.SUBTREE_SCOPE;
		searchctls.setSearchScope(scope);

		// recherche suivant scope, dn et attribut retourne
		namingenumeration = m_dirctx.search(DN , query,
				searchctls);

		return namingenumeration;
	}

	/**
	 * Cette methode permet de faire une requete vers la base d'annuaire. Elle
	 * retourne les resultats de la recherche dans un vecteur. Si aucun attribut
	 * n'est present aucun attribut ne sera retourne par la recherche.
	 */
	public Vector search(String DN, String query, String attrout)
			throws NamingException {

		NamingEnumeration namingenumeration = search( DN, query);

		Vector attVal = new Vector();

		while (namingenumeration != null && namingenumeration.hasMore()) {
			SearchResult searchresult = (SearchResult) namingenumeration.next();
			Attributes attr = searchresult.getAttributes();

			if (attr != null) {
				return getAttributeValues(attr, attrout);
			}
		}

		return null;

	}

	public void setDirContext(DirContext dirctx) {
		m_dirctx = dirctx;
	}

	public void setLDAPVersion(int version) {
		this.ldapVersion = version;
		this.setProviderProperties();
		if (version == 2) {
			setV2Compatible();
		}
	}

	/**
	 * Fixe le login et password
	 */
	public void setManagerNameAndPassword(String NomManager, String MotPasse) {
		_login = NomManager;
		_passwd = MotPasse;
	}

	public void setProperties(Hashtable properties) {
		Enumeration keys = properties.keys();

		while (keys.hasMoreElements()) {
			String propName = (String) keys.nextElement();
			this.properties.put(propName, properties.get(propName));
		}
	}

	/**
	 * Ferme correctement la ressource...
	 */
	public void unbind() {
		try {
			if (m_dirctx != null) {
				m_dirctx.close();
			}
		}
		catch (NamingException _ex) {
			logger.error(_ex.getMessage());
		}
	}

	/**
	 * Obtenir les information basiques sur cette entree...
	 * ! c'est vraiment vraiment vraiment modifiable
	 */
	private void getProperties(String DN)
	{
	    DN xdn = null;
		try
		{
			xdn = new DN(this.m_dirctx,DN);
			_xDn = xdn;
			_dn = xdn.getDnLdap();
			_cn = xdn.CNGet();
			_sn = xdn.SNGet();
			_email = xdn.EGet();
			_leaf = xdn.orgUnitDNGet();

			if (_sn == null || _sn.length()==0)
				_sn = "Surname Unknown";
			_c = null; // a calculer
		}
		catch(Exception ex)
		{
		    logger.error(ex.getMessage());
			_xDn = null;
			_dn = null;
			_cn = null;
			_sn = null;
			_email = null;
			_leaf = null;
			_c = null;
		}
	}



	/**
	 * Obtenir les information basiques sur cette entree...
	 * ! c'est vraiment vraiment vraiment modifiable
	 */
	private void getProperties(X509Certificate cert)
	{
		// sinon les informations disponibles sont pertinentes !
		if (_dn == null || _c == null || !cert.equals(this._c))
		{
			getProperties(cert.getSubjectDN().toString());
			_c = cert;
		}
	}


	/**
	 * Donner le chemin de depart de l'arborescence...
	 */
	public void setLDAP_ROOT(String ldapRoot) {

		LDAP_ROOT =  ldapRoot; // initialisation...

		if (!LDAP_ROOT.equals("")) {
			LDAP_ROOT_VALUE = ldapRoot.substring(2);
			LDAP_ROOT_ATTRIBUTE = "o"; // par default plutot que c
			LDAP_ROOT_COMMA = "," + LDAP_ROOT;
		}
		else {
			LDAP_ROOT_ATTRIBUTE = "";
			LDAP_ROOT_VALUE = "";
			LDAP_ROOT_COMMA = "";
		}

	}

	/**
	 * Ajoute toute la feuille sur l'arborescence..
	 */
	private boolean addLeaf(String dnString) throws Exception {
		DN dn = new DN(m_dirctx,dnString);
		return addLeaf(dn, 0); // je suppose que l'annuaire n'a rien
						// de connu...
	}

	// rappel: getDn() va donner o=...,ou=...
	// rappel: ldapDN = ldapName + LDAP_ROOT = ldapName + ",o=exampleorg" en general

	/**
	 * Ajoute toute la feuille sur l'arborescence..
	 */
	private boolean addLeaf() throws Exception {
		return addLeaf(_xDn, 0); // je suppose que l'annuaire n'a rien
							// de connu...
	}

	/**
	 * Ajoute toute la suite...
	 */
	private boolean addLeaf(DN dn, int index) throws Exception {

		String val = "";
		String sval= "";

		String type = dn.getLdapAttribute(index);

		// verification que la prochaine contient bien un parent...
		boolean found = false;

		// verifier que le noeud n'existe pas
		if (type.equalsIgnoreCase("c")) {
			String domains = getDomains().toString().toLowerCase();
			val = dn.getLdapValue(index).toLowerCase();
			if (domains.indexOf(val) >= 0) {
				// existe
				found = true;
			}
		}
		else {
			found = findEntry(dn.getPathLdap(index));
		}

		if (found) {
			// c'est trouve ! super!
			// pas d'ajout sur cette integralite
			return true;
		}

		// il faut donc l'ajouter, et repeter sur les parents...
		if (index < dn.getNumberLdapAttributes()-1)
		{
			sval = dn.getPathLdap(index+1); // position suivante...
			val = dn.getLdapAttributeAndValue(index);
			// match le pere
			addLeaf(dn,index+1); // recursion...
		}
		else
		{
			sval = ""; // c'est le dernier, c'est la feuille ici !	
			val = dn.getLdapAttributeAndValue(index);	
		}

		if (sval.equals(""))
		{
			// le parent est a la racine...
			sval = LDAP_ROOT;
		}
		else
		{
			// le parent est le pere...
			sval += LDAP_ROOT_COMMA;
		}
		
		// Ajout de la derniere information sur l'arbre 
		if (type.equalsIgnoreCase("o")) {
			addOrganization(val, sval);
		}
		else if (type.equalsIgnoreCase("ou")) {
			addOrganizationUnit(val, sval);
		}
		else if (type.equalsIgnoreCase("st")) {
			addState(val, sval);
		}
		else if (type.equalsIgnoreCase("l")) {
			addLocality(val, sval);
		}
		else if (type.equalsIgnoreCase("c")) {
			addStartingPoint(val);
		}

		return true;
	}

	/**
	 * Test...
	 */
	public static void main(String args[]) {

		try {

			ClientBasicConfigurator.configure(Ldap.class);

		    Ldap ld;
		    ld = new Ldap("203.0.113.10", 389, "cn=Manager,o=exampleorg", "secret");
			ld.setLDAP_ROOT("o=exampleorg");
			ld.connect();

		    FileInputStream fis;
		    fis = new FileInputStream("Z:/CAtest/cert_ca1.cer");
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
		    X509Certificate cert = (X509Certificate)cf.generateCertificate(fis);
			fis.close();
			fis = null;
			
			fis = new FileInputStream("Z:/CAtest/crl_ca1.crl");
			X509CRL crl = (X509CRL)LoadX509LargeCRL.getCrl(fis);
			fis.close();
			fis = null;
			ld.addCACertificate(cert,crl,null); // il y a une ARL ?
		        
		    String monDn= cert.getSubjectDN().toString();
		    monDn = "CN=my ca 1, O=Internet Widgits Pty Ltd, L=Paris, ST=Ile-de-France, C=FR";
		    X509CRL[] crltab = ld.getCRLs(monDn);
		    X509CRL _crl = crltab[0];
		    String _dn = _crl.getIssuerDN().toString();
		    if (DEBUG) logger.debug("dn de la CRL: "+_dn);

			ld.close();
		}
		catch (Exception _ex) {
			logger.error("main",_ex);
		}
	}
	
	private static void populateLdap(Ldap ld) throws Exception
	{
		String tableau[][] = 
		{
			{"Z:/atos/TelePro.cer","Z:/atos/TelePro_2601.crl"},
			{"Z:/atos/MediaCert.cer","Z:/atos/TelePro_2601.crl"},
			{"Z:/CAtest/cert_ca1.cer","Z:/CAtest/crl_ca1.crl"},
			{"Z:/CCF/CCF_Certification.cer","Z:/CCF/LatestCRL_2411.crl"},
			{"Z:/CCF/CCF_Elys_Certification.cer","Z:/CCF/LatestCRL_2411.crl"},
			{"Z:/CertEurope/certeurope_root_ca.cer","Z:/CertEurope/certeurope-3P.crl"},
			{"Z:/CertEurope/ac_certeurope_classe_3plus.cer","Z:/CertEurope/certeurope-3P.crl"},
			{"Z:/Certigreffe/ac_certigreffe_classe_3plus.cer","Z:/Certigreffe/certigreffe_2411.crl"},
			{"Z:/Certigreffe/certeurope_root_ca.cer","Z:/Certigreffe/certigreffe_2411.crl"},
			{"Z:/certinomis/ac-a1.cer",null},
			{"Z:/certinomis/ac-a2.cer","Z:/certinomis/aca2.crl"},
			{"Z:/certinomis/ac-a3-g1.cer","Z:/certinomis/aca3_2201.crl"},
			{"Z:/certinomis/ac-a3-g2.cer","Z:/certinomis/aca3_g2_2411.crl"},
			{"Z:/certinomis/ac-racine.cer","Z:/certinomis/acracine_2201.crl"},
			{"Z:/certinomis/ac-corp.cer","Z:/certinomis/accorp.crl"},
			{"Z:/chambersign/CAintermediaireChamberSignFranceInitio.cer","Z:/chambersign/LatestCRL_3012.crl"},
			{"Z:/chambersign/CAprincipaleRootChamberSignFrance.cer","Z:/chambersign/LatestCRL_3012.crl"},
			{"Z:/click-trust/ac_paiement.cer","Z:/click-trust/LatestCRL_PAIEMENT_2411.crl"},
			{"Z:/click-trust/ac_tva.cer","Z:/click-trust/LatestCRL_TVA_2411.crl"},
			{"Z:/click-trust/acracine.cer",null},
			{"Z:/Credit Lyonnais/CL_authentys.cer","Z:/Credit Lyonnais/LatestCRL_2411.crl"},
			{"Z:/Credit Lyonnais/CL_authentys_ent.cer","Z:/Credit Lyonnais/LatestCRL_2411.crl"},
			{"Z:/Credit Lyonnais/CL_racine.cer","Z:/Credit Lyonnais/LatestCRL_2411.crl"},
			{"Z:/Declaracert/declaracert.cer","Z:/Declaracert/LatestCRL_2411.crl"},

			{"Z:/Digigreffe/Digigreffe_root.cer","Z:/Digigreffe/DIGIGREFFE-ROOT.crl"},
			{"Z:/Digigreffe/greffe-tc-paris-or-c.cer","Z:/Digigreffe/LAST-GREFFE-TC-PARIS-OR-S.crl"},
			{"Z:/Digigreffe/greffe-tc-paris-or-s001.cer","Z:/Digigreffe/LAST-GREFFE-TC-PARIS-OR-S.crl"},
			{"Z:/Digigreffe/greffe-tc-paris-or-s003.cer","Z:/Digigreffe/LAST-GREFFE-TC-PARIS-OR-S.crl"},
			{"Z:/Natexis BP/ac_natexis.cer","Z:/Natexis BP/LatestCRL_2411.crl"},
			{"Z:/Natexis BP/acracine.cer","Z:/Natexis BP/LatestCRL_2411.crl"},

			{"Z:/SG Trust/SG_trust_auth.cer","Z:/SG Trust/LatestCRL.crl"},
			{"Z:/SG Trust/SG_trust_racine.cer","Z:/SG Trust/LatestCRL.crl"},
			{"Z:/SG Trust/SG_trust_service.cer","Z:/SG Trust/LatestCRL.crl"},
			{"Z:/SG Trust/SG_trust_service_1.cer","Z:/SG Trust/LatestCRL.crl"},
			{"Z:/myca/cert_ca1.cer","Z:/myca/crl_ca1.crl"}
		};

		FileInputStream fis;
		for(int i=0;i<tableau.length;i++)
		{
			fis = new FileInputStream(tableau[i][0]);
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
		    X509Certificate cert = (X509Certificate)cf.generateCertificate(fis);
			fis.close();
			X509CRL crl = null;
			if (tableau[i][1] != null)
			{
				fis = new FileInputStream(tableau[i][1]);
				crl = (X509CRL)LoadX509LargeCRL.getCrl(fis);
				fis.close();
			}
			ld.addCACertificate(cert,crl,null); // il y a une ARL ?
		}
	}
}
