package svc;

import java.io.File;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;

/**
 * Le serveur de SVC pour les tests, demarre comme par la commande du README (TomEE embedded,
 * src/main/tomee/svc-tomee.properties, contexte /svc sur le port 8080, classpath du projet).
 * Usage : ServeurSvc.demarrer() dans un @BeforeClass ; le premier appel le demarre, les suivants ne
 * font rien ; il s'arrete a la fin de la JVM. Meme base work/db que les executions.
 */
public final class ServeurSvc {

	public static final String URL = "http://localhost:8080/svc";

	private static Container serveur;

	private ServeurSvc() {
	}

	public static synchronized void demarrer() throws Exception {
		// synchronized with the null check starts the container only once, even when test classes
		// run in parallel. The paths are relative, so the working directory must be the project
		// root.
		if (serveur == null) {
			serveur = new Container(new Configuration().loadFrom("src/main/tomee/svc-tomee.properties"));
			serveur.deployClasspathAsWebApp("svc", new File("src/main/webapp"), true);
			Runtime.getRuntime().addShutdownHook(new Thread(serveur::close));
		}
	}
}
