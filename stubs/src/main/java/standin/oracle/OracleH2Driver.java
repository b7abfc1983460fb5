/*
 * Stand-in de la base Oracle de SVC et de son pilote JDBC : pilote "jdbc:oracle-h2:<url H2>" qui ouvre
 * la base H2 (MODE=Oracle) et y fait passer les formes Oracle employees par le code que H2 refuse :
 *  - { call ? := PKG.F(..) } (fonction PL/SQL) ; parametre OUT de type -10 (REF CURSOR) : les lignes
 *    de la fonction, rendues par getObject ou OracleCallableStatement.getCursor ;
 *  - bloc anonyme "begin <un appel>; end;" (pages XSQL), traite comme { call <appel> } ;
 *  - SELECT .. FROM THE(SELECT PKG.F(..) FROM DUAL) (collection PL/SQL) ;
 *  - RENAME a TO b ; ALTER INDEX <index de cle primaire, nomme comme sa contrainte> RENAME TO .. ;
 *  - executeQuery sur un ordre de mise a jour (le pilote Oracle l'execute) ;
 *  - textes ORA-00001 (unicite) et ORA-01400 (NULL interdit) des erreurs, que le code teste.
 * Le reste va tel quel a H2. Une base neuve recoit d'abord le script svc-db.sql (classpath) : schema,
 * packages CRLInfo et Validation, procedure getCAInfos, donnees de reference.
 */
package standin.oracle;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleCallableStatement;

import org.h2.tools.RunScript;
import org.h2.tools.SimpleResultSet;

public class OracleH2Driver implements java.sql.Driver {

	private static final String PREFIX = "jdbc:oracle-h2:";
	private static final int CURSOR = -10;
	private static final Pattern CALL_FN = Pattern.compile("\\s*\\{\\s*call\\s+\\?\\s*:=\\s*(.*?)\\s*\\}\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern BLOC = Pattern.compile("\\s*begin\\s+(.*?);?\\s*end;\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern THE = Pattern.compile("\\bthe\\s*\\(\\s*select\\s+(.+?)\\s+from\\s+dual\\s*\\)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern RENAME = Pattern.compile("\\s*rename\\s+(\\w+)\\s+to\\s+(\\w+)\\s*", Pattern.CASE_INSENSITIVE);
	private static final Pattern RENAME_INDEX = Pattern.compile("\\s*alter\\s+index\\s+(\\w+)\\s+rename\\s+to\\s+(\\w+)\\s*", Pattern.CASE_INSENSITIVE);

	/** Bases deja verifiees (schema present) dans ce processus. */
	private static final Set<String> PRETES = ConcurrentHashMap.newKeySet();

	static {
		try {
			DriverManager.registerDriver(new OracleH2Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection c = org.h2.Driver.load().connect("jdbc:h2:" + url.substring(PREFIX.length()), info);
		if (!PRETES.contains(url)) {
			creerSiNeuve(c);
			PRETES.add(url);
		}
		return (Connection) Proxy.newProxyInstance(OracleH2Driver.class.getClassLoader(),
				new Class[] { Connection.class }, new Appel(c, c, null));
	}

	/** Base neuve (pas de table SVCPARAM) : schema, packages et donnees de svc-db.sql. */
	private static synchronized void creerSiNeuve(Connection c) throws SQLException {
		try (Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME='SVCPARAM'")) {
			rs.next();
			if (rs.getInt(1) == 0) {
				RunScript.execute(c, new InputStreamReader(OracleH2Driver.class.getResourceAsStream("/svc-db.sql"), StandardCharsets.UTF_8));
			}
		}
	}

	/** Ordre Oracle -> ordre H2. */
	static String traduire(Connection c, String sql) throws SQLException {
		sql = THE.matcher(sql).replaceAll("$1");
		Matcher m = RENAME.matcher(sql);
		if (m.matches()) {
			return "ALTER TABLE " + m.group(1) + " RENAME TO " + m.group(2);
		}
		m = RENAME_INDEX.matcher(sql);
		if (m.matches()) {
			// Oracle nomme l'index de cle primaire comme sa contrainte, H2 non : on prend l'index
			// de la contrainte qui porte (ou portait, avant son renommage) ce nom.
			try (PreparedStatement p = c.prepareStatement("SELECT INDEX_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS"
					+ " WHERE CONSTRAINT_TYPE='PRIMARY KEY' AND CONSTRAINT_NAME IN (?, ?) AND CONSTRAINT_SCHEMA=SCHEMA()"
					+ " AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_NAME=?)")) {
				p.setString(1, m.group(1).toUpperCase());
				p.setString(2, m.group(2).toUpperCase());
				p.setString(3, m.group(1).toUpperCase());
				ResultSet rs = p.executeQuery();
				if (rs.next()) {
					return "ALTER INDEX " + rs.getString(1) + " RENAME TO " + m.group(2);
				}
			}
		}
		return sql;
	}

	/** Enveloppe d'une connexion ou d'un ordre H2. */
	private static class Appel implements InvocationHandler {
		private final Object cible;
		private final Connection h2;
		/** Ordres d'un lot (Statement.addBatch), executes un a un pour etre traduits au moment voulu. */
		private final List<String> lot = new ArrayList<String>();
		/** Fonction d'un { call ? := F(..) } ; null pour un autre ordre. */
		private final String fonction;
		private final List<Object[]> parametres = new ArrayList<Object[]>();
		private int typeRetour;
		private PreparedStatement appel;
		private ResultSet curseur;

		Appel(Object cible, Connection h2, String fonction) {
			this.cible = cible;
			this.h2 = h2;
			this.fonction = fonction;
		}

		public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
			try {
				return executer(m, a);
			} catch (InvocationTargetException e) {
				throw oracle(e.getCause());
			} catch (SQLException e) {
				throw oracle(e);
			}
		}

		private Object executer(Method m, Object[] a) throws Throwable {
			String n = m.getName();
			if (m.getDeclaringClass() == Object.class) {
				return m.invoke(this, a);
			}
			if (fonction != null) {
				return fonction(m, a);
			}
			if (cible instanceof Connection && (n.equals("prepareStatement") || n.equals("prepareCall"))) {
				Matcher b = BLOC.matcher((String) a[0]);
				if (b.matches()) {
					a[0] = "{ call " + b.group(1) + " }";
				}
				Matcher f = CALL_FN.matcher((String) a[0]);
				if (f.matches()) {
					return envelopper(null, OracleCallableStatement.class, f.group(1));
				}
				a[0] = traduire(h2, (String) a[0]);
				return envelopper(m.invoke(cible, a), m.getReturnType(), null);
			}
			if (n.equals("createStatement")) {
				return envelopper(m.invoke(cible, a), Statement.class, null);
			}
			if (a != null && a.length > 0 && a[0] instanceof String && n.startsWith("execute")) {
				a[0] = traduire(h2, (String) a[0]);
			}
			if (n.equals("addBatch") && a != null) {
				lot.add((String) a[0]);
				return null;
			}
			if (n.equals("executeBatch") && !lot.isEmpty()) {
				int[] res = new int[lot.size()];
				for (int i = 0; i < res.length; i++) {
					Statement s = (Statement) cible;
					res[i] = s.execute(traduire(h2, lot.get(i))) ? 0 : s.getUpdateCount();
				}
				lot.clear();
				return res;
			}
			if (n.equals("clearBatch")) {
				lot.clear();
			}
			try {
				return m.invoke(cible, a);
			} catch (InvocationTargetException e) {
				// executeQuery d'une mise a jour : Oracle l'execute et rend un resultat vide
				if (n.equals("executeQuery") && e.getCause() instanceof SQLException
						&& ((SQLException) e.getCause()).getErrorCode() == 90002) {
					if (a == null) {
						((PreparedStatement) cible).executeUpdate();
					} else {
						((Statement) cible).executeUpdate((String) a[0]);
					}
					return new SimpleResultSet();
				}
				throw e;
			}
		}

		/** { call ? := F(..) } : parametres retenus puis, a l'execution, CALL F(..) pour un curseur, { ? = call F(..) } sinon. */
		private Object fonction(Method m, Object[] a) throws Throwable {
			String n = m.getName();
			if (n.equals("registerOutParameter") && (Integer) a[0] == 1) {
				typeRetour = (Integer) a[1];
			}
			if ((n.startsWith("set") || n.equals("registerOutParameter")) && a != null && a.length > 1 && a[0] instanceof Integer) {
				parametres.add(new Object[] { m, a });
				return null;
			}
			if (n.startsWith("execute")) {
				boolean estCurseur = typeRetour == CURSOR;
				appel = estCurseur ? h2.prepareStatement("CALL " + fonction) : h2.prepareCall("{ ? = call " + fonction + " }");
				for (Object[] p : parametres) {
					Method pm = (Method) p[0];
					Object[] pa = ((Object[]) p[1]).clone();
					if (estCurseur) {
						if (pm.getName().equals("registerOutParameter")) {
							continue;
						}
						pa[0] = (Integer) pa[0] - 1;
					}
					pm.invoke(appel, pa);
				}
				if (estCurseur) {
					curseur = appel.executeQuery();
					return n.equals("executeQuery") ? curseur : n.equals("execute") ? (Object) true : (Object) 0;
				}
				return m.invoke(appel, a);
			}
			if (curseur != null && (n.equals("getObject") || n.equals("getCursor")) && (Integer) a[0] == 1) {
				return curseur;
			}
			if (appel == null) {
				if (n.equals("close")) {
					return null;
				}
				throw new SQLFeatureNotSupportedException(n + " avant execute");
			}
			return m.invoke(appel, a);
		}

		private Object envelopper(Object o, Class<?> type, String f) {
			return Proxy.newProxyInstance(OracleH2Driver.class.getClassLoader(), new Class[] { type }, new Appel(o, h2, f));
		}

		/** Erreur H2 -> texte de l'erreur Oracle que le code reconnait. */
		private static Throwable oracle(Throwable t) {
			if (t instanceof SQLException) {
				SQLException e = (SQLException) t;
				String ora = e.getErrorCode() == 23505 ? "ORA-00001: " : e.getErrorCode() == 23502 ? "ORA-01400: " : null;
				if (ora != null && !e.getMessage().startsWith("ORA-")) {
					return new SQLException(ora + e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
				}
			}
			return t;
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
