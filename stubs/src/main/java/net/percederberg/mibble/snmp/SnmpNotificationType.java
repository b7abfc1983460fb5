/*
 * Stand-in de la bibliotheque mibble (net.percederberg.mibble.snmp) : macro NOTIFICATION-TYPE.
 */
package net.percederberg.mibble.snmp;

import net.percederberg.mibble.MibType;

public class SnmpNotificationType extends MibType {

	private final String description;

	public SnmpNotificationType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
