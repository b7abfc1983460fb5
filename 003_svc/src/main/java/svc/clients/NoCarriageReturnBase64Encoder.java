package svc.clients;

import java.util.Base64;

/** 
 * Encode la chaîne de certificat en base 64. 
 * <br>Même principe que Base64Encoder mais chaque fin de ligne est un simple "\n", sans retour chariot.
 */
public class NoCarriageReturnBase64Encoder
{
	// supprime le retour chariot à la fin des lignes du base64...
	public String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString( data );
	}
}
