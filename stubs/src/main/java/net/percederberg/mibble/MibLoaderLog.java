/*
 * Stand-in de la bibliotheque mibble (net.percederberg.mibble) : journal des erreurs de chargement.
 */
package net.percederberg.mibble;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class MibLoaderLog {

	private final List<String> erreurs = new ArrayList<String>();

	void addError(String message) {
		erreurs.add(message);
	}

	int errorCount() {
		return erreurs.size();
	}

	public void printTo(PrintStream out) {
		for (String e : erreurs) {
			out.println("Erreur: " + e);
		}
	}
}
