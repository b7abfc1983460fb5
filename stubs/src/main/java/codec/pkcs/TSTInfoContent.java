/* Stand-in de codec.pkcs.TSTInfoContent (bibliotheque CODEC du Fraunhofer IGD) : TSTInfo de RFC 3161
   { version, policy, messageImprint, serialNumber, genTime, accuracy OPTIONAL, ordering DEFAULT FALSE,
   nonce OPTIONAL, tsa [0] GeneralName OPTIONAL, extensions [1] IMPLICIT OPTIONAL }. Composant absent :
   getAccuracy() et les champs d'Accuracy donnent null, ordering reste optionnel (isOptional()),
   extensions est une liste vide. */
package codec.pkcs;

import codec.asn1.ASN1Boolean;
import codec.asn1.ASN1GeneralizedTime;
import codec.asn1.ASN1Integer;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1OctetString;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.asn1.ASN1TaggedType;
import codec.x509.AlgorithmIdentifier;
import codec.x509.GeneralName;
import codec.x509.X509Extension;

public class TSTInfoContent extends ASN1Sequence {
	private static final long serialVersionUID = 1L;
	private final ASN1Integer version = new ASN1Integer();
	private final ASN1ObjectIdentifier policy = new ASN1ObjectIdentifier();
	private final MessageImprint messageImprint = new MessageImprint();
	private final ASN1Integer serialNumber = new ASN1Integer();
	private final ASN1GeneralizedTime genTime = new ASN1GeneralizedTime();
	private final Accuracy accuracy = new Accuracy();
	private final ASN1Boolean ordering = new ASN1Boolean();
	private final GeneralName tsa = new GeneralName();
	private final ASN1TaggedType extensions = new ASN1TaggedType(1, new ASN1SequenceOf(X509Extension.class), false, true);

	public TSTInfoContent() {
		add(version);
		add(policy);
		add(messageImprint);
		add(serialNumber);
		add(genTime);
		accuracy.setOptional(true);
		add(accuracy);
		ordering.setOptional(true);
		add(ordering);
		ASN1Integer nonce = new ASN1Integer();
		nonce.setOptional(true);
		add(nonce);
		add(new ASN1TaggedType(0, tsa, true, true));
		add(extensions);
	}

	public ASN1Integer getVersion() {
		return version;
	}

	public ASN1ObjectIdentifier getPolicy() {
		return policy;
	}

	public MessageImprint getMessageImprint() {
		return messageImprint;
	}

	public ASN1Integer getSerialNumber() {
		return serialNumber;
	}

	public ASN1GeneralizedTime getGenTime() {
		return genTime;
	}

	public Accuracy getAccuracy() {
		return accuracy.isOptional() ? null : accuracy;
	}

	public ASN1Boolean getOrdering() {
		return ordering;
	}

	/** Le nom de la TSA (choix vide s'il est absent). */
	public GeneralName getTsa() {
		return tsa;
	}

	/** [1] extensions : getValue() est la liste des X509Extension. */
	public ASN1TaggedType getExtensions() {
		return extensions;
	}

	/** MessageImprint ::= SEQUENCE { hashAlgorithm AlgorithmIdentifier, hashedMessage OCTET STRING }. */
	public static class MessageImprint extends ASN1Sequence {
		private static final long serialVersionUID = 1L;
		private final AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier();

		public MessageImprint() {
			add(hashAlgorithm);
			add(new ASN1OctetString());
		}

		public AlgorithmIdentifier getHashAlgorithm() {
			return hashAlgorithm;
		}
	}

	/** Accuracy ::= SEQUENCE { seconds INTEGER OPTIONAL, millis [0] OPTIONAL, micros [1] OPTIONAL }. */
	public static class Accuracy extends ASN1Sequence {
		private static final long serialVersionUID = 1L;
		private final ASN1Integer seconds = new ASN1Integer();
		private final ASN1TaggedType millis = new ASN1TaggedType(0, new ASN1Integer(), false, true);
		private final ASN1TaggedType micros = new ASN1TaggedType(1, new ASN1Integer(), false, true);

		public Accuracy() {
			seconds.setOptional(true);
			add(seconds);
			add(millis);
			add(micros);
		}

		public ASN1Integer getSeconds() {
			return seconds.isOptional() ? null : seconds;
		}

		public ASN1Integer getMillis() {
			return millis.isOptional() ? null : (ASN1Integer) millis.getInnerType();
		}

		public ASN1Integer getMicros() {
			return micros.isOptional() ? null : (ASN1Integer) micros.getInnerType();
		}
	}
}
