/*
 * Fetches CA certificates for a distinguished name from a directory server and, when run from the
 * command line, writes each certificate found in PEM form to a file. Each lookup opens its own
 * connection and closes it after a successful read; any failure is printed and yields a null
 * result instead of an exception.
 */
package svc.common.ldap;

import codec.util.UTIL;

import java.security.cert.X509Certificate;

public class ClientLDAP {
	private Ldap _ld = null;
	public ClientLDAP(String host, int port, String root) {
		_ld = new Ldap(host, port);
		_ld.setLDAP_ROOT(root);
	}

	public X509Certificate[] getCACertificates(String dn) {
		X509Certificate[] x509 = null;
		try {
			_ld.connect();
			x509 = _ld.getCACertificates(dn);
			_ld.close();
		} catch (Exception e) {
			error("getCACertificates", e);
		}
		return x509;
	}

	public static void main(String[] argv) {
		String host = "ldap://203.0.113.10";
		int port = 389;
		String dn = null;
		String fpath = null;
		String root = "";
		// Exactly five arguments are required, in any order; unknown keys are ignored, and a key
		// not given keeps its default, e.g. host stays at the value above.
		if (argv.length != 5) {
			info("Syntaxe:\n" + "ClientLDAP host= port= dn= filename= ldaproot=");
			System.exit(0);
		}
		for (int i = 0; i < argv.length; i++) {
			// Keys match case-insensitively and the value is everything after '=', e.g. "PORT=636"
			// yields 636.
			if (argv[i].toLowerCase().startsWith("host=")) {
				host = argv[i].substring(5);
			} else if (argv[i].toLowerCase().startsWith("port=")) {
				port = Integer.parseInt(argv[i].substring(5));
			} else if (argv[i].toLowerCase().startsWith("dn=")) {
				dn = argv[i].substring(3);
			} else if (argv[i].toLowerCase().startsWith("filename=")) {
				fpath = argv[i].substring(9);
			} else if (argv[i].toLowerCase().startsWith("ldaproot=")) {
				root = argv[i].substring(9);
			}
		}
		info(host);
		info(port + "");
		info("DN recherche: " + dn);
		try {
			ClientLDAP cli = new ClientLDAP(host, port, root);
			X509Certificate[] tab = cli.getCACertificates(dn);
			if (tab != null && tab.length > 0) {
				for (int i = 0; i < tab.length; i++) {
					info("DN trouve: " + tab[i].getSubjectDN().toString());
					// Each certificate is passed the same file path.
					UTIL.PEMEncode(tab[i], fpath);
				}
			}
		} catch (Exception e) {
			error("main", e);
		}
	}

	public static void error(String s, Exception e) {
		System.out.println(s);
		e.printStackTrace();
	}

	public static void info(String s) {
		System.out.println(s);
	}
}
