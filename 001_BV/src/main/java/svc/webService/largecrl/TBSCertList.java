package svc.webService.largecrl;

import java.io.IOException;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Description :
 * <pre>ASN.1:
 * TBSCertList ::= SEQUENCE {
 * version                                     Version OPTIONAL,
 *                                            --  v1, v2 --
 * signature                   AlgorithmIdentifier,
 * issuer                      Name,
 * thisUpdate                  Time,
 * nextUpdate                  Time OPTIONAL,
 * revokedCertificates         SEQUENCE OF CRLEntry OPTIONAL,
 * crlExtensions               [0]  EXPLICIT Extensions OPTIONAL
 * --  v2 only
 * }
 * Time ::= CHOICE{
 *   utcTime                  UTCTime,
 *   generalTime              GeneralizedTime
 *   }
 * CRLEntry ::= SEQUENCE {
 *   userCertificate            CertificateSerialNumber,
 *   revocationDate             Time,
 *   crlEntryExtensions         Extensions OPTIONAL
 *   --   v2 only
 *   } </pre>
 *
 */
public class TBSCertList  implements Iterator {

    public TBSCertList(MemoryInputStream fis) throws IOException {
        this.derStream=fis;
        DEREncodable a;
        this.revokedCertificates=null;
        // header SEQUENCE
        ASN1Header header=ASN1utils.ReadASN1Header(fis);
        // this is the only interpretable possible
        if (header.getTag() != 0x30) throw new IOException("pas de sequence ASN1 pour TBSCertList ?");
        //--------------------------------
        // champs version
        a=ASN1utils.readAndBuildObject(fis);
        if (a instanceof DERInteger) {
            this.version = (DERInteger) a;
            a=ASN1utils.readAndBuildObject(fis);
        } else {
            this.version = new DERInteger(0);
        }
        //----------------------------------
        // ASN1 Algorithm Identifier Signature
        this.signature = AlgorithmIdentifier.getInstance(a);
        //----------------------------------------
        // Issuer
        a=ASN1utils.readAndBuildObject(fis);
        this.issuer=X509Name.getInstance(a);
        //----------------------------------------
        // thisUpdate
        a=ASN1utils.readAndBuildObject(fis);

        this.thisUpdate=Time.getInstance(a);
        //--------------------------------
        // nextUpdate  ...  SANS REVOKED
        // Suivant le tag récupéré, peut etre.
        if (fis.available() > 0) {
            //---------------------------------------
            // Lecture du tag suivant
            int tag=ASN1utils.readTagAndReset(fis);
             //----------------------------------
            if (tag==0x17 || tag==0x18) { // type UTCTIME ou Generalized Time  // Attention, entrant en SPECIFIC dans un ASN1InputStream, ces tags sont erronés...
                a=ASN1utils.readAndBuildObject(fis);
                this.nextUpdate=Time.getInstance(a);
                //---------------------------------------
                // Lecture du tag suivant
                tag=ASN1utils.readTagAndReset(fis);
            }
            //--------------------------------
            //revokedCertificates, OPTIONAL
            if (tag==0x30) {
                int oldPosition = fis.getPosition();
                // Sequence ou erreur d'ailleurs..
                header = ASN1utils.ReadASN1Header(fis);
                this.revokedCertificates = new MemoryInputStream(fis.getBuffer(),oldPosition,header.getLengthStructure());
                // on avance
                fis.skip(header.getLength());
            }
        }
        //--------------------------------
        // List Extensions
        if (fis.available() > 0) {
            //---------------------------------------
            // Lecture du tag suivant
            int tag2=ASN1utils.readTagAndReset(fis); // Should have an ASN Tag 0xA0
            if (tag2==0xA0) {
                // Extensions ?
                a=ASN1utils.readAndBuildObject(fis);
                this.crlExtensions = X509Extensions.getInstance(a);
            }
        }
              //---------------------------------------
        //  Empty CRL ?
        this.crlEmpty=!this.getIteratorOnRevokedCertificates().hasNext();    }
    public int getVersion() {
        return this.version.getValue().intValue()+1;
    }

    public DERInteger getVersionNumber() {
        return this.version;
    }

    public AlgorithmIdentifier getSignature() {
        return this.signature;
    }

    public X509Name getIssuer() {  return this.issuer;   }

    public Time getThisUpdate() { return this.thisUpdate; }

    public Time getNextUpdate() { return this.nextUpdate; }

    public byte[] getEncoded() { throw new RuntimeException("Not implemented for X509LargeCRLObject"); }

    public MemoryInputStream getDerStream() { return this.derStream; }

    public java.util.Set getRevokedCertificates() { throw new RuntimeException("Not implemented for X509LargeCRLObject"); }

    public X509Extensions getExtensions() {  return this.crlExtensions; }


    /**
     *
     * @return True is no Revoked Certificates in List.
     */
    public boolean isCrlEmpty() {
        return this.crlEmpty;
    }

    /** Itérator on Revoked Certificates
     *
     * @return this, positionné après la lecture du tag et de la longueur,
     *  ou null en cas d'erreur de lecture.
     */
    public Iterator getIteratorOnRevokedCertificates() {
        if (this.revokedCertificates == null) return this;
        this.revokedCertificates.reInit();
        try {
            this.revokedCertificates.read(); // tag de la sequence
            ASN1utils.readASN1Length(this.revokedCertificates); // Longueur
            this.revokedCertificates.getPosition(); // Position avant lecture DER
        } catch (IOException e) {return null;}
        return this;
    }

    /** Not supported.
     */
    public void remove() {
        throw new RuntimeException("Not implemented for X509LargeCRLObject");
    }

    /**
     * true if a further call to next() will be successful, i.e. there is another token in the stream.
     *
     * @return true if another token in the stream.
     */
    public boolean hasNext() {
        if (this.revokedCertificates == null) return false;
        if (this.revokedCertificates.available()>0) return true;
        return false;
    }

    /**Returns next object in list
     *
     * @return the next X509CRLEntryObject, or null if none is left or on read error
     */
    public Object next() {
        DEREncodable a;
        X509CRLEntryObject entry;
        try
        {
            if (this.revokedCertificates == null) return null;
            if (this.revokedCertificates.available()<=0) return null;
            //-------------------------------------------------
            // serial..
            // Extensions?
            a=ASN1utils.readAndBuildObject(this.revokedCertificates);

            CRLEntry crlEntry = new CRLEntry( (ASN1Sequence) a);

            entry=new X509CRLEntryObject(crlEntry);
        } // Retourne null en cas d'erreur de lecture
        catch (IOException e) {return null;}
        return entry;
    }

    /**
     * One revoked certificate entry of the CRL.
     */
    public class CRLEntry implements DEREncodable {

        public CRLEntry( ASN1Sequence seq ) {
            this.seq=seq;
            this.userCertificate = (DERInteger)seq.getObjectAt(0);
            this.revocationDate = Time.getInstance(seq.getObjectAt(1)) ;
            if (seq.size()==3) this.crlEntryExtensions = X509Extensions.getInstance(seq.getObjectAt(2) );
        }

        public DERInteger getUserCertificate() { return this.userCertificate; }

        public Time getRevocationDate() { return this.revocationDate; }

        public X509Extensions getExtensions() { return this.crlEntryExtensions; }

        @Override
        public DERObject getDERObject() {
            return this.seq;
        }

        ASN1Sequence  seq;
        org.bouncycastle.asn1.DERInteger userCertificate;
        org.bouncycastle.asn1.x509.Time revocationDate;
        org.bouncycastle.asn1.x509.X509Extensions crlEntryExtensions;

    }

    // Version ASN1
    DERInteger version;
    AlgorithmIdentifier signature;
    X509Name issuer;
    Time thisUpdate;
    Time nextUpdate;
    MemoryInputStream revokedCertificates;
    X509Extensions crlExtensions;
    MemoryInputStream derStream;
    boolean crlEmpty;
}
