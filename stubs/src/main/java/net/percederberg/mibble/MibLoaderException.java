/*
 * Stand-in de la bibliotheque mibble (net.percederberg.mibble) : echec de chargement d'une MIB.
 */
package net.percederberg.mibble;

public class MibLoaderException extends Exception {

	private static final long serialVersionUID = 1L;

	private final MibLoaderLog log;

	MibLoaderException(MibLoaderLog log) {
		super("erreurs au chargement de la MIB");
		this.log = log;
	}

	public MibLoaderLog getLog() {
		return log;
	}
}
