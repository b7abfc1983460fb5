package svc.test;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.PublicKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;

import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;

import svc.common.crypto.Crypto;
import svc.common.environment.Environment;
import svc.common.largecrl.asn1.x509.LoadX509LargeCRL;
import svc.common.largecrl.io.MemoryInputStream;
import svc.common.modeles.db.Policy;
import svc.common.tools.DBSource;
import svc.crl2db.CRLData;
import svc.crl2db.CRLManager;
import svc.webAdmin.CommonBeanPC;
import svc.webAdmin.CommonBeanVPCACP;
import svc.webAdmin.ejb.ca.SesAdminCaBean;
import svc.webAdmin.ejb.pc.SesPCBean;
import svc.webAdmin.ejb.pv.SesPVBean;

/**
 * Materiel du repondeur (XML et OCSP), partage par leurs tests : la petite IGC (Pki) mise en base par
 * les chemins du programme (beans d'administration des AC, PC et PV, appeles directement pour que main
 * tourne aussi hors du serveur ; CRLData.importCRLFile ; precalcul ValidPathBuilder enregistre par les
 * pages XSQL : le serveur doit tourner). Noms uniques a chaque execution (la base work/db est gardee).
 */
public final class Materiel {
	public final Pki.Ca racine, ac;
	/** porteurs de ac : 1001 conforme, 1002 KU nonRepudiation, 1003 revoque, 1005 EKU clientAuth (hors PV) ;
	 * inconnu : d'une AC hors base */
	public final X509Certificate conforme, nonConforme, revoque, eku, acInconnue, inconnu;
	/** domaine de confiance ; pv : VERCER VALREV VERCAC SIGREP ; pvOcsp, par defaut du domaine : VALREV VERCAC SIGREP */
	public final String dc, pv, pvOcsp;
	public final Date revocation;

	private static Materiel materiel;

	/**
	 * Built once per JVM; every test shares the same material, and a failed build leaves it null
	 * so the next call starts again under new names.
	 */
	public static synchronized Materiel get() throws Exception {
		if (materiel == null) {
			materiel = new Materiel();
		}
		return materiel;
	}

	private Materiel() throws Exception {
		// Base-36 timestamp keeps names unique across runs, since the database is kept.
		String s = Long.toString(System.currentTimeMillis(), 36);
		racine = Pki.root(Pki.dn("AC Racine " + s));
		ac = Pki.ca(Pki.dn("AC Porteurs " + s), racine);
		// All holders share one key pair; only serial and extensions tell them apart.
		PublicKey cle = Pki.keys().getPublic();
		conforme = Pki.ee(Pki.dn("Porteur " + s), cle, ac, BigInteger.valueOf(1001));
		X509V3CertificateGenerator g = Pki.eeGenerator(Pki.dn("Porteur " + s), cle, ac, BigInteger.valueOf(1002));
		g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.nonRepudiation));
		nonConforme = Pki.sign(g, ac);
		revoque = Pki.ee(Pki.dn("Porteur " + s), cle, ac, BigInteger.valueOf(1003));
		g = Pki.eeGenerator(Pki.dn("Porteur " + s), cle, ac, BigInteger.valueOf(1005));
		g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature));
		g.addExtension(X509Extensions.ExtendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth));
		eku = Pki.sign(g, ac);
		Pki.Ca autre = Pki.root(Pki.dn("AC Inconnue " + s));
		acInconnue = autre.cert;
		// Serial 1004 under a root never put in the database.
		inconnu = Pki.ee(Pki.dn("Porteur " + s), cle, autre, BigInteger.valueOf(1004));

		// Whole seconds; revocation one hour back, thisUpdate one minute back, nextUpdate seven
		// days ahead.
		long t = System.currentTimeMillis() / 1000 * 1000;
		revocation = new Date(t - 3600000L);
		X509V2CRLGenerator lcr = new X509V2CRLGenerator();
		lcr.setIssuerDN(ac.cert.getSubjectX500Principal());
		lcr.setThisUpdate(new Date(t - 60000L));
		lcr.setNextUpdate(new Date(t + 7 * 86400000L));
		lcr.setSignatureAlgorithm("SHA256WithRSAEncryption");
		lcr.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(ac.cert));
		lcr.addExtension(X509Extensions.CRLNumber, false, new CRLNumber(BigInteger.ONE));
		lcr.addCRLEntry(revoque.getSerialNumber(), revocation, CRLReason.keyCompromise);
		byte[] der = lcr.generate(ac.keys.getPrivate(), "BC").getEncoded();

		// AC : politique de rechargement, creation, LCR importee, activation (la racine sans LCR)
		SesAdminCaBean admin = new SesAdminCaBean();
		Policy pol = new Policy();
		pol.setIddom(1);
		pol.setLib("Rechargement " + s);
		pol.setPkix("Y");
		pol.setPollinterval(60);
		int idpol = admin.createPolicy(pol);
		int idRacine = admin.putCa(racine.cert.getEncoded(), idpol, null).getIdca();
		int idac = admin.putCa(ac.cert.getEncoded(), idpol, null).getIdca();
		Connection con = DBSource.getBackOfficeConnection();
		int idcrl = new CRLManager(con).insertCRL(idac, "http://localhost/crl/ac.crl", "V2", "", "C", 24);
		// The CRL comes from memory (der); the URL is only recorded with it.
		if (!CRLData.importCRLFile((X509CRL) LoadX509LargeCRL.getCrl(new MemoryInputStream(der)), idac, idac, idcrl, "C", "V2")) {
			throw new IllegalStateException("LCR non importee");
		}
		admin.activateCa(idRacine);
		admin.activateCa(idac);

		// PC Type v2.3 Entreprise Authentification niveau 2 (une fois pour toutes)
		SesPCBean pc = new SesPCBean();
		// An empty oid means the PC is missing; it is created once in the shared database.
		if (pc.getPC(Pki.POLICY).getOidpc().length() == 0) {
			CommonBeanPC p = new CommonBeanPC();
			p.setOidpc(Pki.POLICY);
			p.setCategorie("PC Type v2.3");
			p.setType("Entreprise");
			p.setService("auth");
			p.setNiveau(2);
			p.setChangeDate(new Timestamp(t));
			pc.createPC(p);
		}

		// domaine de confiance, ses AC, les deux PV validees, activees, liees, celle de l'OCSP par defaut
		SesPVBean pvs = new SesPVBean();
		pvs.createDC(new String[] { "", "Domaine " + s });
		// The id is read back by the unique name just created.
		dc = (String) pvs.getDCbyName("Domaine " + s).get("idtrustdom");
		pvs.addACtoDC(new String[] { String.valueOf(idRacine), String.valueOf(idac) }, dc);
		// Same steps for both; they differ only in vercer (Y/N) and the unknown flag (R/V).
		pv = pv(pvs, con, "PV " + s, "Y", "R");
		pvOcsp = pv(pvs, con, "PV OCSP " + s, "N", "V");
		Hashtable h = new Hashtable();
		h.put("idvp", pvOcsp);
		h.put("oid", dc);
		pvs.linkDefaultPVtoDC(h);

		CommonBeanVPCACP v = new CommonBeanVPCACP();
		v.setOidcp(Pki.POLICY);
		v.setIdca(String.valueOf(idac));
		v.setValidationPolicy(pv);
		// Ties POLICY certificates of ac to pv, then validates the link.
		pc.createVPCACP(v);
		pc.validateVPCACP(v);
		DBSource.close(con);
	}

	/** PV version 1 creee, validee, activee, liee au domaine, chemins de ac precalcules ; son idvp. */
	private String pv(SesPVBean pvs, Connection con, String nom, String vercer, String inconnue) throws Exception {
		// One table goes through create, validate, activate, link and path calculation; each step
		// adds its keys, so the order of the puts matters.
		Hashtable h = new Hashtable();
		h.put("version", "1");
		h.put("name", nom);
		h.put("isvalid", "A");
		h.put("isactive", "N");
		h.put("vercer", vercer);
		h.put("valrev", "Y");
		h.put("vercac", "Y");
		h.put("sigrep", "Y");
		h.put("creationDate", new Timestamp(System.currentTimeMillis()));
		h.put("creationUserID", "ADMIN");
		h.put("creationComment", "");
		h.put("eku", "1.3.6.1.5.5.7.3.21;1.3.6.1.5.5.7.3.4");
		h.put("unknown", inconnue);
		h.put("path", "");
		h.put("ac", "N");
		pvs.createPV(h);
		// idvp is read back by name, unique to this run; exactly one row is assumed.
		PreparedStatement st = con.prepareStatement("select idvp from validationpolicy where name=?");
		st.setString(1, nom);
		ResultSet rs = st.executeQuery();
		rs.next();
		String idvp = rs.getString(1);
		DBSource.close(st);
		h.put("idvp", idvp);
		h.put("validationdate", new Timestamp(System.currentTimeMillis()));
		h.put("validationuserid", "ADMIN");
		h.put("validationcomment", "");
		pvs.validatePV(h);
		pvs.activatePV(idvp, "1");
		// linkDC takes the domain as an array; loadCACalcul below takes it as a String, so the key
		// is overwritten between the two calls.
		h.put("dc", new String[] { dc });
		pvs.linkDC(h);
		h.put("dc", dc);
		h.put("cert", ac.cert.getEncoded());
		pvs.validateAcPath(pvs.loadCACalcul(h));
		return idvp;
	}

	/**
	 * Met le materiel en base (serveur demarre), ecrit les certificats PEM et celui du repondeur dans le
	 * dossier args[0], les porteurs de ac dans son sous-dossier porteurs/ ; affiche le domaine et les PV.
	 */
	public static void main(String[] args) throws Exception {
		Materiel m = get();
		// Defaults to target/demo when no folder is given.
		File d = new File(args.length > 0 ? args[0] : "target/demo");
		new File(d, "porteurs").mkdirs();
		String[] noms = { "racine", "ac", "acinconnue", "inconnu", "repondeur", "porteurs/conforme", "porteurs/nonconforme",
				"porteurs/revoque", "porteurs/eku" };
		// Same order as noms: entry i is written to noms[i].pem.
		X509Certificate[] certs = { m.racine.cert, m.ac.cert, m.acInconnue, m.inconnu, Crypto.getInstance().getCertificate(),
				m.conforme, m.nonConforme, m.revoque, m.eku };
		for (int i = 0; i < noms.length; i++) {
			// The MIME encoder wraps Base64 at 76 characters per line, as PEM expects.
			Files.write(new File(d, noms[i] + ".pem").toPath(), ("-----BEGIN CERTIFICATE-----\n"
					+ Base64.getMimeEncoder().encodeToString(certs[i].getEncoded()) + "\n-----END CERTIFICATE-----\n").getBytes());
		}
		// ".1" is the PV version; substring drops the getOIDTrustDom prefix, which dc is assumed
		// to begin with.
		System.out.println("dc=" + m.dc + " pv=" + m.pv + ".1 pvocsp=" + m.pvOcsp + ".1 ?dc="
				+ m.dc.substring(Environment.getInstance().getOIDTrustDom().length()));
	}
}
