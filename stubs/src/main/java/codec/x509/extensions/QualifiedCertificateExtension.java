/* Stand-in de codec.x509.extensions.QualifiedCertificateExtension (bibliotheque CODEC du Fraunhofer IGD) :
   QCStatements ::= SEQUENCE OF QCStatement { statementId OID, statementInfo ANY OPTIONAL }. */
package codec.x509.extensions;

import codec.asn1.ASN1Choice;
import codec.asn1.ASN1ObjectIdentifier;
import codec.asn1.ASN1Sequence;
import codec.asn1.ASN1SequenceOf;
import codec.x509.X509Extension;

public class QualifiedCertificateExtension extends X509Extension {
	private static final long serialVersionUID = 1L;

	public static class QCStatement extends ASN1Sequence {
		private static final long serialVersionUID = 1L;

		public QCStatement() {
			add(new ASN1ObjectIdentifier());
			ASN1Choice info = new ASN1Choice();
			info.setOptional(true);
			add(info);
		}

		public ASN1ObjectIdentifier getStatementId() {
			return (ASN1ObjectIdentifier) get(0);
		}
	}

	public static class QCStatementsSyntax extends ASN1SequenceOf {
		private static final long serialVersionUID = 1L;

		public QCStatementsSyntax() {
			super(QCStatement.class);
		}
	}
}
