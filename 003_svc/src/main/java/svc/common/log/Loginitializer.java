package svc.common.log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootCategory;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Cette classe permet d'associer un fichier de log4j.xml fourni dans le repertoire de configuration de
 * JBoss a l'application
 */
public final class Loginitializer implements RepositorySelector {
	/** Flag used to avoid reinitialization */
	private static boolean initialized = false;
	/** The object used to force default repository to be used */
	private static Object guard = LogManager.getRootLogger();
	/** JBoss repository */
	private static LoggerRepository defaultRepository = null;
	/** Personal configuration of repository */
	private static Hierarchy personalHierarchy = null;
	/** Name of the repository */
	private static String personalHierarchyName = null;


	/**
	 *This will try to init a new log4j context based on a log4j .xml configuration
	 */
	public static synchronized void init(String configFile) {
		if (!initialized) {
			defaultRepository = LogManager.getLoggerRepository();
			RepositorySelector theSelector = new Loginitializer();
			LogManager.setRepositorySelector(theSelector, guard);
			loadLog4JConfig(configFile);
			initialized = true;
		}
	}


	/**Constructor is made private to force singleton pattern only via init*/
	private Loginitializer() {
	}


	/**
	 *Get specific personal repository
	 *@return The repository the caller should use as a personal repo
	 */
	public LoggerRepository getLoggerRepository() {
		if (personalHierarchy == null)
			return defaultRepository;
		else
			return personalHierarchy;
	}

	/**
	 *Loads the personal Hierarchy with optional DOM configuration
	 */
	private static void loadLog4JConfig(String configFile) {
		// Check if already initialized
		if (initialized) return;

		// initialize to svc configuration
		InputStream is = findConfig("svc");
		// if we do not find svc configuration try to initialize to provided application parameter configuration
		if (is == null) {
			is = findConfig(configFile);
			if (is != null) personalHierarchyName = configFile;
			else {
				System.out.println("WARNING : Failed to find "+configFile+"-log4j.xml config");
				personalHierarchyName = "JBOSS";
			}
		}
		else {
			personalHierarchyName = "svc";
		}

		if (is != null) {
			personalHierarchy = new Hierarchy(new RootCategory(Level.DEBUG));
			DOMConfigurator config = new DOMConfigurator();
			config.doConfigure(is, personalHierarchy);
		}
		System.out.println("Set application log with "+personalHierarchyName+"-log4j.xml");

	}


	/**
	 *Tries to locate the log4j config file and return an input stream
	 *@return An input stream to the config file or null if it can't be found
	 */
	private static InputStream findConfig(String configFile) {
		ClassLoader tcl = Thread.currentThread().getContextClassLoader();
		InputStream is = null;

		String log4jxml = configFile + "-log4j.xml";
		URL resURL = tcl.getResource(log4jxml);
		if (resURL != null) {
			try {
				is = resURL.openStream();
			} catch (IOException excep) {
				// unreadable resource: treated as not found
			}
		}

		return is;
	}

}
