/* Stand-in de codec.x509.extensions.IssuingDistributionPointsExtension (bibliotheque CODEC du Fraunhofer IGD) : extension IssuingDistributionPoint. */
package codec.x509.extensions;

import codec.x509.X509Extension;

public class IssuingDistributionPointsExtension extends X509Extension {
	private static final long serialVersionUID = 1L;
}
