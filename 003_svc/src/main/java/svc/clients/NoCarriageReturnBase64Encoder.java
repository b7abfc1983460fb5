package svc.clients;

import java.io.IOException;
import java.io.OutputStream;

import sun.misc.BASE64Encoder;

/** 
 * Encode la chaîne de certificat en base 64. 
 * <br>Même principe que Base64Encoder mais chaque fin de ligne est un simple "\n", sans retour chariot.
 */
public class NoCarriageReturnBase64Encoder extends BASE64Encoder
{
	// supprime le retour chariot à la fin des lignes du base64...
	protected void encodeLineSuffix(OutputStream aStream) throws IOException
	{
		aStream.write( "\n".getBytes() );
	}
}
