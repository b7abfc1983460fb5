package svc.webService.largecrl;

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

/**
 * The TBSCertList object represents the body of a revocation list, protected
 * by the signature of a CertificateList (RFC 5280).
 * 
 * TBSCertList ::= SEQUENCE { version Version OPTIONAL, -- if present, must be
 * v2, signature AlgorithmIdentifier, issuer Name, thisUpdate Time, nextUpdate
 * Time OPTIONAL, revokedCertificates SEQUENCE OF SEQUENCE { userCertificate
 * CertificateSerialNumber, revocationDate Time, crlEntryExtensions Extensions
 * OPTIONAL } -- if present must be v2 OPTIONAL, crlExtensions [0] Extensions
 * OPTIONAL }
 * 
 * 
 */

public class TBSCertList implements Iterator {

	DERInteger version;
	AlgorithmIdentifier signature;
	X509Name issuer;
	Time thisUpdate;
	Time nextUpdate;
	MemoryInputStream revokedCertificates;
	X509Extensions crlExtensions;
	MemoryInputStream derStream;
	boolean crlEmpty;

	public class CRLEntry implements DEREncodable {

		ASN1Sequence seq;
		DERInteger userCertificate;
		Time revocationDate;
		X509Extensions crlEntryExtensions;

		/**
		 * Construct an object from a ASN1Sequence.
		 * 
		 * 
		 */
		public CRLEntry(ASN1Sequence seq) {
			this.seq = seq;

			this.userCertificate = (DERInteger) seq.getObjectAt(0);
			this.revocationDate = Time.getInstance(seq.getObjectAt(1));

			if (seq.size() == 3) {
				this.crlEntryExtensions = X509Extensions.getInstance(seq.getObjectAt(2));
			}

		}

		/**
		 * Return the user certificate.
		 * 
		 */
		public DERInteger getUserCertificate() {
			return userCertificate;
		}

		/**
		 * return the revocation time.
		 * 
		 */
		public Time getRevocationDate() {
			return revocationDate;
		}

		public X509Extensions getExtensions() {
			return crlEntryExtensions;
		}

		public DERObject getDERObject() {
			return seq;
		}
	}

	public TBSCertList(MemoryInputStream in) throws IOException {

		this.derStream = in;
		this.revokedCertificates = null;
		ASN1Header node = ASN1utils.ReadASN1Header(in);
		if (node.getTag() != 0x30) {
			throw new IOException("pas de sequence ASN1 pour TBSCertList ?");
		}

		DEREncodable obj = ASN1utils.readAndBuildObject(in);

		if (obj instanceof DERInteger) {
			this.version = (DERInteger) obj;
			obj = ASN1utils.readAndBuildObject(in);
		} else {
			this.version = new DERInteger(0);
		}

		this.signature = AlgorithmIdentifier.getInstance(obj);
		this.issuer = X509Name.getInstance(ASN1utils.readAndBuildObject(in));
		this.thisUpdate = Time.getInstance(ASN1utils.readAndBuildObject(in));

		if (in.available() > 0) {
			// verifier le type de donnees
			// si c'est UTCTime ou GeneralizedTime, c'est un nextUpdate
			int tag = ASN1utils.readTagAndReset(in);
			if (tag == 0x17 || tag == 0x18) {
				obj = ASN1utils.readAndBuildObject(in);
				this.nextUpdate = Time.getInstance(obj);
				// relire tag
				tag = ASN1utils.readTagAndReset(in);
			}
			if (tag == 0x30) { // sequence
				int offsetSequence = in.getPosition();
				node = ASN1utils.ReadASN1Header(in);
				this.revokedCertificates = new MemoryInputStream(in.getBuffer(), offsetSequence, node
						.getLengthStructure());

				// saute la sequence des certificats revoques
				in.skip(node.getLength());
			}
		}

		if (in.available() > 0) {
			// verifier le type de donnees
			// si c'est le tag [0], ce sont les extensions de la CRL
			int tag = ASN1utils.readTagAndReset(in);
			if (tag == 0xA0) {
				obj = ASN1utils.readAndBuildObject(in);
				this.crlExtensions = X509Extensions.getInstance(obj);
			}
		}
		crlEmpty = !getIteratorOnRevokedCertificates().hasNext();
	}

	public int getVersion() {
		return version.getValue().intValue() + 1;
	}

	public DERInteger getVersionNumber() {
		return version;
	}

	public AlgorithmIdentifier getSignature() {
		return signature;
	}

	public X509Name getIssuer() {
		return issuer;
	}

	public Time getThisUpdate() {
		return thisUpdate;
	}

	public Time getNextUpdate() {
		return nextUpdate;
	}

	public byte[] getEncoded() {
        throw new RuntimeException("Not implemented for X509LargeCRLObject");
    }

	public MemoryInputStream getDerStream() {
		return derStream;
	}

	/**
	 * Non implementee : utiliser getIteratorOnRevokedCertificates().
	 * 
	 * 
	 */
	public Set getRevokedCertificates() {
        throw new RuntimeException("Not implemented for X509LargeCRLObject");
    }

	public X509Extensions getExtensions() {
		return crlExtensions;
	}

	// est ce que la liste est vide ?
	public boolean isCrlEmpty() {
		return this.crlEmpty;
	}
	
	/**
	 * Permet d'obtenir un objet Iterator specifique grace a l'implementation de
	 * l'interface Iterator par la classe
	 * 
	 * 
	 */
	public Iterator getIteratorOnRevokedCertificates() {
		if (this.revokedCertificates == null) {
			// retourne un iterateur sans element
			return this;
		}

		this.revokedCertificates.reInit();
		try {
			// sauter le tag et la longueur de la sequence
			this.revokedCertificates.read();
			ASN1utils.readASN1Length(this.revokedCertificates);

			revokedCertificates.getPosition();

		} catch (IOException e) {
			return null;
		}
		return this;
	}

	/**
	 * Do not use.
	 * 
	 * 
	 */
	public void remove() {
		throw new RuntimeException("Not implemented for X509LargeCRLObject");
	}

	/**
	 * Return true if the list has another entry.
	 * 
	 * 
	 */
	public boolean hasNext() {
		if (this.revokedCertificates == null)
			return false;

		if (this.revokedCertificates.available() > 0)
			return true;

		return false;
	}

	/**
	 * Returns the next entry as an X509CRLEntryObject, or null if there is none.
	 * 
	 * 
	 */
	public Object next() {
		try {
			if (this.revokedCertificates == null)
				return null;
			if (this.revokedCertificates.available() > 0) {

				DEREncodable obj = ASN1utils.readAndBuildObject(this.revokedCertificates);
				CRLEntry oneEntry = new CRLEntry((ASN1Sequence) obj);
				X509CRLEntryObject returnObject = new X509CRLEntryObject(oneEntry);
				return returnObject;
			}
			return null;

		} catch (IOException e) {
			return null;
		}
	}
}
