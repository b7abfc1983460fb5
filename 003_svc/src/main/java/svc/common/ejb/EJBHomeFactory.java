package svc.common.ejb;

import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Localisateur de services : recherche JNDI des interfaces home des EJB,
 * conservees en cache.
 */
public class EJBHomeFactory {

	private static EJBHomeFactory instance = null;

	private final Map<String, Object> homes = new HashMap<String, Object>();

	private EJBHomeFactory() {
	}

	public static synchronized EJBHomeFactory getInstance() {
		if (instance == null) {
			instance = new EJBHomeFactory();
		}
		return instance;
	}

	/**
	 * @param jndiName nom JNDI de l'EJB (ex. "SesPilote")
	 * @param homeClass interface home attendue
	 * @return l'interface home
	 * @throws NamingException si le nom est introuvable
	 */
	public synchronized Object lookupHome(String jndiName, Class homeClass) throws NamingException {
		Object home = homes.get(jndiName);
		if (home == null) {
			home = homeClass.cast(new InitialContext().lookup(jndiName));
			homes.put(jndiName, home);
		}
		return home;
	}
}
