-- Base de SVC (H2 en MODE=Oracle, a la place d'Oracle) : tables, sequences, packages PL/SQL CRLInfo et
-- Validation et procedure getCAInfos (fonctions H2 en Java), donnees de reference.
-- Lance par le pilote standin.oracle.OracleH2Driver quand la base est neuve (pas de table SVCPARAM).
-- Les tables REVOLINE_<idca>, TAB_<idcrl>, TO_INSERT_<idcrl>, TO_DELETE_<idcrl> sont creees par CRLData.

CREATE TABLE VALDOM (IDDOM NUMBER(10) PRIMARY KEY, LIB VARCHAR2(255));
CREATE TABLE POLICY (IDPOL NUMBER(10) PRIMARY KEY, IDDOM NUMBER(10), LIB VARCHAR2(255) UNIQUE, PKIX VARCHAR2(1),
  VALIDITY NUMBER(10), POLLINTERVAL NUMBER(10));
CREATE TABLE CA (IDCA NUMBER(10) PRIMARY KEY, DN VARCHAR2(1024), STATUS VARCHAR2(1), LARSTATUS VARCHAR2(1),
  LARLASTUPDATE DATE, BEGINDATE DATE, ENDDATE DATE, CERTNUM VARCHAR2(150), DATA BLOB, IDPOL NUMBER(10),
  ROOT VARCHAR2(1), TRUSTABLE VARCHAR2(1), ISCRLPUBLISHER VARCHAR2(1), HASCRLPUBLISHER NUMBER(10),
  OIDPC VARCHAR2(128), DFTCERTOIDPC VARCHAR2(128));
CREATE INDEX CA_DN ON CA(DN);
CREATE TABLE HASHCA (IDCA NUMBER(10), HDN VARCHAR2(64), HPK VARCHAR2(64), ALGO VARCHAR2(32));
CREATE INDEX HASHCA_HASH ON HASHCA(HPK, HDN, ALGO);
CREATE TABLE CAPATH (SUBJECT NUMBER(10), ISSUER NUMBER(10));
CREATE TABLE CRL (IDCRL NUMBER(10) PRIMARY KEY, IDCRLISSUER NUMBER(10), URL VARCHAR2(2000), VERSION VARCHAR2(2),
  SUBJECT VARCHAR2(1024), TYPE VARCHAR2(1), VALEXT NUMBER(10), THISUPDATE DATE, NEXTUPDATE DATE, NEXTPOLL DATE,
  DOWNLOADTIME DATE, CRLNUM VARCHAR2(64), CRLSTATUS VARCHAR2(1), ERRORMSG VARCHAR2(255));
CREATE TABLE HCRL (IDCRL NUMBER(10), CRLNUM VARCHAR2(64), BASENUM VARCHAR2(64), THISUPDATE DATE, NEXTUPDATE DATE,
  DATA VARCHAR2(255));
CREATE TABLE ICRL (IDCERTISSUER NUMBER(10), IDCRLISSUER NUMBER(10), IDCRL NUMBER(10) PRIMARY KEY);
CREATE TABLE REQUESTCRL (IDCRL NUMBER(10), REQUESTDATE DATE, STATUS VARCHAR2(1), PROCESSDATE DATE);
CREATE TABLE TRUSTDOM (IDTRUSTDOM VARCHAR2(128) PRIMARY KEY, NAME VARCHAR2(255) UNIQUE);
CREATE TABLE CATRUSTDOM (IDCA NUMBER(10), IDTRUSTDOM VARCHAR2(128), PRIMARY KEY (IDCA, IDTRUSTDOM));
CREATE TABLE VALIDATIONPOLICY (IDVP VARCHAR2(128), VERSION NUMBER(10), NAME VARCHAR2(255), ISVALID VARCHAR2(1),
  ISACTIVE VARCHAR2(1), VERCER VARCHAR2(1), VALREV VARCHAR2(1), VERCAC VARCHAR2(1), SIGREP VARCHAR2(1),
  CREATIONDATE DATE, CREATIONUSERID VARCHAR2(30), CREATIONCOMMENT VARCHAR2(2000), VALIDATIONDATE DATE,
  VALIDATIONUSERID VARCHAR2(30), VALIDATIONCOMMENT VARCHAR2(2000), PRIMARY KEY (IDVP, VERSION));
CREATE TABLE VPTRUSTDOM (IDTRUSTDOM VARCHAR2(128), IDVP VARCHAR2(128), ISDEFAULT VARCHAR2(1), PRIMARY KEY (IDTRUSTDOM, IDVP));
CREATE TABLE REFPARAM (PARAMID NUMBER(10) PRIMARY KEY, PARAMNAME VARCHAR2(64));
CREATE TABLE POLPARAM (IDVP VARCHAR2(128), VERSION NUMBER(10), PARAMID NUMBER(10), PARAMVALUE VARCHAR2(4000),
  PRIMARY KEY (IDVP, VERSION, PARAMID));
CREATE TABLE VALIDPATH (IDVP VARCHAR2(128), VERSION NUMBER(10), IDTRUSTDOM VARCHAR2(128), IDROOTCA NUMBER(10),
  IDISSUER NUMBER(10), IDOBJECT NUMBER(10), PATHORDER NUMBER(10), CREATIONDATE DATE);
CREATE INDEX VALIDPATH_VP ON VALIDPATH(IDVP, VERSION, IDTRUSTDOM, IDISSUER);
CREATE TABLE VPCACP (OIDPC VARCHAR2(128), IDCA NUMBER(10), IDVP VARCHAR2(128), ISVALID VARCHAR2(1), PRIMARY KEY (OIDPC, IDCA, IDVP));
CREATE TABLE PCPARAM (OIDPC VARCHAR2(128) PRIMARY KEY, CATEGORIE VARCHAR2(64), TYPE VARCHAR2(64), SERVICE VARCHAR2(30),
  NIVEAU NUMBER(10), MODIFDATE DATE, MODIFUSERID VARCHAR2(30), MODIFCOMMENT VARCHAR2(2000));
CREATE TABLE EXTKEYUSAGE (OID VARCHAR2(128) PRIMARY KEY, NAME VARCHAR2(255));
CREATE TABLE ADMUSR (IDUSER VARCHAR2(30) PRIMARY KEY, PASSWD VARCHAR2(64), NAME VARCHAR2(64), FIRSTNAME VARCHAR2(64),
  STATE VARCHAR2(1), ROLE VARCHAR2(1), EMAIL VARCHAR2(255), RECEIVESEMAILS VARCHAR2(1), DN VARCHAR2(1024));
-- journal des actions d'administration (pages insert-log.xsql, listLog.xsql)
CREATE TABLE ADMLOG (IDUSER VARCHAR2(30), LOGDATE DATE DEFAULT SYSDATE, LIB VARCHAR2(2000));
CREATE TABLE SVCPARAM (SVCCERTNAME VARCHAR2(255), SVCCERTNUM VARCHAR2(150), SVCISSUERDN VARCHAR2(1024),
  SVCSUBJECT VARCHAR2(1024), SVCBEGINDATE DATE, SVCENDDATE DATE, SVCSKI VARCHAR2(128), SVCAKI VARCHAR2(128),
  SVCKEYUSAGE VARCHAR2(255), SVCEXTKEYUSAGE VARCHAR2(255), CRLSIZE NUMBER);

CREATE SEQUENCE CA_SEQ;
CREATE SEQUENCE CRL_SEQ;
CREATE SEQUENCE POL_SEQ;
CREATE SEQUENCE TRUSTDOM_SEQ;
-- 2.999.2.0 et 2.999.2.1 sont les politiques du service (id.pv.svc.admin, id.pv.svc.vercac)
CREATE SEQUENCE VP_SEQ START WITH 2;

-- Package CRLInfo : les LCR d'une AC sont celles qu'elle emet (IDCRLISSUER) et celles d'un emetteur
-- de LCR distinct qui la couvrent (ICRL.IDCERTISSUER).
CREATE SCHEMA CRLINFO;
CREATE ALIAS CRLINFO.GETLISTTYPECRLFROMCA AS $$ import java.sql.*; @CODE
ResultSet f(Connection c, Integer idca) throws SQLException {
  PreparedStatement p = c.prepareStatement("SELECT TYPE, COUNT(*) NB FROM CRL WHERE IDCRLISSUER=?1"
    + " OR IDCRL IN (SELECT IDCRL FROM ICRL WHERE IDCERTISSUER=?1) GROUP BY TYPE");
  p.setObject(1, idca);
  return p.executeQuery();
} $$;
CREATE ALIAS CRLINFO.GETLISTCRLFROMCA AS $$ import java.sql.*; @CODE
ResultSet f(Connection c, Integer idca) throws SQLException {
  PreparedStatement p = c.prepareStatement("SELECT * FROM CRL WHERE IDCRLISSUER=?1"
    + " OR IDCRL IN (SELECT IDCRL FROM ICRL WHERE IDCERTISSUER=?1) ORDER BY IDCRL");
  p.setObject(1, idca);
  return p.executeQuery();
} $$;
-- fichiers archives (HCRL.DATA) : le dernier de chaque LCR de l'AC, date au format jj/mm/aaaa hh:mi:ss
CREATE ALIAS CRLINFO.GETLASTESTCRLFILEFROMCA AS $$ import java.sql.*; @CODE
ResultSet f(Connection c, Integer idca) throws SQLException {
  PreparedStatement p = c.prepareStatement("SELECT TO_CHAR(H.THISUPDATE, 'DD/MM/YYYY HH24:MI:SS') THISUPDATE,"
    + " H.DATA FILENAME FROM HCRL H WHERE (H.IDCRL IN (SELECT IDCRL FROM CRL WHERE IDCRLISSUER=?1)"
    + " OR H.IDCRL IN (SELECT IDCRL FROM ICRL WHERE IDCERTISSUER=?1))"
    + " AND H.THISUPDATE=(SELECT MAX(THISUPDATE) FROM HCRL WHERE IDCRL=H.IDCRL) ORDER BY H.THISUPDATE");
  p.setObject(1, idca);
  return p.executeQuery();
} $$;
-- ... et tous ceux dont la date d'emission est entre deux jours (jj/mm/aaaa) inclus
CREATE ALIAS CRLINFO.GETLISTCRLFILEFROMCA AS $$ import java.sql.*; @CODE
ResultSet f(Connection c, Integer idca, String debut, String fin) throws SQLException {
  PreparedStatement p = c.prepareStatement("SELECT TO_CHAR(H.THISUPDATE, 'DD/MM/YYYY HH24:MI:SS') THISUPDATE,"
    + " H.DATA FILENAME FROM HCRL H WHERE (H.IDCRL IN (SELECT IDCRL FROM CRL WHERE IDCRLISSUER=?1)"
    + " OR H.IDCRL IN (SELECT IDCRL FROM ICRL WHERE IDCERTISSUER=?1))"
    + " AND H.THISUPDATE >= TO_DATE(?2, 'DD/MM/YYYY') AND H.THISUPDATE < TO_DATE(?3, 'DD/MM/YYYY') + 1"
    + " ORDER BY H.THISUPDATE");
  p.setObject(1, idca);
  p.setString(2, debut);
  p.setString(3, fin);
  return p.executeQuery();
} $$;

-- Package Validation
CREATE SCHEMA VALIDATION;
-- Etat OCSP d'un certificat (AC par HASHCA, numero de serie decimal). Codes : 1 inconnu, 2 erreur interne
-- (table de revocation absente), 3 reessayer (revocations de l'AC en cours de chargement), 4 bon,
-- 5 revoque, 6 AC activee sans LCR. Aucune ligne : AC inconnue.
CREATE ALIAS VALIDATION.GETREVOINFO AS $$ import java.sql.*; @CODE
ResultSet f(Connection c, String hpk, String hdn, String algo, String serie) throws SQLException {
  Integer code = null;
  Timestamp emission = new Timestamp(System.currentTimeMillis()), prochaine = null, revocation = null;
  String raison = null;
  PreparedStatement p = c.prepareStatement("SELECT CA.IDCA, CA.STATUS FROM HASHCA, CA"
    + " WHERE HASHCA.IDCA=CA.IDCA AND HPK=? AND HDN=? AND ALGO=?");
  p.setString(1, hpk);
  p.setString(2, hdn);
  p.setString(3, algo);
  ResultSet r = p.executeQuery();
  if (r.next()) {
    int idca = r.getInt(1);
    String etat = r.getString(2);
    code = "M".equals(etat) ? 3 : "S".equals(etat) ? 6 : 1;
    if ("T".equals(etat)) {
      p = c.prepareStatement("SELECT MAX(THISUPDATE), MIN(NEXTUPDATE) FROM CRL WHERE IDCRLISSUER=?1"
        + " OR IDCRL IN (SELECT IDCRL FROM ICRL WHERE IDCERTISSUER=?1)");
      p.setInt(1, idca);
      r = p.executeQuery();
      r.next();
      if (r.getTimestamp(1) != null) {
        emission = r.getTimestamp(1);
        prochaine = r.getTimestamp(2);
        code = 4;
      }
      try {
        p = c.prepareStatement("SELECT R.REVODATE, R.REASON, CRL.THISUPDATE, CRL.NEXTUPDATE FROM REVOLINE_" + idca
          + " R LEFT JOIN CRL ON CRL.IDCRL=R.IDCRL WHERE R.CERTNUM=?");
        p.setString(1, serie);
        r = p.executeQuery();
        if (r.next()) {
          code = 5;
          revocation = r.getTimestamp(1);
          raison = r.getString(2);
          if (r.getTimestamp(3) != null) {
            emission = r.getTimestamp(3);
            prochaine = r.getTimestamp(4);
          }
        }
      } catch (SQLException e) {
        code = 2;
      }
    }
  }
  p = c.prepareStatement("SELECT CAST(?1 AS INT) CODE, CAST(?2 AS TIMESTAMP) THISUPDATE, CAST(?3 AS TIMESTAMP) NEXTUPDATE,"
    + " CAST(?4 AS TIMESTAMP) REVODATE, CAST(?5 AS VARCHAR2(2)) REASON FROM DUAL WHERE CAST(?1 AS INT) IS NOT NULL");
  p.setObject(1, code);
  p.setTimestamp(2, emission);
  p.setTimestamp(3, prochaine);
  p.setTimestamp(4, revocation);
  p.setString(5, raison);
  return p.executeQuery();
} $$;
-- derniere date de telechargement des LCR de l'AC (DN en minuscules, comme CA.DN)
CREATE ALIAS VALIDATION.GETDOWNLOADTIMEBYDN AS $$ import java.sql.*; @CODE
Timestamp f(Connection c, String dn) throws SQLException {
  PreparedStatement p = c.prepareStatement("SELECT MAX(DOWNLOADTIME) FROM CRL WHERE IDCRLISSUER IN"
    + " (SELECT IDCA FROM CA WHERE DN=?1) OR IDCRL IN (SELECT IDCRL FROM ICRL WHERE IDCERTISSUER IN"
    + " (SELECT IDCA FROM CA WHERE DN=?1))");
  p.setString(1, dn);
  ResultSet r = p.executeQuery();
  r.next();
  return r.getTimestamp(1);
} $$;
-- date de telechargement de la LCR qui revoque ce numero de serie
CREATE ALIAS VALIDATION.GETDOWNLOADTIMEBYDNANDSERIAL AS $$ import java.sql.*; @CODE
Timestamp f(Connection c, String dn, String serie) throws SQLException {
  PreparedStatement p = c.prepareStatement("SELECT IDCA FROM CA WHERE DN=?");
  p.setString(1, dn);
  ResultSet ca = p.executeQuery();
  while (ca.next()) {
    try {
      p = c.prepareStatement("SELECT CRL.DOWNLOADTIME FROM REVOLINE_" + ca.getInt(1)
        + " R, CRL WHERE CRL.IDCRL=R.IDCRL AND R.CERTNUM=?");
      p.setString(1, serie);
      ResultSet r = p.executeQuery();
      if (r.next()) {
        return r.getTimestamp(1);
      }
    } catch (SQLException e) {
      // pas de table de revocation pour cette AC
    }
  }
  return null;
} $$;
-- Chemin precalcule (VALIDPATH) de la racine jusqu'a l'AC, pour la PV (version) et le domaine de confiance.
-- ISTERMINAL = 1 : l'AC n'emet aucune autre AC du chemin.
CREATE ALIAS VALIDATION.GETCACINFO AS $$ import java.sql.*; @CODE
ResultSet f(Connection c, String idca, String idvp, Integer version, String idtrustdom) throws SQLException {
  String vp = "IDVP=?2 AND VERSION=?3 AND IDTRUSTDOM=?4";
  PreparedStatement p = c.prepareStatement("WITH RECURSIVE P(IDROOTCA, IDISSUER, IDOBJECT, PATHORDER) AS ("
    + "SELECT IDROOTCA, IDISSUER, IDOBJECT, PATHORDER FROM VALIDPATH WHERE " + vp + " AND IDOBJECT=?1"
    + " AND IDROOTCA=(SELECT MIN(IDROOTCA) FROM VALIDPATH WHERE " + vp + " AND IDOBJECT=?1)"
    + " UNION ALL SELECT V.IDROOTCA, V.IDISSUER, V.IDOBJECT, V.PATHORDER FROM VALIDPATH V, P WHERE V." + vp
    + " AND V.IDROOTCA=P.IDROOTCA AND V.IDOBJECT=P.IDISSUER AND P.IDOBJECT<>P.IDISSUER)"
    + " SELECT CA.IDCA, CA.DN, CA.LARSTATUS, CA.CERTNUM, CA.ENDDATE, CA.DATA, P.PATHORDER, CASE WHEN EXISTS"
    + " (SELECT 1 FROM VALIDPATH V WHERE V." + vp + " AND V.IDISSUER=CA.IDCA AND V.IDOBJECT<>V.IDISSUER)"
    + " THEN 0 ELSE 1 END ISTERMINAL FROM P, CA WHERE CA.IDCA=P.IDOBJECT ORDER BY P.PATHORDER");
  p.setString(1, idca);
  p.setString(2, idvp);
  p.setObject(3, version);
  p.setString(4, idtrustdom);
  return p.executeQuery();
} $$;

-- Procedure getCAInfos : l'AC emettrice d'une LCR, sa politique de rechargement et sa politique de certification
CREATE ALIAS GETCAINFOS AS $$ import java.sql.*; @CODE
ResultSet f(Connection c, Integer idcrl, Integer idcrlissuer) throws SQLException {
  PreparedStatement p = c.prepareStatement("SELECT CA.IDCA, CA.STATUS, POLICY.VALIDITY, POLICY.POLLINTERVAL,"
    + " CRL.VALEXT, CA.DN, CA.OIDPC, PCPARAM.CATEGORIE PCATEGORY, PCPARAM.TYPE PTYPE, PCPARAM.SERVICE, PCPARAM.NIVEAU"
    + " FROM CRL, CA LEFT JOIN POLICY ON POLICY.IDPOL=CA.IDPOL LEFT JOIN PCPARAM ON PCPARAM.OIDPC=CA.OIDPC"
    + " WHERE CRL.IDCRL=? AND CA.IDCA=?");
  p.setObject(1, idcrl);
  p.setObject(2, idcrlissuer);
  return p.executeQuery();
} $$;

-- Donnees de reference
INSERT INTO SVCPARAM (CRLSIZE) VALUES (52428800);
INSERT INTO REFPARAM VALUES (0, 'unknown'), (1, 'extendedkeyUsage'), (2, 'aC'), (3, 'pathLengthConstraint');
INSERT INTO VALDOM VALUES (1, 'SVC');
-- domaine de confiance et politiques de validation du service (id.trustdom.svc, id.pv.svc.admin, id.pv.svc.vercac)
INSERT INTO TRUSTDOM VALUES ('2.999.1.0', 'SVC');
INSERT INTO VALIDATIONPOLICY (IDVP, VERSION, NAME, ISVALID, ISACTIVE, VERCER, VALREV, VERCAC, SIGREP, CREATIONDATE,
  CREATIONUSERID, CREATIONCOMMENT) VALUES
  ('2.999.2.0', 1, 'SVC ADMIN', 'V', 'Y', 'Y', 'N', 'N', 'N', SYSDATE, 'ADMIN', 'controle des AC a leur creation'),
  ('2.999.2.1', 1, 'SVC VERCAC', 'V', 'Y', 'N', 'N', 'Y', 'N', SYSDATE, 'ADMIN', 'chemins de certification des AC');
INSERT INTO VPTRUSTDOM VALUES ('2.999.1.0', '2.999.2.0', 'Y'), ('2.999.1.0', '2.999.2.1', 'N');
INSERT INTO POLPARAM VALUES ('2.999.2.0', 1, 0, 'R'), ('2.999.2.0', 1, 2, 'Y'), ('2.999.2.1', 1, 0, 'R'), ('2.999.2.1', 1, 2, 'Y');
-- administrateur ADMIN, mot de passe admin (Base64 de son MD5), actif, role responsable
INSERT INTO ADMUSR (IDUSER, PASSWD, NAME, FIRSTNAME, STATE, ROLE, RECEIVESEMAILS)
  VALUES ('ADMIN', 'ISMvKXpXpadDiUoOSoAfww==', 'ADMINISTRATEUR', 'SVC', 'A', 'R', 'N');
