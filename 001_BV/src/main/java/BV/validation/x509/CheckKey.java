/*
 * Checks the public key of an X.509 certificate against key-size, algorithm-identifier and
 * key-usage rules, with one static routine each for RSA, Diffie-Hellman, DSA and elliptic-curve
 * keys. Each routine picks its rules from whether typeCert starts with "AC" and from the service
 * string in prop. It appends every finding to the caller's internalResults vector as a
 * ValidationResults entry marked "Erreur" or "Avertissement", and returns a status code. Cutoff
 * dates are read again from the "/BV" properties at each check that needs one. The only state the
 * routines share is the static logger.
 */
package BV.validation.x509;

import BV.parsing.Constants;
import BV.parsing.PrisProperties;
import BV.parsing.PropertyLoader;
import BV.parsing.ValidationResults;
import BV.validation.RETURN_CODE;

import codec.asn1.ASN1Exception;
import codec.asn1.ASN1ObjectIdentifier;
import codec.x509.X509Certificate;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECParameterSpec;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.crypto.interfaces.DHPublicKey;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class CheckKey {

	private static Logger logger = Logger.getLogger(CheckKey.class);

	/**
	 * Returns STATUS_OK unless an error-level finding sets INVALID_PUBLIC_KEY; warnings leave the
	 * result as it is. The checks run in order: server key usage, modulus size by service, then
	 * the public exponent. Reassigning disable160bitSecurity inside the method changes only the
	 * local copy, never the caller's value.
	 */
	public static int verifyRSAKey(X509Certificate cert, RSAPublicKey rsakey, PrisProperties prop, boolean disable160bitSecurity, Vector internalResults, String typeCert)	throws ASN1Exception, IOException {
		logger.debug("**** verifyRSAKey ****");
		// Any typeCert starting with "AC" takes the stricter CA rules below, whatever the service.
		boolean isAC = typeCert.startsWith("AC");
		boolean isServeur = prop.service.equals("Authentification Serveur SSL");
		int result = RETURN_CODE.STATUS_OK.getValue();

		// A non-CA certificate for the SSL server service must assert both keyEncipherment and
		// digitalSignature. A bit that is false is reported with its value, and a bit that cannot
		// be read is reported as "Absent".
		if (isServeur && !isAC) {

            try {
                // Index 2 of the key-usage array is the keyEncipherment bit, in the X.509 KeyUsage
                // bit order; index 0 below is digitalSignature.
                boolean ke = cert.getKeyUsage()[2];
                if (!ke) {
                    String element = "keyEncipherment = false";
                    internalResults.add(new ValidationResults("Erreur", 169, element, 7) );
                    result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
                }
            } catch (Exception e) {
                String element = "Absent";
                internalResults.add(new ValidationResults("Erreur", 169, element, 7) );
                result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
            }


            try {
                boolean ds = cert.getKeyUsage()[0];
                if (!ds) {
                    String element = "digitalSignature = false";
                    internalResults.add(new ValidationResults("Erreur", 170, element, 7) );
                    result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
                }
            } catch (Exception e) {
                String element = "Absent";
                internalResults.add(new ValidationResults("Erreur", 170, element, 7) );
                result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
            }
		}

		// The OID is compared as dotted text against one expected value, and the same flag is
		// reused by every service branch below.
		String algoID = cert.getAlgorithmIdentifier().getAlgorithmOID().toString();
		boolean goodAlgoID = algoID.equals("1.2.840.113549.1.1.1");
		// The caller's flag is the fallback verdict: if loading or parsing the cutoff date fails
		// in the CA branch, errorKeyLength keeps this value.
		boolean errorKeyLength = disable160bitSecurity;
		logger.debug("algo oid : " + algoID);

		java.math.BigInteger key = rsakey.getModulus();
		int l = key.bitLength();
		logger.debug("Taille de la cl\u00e9 : " + l);
		// CA keys fall into three tiers. Under 2048 bits is always error 21. From 2048 to 4095
		// bits is error 322 only when notBefore is after RGS_KEY_LENGTH_CUTOFF_DATE. 4096 bits or
		// more passes the size check.
		if (isAC) {
			if (l < 2048) {
				String element = "Taille de la cl\u00e9 : " + l;
				internalResults.add(new ValidationResults("Erreur", 21, element, 28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			} else if (l < 4096) {
				try {
					Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
					String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
					Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
					errorKeyLength = cert.getNotBefore().after(keyLengthCutoffDate);
				} catch (Exception e) {
				}
				if (errorKeyLength) {
					String element = "Taille de la cl\u00e9 : " + l;
					internalResults.add(new ValidationResults("Erreur", 322, element, 28) );
					result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
				}
			}

			if (!goodAlgoID) {
				String element = "OID du champ algorithm : " + algoID;
				internalResults.add(new ValidationResults("Erreur", 161, element, 28) );
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}

		} else if (prop.service.equals("Authentification") || prop.service.equals("Signature") || prop.service.equals("Authentification et signature")
				|| prop.service.equals("Cachet") || prop.service.equals("Horodatage")) {

			// Signature-type services share the OID check. Only "Authentification et signature"
			// can keep the caller's disable160bitSecurity; every other service here forces it to
			// true.
			if (!goodAlgoID) {
				String element = "OID du champ algorithm : " + algoID;
				internalResults.add(new ValidationResults("Erreur", 161, element, 28) );
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}
			if (prop.service.equals("Authentification et signature")) {
			} else {
				disable160bitSecurity = true;
			}
			if (l < 2048) {
				try {
					Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
					String cutoffDateString = cutoffDateProperty.getProperty("RGS_CUTOFF_DATE");
					Date cutoffDate = PropertyLoader.stringToDate(cutoffDateString);
					// For example, under "Authentification et signature" with the flag false, a
					// 1024-bit modulus whose notBefore is not after RGS_CUTOFF_DATE gives false,
					// so only a warning is added. Any other length under 2048, such as 1536, is an
					// error.
					errorKeyLength = ((disable160bitSecurity) || (l != 1024) || cert.getNotBefore().after(cutoffDate));
				} catch (Exception e) {
				}
				String element = "Taille de la cl\u00e9 : " + l;
				internalResults.add(new ValidationResults((errorKeyLength ? "Erreur" : "Avertissement"), 21, element, 28)	);
				// Finding 21 is always recorded for a short key; only its level and the returned
				// code depend on errorKeyLength.
				result = (errorKeyLength ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result);
			} else if (l < 4096) {
				try {
					Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
					String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
					Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
					errorKeyLength = cert.getNotBefore().after(keyLengthCutoffDate);
				} catch (Exception e) {
					// An unreadable cutoff date lets a 2048 to 4095-bit key pass without a
					// finding.
					errorKeyLength = false;
				}
				if (errorKeyLength) {
					String element = "Taille de la cl\u00e9 : " + l;
					internalResults.add(new ValidationResults("Erreur", 322, element, 28) );
					result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
				}
			}
		} else if (prop.service.equals("Confidentialit\u00e9") || prop.service.equals("Authentification Serveur SSL")) {
			if (!goodAlgoID) {
				String element = "OID du champ algorithm : " + algoID;
				internalResults.add(new ValidationResults("Erreur", 161, element, 28) );
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}

			// Encryption and SSL server keys under 2048 bits are errors unless they are exactly
			// 1024 bits and were issued no later than RGS_CUTOFF_DATE.
			if (l < 2048) {
				try {
					Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
					String cutoffDateString = cutoffDateProperty.getProperty("RGS_CUTOFF_DATE");
					Date cutoffDate = PropertyLoader.stringToDate(cutoffDateString);
					errorKeyLength = (l != 1024 || cert.getNotBefore().after(cutoffDate));
				} catch (Exception e) {
					// Without a usable cutoff date, only a 1024-bit key is downgraded to a
					// warning.
					errorKeyLength = (l != 1024);
				}
				String element = "Taille de la cl\u00e9 : " + l;
				internalResults.add(new ValidationResults((errorKeyLength ? "Erreur" : "Avertissement"), 21, element, 28)	);
				result = (errorKeyLength ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result);
			} else if (l < 4096) {
				try {
					Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
					String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
					Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
					errorKeyLength = cert.getNotBefore().after(keyLengthCutoffDate);
				} catch (Exception e) {
					errorKeyLength = false;
				}
				if (errorKeyLength) {
					String element = "Taille de la cl\u00e9 : " + l;
					internalResults.add(new ValidationResults("Erreur", 322, element, 28) );
					result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
				}
			}
		}

		BigInteger pubExp = rsakey.getPublicExponent();
		boolean[] keyUsage = cert.getKeyUsage();

		// The exponent check applies only when both keyEncipherment and dataEncipherment are set.
		// Any failure reading the bits skips it silently.
		if (keyUsage != null) {
            try {
                boolean keyEncipherment = keyUsage[2];
                boolean dataEncipherment = keyUsage[3];

                if (keyEncipherment && dataEncipherment) {
                    // An exponent at or below Constants.RSA_PUB_EXP_FOR_ENC_MIN_VALUE is an error.
                    // The message shows it through longValue(), which truncates values that do not
                    // fit in a long.
                    if (pubExp.compareTo(BigInteger.valueOf(Constants.RSA_PUB_EXP_FOR_ENC_MIN_VALUE)) <= 0) {
                        String element = "Valeur de l'exposant public : " + pubExp.longValue();
                        internalResults.add(new ValidationResults("Erreur",
                                325, element, 28)	);
                        result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
                    }
                }
            } catch (Exception e) {
            }
		}
		logger.debug("**** verifyRSAKey : fin ****");
		return result;
	}

	/**
	 * Diffie-Hellman keys are rejected outright for signature-type services. For encryption and
	 * server services, the OID, the size of p and the size of q are checked. It declares no
	 * checked exceptions; the q extraction is guarded by its own catch.
	 */
	public static int verifyDHKey(X509Certificate cert, DHPublicKey dhkey, PrisProperties prop, boolean disable160bitSecurity, Vector internalResults, String typeCert) {

		typeCert.startsWith("AC");
		int result = RETURN_CODE.STATUS_OK.getValue();
		// Despite its name, y holds the group modulus p, so yLength is the bit length of p.
		BigInteger y = dhkey.getParams().getP();
		int yLength = y.bitLength();

		BigInteger g = dhkey.getParams().getG();
		// qLength is first seeded with g's int value; the block below replaces it with the real
		// bit length of q when that can be parsed.
		int qLength = g.intValue();

		// The certificate is re-encoded and parsed again with Bouncy Castle, because the key
		// parameters are a sequence whose third element is q.
		try {
			// q : 3e entier des parametres X9.42 (p, g, q) de la cle du certificat
			BigInteger q = DERInteger.getInstance(ASN1Sequence.getInstance(X509CertificateStructure.getInstance(ASN1Object.fromByteArray(cert.getEncoded())).getSubjectPublicKeyInfo().getAlgorithmId().getParameters()).getObjectAt(2)).getValue();
			qLength = q.bitLength();
		} catch (Exception e1) {
			// The fallback keeps g's int value as qLength, for example 2 for g = 2. If g does not
			// fit in an int, for example 2^40, whose intValue() is 0, the comparison shows the
			// truncation and qLength becomes 0xffff.
			qLength = g.intValue();
			if (g.compareTo(BigInteger.valueOf(qLength)) > 0) {
				qLength = (0xffff);
			}
		}

		ASN1ObjectIdentifier algoID = cert.getAlgorithmIdentifier().getAlgorithmOID();
		boolean goodAlgoID = algoID.toString().equals("1.2.840.10046.2.1");
		boolean errorKeylength = false;

		if (prop.service.equals("Authentification") || prop.service.equals("Signature") || prop.service.equals("Authentification et signature")
				|| prop.service.equals("Cachet") || prop.service.equals("Horodatage")) {
			// Finding 253 is added for each of these services, whatever the key size.
			String element = "Cl\u00e9 Diffie-Hellman incompatible avec un service demandant la signature";
			internalResults.add(new ValidationResults("Erreur", 253, element, 111));
			result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();

		}
		// A service appearing in neither list produces no findings, and STATUS_OK is returned.
		if (prop.service.equals("Confidentialit\u00e9") || (prop.service.equals("Authentification Serveur SSL")) || (prop.service.equals("Authentification Serveur Client"))) {

			if (!goodAlgoID) {
				String element = "OID du champ algorithm : " + algoID;
				internalResults.add(new ValidationResults("Erreur", 212, element,	28) );
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}
			if (prop.service.equals("Authentification et signature")) {
			} else {
				disable160bitSecurity = true;
			}

			// A 1024-bit p is treated as the legacy case when q is 160 bits or could not be
			// parsed. The fallback leaves qLength equal to g.intValue() or 0xffff, and both match
			// here.
			if (yLength == 1024 && (qLength == 160 || qLength == g.intValue() || qLength == (0xffff))) {
				try {
					Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
					String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
					Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
					errorKeylength = (disable160bitSecurity || cert.getNotBefore().after(keyLengthCutoffDate));
				} catch (Exception e) {
					// If the cutoff date cannot be read, the verdict rests on
					// disable160bitSecurity alone. In this branch that flag was forced to true
					// unless the service is "Authentification et signature".
					errorKeylength = (disable160bitSecurity);
				}
				String element = "Taille de la cl\u00e9 : " + yLength;
				internalResults.add(new ValidationResults((errorKeylength ? "Erreur" : "Avertissement"), 215, element, 28)	);
				result = (errorKeylength ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result);
			} else {
				// Outside the legacy case, p under 2048 bits is always an error. From 2048 to 4095
				// bits it is an error only after RGS_KEY_LENGTH_CUTOFF_DATE.
				if (yLength < 2048) {
					String element = "Taille de la cl\u00e9 : " + yLength;
					internalResults.add(new ValidationResults("Erreur", 215, element, 28) );
					result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
				} else if (yLength < 4096) {
					try {
						Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
						String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
						Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
						errorKeylength = cert.getNotBefore().after(keyLengthCutoffDate);
					} catch (Exception e) {
						errorKeylength = false;
					}
					if (errorKeylength) {
						String element = "Taille du module : " + yLength;
						internalResults.add(new ValidationResults("Erreur", 324, element, 28) );
						result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
					}
				}
				// The q check runs independently of the p checks above, so one key can collect
				// both findings 215 or 324 and 216.
				if (qLength < 200) {
					String element = "Taille de q : " + qLength;
					internalResults.add(new ValidationResults("Erreur", 216, element, 28) );
					result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
				}
			}
		}

		logger.debug("**** verifyDHKey : Fin ****");
		return result;
	}

	/**
	 * DSA keys are checked for keyEncipherment, sizes of p and q, and OID. CA keys get fixed
	 * limits; signature and server services allow a dated 1024/160 exception; the encryption
	 * service is rejected.
	 */
	public static int verifyDSAKey(X509Certificate cert, DSAPublicKey dsakey, PrisProperties prop, boolean disable160bitSecurity,	Vector internalResults, String typeCert)	throws ASN1Exception, IOException {
		logger.debug("**** verifyDSAKey ****");

		boolean isAC = typeCert.startsWith("AC");
		boolean errorKeylength = false;
		int result = RETURN_CODE.STATUS_OK.getValue();

		BigInteger q = dsakey.getParams().getQ();

		// As in the DH routine, y is the modulus p, and q comes from the domain parameters, not
		// from the public value.
		BigInteger y = dsakey.getParams().getP();
		int yLength = y.bitLength();
		int qLength = q.bitLength();

		ASN1ObjectIdentifier algoID = cert.getAlgorithmIdentifier().getAlgorithmOID();
		boolean goodAlgoID = algoID.toString().equals("1.2.840.10040.4.1");


        // A DSA certificate must not assert keyEncipherment. A missing or unreadable key usage is
        // only logged and is not a finding.
        try {
            boolean ke = cert.getKeyUsage()[2];
            if (ke) {
                String element = "keyEncipherment = true";
                internalResults.add(new ValidationResults("Erreur", 222, element, 7)	);
                result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
            }
        } catch (Exception e) {
            logger.debug("keyEncipherment = absent");
        }

		// CA tiers: p under 2048 bits is error 74, and p from 2048 to 4095 bits is error 323 after
		// the cutoff date. Separately, q under 200 bits is error 23.
		if (isAC) {
			if (yLength < 2048) {
				String element = "Taille de la cl\u00e9 : " + yLength;
				internalResults.add(new ValidationResults("Erreur", 74, element, 28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			} else if (yLength < 4096) {
				try {
					Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
					String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
					Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
					errorKeylength = cert.getNotBefore().after(keyLengthCutoffDate);
				} catch (Exception e) {
					errorKeylength = false;
				}
				if (errorKeylength) {
					String element = "Taille du module : " + yLength;
					internalResults.add(new ValidationResults("Erreur", 323, element, 28)	);
					result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
				}
			}
			if (qLength < 200) {
				String element = "Taille de q : " + qLength;
				internalResults.add(new ValidationResults("Erreur", 23, element, 28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}

			if (!goodAlgoID) {
				String element = "OID du champ algorithm : " + algoID;
				internalResults.add(new ValidationResults("Erreur", 162, element, 28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}
		} else if (prop.service.equals("Authentification") || prop.service.equals("Signature") || prop.service.equals("Authentification et signature")
				|| prop.service.equals("Authentification Serveur SSL") || prop.service.equals("Authentification Serveur Client")
				|| prop.service.equals("Cachet") || prop.service.equals("Horodatage")) {
			if (!goodAlgoID) {
				String element = "OID du champ algorithm : " + algoID;
				internalResults.add(new ValidationResults("Erreur", 162, element, 28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}
			// Only "Authentification et signature" keeps the caller's flag; every other service
			// forces it to true, which makes the 1024/160 case below an error.
			if (prop.service.equals("Authentification et signature")) {
			} else {
				disable160bitSecurity = true;
			}

			// The exact pair 1024-bit p and 160-bit q is the only case that can drop to a warning.
			// It uses RGS_CUTOFF_DATE, not the key-length cutoff.
			if (yLength == 1024 && qLength == 160) {
				try {
					Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
					String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_CUTOFF_DATE");
					Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
					errorKeylength = (disable160bitSecurity || cert.getNotBefore().after(keyLengthCutoffDate));
				} catch (Exception e) {
					// An unreadable cutoff date turns the 1024/160 case into a warning, even when
					// disable160bitSecurity is true.
					errorKeylength = false;
				}
				String element = "Taille de la cl\u00e9 : " + yLength + ", taille de q : " + qLength;
				internalResults.add(new ValidationResults((errorKeylength ? "Erreur" : "Avertissement"), 74, element,	28));
				result = (errorKeylength ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result);
			} else {
				if (yLength < 2048) {
					String element = "Taille de la cl\u00e9 : " + yLength;
					internalResults.add(new ValidationResults("Erreur", 74, element,
							28));
					result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
				} else if (yLength < 4096) {
					try {
						Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
						String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
						Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
						errorKeylength = cert.getNotBefore().after(keyLengthCutoffDate);
					} catch (Exception e) {
						errorKeylength = false;
					}
					if (errorKeylength) {
						String element = "Taille du module : " + yLength;
						internalResults.add(new ValidationResults("Erreur", 323, element, 28)	);
						result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
					}
				}
				if (qLength < 200) {
					String element = "Taille de q : " + qLength;
					internalResults.add(new ValidationResults("Erreur", 23,
							element, 28));
					result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
				}
			}

		} else if (prop.service.equals("Confidentialit\u00e9")) {
			// DSA keys for the encryption service always produce error 253.
			String element = "Cl\u00e9 DSA incompatible avec un service demandant le chiffrement";
			internalResults.add(new ValidationResults("Erreur", 253, element, 111));
			result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
		}
		logger.debug("**** verifyDSAKey : Fin ****");
		return result;
	}

	/**
	 * Elliptic-curve keys are checked for their curve order, OID and order size. Unlike the other
	 * routines, the cutoff lookups for 200 to 255-bit orders are outside any try block, so a
	 * failure there ends the method with an exception.
	 */
	public static int verifyECKey(X509Certificate cert, ECPublicKey ecdsakey, PrisProperties prop,	boolean disable160bitSecurity,	Vector internalResults, String typeCert) throws ASN1Exception, IOException {
		logger.debug("**** verifyECKey ****");
		boolean isAC = typeCert.startsWith("AC");
		int result = RETURN_CODE.STATUS_OK.getValue();
		String element = null;

		ECParameterSpec params = ecdsakey.getParams();
		BigInteger order = params.getOrder();
		// The order is compared to three fixed decimal values; the warning text names the curves
		// this list stands for.
		if (!order.equals(new BigInteger("115792089210356248762697446949407573529996955224135760342422259061068512044369", 10))
          && !order.equals(new BigInteger("39402006196394479212279040100143613805079739270465446667946905279627659399113263569398956308152294913554433653942643", 10))
        && !order.equals(new BigInteger("6864797660130609714981900799081393217269435300143305409394463459185543183397655394245057746333217197532963996371363321113864768612440380340372808892707005449", 10))) {
			logger.debug("order pas ok !");
			element = "Courbe diff\u00e9rente de P-256, P-384 et P-521";
			internalResults.add(new ValidationResults("Avertissement", 24, element, 31));
			// A curve outside the list sets the result to 0 and adds a warning, not an error.
			// Later checks may still overwrite the result.
			result = 0;
		}

		ASN1ObjectIdentifier algoID = cert.getAlgorithmIdentifier().getAlgorithmOID();
		boolean goodAlgoID = algoID.toString().equals("1.2.840.10045.2.1");

		// The size checked below is the bit length of the curve order, read a second time from the
		// key parameters.
		BigInteger q = ecdsakey.getParams().getOrder();
		int qLength = q.bitLength();

		// CA keys need an order of at least 256 bits and the expected OID; there is no date-based
		// exception.
		if (isAC) {
			logger.debug("Cas PR_PRF_V1");
			if (qLength < 256) {
				element = "Taille de q : " + qLength;
				internalResults.add(new ValidationResults("Erreur", 78, element, 28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}
			if (!goodAlgoID) {
				element = "OID du champ algorithm : " + algoID;
				internalResults.add(new ValidationResults("Erreur", 164, element, 28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}
		} else if (prop.service.equals("Authentification") || prop.service.equals("Signature") || prop.service.equals("Authentification et signature")
				|| prop.service.equals("Cachet") || prop.service.equals("Horodatage")) {
			logger.debug("Cas PR_PRF_V2");
			if (!goodAlgoID) {
				element = "OID du champ algorithm : " + algoID;
				internalResults.add(new ValidationResults("Erreur",	164, element,	28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}
			if (prop.service.equals("Authentification et signature")) {
			} else {
				disable160bitSecurity = true;
			}
			// A 160-bit order is only tolerated under "Authentification et signature" with the
			// caller's flag false. It is then a warning before the key-length cutoff and an error
			// after it.
			if (qLength == 160 && !disable160bitSecurity) {
				boolean errorKeylength = false;
				try {
					Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
					String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
					Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
					errorKeylength = cert.getNotBefore().after(keyLengthCutoffDate);
				} catch (Exception e) {
					errorKeylength = false;
				}
				element = "Taille de la cl\u00e9 : " + qLength;
				internalResults.add(new ValidationResults((errorKeylength ? "Erreur" : "Avertissement"),
						76, element, 28));
				result = (errorKeylength ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result);
			} else if (qLength < 200) {
				element = "Taille de la cl\u00e9 : " + qLength;
				internalResults.add(new ValidationResults("Erreur",
						76, element, 28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			} else if (qLength < 256) {
				// Orders of 200 to 255 bits fail only when notBefore is after
				// RGS_KEY_LENGTH_CUTOFF_DATE. Exceptions from loading or parsing that date
				// propagate to the caller.
				Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
				String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
				Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
				if (cert.getNotBefore().after(keyLengthCutoffDate)) {
					element = "Taille de la cl\u00e9 : " + qLength;
					internalResults.add(new ValidationResults("Erreur",
							78, element,
							28));
					result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
				}
			}
		} else if (prop.service.equals("Confidentialit\u00e9") || prop.service.equals("Authentification Serveur SSL")) {
			// The OID is checked again with the same expected value, but this branch reports it
			// under finding 217 instead of 164.
			goodAlgoID = algoID.toString().equals("1.2.840.10045.2.1");
			if (!goodAlgoID) {
				element = "OID du champ algorithm : " + algoID;
				internalResults.add(new ValidationResults("Erreur",	217,	element, 28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			}

			if (prop.service.equals("Authentification et signature")) {
			} else {
				disable160bitSecurity = true;
			}
			// The service here is never "Authentification et signature", so the flag is true at
			// this point and a 160-bit order goes to the under-200 check below.
			if (qLength == 160 && !disable160bitSecurity) {
				boolean errorKeylength = false;
				try {
					Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
					String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
					Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
					errorKeylength = cert.getNotBefore().after(keyLengthCutoffDate);
				} catch (Exception e) {
					errorKeylength = false;
				}
				element = "Taille de la cl\u00e9 : " + qLength;
				internalResults.add(new ValidationResults((errorKeylength ? "Erreur" : "Avertissement"),
						76, element, 28));
				result = (errorKeylength ? RETURN_CODE.INVALID_PUBLIC_KEY.getValue() : result);

			} else if (qLength < 200) {
				element = "Taille de q : " + qLength;
				internalResults.add(new ValidationResults("Erreur",	219,	element, 28));
				result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
			} else if (qLength < 256) {
				// Same cutoff rule as the signature branch, reported as finding 220; a bad or
				// missing date also propagates as an exception here.
				Properties cutoffDateProperty = PropertyLoader.loadProperties("/BV");
				String keyLengthCutoffDateString = cutoffDateProperty.getProperty("RGS_KEY_LENGTH_CUTOFF_DATE");
				Date keyLengthCutoffDate = PropertyLoader.stringToDate(keyLengthCutoffDateString);
				if (cert.getNotBefore().after(keyLengthCutoffDate)) {
					element = "Taille de la cl\u00e9 : " + qLength;
					internalResults.add(new ValidationResults("Erreur",
							220, element,
							28));
					result = RETURN_CODE.INVALID_PUBLIC_KEY.getValue();
				}
			}
		}
		logger.debug("**** verifyECKey : fin ****");
		return result;

	}

}
