/*
 * Stand-in de la bibliotheque mibble (net.percederberg.mibble) : une MIB chargee, symboles par nom.
 */
package net.percederberg.mibble;

import java.util.HashMap;
import java.util.Map;

public class Mib {

	private final Map<String, MibValueSymbol> symboles = new HashMap<String, MibValueSymbol>();

	void addSymbol(MibValueSymbol symbole) {
		symboles.put(symbole.getName(), symbole);
	}

	/** @return le symbole de ce nom, ou null */
	public MibValueSymbol getSymbol(String name) {
		return symboles.get(name);
	}
}
