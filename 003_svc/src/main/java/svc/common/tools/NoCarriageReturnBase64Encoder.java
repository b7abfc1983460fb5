package svc.common.tools;

import java.io.IOException;
import java.io.OutputStream;

import sun.misc.BASE64Encoder;

/**
 * Étend la classe BASE64Encoder pour terminer chaque ligne par un simple \n
 * au moment du traitement par la méthode encode.<br>
 *
 * 
 */
public class NoCarriageReturnBase64Encoder extends BASE64Encoder {

  
  @Override
  protected void encodeLineSuffix(OutputStream out) throws IOException {
    out.write("\n".getBytes());
  }
}
