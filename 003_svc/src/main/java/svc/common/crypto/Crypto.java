/*
 * Loads one signing identity from a properties set: a private key, its X.509 certificate and
 * chain, the subject name, the public key and PEM copies of the certificates. The source is either
 * a keystore file or a PKCS#12 file. getInstance reads the properties file at the Environment path
 * once, builds the shared instance and then may blank the PASSPHRASE line of that same file. The
 * constructor first picks the signature algorithm, then registers JCE providers (which one depends
 * on that algorithm), then seeds a SecureRandom, then loads the keys. Any checked failure becomes
 * a single SignatureException. Afterwards the getters only read fields that the constructor set.
 */
package svc.common.crypto;

import codec.asn1.ASN1Exception;
import codec.pkcs12.PFX1;
import codec.util.UTIL;
import codec.x501.BadNameException;
import codec.x501.Name;
import codec.x509.X509Exception;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

import svc.common.environment.BundleWithVariables;
import svc.common.environment.Environment;
import svc.common.tools.ClientBasicConfigurator;
import svc.common.tools.NoCarriageReturnBase64Encoder;

/**
 * Cette classe fournit les services de signature de VA 
 */
public class Crypto {
  private static final Logger logger = Logger.getLogger(Crypto.class);
  /**
   * Captured once when the class loads, so changing the log level at runtime does not switch the
   * debug output on or off.
   */
  private static final boolean DEBUG = logger.isDebugEnabled();

	// Members
	private PrivateKey _privKey = null;
	private PublicKey  _pubKey  = null;
	private SecureRandom _random = null;
    /**
     * Chain as returned by the keystore or the PKCS#12 file; in the keystore branch, entry 1 is
     * treated as the CA certificate.
     */
    private X509Certificate[] _certs = null;
    private X509Certificate   _x509  = null;
	/**
	 * Built from the certificate subject DN; hasCertificate tests this field rather than _x509.
	 */
	private Name _responderName = null;
	private String _alias       = null;

	/**
	 * Stays null when CRYPTO.PROVIDER is absent; signers then use the default provider lookup.
	 */
	private String _providerName =null; // permet de garder une trace su provider utilise 

	// keyStore files & passwords
	private String _fileKEYSTORE = null;
	private String _fileP12      = null;

	/**
	 * Falls back to SHA1withRSA when SIGNATURE.ALGO is absent.
	 */
	private String _signAlgo     = null;

	/**
	 * Set only in the keystore branch and only when the chain has more than one certificate, so it
	 * is null for PKCS#12 files.
	 */
	private String svcCaCertificatePem  = null;
	private String svcCertificatePem    = null;

	/**
	 * Assigned only when the constructor succeeds; after a failed load it stays null, so the next
	 * getInstance call tries the whole load again.
	 */
	private static Crypto singleInstance = null;

	// variables statiques
	private static Properties _properties = null;

	/**
	 * 
	 *  pour tester !!!!
	 * @param arg
	 * @throws SignatureException
	 */
	public static void main(String[] arg ) throws SignatureException {

		ClientBasicConfigurator.configure(Crypto.class);

		Properties prop = new Properties();

		prop.setProperty("KEYSIZE", "1024");

		prop.setProperty("CRYPTO.PROVIDER",
		"de.flexiprovider.core.FlexiCoreProvider");

		
		prop.setProperty("P12", "C:/usr/java/eclipse/workspace/Common/certs/synedex.p12");
		prop.setProperty("PASSPHRASE", "<passphrase>");

		// The constructor throws on any load failure, so the two debug lines run only for a fully
		// built object.
		Crypto crypto = new Crypto(prop);
		logger.debug("hasPrivateKey ="+crypto.hasPrivateKey());
		logger.debug("hasCertificate="+crypto.hasCertificate());
		

	}


	/**
	 * @return le singleton de l'objet crypto
	 */
	public static Crypto getInstance() {

		if ( singleInstance == null ) {

			FileInputStream fis = null;

			// Every failure is only logged, and getInstance then returns null instead of throwing.
			try {
				// The password-blanking step later rewrites this same path.
				String configPath = Environment.getInstance().getPathToVAFile();

				fis = new FileInputStream( configPath );

				_properties = new Properties();

				_properties.load(fis); // lecture du fichier

				// The constructor also stores these properties in the static _properties and may
				// add an ALIAS entry to them.
				singleInstance = new Crypto( _properties );	

				// suprimer le password
				destroyPasswordKeystore();

			} catch (FileNotFoundException e) {					
				logger.error(e.getMessage(), e);
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			} catch (SignatureException e) {
				logger.error(e.getMessage(), e);

			} finally {

				try {
					if (fis != null){
						fis.close();
					}
				} catch (IOException e) {
					logger.warn("Echec de la fermeture du flux pour svc-crypto.properties");
				}

			}
		}
		return singleInstance;
	}

	/**
	 * constructeur le charge les clefs et les certificats
	 * 
	 * possible d'utiliser un P12 ou un KEYSTORE
	 * 
	 * @param properties
	 * @throws SignatureException
	 */
	protected Crypto( Properties properties ) throws SignatureException {

		// Must run before isActiveWrapperOpenssl, which reads the static field rather than the
		// parameter.
		_properties = properties;

		boolean isgood = true;

		try {

			_signAlgo = properties.getProperty("SIGNATURE.ALGO", "SHA1withRSA" );			

			// initialisation de l'algorithme de chiffrement
			String cryptoprovider = _properties.getProperty("CRYPTO.PROVIDER");

			if ( cryptoprovider != null ) {

				// The wrapper is used only for SHA1withRSA with WRAPPEROPENSSL.ACTIVE=true. In
				// that case the wrapper provider takes preference position 2 and the configured
				// JCE provider moves to position 3.
				if ( isActiveWrapperOpenssl(_signAlgo) ) {
					
					// tests du wrapper openssl
					WrapperOpenssl.testLibraryConnection();
					
					// provider Csign en position 2
					Provider provider = new CsignProvider();
					// The wrapper provider's name is recorded, so signers ask for it explicitly;
					// the JCE provider added at position 3 is registered but not named.
					_providerName = provider.getName();
					// Security.insertProviderAt leaves the order unchanged and returns -1 if a
					// provider with that name is already installed.
					Security.insertProviderAt(provider, 2);

					// crypt JCE en position 3
					provider = (Provider) Class.forName(cryptoprovider).newInstance();
					Security.insertProviderAt(provider, 3);
					
				}
				else {
					
					// crypt JCE en position 2
					Provider provider = (Provider) Class.forName(cryptoprovider).newInstance();
					_providerName = provider.getName();
					Security.insertProviderAt(provider, 2);
				}

				if (DEBUG) {
					logger.debug("Crypto:Provider=" + _providerName);
				}
			}

			/////////////////////////////////
			// initialise rsa random number generator
			/////////////////////////////////		
			String algo = properties.getProperty("RANDOM");
			// SEED may be stored either as a String, which is converted with the platform charset,
			// or as a raw byte array.
			Object seedEntry = properties.get("SEED");
			byte[] seed = (seedEntry instanceof String) ? ((String) seedEntry).getBytes() : (byte[]) seedEntry;
			// RANDOM names a SecureRandom algorithm; an unknown name falls back to the default
			// generator.
			if (algo == null) {
				_random = new SecureRandom();
			} else {
				try {
					_random = SecureRandom.getInstance(algo);
				} catch (NoSuchAlgorithmException nsae) {
					if (DEBUG) {
						logger.debug("Crypto:..unable to find algorithm (" + algo
								+ "), try default");
					}
					_random = new SecureRandom();
				}
			}
			// With no seed configured, the seed is 32 bytes from /dev/urandom when that file
			// exists, otherwise a digest of system data.
			if ((seed == null) || (seed.length == 0)) {
				// attempt to read seed from file /dev/urandom
				File file = new File("/dev/urandom");
				if (file.exists()) {
					if (DEBUG) {
						logger
								.debug("Crypto:..seed with 32 bytes from /dev/urandom");
					}
					FileInputStream fis = new FileInputStream(file);
					seed = new byte[32]; // 256 bits seed
					fis.read(seed);
					fis.close();
				} 
				// pas de fichier random : on construit seed de toute pièce!
				else {
					// otherwise build some "pseudo" data from the system
					if (DEBUG) {
						logger.debug("Crypto:.."
								+ "seed with some 'pseudo' elements of the system");
					}
					Properties sproperties = System.getProperties();
					MessageDigest md = MessageDigest.getInstance("SHA1");
					// Keeps only the low 8 bits, giving a value from 0 to 255; for example,
					// 1234567 ms gives 0x87, which is 135.
					long ms = System.currentTimeMillis() & 0x00ffL;
					md.update(String.valueOf(ms).getBytes());
					md.update(String.valueOf(hashCode()).getBytes());
					md.update(sproperties.toString().getBytes());
					long freemem = Runtime.getRuntime().freeMemory();
					md.update(String.valueOf(freemem).getBytes());
					// The SHA-1 digest gives a 20-byte seed.
					seed = md.digest();
				}
			}
			if (seed != null) {
				// SecureRandom.setSeed adds to the existing seed instead of replacing it.
				_random.setSeed(seed);
			}

			// The same passphrase opens the keystore, the key entry and the PKCS#12 file.
			String passphrase = properties.getProperty("PASSPHRASE");
			String keystoreVar = properties.getProperty("KEYSTORE");
			// Only KEYSTORE goes through variable substitution; P12 is used as written.
			_fileKEYSTORE = BundleWithVariables.substituteVar(keystoreVar);

			/////////////////////////////////
			// get the Certificate from the KeyStore file or from a P12 file
			/////////////////////////////////		
			_fileP12 = properties.getProperty("P12");
			
			String alias = properties.getProperty("ALIAS");

			// When both KEYSTORE and P12 are set, the keystore wins.
			if (_fileKEYSTORE != null) {
				
				File file = new File(_fileKEYSTORE);
				if ( !file.exists() ) {
					logger.fatal("impossible de trouver le fichier keystore.");
					throw new KeyStoreException();
				}

				// JTYPE selects the KeyStore type and defaults to JKS.
				String type = properties.getProperty("JTYPE", "JKS");
				KeyStore keystore = KeyStore.getInstance(type);

				if (DEBUG) {
					logger.debug("Crypto:Responder KeyStore file (" + type + ")="
							+ _fileKEYSTORE);
				}

				// open the keystore
				keystore.load(new FileInputStream(file), passphrase.toCharArray());
				// With no ALIAS configured, the first alias that is a key entry is used.
				if (alias == null) {
					// extract certificate and private key
					Enumeration en = keystore.aliases();
					while (en.hasMoreElements()) {
						alias = (String) en.nextElement();
						if (keystore.isKeyEntry(alias)) {
							_alias = alias;
							break;
						}
					}
					if (alias != null) {
						// Written back into the caller's Properties, which here are also the
						// static _properties.
						properties.setProperty("ALIAS", alias); // important !
					}
				} else if (keystore.isKeyEntry(alias)) {
					_alias = alias;
				}
				if (_alias == null) {
					logger.fatal("Crypto:..no private key found !");
					throw new GeneralSecurityException("no private key found");
				}

				if (DEBUG) {
					logger.debug("Crypto:..alias=" + _alias);
				}
				

				// get the certificate, private/public keys

				_x509 = (X509Certificate)keystore.getCertificate(_alias); 
				// The key password is assumed to be the store passphrase.
				_privKey = (PrivateKey) keystore.getKey(_alias, passphrase
						.toCharArray());

				if (DEBUG) {
					logger.debug("Crypto:..found private key.");
				}

				// get the validated certificate chain
				Certificate[] chain = keystore.getCertificateChain(alias);
				_certs = new X509Certificate[chain.length];
				for (int i = 0; i < chain.length; i++) {
					_certs[i] = (X509Certificate) chain[i];
				}

				// Index 1 is taken as the issuing CA, which assumes the chain is ordered leaf
				// first.
				if (chain.length > 1) {
					svcCaCertificatePem = x509EncodeToPem( _certs[1] ); 
				}

				if (DEBUG) {
					logger.debug("Crypto:..found certificate chain (" + chain.length
							+ ") certificates).");
				}

			} else if (_fileP12 != null) {
				// extract certificate and private key from PFX1 package
				
				File file = new File(_fileP12);
				if ( !file.exists() ) {
					logger.fatal("impossible de trouver le fichier p12.");
					throw new KeyStoreException();
				}
				
				if (DEBUG) {
					logger.debug("Crypto:Responder P12 file=" + _fileP12);
				}

				PFX1 p12 = new PFX1();
				// The file is DER-decoded first and then opened with the passphrase.
				UTIL.DERDecode(p12, _fileP12);
				p12.open(passphrase);

				// With an ALIAS, the key is looked up by that name. Without one, the first private
				// key is taken and its friendly name becomes the alias, or "?" if it has none.
				if (alias != null) {
					_privKey = p12.getPrivateKey(alias);
					_alias = alias;

				} else {
					_privKey = p12.getPrivateKey();
					_alias = p12.getFriendlyName(_privKey);
					if (_alias == null) {
						_alias = "?";
					}
					properties.setProperty("ALIAS", _alias); // important !!!
				}

				_certs = p12.getCertificates();
				// The certificate is matched to the private key, not taken from a fixed position
				// in _certs.
				_x509 = p12.getCertificate(_privKey);

				if (DEBUG) {
					logger.debug("Crypto:..alias=" + _alias);
				}

				if (DEBUG) {
					logger.debug("Crypto:..found private key.");
				}
				if (DEBUG) {
					logger.debug("Crypto:..found certificate chain ("
							+ _certs.length + " certificates).");
				}

			} else {

				// Reached when neither KEYSTORE nor P12 is set; the catch below turns it into the
				// final SignatureException.
				throw new FileNotFoundException("p12 or keystore filename not found");
			}

			// Clears both when either one is missing, so hasPrivateKey and the alias agree.
			if ((_alias == null) || (_privKey == null)) {
				_privKey = null;
				_alias = null;
			}

			// Without a certificate, the responder name, public key and service PEM stay null, and
			// hasCertificate returns false.
			if (_x509 != null) {

				/////////////////////////////////
				// extrait le nom du repondeur (basic)
				/////////////////////////////////		
				_responderName = new Name(_x509.getSubjectDN().getName());
				if (DEBUG) {
					logger.debug("Crypto:responderName=" + _responderName.getName());
				}

				/////////////////////////////////
				// extrait la clef publique du repondeur (basic)
				/////////////////////////////////		
				_pubKey = _x509.getPublicKey();

				// encode le certificat du service en PEM
				svcCertificatePem = x509EncodeToPem(_x509); 
			}

		} catch (FileNotFoundException e) {
			// Each handler logs the error and marks failure. The subclasses of IOException and
			// GeneralSecurityException must be caught before those parents, or the compiler
			// rejects the later handlers as unreachable.
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (KeyStoreException e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (CertificateException e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (UnrecoverableKeyException e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (InstantiationException e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (IllegalAccessException e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (ClassNotFoundException e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (ASN1Exception e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (GeneralSecurityException e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (X509Exception e) {
			logger.error(e.getMessage(), e);
			isgood = false;

		} catch (BadNameException e) {
			logger.error(e.getMessage(), e);
			isgood = false;
		}

		// The original cause appears only in the log; the thrown exception carries just a fixed
		// message.
		if ( !isgood ) {
			throw new SignatureException("objet crypto mal initialise.");
		}
		
	}



	/**
	 * effacer le password dans le fichier svc-crypto.properties
	 * 
	 */
	private static void destroyPasswordKeystore() {

		// ----------------------------------------------------------------
		// si variable = true : effacer le mot de passe du keystore
		// ----------------------------------------------------------------

		boolean destroy = false;
		// Only the value "true", in any letter case, enables the rewrite.
		String stringDestroy = _properties.getProperty("DESTROY");

		if (stringDestroy != null) {
			destroy = stringDestroy.equalsIgnoreCase("true");
		}

		if (destroy) {

			String path = Environment.getInstance().getPathToVAFile();

			BufferedReader in = null;
			PrintWriter out = null;

			try {

				in = new BufferedReader(new FileReader(path));
				String line = null;
				StringBuffer sb = new StringBuffer();

				// Reads the whole file into memory before writing. Every line starting with
				// PASSPHRASE becomes "PASSPHRASE=", and each line is ended with a single "\n"
				// whatever its original ending.
				do {

					line = in.readLine();
					if (line != null) {
						if (line.startsWith("PASSPHRASE")) {
							sb.append("PASSPHRASE=");
							sb.append("\n");

						} else {
							sb.append(line);
							sb.append("\n");
						}
					}
				} while (line != null);

				// reecriture du fichier
				out = new PrintWriter(new BufferedWriter(new FileWriter(path)));
				out.print(sb.toString());

			} catch (IOException e) {
				logger.error("destroyPasswordKeystore", e);

			} finally {
				// Closing the PrintWriter flushes the buffered content to disk.
				if (out != null) {
					out.close();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}

		} else {
			logger.info("deleting password is not required");
		}
	}

	/**
	 * 
	 * @return le certificat
	 */
	public X509Certificate getCertificate(){
		return _x509;
	}

	/**
	 * @return name de SVC
	 */
	public Name getResponderName() {
		return _responderName;
	}

	/**
	 * 
	 * @return true si une clef privée est héberger par l'objet crypto
	 */
	public boolean hasPrivateKey() {

		// Reflects the constructor's rule that the key is kept only together with an alias.
		if ( _privKey==null ) {
			return false; 
		}
		else {
			return true;
		}
	}

	/**
	 * 
	 * @return true si un certificat est héberger par l'objet crypto
	 */
	public boolean hasCertificate() {

		// Tests the responder name, which is set only when a certificate was loaded.
		if ( _responderName==null ) {
			return false; 
		}
		else {
			return true;
		}
	}
	
	/**
	 * 
	 * @return la clef privée déchiffrée
	 */
	public PrivateKey getPrivateKey() {
		return _privKey;
	}

	/**
	 * 
	 * @return la clef public 
	 */
	public PublicKey getPublicKey() {
		return _pubKey;
	}

	/**
	 * 
	 * @param signAlgo
	 * @return true si le wrapper openssl est actif
	 */
	public boolean isActiveWrapperOpenssl(String signAlgo) {

		// actif uniquement pour sha-rsa
		if ( !signAlgo.equalsIgnoreCase("SHA1withRSA") ) {
			// Any other algorithm keeps the configured JCE provider, whatever
			// WRAPPEROPENSSL.ACTIVE says.
			return false;
		}

		// Reads the static _properties, so it must be called after the constructor has stored
		// them.
		return "true".equalsIgnoreCase(_properties.getProperty("WRAPPEROPENSSL.ACTIVE"));
	}
	
	
	/**
	 * 
	 * @return le nom du provider utilise
	 */
	public String getProviderName() {
		return _providerName;
	}


	/**
	 * @return l'algorithme de signature
	 */
	public String getSignAlgo() {
		return _signAlgo;
	}


	/**
	 * @return la chaine de certificats 
	 */
	public X509Certificate[] getCerts() {
		// Callers receive the internal array itself.
		return _certs;
	}


	/**
	 * @return le certificat CA du service
	 */
	public String getSvcCaCertificatePem() {
		return svcCaCertificatePem;
	}


	/**
	 * @return le certificat du service
	 */
	public String getSvcCertificatePem() {
		return svcCertificatePem;
	}


	/**
	 * 
	 * @param x509
	 * @return le certificat x509 encoder en Pem
	 * @throws CertificateEncodingException 
	 */
	public static String x509EncodeToPem( X509Certificate x509 ) throws CertificateEncodingException {

		String START_PEM = "-----BEGIN CERTIFICATE-----\n";
		// The header ends and the footer begins with a newline, so the encoder's single-line
		// Base64 output sits between them.
		String END_PEM = "\n-----END CERTIFICATE-----";

		// Null input gives null, which is how a missing CA or service certificate leaves its PEM
		// field empty.
		if ( x509 == null ) {
			return null;
		}

		// The certificate's DER encoding is Base64-encoded without line breaks.
		String pem = new NoCarriageReturnBase64Encoder().encode( x509.getEncoded() );

		return START_PEM + pem + END_PEM; 
	}



}
