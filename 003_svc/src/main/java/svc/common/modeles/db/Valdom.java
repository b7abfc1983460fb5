/*
 * Serializable bean pairing a validation domain's numeric id with its label, which is stored
 * exactly as given.
 */
package svc.common.modeles.db;

import java.io.Serializable;

/**
 * modele du domaine de validation
 * 
 */
public class Valdom implements Serializable {

   private int    iddom = 0;
   private String lib   = "";

   public int getIddom() {
      return iddom;
   }

   public String getLib() {
      return lib;
   }

   public void setIddom(int i) {
      iddom = i;
   }

   public void setLib(String string) {
      lib = string;
   }

}
