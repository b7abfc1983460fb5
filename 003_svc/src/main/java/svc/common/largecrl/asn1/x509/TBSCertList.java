/*
 * Decodes the to-be-signed part of a CRL from a buffer slice. The header fields are built eagerly,
 * but the revoked-certificates SEQUENCE is kept as its own MemoryInputStream slice. The object is
 * its own Iterator: getIteratorOnRevokedCertificates rewinds that slice past its tag and length,
 * hasNext tests for remaining bytes, and next decodes one entry into a CRLEntry wrapped as an
 * X509CRLEntryObject. Because the position lives in the shared slice, each call to
 * getIteratorOnRevokedCertificates restarts any traversal of the same instance.
 */
package svc.common.largecrl.asn1.x509;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

import svc.common.largecrl.asn1.ASN1Header;
import svc.common.largecrl.asn1.ASN1utils;
import svc.common.largecrl.io.MemoryInputStream;

public class TBSCertList implements Iterator
{
	DERInteger               version;
	AlgorithmIdentifier      signature;
	X509Name                 issuer;
	Time                     thisUpdate, nextUpdate;
	MemoryInputStream        revokedCertificates;
	X509Extensions           crlExtensions;
	MemoryInputStream        derStream;
	boolean                  crlEmpty;

	/**
	 * Views one revoked-entry SEQUENCE: element 0 is the serial number, element 1 the revocation
	 * time, and extensions are read only when the sequence has exactly three elements.
	 */
	public class CRLEntry implements DEREncodable
	{
	   ASN1Sequence            seq;
	   DERInteger              userCertificate;
	   Time                    revocationDate;
	   X509Extensions          crlEntryExtensions;


	   public CRLEntry(
	       ASN1Sequence  seq)
	   {
	       this.seq = seq;

	       userCertificate = (DERInteger)seq.getObjectAt(0);
	       revocationDate = Time.getInstance(seq.getObjectAt(1));

	       if (seq.size() == 3)
	       {
	           crlEntryExtensions = X509Extensions.getInstance(seq.getObjectAt(2));
	       }
	   }

	   public DERInteger getUserCertificate()
	   {
	       return userCertificate;
	   }

	   public Time getRevocationDate()
	   {
	       return revocationDate;
	   }

	   public X509Extensions getExtensions()
	   {
	       return crlEntryExtensions;
	   }

	   public DERObject getDERObject()
	   {
	       return seq;
	   }
	}

	/**
	 * Construct a new TBSCertList from a Stream input.
	 * @param in		MemoryInputStream corresponding to a TBSCertificateList object
	 */
	public TBSCertList(MemoryInputStream in) throws IOException{
		this.derStream=in;
		this.revokedCertificates=null;
		ASN1Header node=ASN1utils.ReadASN1Header(in);
		if(node.getTag()!=0x30){
			throw new IOException("pas de sequence ASN1 pour TBSCertList ?");
		};

		// The version INTEGER is optional; when the first element is not an integer it is already
		// the signature algorithm, and version defaults to 0.
		DEREncodable obj = ASN1utils.readAndBuildObject(in);

		if (obj instanceof DERInteger){
			version = (DERInteger) obj;
		   obj = ASN1utils.readAndBuildObject(in);
		}
		else{
			version = new DERInteger(0);
		}

		signature = AlgorithmIdentifier.getInstance(obj);
		issuer =  X509Name.getInstance(ASN1utils.readAndBuildObject(in));
		thisUpdate =  Time.getInstance(ASN1utils.readAndBuildObject(in));

		// Optional nextUpdate (tag 23 or 24), then the optional revoked certificates sequence
		if (in.available()>0) {
			int tag=ASN1utils.readTagAndReset(in);
			// 23 and 24 are the universal tags for UTCTime and GeneralizedTime; after a time is
			// read the next tag is inspected again so that a revoked list can still follow it.
			if(tag==23 || tag==24){
				obj = ASN1utils.readAndBuildObject(in);
				nextUpdate =  Time.getInstance(obj);
				tag=ASN1utils.readTagAndReset(in);
			};
			if(tag==0x30){
				// Loading revoked certificats' structure
				int offsetSequence=in.getPosition();
				node=ASN1utils.ReadASN1Header(in);
				this.revokedCertificates=new MemoryInputStream(in.getBuffer(), offsetSequence, node.getLengthStructure());
				in.skip(node.getLength());
			};
		};
		// [0] explicit Proprietés
		if (in.available()>0) {
			int tag=ASN1utils.readTagAndReset(in);
			// 160 is 0xA0, the constructed context-specific tag number 0.
			if(tag==160){
				obj = ASN1utils.readAndBuildObject(in);
				crlExtensions=X509Extensions.getInstance(obj);
			};
		};
		// Obtaining the iterator rewinds the slice, so emptiness is known here without decoding
		// any entry.
		crlEmpty=!this.getIteratorOnRevokedCertificates().hasNext();
	}

	/**
	 * Returns the encoded value plus one: an absent or 0 version gives 1, and an encoded 1 gives
	 * 2.
	 */
	public int getVersion()
	{
		return version.getValue().intValue() + 1;
	}

	public DERInteger getVersionNumber()
	{
		return version;
	}

	public AlgorithmIdentifier getSignature()
	{
		return signature;
	}

	public X509Name getIssuer()
	{
		return issuer;
	}

	public Time getThisUpdate()
	{
		return thisUpdate;
	}

	public Time getNextUpdate()
	{
		return nextUpdate;
	}

	public byte[] getEncoded(){throw new RuntimeException("Not implemented for X509LargeCRLObject");}

	public MemoryInputStream getDerStream(){
		return this.derStream;
	}

	public Set getRevokedCertificates(){throw new RuntimeException("Not implemented for X509LargeCRLObject");}

	public X509Extensions getExtensions()
	{
		return crlExtensions;
	}

	public boolean isCrlEmpty() {
		return crlEmpty;
	}
	

/***************************Iterator implementation**********************************/
	public Iterator getIteratorOnRevokedCertificates() {
		if (revokedCertificates==null) return this; // to avoid creation by doing hasNext return false
		// reInit rewinds the slice; the single read consumes the SEQUENCE tag and readASN1Length
		// the length octets, leaving the position at the first entry. An IOException here yields
		// null instead of an iterator.
		revokedCertificates.reInit();
		try {
			revokedCertificates.read();
			ASN1utils.readASN1Length(revokedCertificates);
			revokedCertificates.getPosition();
			return this;
		} catch (IOException e){
			return null;
		}
	}

	public void remove() {
		throw new RuntimeException("Not implemented for X509LargeCRLObject");
	}

	public boolean hasNext() {
		if((revokedCertificates!= null) && (revokedCertificates.available()>0)) return true;
		return false;
	}

	/**
	 * Returns null rather than throwing when no bytes remain or an entry cannot be parsed, and
	 * each call advances the shared slice by one entry.
	 */
	public Object next() {
		X509CRLEntryObject returnObject=null;
		try {
			if((revokedCertificates!= null) && (revokedCertificates.available()>0)) {
				DEREncodable obj = ASN1utils.readAndBuildObject(revokedCertificates);

				CRLEntry oneEntry=new CRLEntry((ASN1Sequence)obj);

				returnObject=new X509CRLEntryObject(oneEntry);
			}
		} catch (IOException e){returnObject=null;}
		return returnObject;
	}
}
