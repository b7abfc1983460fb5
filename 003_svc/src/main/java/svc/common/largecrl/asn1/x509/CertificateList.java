/*
 * Parses a DER-encoded CRL held in a MemoryInputStream. It checks the outer SEQUENCE header and
 * passes the to-be-signed part to TBSCertList as a slice of the same buffer. It then builds the
 * signature algorithm and signature value as BouncyCastle objects. Version, issuer, dates and the
 * revoked-entry iterator all come from that TBSCertList, so entries stay in the buffer and are
 * decoded one at a time.
 */
package svc.common.largecrl.asn1.x509;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.X509Name;

import svc.common.largecrl.asn1.ASN1Header;
import svc.common.largecrl.asn1.ASN1utils;
import svc.common.largecrl.io.MemoryInputStream;

/**
 * Lazy loading version of BouncyCastle.
 */
public class CertificateList
{
	TBSCertList tbsCertList;
	AlgorithmIdentifier sigAlgId;
	DERBitString sig;

	/**
	 * Construct a new CertificateList from a Stream input.
	 * @param in		MemoryInputStream corresponding to a CertificateList object
	 * @throws IOException 
	 */
	public CertificateList(MemoryInputStream in) throws IOException {
		ASN1Header node=ASN1utils.ReadASN1Header(in);
		if(node.getTag()!=0x30){
			throw new IOException("pas de sequence ASN1 pour CertificateList ?");
		};
		// The offset is taken before the inner header is read, so the slice given to TBSCertList
		// starts at its own SEQUENCE tag and spans header plus content; TBSCertList checks that
		// tag itself.
		int offsetSequence=in.getPosition();
		node=ASN1utils.ReadASN1Header(in);
		tbsCertList = new TBSCertList(new MemoryInputStream(in.getBuffer(), offsetSequence, node.getLengthStructure()));
		// Only the content length is skipped because the inner header was already consumed, which
		// leaves the stream positioned at the signature algorithm.
		in.skip(node.getLength());
		sigAlgId = AlgorithmIdentifier.getInstance(ASN1utils.readAndBuildObject(in));
		sig = (DERBitString) ASN1utils.readAndBuildObject(in);
	}

	public TBSCertList getTBSCertList()
	{
		return tbsCertList;
	}

	public Set getRevokedCertificates(){throw new RuntimeException("Not implemented for X509LargeCRLObject");}

	public Iterator getIteratorOnRevokedCertificates()
	{
		return tbsCertList.getIteratorOnRevokedCertificates();
	}

	public AlgorithmIdentifier getSignatureAlgorithm()
	{
		return sigAlgId;
	}

	public DERBitString getSignature()
	{
		return sig;
	}

	public int getVersion()
	{
		return tbsCertList.getVersion();
	}

	public X509Name getIssuer()
	{
		return tbsCertList.getIssuer();
	}

	public Time getThisUpdate()
	{
		return tbsCertList.getThisUpdate();
	}

	public Time getNextUpdate()
	{
		return tbsCertList.getNextUpdate();
	}
}
