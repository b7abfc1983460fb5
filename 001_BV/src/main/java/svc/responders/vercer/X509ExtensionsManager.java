/*
 * Checks a certificate's private key usage period extension against the current time and returns
 * an error code when the extension is empty, malformed, not yet valid or expired, or null
 * otherwise. To read the extension it re-reads the Java certificate's DER encoding into a
 * BouncyCastle certificate structure. The extension value is a DER sequence of tagged
 * GeneralizedTime entries.
 */
package svc.responders.vercer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInputStream;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;

import svc.common.errors.ErrorTypes;
import svc.common.errors.SVCError;

/** 
 * Utility class to handle X509 extensions
 */
public final class X509ExtensionsManager {
	
	// No constructor for this utility class
	private X509ExtensionsManager() {
	}

	private static Logger logger = Logger
	    .getLogger(X509ExtensionsManager.class);

	/**
	 * The extension is optional, so a certificate without it passes with null. Tag 0 marks the
	 * notBefore bound and tag 1 the notAfter bound, and either one may be left out.
	 */
	public static SVCError checkPrivateKeyUsagePeriod(X509Certificate jcert) {
		Date now = new Date();

		X509CertificateStructure cert = generateCertificate(jcert);
		TBSCertificateStructure tbsCert = cert.getTBSCertificate();
		X509Extensions exts = tbsCert.getExtensions();
		X509Extension ext = exts.getExtension(X509Extensions.PrivateKeyUsagePeriod);
		// getTime() returns the time followed by a GMT offset suffix, and the trailing z in this
		// pattern parses that suffix.
		SimpleDateFormat derTimeFormat = new SimpleDateFormat(
		        "yyyyMMddHHmmssz");
		if (ext == null) {
			return null;
		}
		ASN1OctetString os = ext.getValue();
		byte[] value = os.getOctets();
		ByteArrayInputStream bIn = new ByteArrayInputStream(value);
		DERInputStream dIn = new DERInputStream(bIn);
		ASN1Sequence seq = null;
		try {
			seq = (ASN1Sequence) dIn.readObject();

			// An empty sequence counts as a missing period, not as one that always holds.
			if (seq.size() < 1) {
				return ErrorTypes.VERCER_MISSING_PRIVATEKEYUSAGE_PERIOD;
			}
			// Only the first entry is tested for tag 0; if it is tag 1 instead, this block is
			// skipped and the same entry is checked as notAfter below.
			DERTaggedObject derObj = (DERTaggedObject) seq.getObjectAt(0);
			if (derObj.getTagNo() == 0) {
			DERGeneralizedTime derTime = DERGeneralizedTime.getInstance(
			    derObj, derObj.isExplicit());
			final Date notBeforeDate = derTimeFormat.parse(derTime.getTime());
			if (now.before(notBeforeDate)) {
				return ErrorTypes.VERCER_PRIVATEKEYUSAGE_PERIOD_NOTYETVALID;
			}
			// With a single tag 0 entry, derObj keeps tag 0, so the notAfter check below is
			// skipped.
			if (seq.size() > 1) {
				derObj = (DERTaggedObject) seq.getObjectAt(1);
			}
			}
			if (derObj.getTagNo() == 1) {
			DERGeneralizedTime derTime = DERGeneralizedTime
			    .getInstance(derObj, derObj.isExplicit());
			final Date notAfterDate = derTimeFormat.parse(derTime.getTime());
			if (now.after(notAfterDate)) {
				return ErrorTypes.VERCER_PRIVATEKEYUSAGE_PERIOD_EXPIRED;
			}
			}
			return null;
		} catch (IOException e) {
			logger.error("getPrivateKeyUsagePeriod", e);
			return ErrorTypes.VERCER_INVALID_PRIVATEKEYUSAGE_PERIOD;
		} catch (ParseException e) {
			logger.error("getPrivateKeyUsagePeriod", e);
			return ErrorTypes.VERCER_INVALID_PRIVATEKEYUSAGE_PERIOD;
		}
	}

	/**
	 * Parses a java certificate into a BouncyCastle certificate structure
	 * 
	 * @param x509
	 * @return the certificate structure, or null if it cannot be read
	 */
	private static X509CertificateStructure generateCertificate(X509Certificate x509) {
		X509CertificateStructure cert = null;
		String dump = "";
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(x509.getEncoded());
			DERInputStream dIn = new DERInputStream(is);
			// A DER-encoded certificate is one top-level sequence, so the first object read holds
			// the whole certificate.
			ASN1Sequence seq = (ASN1Sequence) dIn.readObject();
			dump = ASN1Dump.dumpAsString(seq);
			cert = new X509CertificateStructure(seq);
			is.close();
			dIn.close();
		} catch (IOException e) {
			logger.error("vercer unable to open a certificate ", e);
		} catch (CertificateEncodingException e) {
			logger.error("vercer unable to parse a certificate ", e);
		}
		return cert;
	}
}
