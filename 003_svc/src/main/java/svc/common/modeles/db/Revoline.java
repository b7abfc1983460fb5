/*
 * Serializable bean for one revocation line: issuer certificate id, CRL id, certificate number as
 * a string, revocation timestamp and reason, each exposed by a plain getter and setter.
 */
package svc.common.modeles.db;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Modele d'une entree de la table REVOLINE
 * 
 */
public class Revoline implements Serializable {

   private int    idcertissuer = 0;
   private int    idcrl        = 0;
   private String certnum      = "";
   /**
    * Unlike the other fields this starts as null, so callers of getRevodate must handle a missing
    * date.
    */
   private Timestamp  revodate = null;
   private String reason = "";

   public String getCertnum() {
      return certnum;
   }

   public int getIdcertissuer() {
      return idcertissuer;
   }

   public int getIdcrl() {
      return idcrl;
   }

   public String getReason() {
      return reason;
   }

   public Timestamp getRevodate() {
      return revodate;
   }

   public void setCertnum(String i) {
      certnum = i;
   }

   public void setIdcertissuer(int i) {
      idcertissuer = i;
   }

   public void setIdcrl(int i) {
      idcrl = i;
   }

   public void setReason(String i) {
      reason = i;
   }

   public void setRevodate(Timestamp timestamp) {
      revodate = timestamp;
   }

}
