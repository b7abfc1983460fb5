/*
 * Turns a stream into a CRL, choosing DER or PEM by peeking at the first byte: 0x30, the DER
 * SEQUENCE tag, means binary, and anything else is scanned for a PEM block whose Base64 body is
 * decoded and read as DER. A MemoryInputStream goes straight to X509LargeCRLObject, while other
 * streams are first copied into a byte array sized from the ASN.1 header. The BouncyCastle
 * provider is registered when the class loads.
 */
package svc.common.largecrl.asn1.x509;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CRL;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import svc.common.largecrl.asn1.ASN1Header;
import svc.common.largecrl.asn1.ASN1utils;
import svc.common.largecrl.io.MemoryInputStream;

public final class LoadX509LargeCRL
{
	static
	{
		installBCProvider();
	}

	private LoadX509LargeCRL()
    {
    }
	
	/**
	 * BufferedInputStream supplies mark/reset so the first byte can be read and pushed back; the
	 * MemoryInputStream branch casts inStream, which is the same object as in when in supports
	 * mark.
	 */
	public static CRL getCrl(InputStream in) throws IOException
	{
		InputStream inStream=null;
		CRL mycrl=null;
		if (!in.markSupported()) {
			inStream = new BufferedInputStream(in);
		} else inStream=in;
		
		if(in instanceof MemoryInputStream){
			inStream.mark(10);
			if(inStream.read()!=0x30){
				inStream.reset();
				mycrl=readPEMCRL(inStream);
			}else{
				inStream.reset();
				mycrl=new X509LargeCRLObject((MemoryInputStream)inStream);
			};
		} else
			mycrl=generateCRL(inStream);
		return mycrl;
	}
	
    private static CRL generateCRL(InputStream inStream)
        throws IOException
    {

        if (!inStream.markSupported())
        {
            inStream = new BufferedInputStream(inStream);
        }

        try
        {
            inStream.mark(10);
            if (inStream.read() != 0x30)
            {
                inStream.reset();

                return readPEMCRL(inStream);

            }
            else
            {
                inStream.reset();

                return readDERCRL(inStream);
            }

        }
        catch (IOException e)
        {
        	throw e;
        }
        
    }

	/**
	 * Reads only the header to learn the full encoded length, then resets so the copy starts at
	 * the tag; a 3-byte header with 500 content bytes gives a 503-byte array. The header must fit
	 * within the 10-byte mark limit for reset to work.
	 */
	private static CRL readDERCRL(InputStream in) throws IOException {
		in.mark(10);
		ASN1Header node=ASN1utils.ReadASN1Header(in);
		in.reset();
		byte[] bytes =new byte[node.getLengthStructure()];
		readFully(bytes, in);
		return new X509LargeCRLObject(bytes);
	}

	private static CRL readPEMCRL(InputStream in) throws IOException
	{
		StringBuffer pemBuf=new StringBuffer();
		String l=null;
		
		// Lines before a BEGIN marker are discarded; with no marker the loops hit end of stream,
		// pemBuf stays empty and null is returned.
		while((l=readLine(in)) != null) { 
			if(l.equals("-----BEGIN CRL-----") || l.equals("-----BEGIN X509 CRL-----")) break;
		};
		
		while((l=readLine(in)) != null){
			if(l.equals("-----END CRL-----") || l.equals("-----END X509 CRL-----")) break;
			pemBuf.append(l);
		};
		if(pemBuf.length()!=0){
			ByteArrayInputStream bIn=new ByteArrayInputStream(Base64.decode(pemBuf.toString()));
			return readDERCRL(bIn);
		};
		return null;
	}

	/**
	 * Loops because read may return fewer bytes than requested: needing 100 bytes with reads of 60
	 * then 40 uses offsets 0 and 60.
	 */
	private static void readFully(byte[] bytes, InputStream in)throws IOException {
		int left = bytes.length;

		if (left == 0)
		{
			return;
		}

		while (left > 0) {
			int l = in.read(bytes, bytes.length - left, left);
			if (l < 0) throw new EOFException("unexpected end of stream");
			left -= l;
		}
	}

	/**
	 * Carriage returns are dropped so CRLF lines match the markers; at end of stream null is
	 * returned even if characters were gathered, so a last line without a newline is not returned.
	 */
	private static String readLine(InputStream in)throws IOException {
		StringBuffer l=new StringBuffer();
		int c;
		
		while((c=in.read()) != '\n'){
			if(c<0) break;
			if(c=='\r') continue; 
			l.append((char)c);
		};
		return c<0? null : l.toString();
	}
	
	private static void installBCProvider()
	{
		Provider prov = Security.getProvider("BC");

		if (prov == null)
		{
			Security.addProvider(new BouncyCastleProvider());

		}
	}
}
