package svc.common.crypto;

import java.security.Provider;

/**
 * 
 * Provider de signature SHA1withRSA s'appuyant sur le wrapper openssl
 */

public class CsignProvider extends Provider {


	public CsignProvider() {

		super("WRAPPEROPENSSL", 1.0, "Signature SHA1-RSA en utilisant une librairie C et Openssl");

		put("Signature.SHA1withRSA", "svc.common.crypto.SignatureSha1WithRsa");

		put("Alg.Alias.Signature.SHA1withRSA", "SHA1withRSA");
	}

}
