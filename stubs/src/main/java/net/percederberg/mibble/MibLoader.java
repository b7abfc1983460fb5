/*
 * Stand-in de la bibliotheque mibble (net.percederberg.mibble), non servie par un registre :
 * chargeur de MIB SMI. Ne lit que ce que SVC utilise : les definitions OBJECT IDENTIFIER,
 * NOTIFICATION-TYPE (et autres macros a valeur OID) avec leur DESCRIPTION.
 */
package net.percederberg.mibble;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.percederberg.mibble.snmp.SnmpNotificationType;

public class MibLoader {

	/** Racines importees de SNMPv2-SMI. */
	private static final String[][] RACINES = { { "iso", "1" }, { "org", "1.3" }, { "dod", "1.3.6" },
			{ "internet", "1.3.6.1" }, { "directory", "1.3.6.1.1" }, { "mgmt", "1.3.6.1.2" },
			{ "mib-2", "1.3.6.1.2.1" }, { "experimental", "1.3.6.1.3" }, { "private", "1.3.6.1.4" },
			{ "enterprises", "1.3.6.1.4.1" }, { "snmpV2", "1.3.6.1.6" } };

	private static final Pattern DEFINITION = Pattern.compile(
			"(?<![\\w-])([A-Za-z][\\w-]*)\\s+(OBJECT\\s+IDENTIFIER|NOTIFICATION-TYPE|MODULE-IDENTITY|OBJECT-IDENTITY|OBJECT-TYPE)"
					+ "(?:\\s(?:(?!::=).)*)?::=\\s*\\{([^}]*)\\}",
			Pattern.DOTALL);

	private static final Pattern DESCRIPTION = Pattern.compile("DESCRIPTION\\s+\"([^\"]*)\"");

	public Mib load(File file) throws IOException, MibLoaderException {
		String texte = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		// commentaires SMI : de "--" a la fin de ligne (hors chaines)
		texte = texte.replaceAll("--[^\\n\"]*", "");

		Map<String, String[]> defs = new LinkedHashMap<String, String[]>();
		Map<String, String> descriptions = new HashMap<String, String>();
		Map<String, String> macros = new HashMap<String, String>();
		Matcher m = DEFINITION.matcher(texte);
		while (m.find()) {
			String nom = m.group(1);
			defs.put(nom, m.group(3).trim().split("\\s+"));
			macros.put(nom, m.group(2));
			Matcher d = DESCRIPTION.matcher(m.group(0));
			if (d.find()) {
				descriptions.put(nom, d.group(1).replaceAll("\\s+", " ").trim());
			}
		}

		Map<String, String> oids = new HashMap<String, String>();
		// Parents outside the loaded file come only from this fixed root table. Mibble instead
		// loads the modules named in IMPORTS, whereas here such a value stays unresolved and load
		// throws MibLoaderException.
		for (String[] r : RACINES) {
			oids.put(r[0], r[1]);
		}
		MibLoaderLog log = new MibLoaderLog();
		Mib mib = new Mib();
		for (String nom : defs.keySet()) {
			String oid = resoudre(nom, defs, oids, 0);
			if (oid == null) {
				log.addError(file.getName() + ": valeur OID non resolue pour " + nom);
				continue;
			}
			// Only NOTIFICATION-TYPE gets a type of its own here. Mibble builds SnmpObjectType,
			// SnmpModuleIdentity and so on for the other macros, where this stub gives a plain
			// MibType.
			MibType type = "NOTIFICATION-TYPE".equals(macros.get(nom))
					? new SnmpNotificationType(descriptions.get(nom)) : new MibType();
			mib.addSymbol(new MibValueSymbol(nom, oid, type));
		}
		if (log.errorCount() > 0) {
			throw new MibLoaderException(log);
		}
		return mib;
	}

	/** Valeur { parent n ... } ou { parent nom(n) ... } -> OID pointe. */
	private static String resoudre(String nom, Map<String, String[]> defs, Map<String, String> oids, int profondeur) {
		if (oids.containsKey(nom)) {
			return oids.get(nom);
		}
		String[] composants = defs.get(nom);
		if (composants == null || profondeur > 64) {
			return null;
		}
		StringBuilder oid = new StringBuilder();
		for (int i = 0; i < composants.length; i++) {
			String c = composants[i];
			Matcher n = Pattern.compile("(?:[\\w-]*\\()?(\\d+)\\)?").matcher(c);
			if (n.matches()) {
				oid.append(oid.length() == 0 ? "" : ".").append(n.group(1));
			} else if (i == 0) {
				String parent = resoudre(c, defs, oids, profondeur + 1);
				if (parent == null) {
					return null;
				}
				oid.append(parent);
			} else {
				return null;
			}
		}
		oids.put(nom, oid.toString());
		return oid.toString();
	}
}
