/*
 * Stand-in de la bibliotheque mibble (net.percederberg.mibble) : symbole a valeur OID.
 */
package net.percederberg.mibble;

public class MibValueSymbol {

	private final String name;
	private final String value;
	private final MibType type;

	MibValueSymbol(String name, String value, MibType type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/** @return l'OID sous forme pointee */
	public String getValue() {
		return value;
	}

	public MibType getType() {
		return type;
	}
}
