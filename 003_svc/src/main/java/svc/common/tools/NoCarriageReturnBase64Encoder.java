package svc.common.tools;

import java.util.Base64;

/**
 * Étend la classe BASE64Encoder pour terminer chaque ligne par un simple \n
 * au moment du traitement par la méthode encode.<br>
 *
 * 
 */
public class NoCarriageReturnBase64Encoder {

  
  public String encode(byte[] data) {
    return Base64.getEncoder().encodeToString(data);
  }
}
