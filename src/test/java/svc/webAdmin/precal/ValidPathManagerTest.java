/*
 * Checks that storeListValidPathByXsql writes precomputed paths through the server's XSQL page.
 * Fresh ids are drawn from the database sequences, and two ValidPath rows are stored. The test
 * then asserts three things: the two rows are present with a creation date, a copy exists in the
 * service domain, and the saved XSQL page reports the inserted rows. A second batch, whose second
 * id is too long for its column, must return false and leave none of its rows, not even the valid
 * first one.
 */
package svc.webAdmin.precal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.Test;

import svc.ServeurSvc;
import svc.common.tools.DBSource;

/** Enregistrement des chemins precalcules par insert_validpath.xsql (servlet XSQL du serveur). */
public class ValidPathManagerTest {

	@Test
	public void cheminsParXsql() throws Exception {
		ServeurSvc.demarrer();
		Connection c = DBSource.getBackOfficeConnection();
		Statement st = c.createStatement();
		// Taking nextval for the CA and policy ids gives each run ids unused by earlier runs on
		// the same database.
		ResultSet rs = st.executeQuery("select ca_seq.nextval, vp_seq.nextval from dual");
		rs.next();
		int racine = rs.getInt(1);
		String idvp = "2.999.2." + rs.getInt(2);
		Vector chemins = new Vector();
		chemins.add(new ValidPath(idvp, 1, "2.999.1.0", racine, racine, racine, 0, "cn=racine"));
		chemins.add(new ValidPath(idvp, 1, "2.999.1.0", racine, racine, racine + 1000000, 1, "cn=fille"));
		File trace = new File("work/xsql/insert_validpath.xsql.xml");
		// Removes the previous trace so that the later read only sees the page written by this
		// run.
		trace.delete();

		assertTrue(ValidPathManager.storeListValidPathByXsql(c, chemins));
		rs = st.executeQuery("select count(*) from validpath where idvp='" + idvp + "' and creationdate is not null");
		rs.next();
		// Exactly the two paths stored above must exist for this idvp, each with creationdate
		// filled.
		assertTrue(rs.getInt(1) == 2);
		// copies dans le domaine du service (id.trustdom.svc, id.pv.svc.vercac version 1)
		assertTrue(ValidPathManager.isValidPathExist(c, new ValidPath("2.999.2.1", 1, "2.999.1.0", racine, racine, racine + 1000000, 1, null)));
		// page gardee par XSQLSaveXmlHandler, avec le resultat de l'insertion
		assertTrue(new String(Files.readAllBytes(trace.toPath()), "UTF-8").contains("rows=\"4\""));

		// une ligne trop longue pour sa colonne : echec signale, aucune ligne du document gardee
		chemins.set(0, new ValidPath(idvp + "0", 1, "2.999.1.0", racine, racine, racine, 0, "cn=racine"));
		// 128 extra characters make this id too long; the first entry, idvp + "0", is a normal
		// length.
		chemins.set(1, new ValidPath(idvp + "0".repeat(128), 1, "2.999.1.0", racine, racine, racine + 1000000, 1, "cn=fille"));
		assertFalse(ValidPathManager.storeListValidPathByXsql(c, chemins));
		rs = st.executeQuery("select count(*) from validpath where idvp='" + idvp + "0'");
		rs.next();
		// A count of zero for the valid first entry shows that the failing document kept none of
		// its rows.
		assertEquals(0, rs.getInt(1));
		DBSource.close(st);
		DBSource.close(c);
	}
}
