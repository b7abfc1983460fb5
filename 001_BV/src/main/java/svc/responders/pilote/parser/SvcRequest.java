/*
 * Holds a request's fields as name/value strings in a map keyed by lower-cased name, filled
 * through set and read back by fixed-key getters. getX509Certificate turns the stored certificate
 * text into an X509Certificate via FormatType.elementFormat, after logging details about the text
 * and where the certificate class was loaded from; toString prints the known fields.
 */
package svc.responders.pilote.parser;

import BV.parsing.FormatType;

import codec.x509.X509Certificate;

import java.net.URL;
import java.security.cert.CertificateException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class SvcRequest 
{
        private static Logger logger =
                            Logger.getLogger(SvcRequest.class);

	/**
	 * Only the map's initial capacity; more fields can still be stored.
	 */
	private static final int   MAX_FIELDS = 5;

	private HashMap hashmap = new HashMap(MAX_FIELDS);

	public void set(String name, String value)
	{
		// Empty values become null, so getters return null for missing and empty fields alike;
		// names are lower-cased, so "Nonce" and "nonce" share one entry and a later set
		// overwrites.
		if (value != null && value.equals("")) value=null;
		if (name != null)
		hashmap.put(name.toLowerCase(), value);
	}

	public X509Certificate getX509Certificate()
		throws CertificateException
	{
           X509Certificate x509 = null;
           String pem = (String)hashmap.get("certificate");
           if (pem == null) throw new CertificateException("pas de pem pour le certificat");
           // A failure in this diagnostic logging is caught and logged, so the certificate is
           // still built below.
           try {
		logger.debug("Parsing certificate size " + pem.getBytes().length);
		logger.debug("Parsing certificate value " + pem);
	    logger.error("log4j level " + logger.getEffectiveLevel());
            Class inClass = X509Certificate.class;
            displayLoadPath(inClass);
		} catch(Throwable t) { 
			logger.error("catched ",t); 
		}

		// pem.getBytes() uses the platform default charset.
		byte[] el = FormatType.elementFormat(pem.getBytes());
		x509 = new X509Certificate(el); 
		return x509;
	}
     
private void displayLoadPath(Class inClass)
{        String ClassAsRessourceName = inClass.getName().replaceAll("\\.", "/") + ".class";         ClassLoader xcl =  inClass.getClassLoader();
        URL urlJar = xcl.getResource(ClassAsRessourceName);
        logger.debug(inClass + " : loaded from path " + urlJar);
}

	public String getCertificate()
	{
		return (String)hashmap.get("certificate");
	}

	public String getNonce()
	{
		return (String)hashmap.get("nonce");
	}

	public String getSvcversion()
	{
		return (String)hashmap.get("svc_version");
	}

	public String getTrustdom()
	{
		return (String)hashmap.get("trustdom");
	}

	public String getValidationpolicy()
	{
		return (String)hashmap.get("validationpolicy");
	}


	public String getCertPC()
	{
		return (String)hashmap.get("oidpc");
	}

	public String toString()
	{
		super.toString();		
		StringBuffer sb = new StringBuffer();
		sb.append("svc version=");
		sb.append(getSvcversion());
		sb.append("\n");
		sb.append("trustdom=");
		sb.append(getTrustdom());
		sb.append("\n");
		sb.append("validationpolicy=");
		sb.append(getValidationpolicy());
		sb.append("\n");
		sb.append("certificate=");
		sb.append(getCertificate());
		sb.append("\n");
		sb.append("nonce=");
		sb.append(getNonce());
		sb.append("\n");
		// The certpc line appears only when oidpc is set.
		if (getCertPC() != null)
		{
			sb.append("certpc=");
			sb.append(getCertPC());
			sb.append("\n");
		}
			
		return sb.toString();
	}
}
