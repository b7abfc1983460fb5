/*
 * Decodes DER-encoded time-stamp token information into nested ASN.1 sequence objects. TSTInfo
 * holds a MessageImprint (a hash algorithm plus the hashed bytes) and an optional Accuracy. Each
 * constructor creates its field objects and registers them with add, so decoding fills those same
 * objects in place. getTSTInfo is the entry point: it wraps the bytes in a DERDecoder, builds a
 * fresh TSTInfo and decodes into it, so the getters carry decoded values only after that call.
 */
import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.asn1.ASN1TaggedType;
import codec.asn1.DERDecoder;
import codec.x509.AlgorithmIdentifier;
import codec.x509.GeneralName;
import codec.x509.X509Extension;

import java.io.ByteArrayInputStream;

public class TST {
    // Class to read and analyse the successfull TST answer.
    // a TST answer consists in a TSTInfo
    protected TSTInfo tSTInfo = new TSTInfo();
    
    static public class TSTInfo
    extends ASN1Sequence {
        private static final long serialVersionUID = -2001485318345710795L;
        private ASN1Integer version_;
        private ASN1ObjectIdentifier policy_;
        private MessageImprint messageImprint_;
        private ASN1Integer serialNumber_;
        private ASN1GeneralizedTime genTime_;
        private Accuracy accuracy_;
        private boolean ordering_;
        private ASN1Integer nonce_;
        public static final int tsa_Type = 0;
        private ASN1TaggedType tsa_Tag;
		private ASN1TaggedType extensions_;
		private GeneralName tsa_;
		
		/**
		 * Each getter returns the exact object that was passed to add, so after decode it exposes
		 * the decoded value directly without any copying.
		 */
		public ASN1Integer getVersion() { return version_; }
	
		public ASN1ObjectIdentifier getPolicy() { return policy_; }
		public MessageImprint getMessageImprint() { return messageImprint_; }
		public ASN1Integer getSerialNumber() { return serialNumber_; }
		public ASN1GeneralizedTime getGenTime() { return genTime_; }
		public Accuracy getAccuracy() { return accuracy_; }
		public boolean getOrdering() { return ordering_;}
		public ASN1Integer getNonce() { return nonce_; }
		public GeneralName getTsa() {return tsa_; }
		public TSTInfo() {
        	super(10);

        	version_ = new ASN1Integer();
         	policy_ = new ASN1ObjectIdentifier();
            	messageImprint_ = new MessageImprint();
            	serialNumber_ = new ASN1Integer();
            	genTime_ = new ASN1GeneralizedTime();
            	accuracy_ = new Accuracy();
            	// Accuracy and nonce are marked optional, so the decoder may leave them unfilled
            	// when they are absent from the input.
            	accuracy_.setOptional(true);
            	ordering_ = false;
            	nonce_ = new ASN1Integer();
                nonce_.setOptional(true);
				tsa_ = new GeneralName();
				// tsa_ is wrapped in a tagged type with context tag number 0, so the decoder
				// recognises that element by its tag; the wrapper, not tsa_ itself, carries the
				// tag.
				tsa_Tag= new ASN1TaggedType(tsa_Type, tsa_, true, true);
                add(tsa_Tag);
				// The extensions are decoded as a sequence of X509Extension entries, wrapped under
				// context tag number 1.
				ASN1SequenceOf exts = new ASN1SequenceOf(X509Extension.class);
				extensions_ = new ASN1TaggedType(1, exts, false, true);
				add(extensions_);
			add(version_);
        	add(policy_);
            add(messageImprint_);
            add(serialNumber_);
            add(genTime_);
            add(accuracy_);
            add(ordering_);
            add(nonce_);
            add(tsa_);
            add(extensions_);
		
		}
    }
    
    static public class MessageImprint
    extends ASN1Sequence {
    	
        private static final long serialVersionUID = -9060918396076441005L;
        private AlgorithmIdentifier hashAlgorithm_;
        private ASN1OctetString hashedMessage_;
        
        
        public AlgorithmIdentifier getHashAlgorithm() { return hashAlgorithm_; }
        public ASN1OctetString getHashedMessage() { return hashedMessage_; }
        
		public MessageImprint() {
        	super(2);
    		// The algorithm identifier and the hashed bytes are added in that order, which is the
    		// order the decoder expects them in the input.
    		hashAlgorithm_ = new AlgorithmIdentifier();
    		hashedMessage_ = new ASN1OctetString();
        	add(hashAlgorithm_);
        	add(hashedMessage_);
        }
    }
    
    static public class Accuracy 
    extends ASN1Sequence {
        private static final long serialVersionUID = 2616026257711654902L;
        protected ASN1Integer seconds_;
        public static final int millis_Type = 0;
        private ASN1TaggedType millis_Tag;
        protected ASN1Integer millis_;
        public static final int micros_Type=1;
        private ASN1TaggedType micros_Tag;
        protected ASN1Integer micros_;
        
        public ASN1Integer getSeconds() {return seconds_;}
        public ASN1Integer getMillis() {return millis_;}
        public ASN1Integer getMicros() {return micros_;}
        /**
         * seconds is optional, and millis and micros are both INTEGERs, so their distinct context
         * tag numbers 0 and 1 are what lets the decoder tell them apart when only one of them is
         * present.
         */
        public Accuracy () {
        	super(3);
        	seconds_ = new ASN1Integer();
            seconds_.setOptional(true);
             	add(seconds_);
            millis_ = new ASN1Integer();
            millis_Tag = new ASN1TaggedType(millis_Type, millis_, false, true);	
            add(millis_Tag);
            micros_= new ASN1Integer();
            micros_Tag = new ASN1TaggedType(micros_Type, micros_, false, true);	
            add(micros_Tag);
            
        }
    }

	/**
	 * Returns null when elem is null or the decoder cannot be created. If decode itself throws,
	 * the stack trace is printed and the already created, possibly partly filled TSTInfo is still
	 * returned, so a non-null result does not prove the input decoded fully.
	 */
	public static final TSTInfo getTSTInfo(byte[] elem) {
	    	TSTInfo tsti = null;
	    	if (elem != null) {
	    		try {
	            ByteArrayInputStream bais = new ByteArrayInputStream(elem);
	            DERDecoder dec = new DERDecoder(bais);
	            tsti = new TSTInfo();
	            tsti.decode(dec);
	            // The stream is closed only on success; when decode throws, this line is skipped.
	            bais.close();

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    	}
	        return (tsti);
	    }   
}
