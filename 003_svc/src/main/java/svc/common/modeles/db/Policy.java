/*
 * Serializable bean for one policy row. It holds a numeric id for itself and for its domain, a
 * label, a pkix string and two integer settings, each read and written through a plain
 * getter/setter pair with no checks except the label's upper-casing.
 */
package svc.common.modeles.db;

import java.io.Serializable;

/**
 * DS definissant une politique de revocation des CRL.
 * 
 */
public class Policy implements Serializable {

   private int    idpol         = 0;
   private int          iddom = 0;
   private String       lib   = "";
   private String       pkix  = "";
   private int          validity = 0;
   private int          pollinterval = 0;

   public int getIddom() {
      return iddom;
   }

   public int getIdpol() {
      return idpol;
   }

   public String getLib() {
      return lib.toUpperCase();
   }

   public String getPkix() {
      return pkix;
   }

   public int getPollinterval() {
      return pollinterval;
   }

   public int getValidity() {
      return validity;
   }

   public void setIddom(int i) {
      iddom = i;
   }

   public void setIdpol(int i) {
      idpol = i;
   }

   /**
    * The label is upper-cased both here and in getLib, so reads always return upper case; a null
    * argument throws NullPointerException.
    */
   public void setLib(String i) {
      lib = i.toUpperCase();
   }

   public void setPkix(String i) {
      pkix = i;
   }

   public void setPollinterval(int i) {
         pollinterval = i;
   }

   public void setValidity(int i) {
         validity = i;
   }
}
