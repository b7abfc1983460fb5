package svc.webService.tools;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 *  Representation d'une politique de validation stockée dans la table
 * <b>validationpolicy</b> de la BDD webservice
 * 
 */
public class ValidationPolicy implements Serializable {

    private String idvp;
	
    private int version;
	
    private String name;
	
    private String isvalid;
	
    private String isactive;
	
    private String vercer;
	
    private String valrev;

    private String vercac;

    private String sigrep;

    private Hashtable polParams;

    /** instancie une politique de validation  
        @param id identifiant de la politique
        @param ver numero de version de la politique
    */
    public ValidationPolicy( String id , int ver ) {
        idvp = id;
        version = ver;
        name = "";
        isvalid = "";
        isactive = "";
        vercer = "";
        valrev = "";
        vercac = "";
        sigrep = "";
        setPolParams();
    }

    
    /**
     * initialise la table des parametres associés à cette politique
     * à partir de la table polparam.
     */
    private void setPolParams() {
        final int initSize = 10;
        polParams = new Hashtable( initSize );

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            con = WSDBSource.getJdbcConnection();

            String query = "select paramname, paramvalue " +
                "from polparam, refparam where polparam.paramid = " +
                "refparam.paramid and idvp = ? AND polparam.version = ? ";
            pstmt = con.prepareStatement( query );
            pstmt.setString( 1, idvp ); 
            pstmt.setInt( 2, version );
            
            rs = pstmt.executeQuery();

            while( rs.next() ) {
                String paramName = rs.getString( "paramName" );
                String paramValue = rs.getString( "paramValue" );
                if ( paramValue == null ) {
                    paramValue = "";
                }
                polParams.put( paramName, paramValue );
            }
        }
        catch( SQLException e ) {
            org.apache.log4j.Logger.getLogger( this.getClass() ).error( "unable to set PolParams hashtable", e );
        }
        finally {
            WSDBSource.close( rs );
            WSDBSource.close( pstmt );
            WSDBSource.close( con );
        }
    }

    
	/** renvoie l'identifiant de la politique
	 * @return l'identifiant de la politique
	 */	
	public String getIdvp() {
		return idvp;
	}

	/** renvoie la valeur d'activation de la politique
	 * @return la valeur d'activation de la politique (Y pour oui, N pour non)
	 */
	public String getIsactive() {
		return isactive;
	}

	/** renvoie la valeur de validité de la politique
	 * @return la valeur de validité de la politique (V pour valide, I pour Invalide)
	 */
	public String getIsvalid() {
		return isvalid;
	}

	/** renvoie  le nom de la politique 
	 * @return le nom de la politique
	 */
	public String getName() {
		return name;
	}

	/** renvoie la valeur d'activation de la confiance dans la signature de répertoire
	 * @return la valeur d'activation de la confiance dans la signature de répertoire 
	 * (Y pour oui, N pour non)
	 */
	public String getSigrep() {
		return sigrep;
	}

	/** renvoie la valeur d'activation de la validation à partir de la liste de révocation
	 * @return la valeur d'activation de la validation à partir de la liste de révocation 
	 * (Y pour oui, N pour non)
	 */
	public String getValrev() {
		return valrev;
	}

	/** renvoie la valeur d'activation de la confiance dans la politique de certification
	 * utilisée dans un certificat 
	 * @return la valeur d'activation de la confiance dans la politique de certification, 
	 * (Y pour oui, N pour non)
	 */
	public String getVercac() {
		return vercac;
	}
	
	/** renvoie la valeur d'activation de la validation du chemin de certification
     * @return la valeur d'activation de la validation du chemin de certification  
     * (Y pour oui, N pour non)
	 */
	public String getVercer() {
		return vercer;
	}
	
	/** renvoie le numero de version de la politique
	 * @return le numero de version de la politique
	 */
	public int getVersion() {
		return version;
	}

	/** affecte à l'identifiant de la politique la valeur mise en paramètre
	 * @param value identifiant à affecter
	 */
	public void setIdvp(String value) {
		idvp = value;
	}

	/** affecte à la valeur d'activation de la politique la valeur mise en paramètre
	 * @param value valeur d'activation à affecter
	 */
	public void setIsactive(String value) {
		isactive = value;
	}

	/** affecte à la valeur de validité de la politique la valeur mise en paramètre
	 * @param value Validité à affecter
	 */
	public void setIsvalid(String value) {
		isvalid = value;
	}

	/** affecte au nom de la la politique la valeur mise en paramètre
	 * @param value nom de la politique à affecter
	 */
	public void setName(String value) {
		name = value;
	}

	/** affecte à la valeur d'activation de la confiance dans la signature de répertoire
	 *  la valeur mise en paramètre
	 * @param value valeur d'activation à affecter
	 */
	public void setSigrep(String value) {
		sigrep = value;
	}

	/** affecte à la valeur d'activation de la validation à partir de la liste 
     * de révocation la valeur mise en paramètre
	 * @param value valeur d'activation à affecter
	 */
	public void setValrev(String value) {
		valrev = value;
	}

	/** affecte à la valeur d'activation de la confiance dans la politique de certification
	 * utilisée dans un certificat la valeur mise en paramètre
	 * @param value valeur d'activation à affecter
	 */
	public void setVercac(String value) {
		vercac = value;
	}

	/** affecte à la valeur d'activation de la validation du chemin de certification 
	 * la valeur mise en paramètre
	 * @param value valeur d'activation à affecter
	 */
	public void setVercer(String value) {
		vercer = value;
	}

	/** affecte au numero de version de la politique la valeur mise en paramètre
	 * @param value numero de version à affecter
	 */
	public void setVersion(int value) {
		version = value;
	}
	
	/** converti une chaine de caractere en booléen
	 * @param str chaine de caractere à convertir
	 * @return vrai si la chaine vaut Y, faux sinon
	 */	
	private boolean ConvertToBool(String str) {
		return "Y".equalsIgnoreCase( str );
	}

	/** indique si l'activation de la validation de la politique de certification
	 *  d'un certificat est activée
	 * @return vrai si l'activation est activée, faux sinon
	 */	
		
	public boolean isVercacActivated() {
		return "Y".equalsIgnoreCase( vercac );
	}

	/** indique si l'activation de la validation du chemin de certification est activée
	 * @return vrai si l'activation est activée, faux sinon
	 */
	public boolean isVercerActivated() {
		return "Y".equalsIgnoreCase( vercer );
	}

	/** indique si l'activation de la validation à partir de la liste des révocations
	 * est activée
	 * @return vrai si l'activation est activée, faux sinon
	 */
	public boolean isValrevActivated() {
		return "Y".equalsIgnoreCase( valrev );
	}

	/** indique si l'activation de la confiance dans la signature de répertoire est activée
	 * @return vrai si l'activation est activée, faux sinon
	 */
	public boolean isSigrepActivated() {
		return "Y".equalsIgnoreCase( sigrep );
	}

    /** Renvoie la HashTable contenant les parametres de la politique de validation
        @return la HashTable contenant les parametres
    */
    public Hashtable getPolParams() {
        return polParams;
    }

    /** Renvoie la valeur string associée au parametre dont le nom est passé.
        @param aName Nom du parametre pour lequel on cherche la valeur
    */
    public String getPolParam( String aName ) {
        String temp = (String) polParams.get( aName );
        if( temp == null ) {
            temp = "";
        }
        return temp;
    }

	/**
	 * renvoie une string décrivant la politique
	 */
	@Override
	public String toString() {
		StringBuilder retour = new StringBuilder();
		retour.append( "idvp=" ).append( idvp );
		retour.append( "\nversion=" ).append( version );
		retour.append( "\nname=" ).append( name );
		retour.append( "\nisvalid=" ).append( isvalid );
		retour.append( "\nisactive=" ).append( isactive );
		retour.append( "\nvercer=" ).append( vercer );
		retour.append( "\nvalrev=" ).append( valrev );
		retour.append( "\nvercac=" ).append( vercac );
		retour.append( "\nsigrep=" ).append( sigrep );
        retour.append( "\nparams=" ).append( polParams );
		
		return retour.toString();
	}
}
