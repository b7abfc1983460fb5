package svc.common.crypto;

import codec.ocsp.BasicOCSPResponse;
import codec.ocsp.OCSPResponse;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;

import org.apache.log4j.Logger;

import svc.common.tools.NoCarriageReturnBase64Encoder;

/**
 * 
 * Classe dediee aux operations de signature.
 * 
 */
public class SigRep {

	// ------------------------------------------------------------------
	// initialisation de l'objet crypto
	// ------------------------------------------------------------------
	private static Crypto crypto = Crypto.getInstance();

	// Logger
	private static final Logger logger = Logger.getLogger(SigRep.class);

	private static final boolean DEBUG = logger.isDebugEnabled();
	private static final boolean INFO = logger.isInfoEnabled();

	/**
	 * Constructeur
	 * 
	 */
	protected SigRep() {	
	}

	/**
	 * ajout de la signature sur l'objet OCSPResponse
	 * @param ocspResponse
	 * @return l'objet signé
	 * @throws Exception 
	 */
	public static OCSPResponse sign(OCSPResponse ocspResponse) throws Exception {

		// The start time is only taken when INFO is on, and writeTimeLog is only called then.
		long ms = 0;

		if (INFO) {
			ms = System.currentTimeMillis();		
		}

		// check clef privée du service
		if ( crypto.getPrivateKey()==null ) {
			// A missing key stops here with a plain Exception, before any signature object is
			// built.
			throw new Exception("no private Key");
		}

		BasicOCSPResponse bor = ocspResponse.getBasicOCSPResponse();
		Signature signature = null; // signature 
		// With no provider name, the default provider order chooses. Otherwise the provider that
		// Crypto registered is asked for by name.
		if ( crypto.getProviderName() == null ) {
			signature = Signature.getInstance( crypto.getSignAlgo() );
		}
		else {
			signature = Signature.getInstance( crypto.getSignAlgo(), crypto.getProviderName() );
		}
		signature.initSign( crypto.getPrivateKey() );
		bor.sign(signature, crypto.getCerts() );

		if (INFO) {
			writeTimeLog(ms);
		}

		// Returns a new response built from the signed basic response, not the argument.
		return new OCSPResponse(bor);
	}

	/**
	 * service de signature
	 * 
	 * @param messageTosign : le message a signer 
	 * @return la signature
	 */
	public static byte[] sign(String messageTosign) {

		// Stays null when any of the caught failures occurs, so callers get null rather than an
		// exception.
		byte[] res = null;

		try {

			Signature signature = null; // signature 

			if ( crypto.getProviderName() == null ) {
				// provider par defaut
				signature = Signature.getInstance( crypto.getSignAlgo() );
			}
			else {
				// provider configure
				signature = Signature.getInstance( crypto.getSignAlgo(), crypto.getProviderName() );	
			}

			// signer
			signature.initSign( crypto.getPrivateKey() );
			// getBytes uses the platform default charset, so a verifier must encode the message
			// the same way.
			signature.update( messageTosign.getBytes() );
			res = signature.sign();

		} catch (InvalidKeyException e) {
			logger.error(e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage(), e);
		} catch (NoSuchProviderException e) {
			logger.error(e.getMessage(), e);
		} catch (SignatureException e) {
			logger.error(e.getMessage(), e);
		}

		return res;
	}


	/**
	 * service de signature
	 * 
	 * @param messageTosign : le message a signer 
	 * @return la signature base 64
	 */
	public static String signAndBase64( String messageTosign ) {

		long ms = 0;

		if (INFO) {
			ms = System.currentTimeMillis();		
		}

		// The logged time covers signing only, not the Base64 encoding.
		byte[] res = sign( messageTosign );

		if (INFO) {
			writeTimeLog(ms);		
		}

		if ( res == null ) {
			return null;
		}

		// base 64 sans retour a la ligne
		NoCarriageReturnBase64Encoder enc = new NoCarriageReturnBase64Encoder();

		String signature = enc.encode(res);

		return signature;
	}

	private static void writeTimeLog(long ms) {
		// duree de l'operation en ms
		long delta = System.currentTimeMillis() - ms;

		// Logs the elapsed time in milliseconds.
		logger.info( new Long(delta) );
	}
}
