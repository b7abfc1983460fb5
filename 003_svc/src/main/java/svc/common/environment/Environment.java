/*
 * Holds one shared configuration, loaded from a resource bundle and wrapped in
 * BundleWithVariables, and exposes getters for database, JMS, CRL scheduling, proxy, LDAP, OID and
 * directory settings. Callers either call createInstanceFromFile with a bundle name first or let
 * getInstance load the bundle named "svc"; whichever runs first decides the bundle. The bundle
 * sits in a static field set by the constructor, so the static helpers isIntestMode and
 * getResponseXMLDateFormat need an instance to exist first. Numeric getters go through
 * Integer.parseInt and throw NumberFormatException on non-numeric text.
 */
package svc.common.environment;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class Environment {

	public static final String newLine = "\n";

	private static Environment env = null;

	/**
	 * Shared by all instances and replaced whenever the constructor runs; every getter reads
	 * through it.
	 */
	private static BundleWithVariables res = null;

	private static Logger logger = Logger.getLogger(Environment.class);

	private static final boolean INFO = logger.isInfoEnabled();

	/**
	 * Set only by createInstanceFromFile, so it stays null when the instance came from
	 * getInstance.
	 */
	private static String configFile = null;

	/**
	 * Filled from the TESTMODE key on the first isIntestMode call and kept for the life of the
	 * class.
	 */
	private static Boolean isIntestMode = null;

	private Boolean isInTestMode = null;

	private static SimpleDateFormat responseXMLDateFormat = null;

	private Environment(final String configFile) {

		ResourceBundle trueRes = ResourceBundle.getBundle(configFile);
		logger.error("Getting ressource " + configFile + " contenu:"
				+ trueRes.getKeys().toString());

		res = new BundleWithVariables(trueRes);
	}

	/**
	 * Falls back to the bundle base name "svc" when no earlier createInstanceFromFile call chose
	 * another. It is synchronized so two threads cannot each build an instance.
	 */
	public static synchronized Environment getInstance() {

		if (env == null) {
			env = new Environment("svc");
		}
		return env;
	}

	public static synchronized void createInstanceFromFile(
			final String aConfigFile) {

		// A later call with a different file is only logged and ignored; the first bundle stays in
		// use.
		if (env != null) {
			logger.debug("l'instance unique d'environment a déjà été créée d'après le fichier"
					+ configFile);
		} else {
			configFile = aConfigFile;
			env = new Environment(aConfigFile);
		}
	}

	public String getJdbcURL() {
		return res.getString("jdbc.url");
	}

	public String getJMSJavaNamingInitialFactory() {
		return res.getString("java.naming.factory.initial");
	}

	public String getJMSJavaNamingProviderUrl() {
		return res.getString("java.naming.provider.url");
	}

	public String getJMSJavaNamingFactoryUrlPkg() {
		return res.getString("java.naming.factory.url.pkg");
	}

	public String getCRLVerifyAlertDelay() {
		return res.getString("crlverify.alertdelay");
	}

	public String getCRLProcessAutoStart() {
		return res.getString("crlprocess.autostart");
	}

	public String getCRLVerifyAutoStart() {
		return res.getString("crlverify.autostart");
	}

	public String getJdbcUser() {
		return res.getString("jdbc.user");
	}

	public String getJdbcPassword() {
		return res.getString("jdbc.password");
	}

	public String getJdbcDriver() {

		return res.getString("jdbc.driver");
	}

	public String getPathToVAFile() {
		return res.getString("va.path");
	}

	public int getCRLProcessSleeping() {
		return Integer.parseInt(res.getString("crl.process.interval"));
	}

	public int getCRLVerifySleeping() {
		return Integer.parseInt(res.getString("crl.verify.interval"));
	}

	public int getCRLGraceBefore() {
		return Integer.parseInt(res.getString("crl.gracebefore"));
	}

	public int getCRLGraceAfter() {
		return Integer.parseInt(res.getString("crl.graceafter"));
	}

	public String getClientSVCUrl() {
		return res.getString("clientsvc.url");
	}

	public int getCRLSleepInterval() {
		return Integer.parseInt(res.getString("crl.finder.interval"));
	}

	public int getJMSLatencyBefore() {
		return Integer.parseInt(res.getString("crl.jmslatency.before"));
	}

	public int getJMSLatencyAfter() {
		return Integer.parseInt(res.getString("crl.jmslatency.after"));
	}

	public String getResponseQueue() {
		return res.getString("crl.process.queue.response");
	}

	/**
	 * Check if the proxy is needed for a given url. This result depend on the
	 * environment variables "download.proxy" and "proxy.exclude" describing list
	 * of not proxified servers
	 */
	public boolean isProxyNeededForUrl(final String strUrl)
			throws MalformedURLException {
		// Any value other than "false" (ignoring case) leads to the exclude-list check, so "FALSE"
		// disables the proxy while "no" does not.
		String flag = res.getString("download.proxy");
		boolean proxyNeeded = true;
		if (flag.equalsIgnoreCase("false")) {
			proxyNeeded = false;
		} else {
			proxyNeeded = isProxyNeededForUrl(strUrl, res
					.getString("proxy.exclude"));
		}
		return proxyNeeded;

	}

	/**
	 * Check if the proxy is needed for a given url.
	 */
	protected boolean isProxyNeededForUrl(final String strUrl,
			final String exclude) throws MalformedURLException {
		boolean proxyNeeded = true;
		// Entries are comma-separated, and StringTokenizer drops empty entries, so no token
		// reaching isServerInClasss is empty. The loop stops at the first match.
		StringTokenizer excludeSt = new StringTokenizer(exclude, ",");
		// Only the host part is compared, so port and path never affect the decision; a malformed
		// URL throws before any entry is checked.
		URL url = new URL(strUrl);
		String strServer = url.getHost();
		while (proxyNeeded && excludeSt.hasMoreTokens()) {
			if (isServerInClasss(strServer, excludeSt.nextToken())) {
				proxyNeeded = false;
			}
		}
		return proxyNeeded;
	}

	/**
	 * Check given server is in exclude class.
	 */
	private boolean isServerInClasss(final String server,
			final String serversClass) {
		if (server.equals(serversClass)) {
			return true;
		} else if (serversClass.charAt(0) == '.'
				|| serversClass.charAt(serversClass.length() - 1) == '.') {
			if (server.indexOf(serversClass) != -1) {
				return true;
			}
		}
		return false;
	}

	public String getProxyHost() {
		return res.getString("proxy.host");
	}

	public int getProxyPort() {
		return Integer.parseInt(res.getString("proxy.port"));
	}

	public String getProxyUserName() {
		String temp = null;
		try {
			// A missing key yields null rather than an exception; the password getter below
			// behaves the same way.
			temp = res.getString("proxy.username");
		} catch (MissingResourceException ex) {
			// il y a certainement pas de proxy
		}
		return temp;
	}

	public String getProxyPassword() {
		String temp = null;
		try {
			temp = res.getString("proxy.password");
		} catch (MissingResourceException ex) {
			// il y a certainement pas de proxy
		}
		return temp;
	}

	public String getXsqlUrl() {
		return res.getString("xsql.url");
	}

	public String getCRLNameSpaceDateFormat() {
		return res.getString("crl.namespace.dateformat");
	}

	public String getSnmpProp(final String prop) {

		String s = res.getString("snmp." + prop);

		if (s == null) {
			throw new NullPointerException("la propriete snmp " + prop + " doit être définie");
		}

		return s;
	}

	public String getLdapHost() {
		return res.getString("ldap.host");
	}

	public int getLdapPort() {
		int p = Integer.parseInt(res.getString("ldap.port"));
		return p;
	}

	public String getLdapLogin() {
		return res.getString("ldap.login");
	}

	public String getLdapPassword() {
		return res.getString("ldap.password");
	}

	public String getLdapRoot() {
		return res.getString("ldap.root");
	}

	public String getOIDTrustDom() {
		return res.getString("oid.trustdom");
	}

	public String getOIDEKU() {
		return res.getString("oid.eku");
	}

	public String getOidPV() {
		return res.getString("oid.pv");
	}

	public String getIdTrustdomSvc() {
		return res.getString("id.trustdom.svc");
	}

	public String getIdPvSvcVercac() {
		return res.getString("id.pv.svc.vercac");
	}

	public String getXmlValidationPVdirectory() {
		return res.getString("validationpvdirectory.path");
	}

	public String getXmlActivationPVdirectory() {
		return res.getString("activationpvdirectory.path");
	}

	public String getXmlDesactivationPVdirectory() {
		return res.getString("desactivationpvdirectory.path");
	}

	public String getIdPvSvcAdmin() {
		return res.getString("id.pv.svc.admin");
	}

	public String getSupportedXmlRequestVersion() {
		return res.getString("svcxmlrequest.version");
	}

	public static String getConfigFile() {
		return configFile;
	}

	/**
	 * Retourne le string associe a cette cle.
	 */
	public Object getString(final String key) {
		return res.getString(key);
	}

	/**
	 * utiliser pour les tests , permet de resetter l'environment et de pouvoir
	 * sire de nouveau un fichier environment
	 */
	protected static void resetForTests() {
		// Only the instance is cleared. The cached test-mode flag and date format keep their
		// values, and the shared bundle stays until the next constructor run replaces it.
		env = null;
	}

	public static SimpleDateFormat getResponseXMLDateFormat() {
		// Built on first use and reused, so the test-mode choice is fixed at that moment.
		if (responseXMLDateFormat == null) {
			// Timestamps are written in GMT, ending in a literal Z.
			String pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
			if (isIntestMode())
				pattern = "'yyyy-MM-ddTHH:mm:ssZ'";
			responseXMLDateFormat = new SimpleDateFormat(pattern);
			responseXMLDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		return responseXMLDateFormat;
	}

	public static boolean isIntestMode() {
		if (isIntestMode == null) {
			// Reads the shared bundle, so an Environment must have been created first. A missing
			// TESTMODE key means normal mode, and only the exact lowercase text "true" turns test
			// mode on, so "TRUE" does not.
			if (!res.haskey("TESTMODE")) {
				isIntestMode = Boolean.FALSE;
			} else {
				isIntestMode = "true".equals(res.getString("TESTMODE")) ? Boolean.TRUE
						: Boolean.FALSE;
			}
		}
		return isIntestMode.booleanValue();
	}

	/**
	 * Try to fetch the SUN certificate factory. If it is absent, it is an error.
	 */
	public static CertificateFactory getSunCertificateFactory()
			throws CertificateException {
		try {
			// Asks specifically for the SUN provider rather than any X.509 implementation. Its
			// absence is turned into a CertificateException, so callers deal with a single
			// exception type.
			return CertificateFactory.getInstance("X.509", "SUN");
		} catch (NoSuchProviderException e) {
			logger.error("le security provider SUN est indisponible", e);
			// if no SUN certificate factory, cannot continue
			throw new CertificateException(e.getMessage());
		}
	}

	public String getPathCRLWebArchive() {

		return res.getString("crl.path.web.archive");
	}

	public String getHTTPPathCRLWebArchive() {

		return res.getString("crl.httppath.web.archive");
	}

	/*
	 * attention on suppose que le mont directory est du type
	 * "http://servertarget:port/svc/xml/pv/ACR.crl" soit ici
	 * "http://servertarget:port/crlfinder/myCrl.crl"
	 */
	public String getDirectoryFinderCrlDownload() {

		// Surrounding whitespace in the configured value is removed, unlike in most other getters
		// here.
		return res.getString("directory.finder.crl.httpdownload").trim();
	}

	/*
	 * attention on suppose que le mont directory est du type
	 * "http://servertarget:port/svc/xml/pv/ACR.crl" soit ici
	 * "http://servertarget:port/crlfinder/myCrl.crl"
	 */
	public String getMountDirectoryToFinderCrlDownload() {

		return res.getString("directory.mount.finder.crl.httpdownload").trim();
	}

}
