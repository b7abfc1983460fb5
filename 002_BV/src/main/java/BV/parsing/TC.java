/*
 * Fixed French certificate-type labels; their texts differ from those that
 * ObjectType.getDescription returns.
 */
package BV.parsing;

public class TC {
	
	//TypeCerticat Valeurs possible
	
	public static final String ac = "Certificat d'AC";
	public static final String serveur = "Certificat de serveur";
	public static final String horo = "Certificat d'horodatage";
	public static final String porteur = "Certificat porteur";
	public static final String ef = "Certificat d'entite finale";
	
	
}
