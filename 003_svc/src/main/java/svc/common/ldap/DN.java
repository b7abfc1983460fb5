package svc.common.ldap;

import java.io.FileInputStream;
import java.io.Serializable;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Classe de gestion du dn pour le ldap. Elle mixe des outils ldap et des outils
 * propres a SignValid.
 * Cette classe utilise les composants suivants:<br>
 *      LDAP_ATTRIBUTES attributs valides pour le ldap
 */
public class DN implements Serializable{
	// les differents attributs possibles d'un dn du certificat
	private String LDAP_ATTRIBUTES = "cn ou o l st c ";
	// les attributs et les valeurs ldap du domainname
	private LinkedList ldapValues, ldapAttributes;
	// les attributs
	private LinkedList m_names;
	// les valeurs des attributs
	private LinkedList m_values;

	private NameParser parser;
	private Name mydn;
	private String strdn;

	private static Logger logger = Logger.getLogger(DN.class);

	public DN(DirContext ctx, String strdn) throws NamingException{
		m_names = new LinkedList();
		m_values = new LinkedList();
		ldapValues = new LinkedList();
		ldapAttributes = new LinkedList();
		this.strdn = strdn;

		NameParser parser = ctx.getNameParser("");
		mydn = parser.parse(strdn);

		Enumeration e = mydn.getAll();
		while (e.hasMoreElements())
		{
			String coupleValues = (String)e.nextElement();
			int n = coupleValues.indexOf("=");
			// on passe en minuscule les attributs
			m_names.addFirst(coupleValues.substring(0,n).toLowerCase());
			//on garde la valeur de l'attribut
			m_values.addFirst(coupleValues.substring(n+1));
		}

		// fabrication des memes listes pour le LDAP uniquement
		for (int i = 0; i < m_names.size(); i++) {
			String attributname = (String)m_names.get(i);
			if (LDAP_ATTRIBUTES.indexOf(attributname+" ") != -1) {
				ldapAttributes.add(attributname);
				ldapValues.add(m_values.get(i));
			}
		}
	}

	public String getDn()
	{
		return strdn;
	}

	/**
	 * Panache un dn compose des valeurs uniquement de LDAP a partir d'un offset.
	 * Les attributs du dn seront en minuscule
	 * @param debut int l'index a partir duquel le dn sera reconstitue
	 * @return String le dn
	 */
	public String getPathLdap(int debut) {
		if  (debut > ldapAttributes.size()) {
			return "";
		}
		boolean more = false;
		StringBuffer sb = new StringBuffer();
		for (int i = debut; i < ldapAttributes.size(); i++) {
			if (more) {
				sb.append(",");
			}
			sb.append(((String)ldapAttributes.get(i)).toLowerCase());
			sb.append("=");
			sb.append((String)ldapValues.get(i));
			more = true;
		}
		return sb.toString();
	}

	/**
	 * Panache un dn compose des valeurs uniquement de LDAP
	 * Les attributs du dn seront en minuscule
	 * @return String le dn
	 */
	public String getDnLdap() {
		return getPathLdap(0);
	}

	public String getLdapValue(int index) {
		return (String)ldapValues.get(index);
	}

	public String getLdapAttribute(int index) {
		return (String)ldapAttributes.get(index);
	}

	public String getLdapAttributeAndValue(int index) {
		return ((String)ldapAttributes.get(index)).toLowerCase() + "=" + ((String)ldapValues.get(index));
	}

	/**
	 * Obtient la valeur du champ EMAIL du domainname.
	 * @return String
	 */
	public String EGet(){
		int i = m_names.indexOf("emailaddress");
		if (i<0) i = m_names.indexOf("email");
		if (i<0) i = m_names.indexOf("e");
		if (i>=0) return (String)m_values.get(i);
		return null;
	}

	/**
	 * Obtient la valeur du champ C du domainname.
	 * @return String
	 */
	public String CGet(){
		int i = m_names.indexOf("c");
		if (i>=0) return ((String)m_values.get(i)).toUpperCase();
		return null;
	}

	/**
	 * Obtient la valeur du champ CN du domainname.
	 * @return String
	 */
	public String CNGet(){
		int i = m_names.indexOf("cn");
		if (i>=0) return (String)m_values.get(i);
		return null;
	}

	/**
	 * Obtient la valeur du champ SN du domainname.
	 * @return String
	 */
	public String SNGet(){
		int i = m_names.indexOf("sn");
		if (i>=0) return (String)m_values.get(i);
		return null;
	}

	public String orgUnitDNGet() {
		return getPathLdap(1);
	}

	public int getNumberLdapAttributes() {
		return ldapAttributes.size();
	}

	static public String getLDAPString(DirContext ctx, String strDN) {
		DN dn = null;
		try {
			dn = new DN(ctx, strDN);
		} catch (NamingException e) {
			logger.error("LdapString", e);
		}
		return dn != null ? dn.getDnLdap() : null;
	}

	public static void main(String[] args) {
		BasicConfigurator.configure();
		Ldap ld = new Ldap ("203.0.113.10", 389, "cn=Manager,o=exampleorg", "PASSWORD");
		DN dn = null;
		try {
			ld.connect();

			FileInputStream fis = new FileInputStream
			("Z:/certs/sample-s001.cer");
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
			X509Certificate certificate = (X509Certificate)cf.generateCertificate(fis);
			fis.close();
			fis=null;

			dn = new DN(ld.getDirContext(), certificate.getSubjectDN().toString() + ",o=exampleorg");
			ld.close();
		} catch (Exception e) {
			logger.error("main", e);
		}
		logger.info("getDn:\t\t\t\t\t\t\t" + dn.getDn());
		logger.info("getDnLdap:\t\t\t\t\t\t" + dn.getDnLdap());
		logger.info("getLdapAttributeAndValue(1):\t" + dn.getLdapAttributeAndValue(1));
		logger.info("getLdapAttribute(1):\t\t\t" + dn.getLdapAttribute(1));
		logger.info("getLdapValue(1):\t\t\t\t" + dn.getLdapValue(1));
		logger.info("getPathLdap(2):\t\t\t\t" + dn.getPathLdap(2));
		logger.info("getLdapAttributeAndValue(3):\t" + dn.getLdapAttributeAndValue(3));
		logger.info("getLdapAttribute(3):\t\t\t" + dn.getLdapAttribute(3));
		logger.info("getLdapValue(3):\t\t\t\t" + dn.getLdapValue(3));
		logger.info("getPathLdap(4):\t\t\t\t" + dn.getPathLdap(4));
	}
}
