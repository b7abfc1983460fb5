/*
 * Stand-in de la bibliotheque mibble (net.percederberg.mibble) : type d'un symbole de MIB.
 */
package net.percederberg.mibble;

public class MibType {
}
