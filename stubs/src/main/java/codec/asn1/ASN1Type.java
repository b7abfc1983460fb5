/* Stand-in de codec.asn1.ASN1Type (bibliotheque CODEC du Fraunhofer IGD) : ecrit a partir de ses appelants. */
package codec.asn1;

import java.io.IOException;

/**
 * Type ASN.1. Convention suivie par les appelants : apres decodage, isOptional() vaut vrai pour un
 * composant optionnel absent, faux pour un composant present.
 */
public interface ASN1Type {

	Object getValue();

	/** Numero de l'etiquette (universelle, ou celle du contexte pour un type etiquete). */
	int getTag();

	boolean isOptional();

	void setOptional(boolean optional);

	void decode(DERDecoder dec) throws ASN1Exception, IOException;

	void encode(DEREncoder enc) throws ASN1Exception, IOException;
}
