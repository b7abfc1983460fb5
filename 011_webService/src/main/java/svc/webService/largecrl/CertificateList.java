package svc.webService.largecrl;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * <p>
 * L'objet CertificateList représente la structure d'une liste de révocation
 * décrite dans la RFC 5280.
 * </p>
 * <p> CertificateList  ::= SEQUENCE {</p>
 *   <p>      tbsCertList          TBSCertList,</p>
 *   <p>      signatureAlgorithm   AlgorithmIdentifier,</p>
 *   <p>      signatureValue       BIT STRING  }</p>
 */
public class CertificateList {

	/** le corps de la liste de révocation */
	TBSCertList tbsCertList;
	
	/** l'algorithme de signature */
	AlgorithmIdentifier sigAlgId;
	
	/** la valeur de la signature */
	DERBitString sig;

	/**
	 * Crée un nouvel objet CertificateList à partir d'un MemoryInputStream de la liste de révocation.
	 * 
	 * @param in le flux mémoire de la liste de révocation.
	 * 
	 * @throws IOException la liste de révocation n'a pas pu être parsée
	 */
	public CertificateList(MemoryInputStream in)throws IOException {

		// L'objet CertificateList doit commencer par une séquence ASN1
		ASN1Header node = ASN1utils.ReadASN1Header(in);
		if(node.getTag() != 0x30){
			throw new IOException("pas de sequence ASN1 pour CertificateList ?");
		}
		
		int offsetSequence = in.getPosition();
		node = ASN1utils.ReadASN1Header(in);
		this.tbsCertList = new TBSCertList(new MemoryInputStream(in.getBuffer(), offsetSequence, node.getLengthStructure()));
		
		// saute le contenu du TBSCertList
		in.skip(node.getLength());
		
		this.sigAlgId = AlgorithmIdentifier.getInstance(ASN1utils.readAndBuildObject(in));
		this.sig = (DERBitString) ASN1utils.readAndBuildObject(in);
	}

	/**
	 * Renvoie tbsCertList
	 * 
	 * @return tbsCertList
	 */
	public TBSCertList getTBSCertList(){
		return tbsCertList;
	}

	/**
	 * N'est pas implémentée dans X509LargeCRLObject. Il est impératif d'utiliser {@link #getIteratorOnRevokedCertificates()}
	 * 
	 * @return rien
	 */
	public Set getRevokedCertificates(){
        throw new RuntimeException("Not implemented for X509LargeCRLObject");
    }

	/**
	 * Renvoie un objet Iterator.
	 * 
	 * @return un itérateur sur la liste des révoqués.
	 */
	public Iterator getIteratorOnRevokedCertificates(){
        return tbsCertList.getIteratorOnRevokedCertificates();
    }

	/**
	 * Renvoie sigAlgId
	 * 
	 * @return sigAlgId
	 */
	public AlgorithmIdentifier getSignatureAlgorithm(){
        return this.sigAlgId;
    }

    /**
     * Renvoie sig
     * 
     * @return sig
     */
    public DERBitString getSignature() {
        return this.sig;
    }

    /**
     * Renvoie la version du tbsCertList
     * 
     * @return the version
     */
    public int getVersion() {
    	return this.tbsCertList.getVersion();
    }

    /**
     * Renvoie l'issuer id
     * 
     * @return issuer id
     */
    public X509Name getIssuer() {
        return this.tbsCertList.getIssuer();
    }

    /**
     * Renvoie le thisUpdate
     * 
     * @return le thisUpdate
     */
    public Time getThisUpdate() {
    	return this.tbsCertList.getThisUpdate();
    }

    /**
     * Renvoie le nextUpdate
     * 
     * @return nextUpdate
     */
    public Time getNextUpdate() {
        return this.tbsCertList.getNextUpdate();
    }
}
