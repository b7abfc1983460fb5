/*
 * Implements the SHA1withRSA engine behind java.security.Signature by handing the key parts and
 * the buffered message to WrapperOpenssl calls. engineInitSign or engineInitVerify copies the
 * key's numbers into byte arrays and sets the mode. Update calls then build up the message in
 * data. engineSign or engineVerify passes everything in one call and clears data, so each new
 * signature or check needs fresh update calls. Algorithm parameters are not supported.
 */
package svc.common.crypto;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * 
 * Petit wrapper afin d'utiliser OpenSSl comme un provider JCE pour la signature
 * SHA1withRSA
 * 
 */
public class SignatureSha1WithRsa extends SignatureSpi {

	/**
	 * CRT parts of the private key, set only by engineInitSign, each in the big-endian
	 * two's-complement form that BigInteger.toByteArray produces.
	 */
	private byte[] iqmp = null;

	private byte[] dmq1 = null;

	private byte[] dmp1 = null;

	private byte[] q = null;

	private byte[] p = null;

	private byte[] d = null;

	private byte[] e = null;

	/**
	 * Modulus and public exponent, set by both init methods because signing and verifying both
	 * pass them to the native calls.
	 */
	private byte[] n = null;

	/**
	 * Message bytes gathered since the last init, sign or verify; null means nothing has been
	 * supplied yet.
	 */
	private byte[] data = null;

	private static final byte UNINITIALIZED = -1;

	private static final byte INITIALIZED = 0;

	private static final byte SIGN = 1;

	private static final byte VERIFY = 2;

	/**
	 * Mode chosen by the last init call; it stays UNINITIALIZED (-1) until then, so update calls
	 * before any init are refused.
	 */
	private byte state;

	public SignatureSha1WithRsa() {
		super();
		data = null;
		state = UNINITIALIZED;
	}

	@Override
	protected byte[] engineSign() throws SignatureException {

		if (data == null) {
			throw new SignatureException("data to sign is empty");
		}

		// An object initialised for verification cannot sign, and one never initialised fails here
		// too.
		if (state != SIGN) {
			throw new SignatureException("invalid context");
		}

		// création d'un buffer pour la signature
		byte[] finalSignature = null;
		// toByteArray may add a leading zero sign byte, so n.length can be one more than the key
		// size; for example a 1024-bit modulus gives 129 bytes, which this buffer still fits.
		byte[] bufferSignature = new byte[Math.max(WrapperOpenssl.MAX_LENGTH_SIGNATURE_RSA, n.length)];

		int lengthSignature = 0;

		lengthSignature = WrapperOpenssl.callSignSHA1withRSA(n, e, d, p, q,
				dmp1, dmq1, iqmp, data, bufferSignature);
		// Cleared before the result is checked, so a failed signature also discards the message.
		data = null;

		// The native call reports failure with a length of zero.
		if (lengthSignature == 0) {
			throw new SignatureException(
					"unable to sign with WrapperOpenssl");
		}

		// optimisation taille de la signature
		if (bufferSignature.length > lengthSignature) {
			// Trims the buffer to the length the native call wrote, e.g. a 256-byte buffer holding
			// a 128-byte signature.
			finalSignature = new byte[lengthSignature];
			System.arraycopy(bufferSignature, 0, finalSignature, 0,
					lengthSignature);
		} else {
			finalSignature = bufferSignature;
		}

		return finalSignature;

	}

	protected void engineUpdate(byte[] dataBytes) throws SignatureException {

		if (state < INITIALIZED) {
			throw new SignatureException("signature object is not initialized properly");
		}

		data = dataBytes;
	}

	@Override
	protected boolean engineVerify(byte[] signature) throws SignatureException {

		if (data == null) {
			throw new SignatureException("data to sign is empty");
		}

		if (state != VERIFY) {
			throw new SignatureException("invalid context");
		}

		int res = 0;
		// The result is negative on a native error, 1 for a valid signature, and any other value
		// for an invalid one.
		res = WrapperOpenssl.callVerifySHA1withRSA(n, e, data, signature);
		data = null;

		if (res < 0) {
			throw new SignatureException(
					"unable to verify signature with WrapperOpenssl");
		} else if (res == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void engineUpdate(byte[] src, int start, int length)
			throws SignatureException {

		if (state < INITIALIZED) {
			throw new SignatureException("signature object is not initialized properly");
		}

		// Appends, so several update calls are joined into one message before signing.
		appendData(src, start, length);
	}

	@Override
	protected void engineInitSign(PrivateKey privateKey)
			throws InvalidKeyException {

		if (!(privateKey instanceof RSAPrivateKey)) {
			throw new InvalidKeyException("Not a RSA Private Key");
		}

		RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) privateKey;
		// The native signing call needs every CRT part, not just the modulus and private exponent.
		RSAPrivateCrtKey rsaPrivateCrtKey = (RSAPrivateCrtKey) rsaPrivateKey;

		n = rsaPrivateKey.getModulus().toByteArray();
		e = rsaPrivateCrtKey.getPublicExponent().toByteArray();
		d = rsaPrivateCrtKey.getPrivateExponent().toByteArray();
		p = rsaPrivateCrtKey.getPrimeP().toByteArray();
		q = rsaPrivateCrtKey.getPrimeQ().toByteArray();
		dmp1 = rsaPrivateCrtKey.getPrimeExponentP().toByteArray();
		dmq1 = rsaPrivateCrtKey.getPrimeExponentQ().toByteArray();
		iqmp = rsaPrivateCrtKey.getCrtCoefficient().toByteArray();
		data = null;
		state = SIGN;
	}

	@Override
	protected void engineInitVerify(PublicKey publicKey)
			throws InvalidKeyException {

		if (!(publicKey instanceof RSAPublicKey)) {
			throw new InvalidKeyException("Not a RSA Public Key");
		}

		RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;

		n = rsaPublicKey.getModulus().toByteArray();
		e = rsaPublicKey.getPublicExponent().toByteArray();
		data = null;
		state = VERIFY;
	}

	@Override
	protected Object engineGetParameter(String paramName)
			throws InvalidParameterException {
		// Parameters are not supported: reading one gives null and setting one is ignored.
		return null;
	}

	@Override
	protected void engineSetParameter(String paramName, Object value)
			throws InvalidParameterException {
	}

	@Override
	protected void engineUpdate(byte b) throws SignatureException {

		if (state < INITIALIZED) {
			throw new SignatureException("signature object is not initialized properly");
		}

		appendData(new byte[] { b }, 0, 1);
	}

	private void appendData(byte[] src, int start, int length) {
		// Each call allocates a new array and copies the old bytes and the new ones into it; for
		// example 15 buffered bytes plus 1 gives a 16-byte array.
		int previous = (data == null) ? 0 : data.length;
		byte[] merged = new byte[previous + length];
		if (data != null) {
			System.arraycopy(data, 0, merged, 0, previous);
		}
		System.arraycopy(src, start, merged, previous, length);
		data = merged;
	}

}
