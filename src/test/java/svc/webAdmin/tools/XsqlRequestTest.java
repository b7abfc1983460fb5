package svc.webAdmin.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import svc.ServeurSvc;
import svc.common.tools.DBSource;
import svc.webAdmin.ejbservice.AdminService;

/**
 * Les pages XSQL (servlet XSQL du serveur) par XsqlRequest, comme l'administration : ecritures puis
 * listes lues dans la base. Les lignes du test ont des identifiants neufs (sequences de la base).
 */
public class XsqlRequestTest {

	private static final XsqlRequest XR = new XsqlRequest();
	private static final String AUJOURDHUI = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	private static int n, idcrl;
	private static String idtrustdom, idvp;

	@BeforeClass
	public static void donnees() throws Exception {
		ServeurSvc.demarrer();
		Connection c = DBSource.getBackOfficeConnection();
		Statement st = c.createStatement();
		n = suivant(st, "ca_seq");
		idcrl = suivant(st, "crl_seq");
		idtrustdom = "2.999.1." + suivant(st, "trustdom_seq");
		idvp = "2.999.2." + suivant(st, "vp_seq");
		String[] ordres = {
				"insert into CA (IDCA, DN, STATUS, ROOT, TRUSTABLE) values (" + n + ", 'cn=ac xsql " + n + ",o=svc', 'A', 'Y', 'Y')",
				"insert into CRL (IDCRL, IDCRLISSUER, TYPE) values (" + idcrl + ", " + n + ", 'C')",
				"insert into HCRL (IDCRL, THISUPDATE, DATA) values (" + idcrl + ", sysdate, 'crl_" + idcrl + ".crl')",
				"create table REVOLINE_" + n + " (IDCRL NUMBER(10), CERTNUM VARCHAR2(150), REVODATE DATE, REASON VARCHAR2(2))",
				"insert into REVOLINE_" + n + " values (" + idcrl + ", '7" + n + "', sysdate, '1')",
				"insert into PCPARAM (OIDPC, MODIFDATE) values ('1.2.250." + n + "', sysdate)",
				"insert into VPCACP values ('1.2.250." + n + "', " + n + ", '" + idvp + "', 'A')",
				"insert into TRUSTDOM values ('" + idtrustdom + "', 'DC XSQL " + n + "')",
				"insert into VALIDATIONPOLICY (IDVP, VERSION, NAME, ISVALID, ISACTIVE) values ('" + idvp + "', 1, 'PV XSQL " + n + "', 'V', 'Y')",
				"insert into VPTRUSTDOM values ('" + idtrustdom + "', '" + idvp + "', 'Y')",
				"insert into EXTKEYUSAGE values ('1.3.6.1.4.1.99." + n + "', 'EKU XSQL " + n + "')",
				"insert into POLPARAM values ('" + idvp + "', 1, 1, '1.3.6.1.5.5.7.3.2;1.3.6.1.4.1.99." + n + "')",
				"insert into POLICY (IDPOL, IDDOM, LIB) values (" + suivant(st, "pol_seq") + ", 1, 'POL XSQL " + n + "')" };
		for (String o : ordres) {
			st.executeUpdate(o);
		}
		DBSource.close(st);
		DBSource.close(c);
	}

	private static int suivant(Statement st, String sequence) throws Exception {
		ResultSet rs = st.executeQuery("select " + sequence + ".nextval from dual");
		rs.next();
		return rs.getInt(1);
	}

	/** Vrai si la page a rendu une ligne ou la colonne a cette valeur. */
	private static boolean ligne(Reader page, String colonne, Object valeur) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int ch; (ch = page.read()) != -1;) {
			sb.append((char) ch);
		}
		return sb.indexOf("<" + colonne + ">" + valeur + "</" + colonne + ">") >= 0;
	}

	/** insert-admusr.xsql (XML poste, gestionnaire XSQLInsertRequestBlobHandler) : l'administrateur se connecte et est liste. */
	@Test
	public void administrateur() throws Exception {
		String id = "XSQL" + n;
		assertNotNull(XR.insertAdmusr(new String[] { id, "secret", "NOM" + n, "PRENOM", "A", "E", "cn=" + id, id + "@localhost" }));
		assertTrue(new AdminService().checkUserConnection(id, "secret"));
		assertTrue(ligne(XR.listAdmin("E", "A", "NOM" + n), "IDUSER", id));
		assertFalse(ligne(XR.listAdmin("R", "%", "NOM" + n), "IDUSER", id));
	}

	/** insert-log.xsql puis listLog.xsql : la ligne du jour (texte accentue, apostrophe) et pas a une autre date. */
	@Test
	public void journal() throws Exception {
		String lib = "création de l'AC " + n;
		XR.insertLog("ADMIN", lib);
		assertTrue(ligne(XR.listLog("ADMIN", AUJOURDHUI), "LIB", lib));
		assertTrue(ligne(XR.listLog("%", "%"), "LIB", lib));
		assertFalse(ligne(XR.listLog("ADMIN", "01/01/2000"), "LIB", lib));
	}

	/** Chaque liste rend les lignes de la base qui repondent a ses parametres. */
	@Test
	public void listes() throws Exception {
		assertTrue(ligne(XR.listCa("ac xsql " + n, "A"), "IDCA", n));
		assertTrue(ligne(XR.listCaForDC(new String[] { "0", "" + n }), "IDCA", n));
		assertTrue(ligne(XR.listCrlfromCa("" + n), "IDCRL", idcrl));
		assertTrue(ligne(XR.listHistoricCrlfromCa("" + n, AUJOURDHUI, AUJOURDHUI), "FILENAME", "crl_" + idcrl + ".crl"));
		assertFalse(ligne(XR.listHistoricCrlfromCa("" + n, "01/01/2000", "02/01/2000"), "FILENAME", "crl_" + idcrl + ".crl"));
		assertTrue(ligne(XR.listRevoline("" + idcrl), "CERTNUM", "7" + n));
		assertTrue(ligne(XR.listPC("1.2.250." + n), "OIDPC", "1.2.250." + n));
		assertTrue(ligne(XR.listVPCACP("1.2.250." + n, "%", "" + n, "A"), "IDVP", idvp));
		assertTrue(ligne(XR.listDC("dc xsql " + n, idtrustdom + "%"), "IDTRUSTDOM", idtrustdom));
		assertFalse(ligne(XR.listDC("", ""), "IDTRUSTDOM", "2.999.1.0"));
		assertTrue(ligne(XR.listEKU("EKU XSQL " + n, ""), "NAME", "EKU XSQL " + n));
		assertTrue(ligne(XR.listEKUforPV(idvp), "OID", "1.3.6.1.4.1.99." + n));
		assertTrue(ligne(XR.listPV("PV XSQL " + n, idvp + "%", "V", "Y"), "IDVP", idvp));
		assertFalse(ligne(XR.listPV("", "%", "%", "%"), "IDVP", "2.999.2.0"));
		assertTrue(ligne(XR.listPVbyDC(idtrustdom), "IDVP", idvp));
		assertTrue(ligne(XR.listPVPreCal(idtrustdom), "IDVP", idvp));
		assertTrue(ligne(XR.listPVBonFonc("DC XSQL " + n), "IDVP", idvp));
		assertTrue(ligne(XR.listPvPrecalCheck(idtrustdom, "Y"), "NBVALIDPATH", 0));
		assertTrue(ligne(XR.listPolicies(), "LIB", "POL XSQL " + n));
	}
}
