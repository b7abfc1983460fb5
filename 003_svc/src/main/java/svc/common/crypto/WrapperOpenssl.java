/*
 * Loads a native library once, when the class is first used, and exposes SHA-1 with RSA signing
 * and verification through static wrappers that log at debug level before each native call. The
 * key parts go in as separate byte arrays (modulus, exponents, primes and CRT values), together
 * with the data and a caller-supplied signature buffer. A hex dump helper for byte arrays is also
 * provided.
 */
package svc.common.crypto;

import org.apache.log4j.Logger;

/**
 * Wrapper vers une librairie crypto natvive élémentaire
 * 
 */
public class WrapperOpenssl {

	private static Logger logger = Logger.getLogger(WrapperOpenssl.class);
	
	/**
	 * Read once at class load, so changing the log level later does not turn the debug lines on or
	 * off.
	 */
	private static final boolean DEBUG = logger.isDebugEnabled();

	// taille 1024 bits soit (1024/8) Bytes
	public static final int MAX_LENGTH_SIGNATURE_RSA = 128;

	protected WrapperOpenssl() {

	}

	static {

		// If loading fails, the log shows the library search path, and the rethrown exception
		// makes class initialization fail, so no wrapper method can be reached.
		try {

			// load jni library
			// the library full-filename will absolutely depend on the environment
			// MANDATORY that the file WrapperOpenssl.* (.dll .so on Unixes) is in java.library.path
			System.loadLibrary("WrapperOpenssl");

			
		} catch (Throwable t) {

			logger.fatal("Probleme de liaison avec la librairie WrapperOpenssl.\n" + t.toString());
			logger.fatal("La variable systeme java.library.path est:" + System.getProperty("java.library.path"));
			// rethrown
			throw new java.lang.RuntimeException(t.getMessage());
		}
	}

	private static native String printTest();

	private static native int signSHA1withRSA(byte[] n, byte[] e, byte[] d,
			byte[] p, byte[] q, byte[] dmp1, byte[] dmq1, byte[] iqmp,
			byte[] data, byte[] bufferSignature);

	private static native int verifySHA1withRSA(byte[] n, byte[] e,
			byte[] data, byte[] signature);

	/**
	 * pour test
	 */
	public static final String testLibraryConnection() {
		String res = null;
		res = printTest();
		System.out.println(res);
		return res;
	}
	
	public static final int callSignSHA1withRSA(byte[] n, byte[] e, byte[] d,
			byte[] p, byte[] q, byte[] dmp1, byte[] dmq1, byte[] iqmp,
			byte[] data, byte[] bufferSignature) {
		if(DEBUG)
		{
			logger.debug("callSignSHA1withRSA start JNI");
		} 
		
		return signSHA1withRSA(n, e, d, p, q, dmp1, dmq1, iqmp, data,
				bufferSignature);
	}
	
	public static final int callVerifySHA1withRSA(byte[] n, byte[] e,
			byte[] data, byte[] signature) {
		if(DEBUG)
		{
			logger.debug("callVerifySHA1withRSA start JNI");
		}
		
		return verifySHA1withRSA(n, e, data, signature);
	}

	/**
	 * Writes each byte as unpadded lowercase hex followed by a tab, starting a new line before
	 * bytes 0, 12, 24 and so on; for example {0x0A, (byte) 0xFF} gives "\na\tff\t", with the mask
	 * keeping negative bytes from sign-extending. The text is printed and also returned.
	 */
	public static String xDump(final byte[] b) {

		StringBuffer bf = new StringBuffer();

		for (int i = 0; i < b.length; i++) {
			if (i % 12 == 0) {
				bf.append("\n");
			}
			bf.append(Integer.toHexString(b[i] & 0xFF));
			bf.append("\t");
		}

		String res = bf.toString();

		System.out.println(res);

		return res;
	}

}
