/*
 * Looks up one valid, active validation policy in the database for a trust domain, either the
 * domain's default one or one named by id, and turns the first matching row into a
 * ValidationPolicy. Each lookup takes its own JDBC connection from WSDBSource and closes the
 * result set, statement and connection in a finally block. Building the ValidationPolicy runs a
 * second query of its own to load the policy parameters. The default lookup logs SQL errors and
 * returns null, while the lookup by id passes them to the caller.
 */
package svc.webService.tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * classe utilitaire cherchant les politiques de validations en base

 */
public final class ValidationPolicyManager {
    
    private static Logger logger = Logger.getLogger( ValidationPolicyManager.class );

    /**
     * Only the static lookups are meant to be used, so the class cannot be instantiated.
     */
    private ValidationPolicyManager() {
        super();
    }
	
    /** Renvoie une politique de validation par defaut si elle est trouvée sinon null 
        @param idtrustdom id du domaine de confiance
        @return La politique par défaut ou null
    */
    
    public static ValidationPolicy findDefaultValidationPolicy( String idtrustdom ) {
        ValidationPolicy vp = null;
        
        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            con = WSDBSource.getJdbcConnection();
			
            // Keeps policies marked 'V' and 'Y' in any case whose idvp is flagged as default for
            // the domain; if several qualify, only the first row returned is used.
            String sql = new StringBuilder()
                .append( "SELECT * FROM validationpolicy " )
                .append( "WHERE upper(isvalid)='V' " )
                .append( "AND upper(isactive)='Y' " )
                .append( "AND idvp in (SELECT idvp FROM vptrustdom " )
                .append( "WHERE idtrustdom=? " )
                .append( "AND upper(isdefault)='Y')" )
                .toString();
            
            // A missing connection becomes an SQLException, which the catch below logs, so the
            // caller just gets null.
            if ( con == null ) {
                throw new SQLException( "Connexion a la base indisponible" );
            }
            st = con.prepareStatement( sql );
            st.setString( 1, idtrustdom );
            rs = st.executeQuery();
			
            if ( rs.next() ) {
                String idVp = rs.getString( "idvp" );
                int version = rs.getInt( "version" );
                // The constructor already queries polparam with this idvp and version, so the
                // parameters are loaded before the row's other columns are copied in.
                vp = new ValidationPolicy( idVp, version );
                vp.setName( rs.getString( "name" ) );
                vp.setIsvalid( rs.getString( "isvalid" ) );
                vp.setIsactive( rs.getString( "isactive" ) );
                vp.setVercer( rs.getString( "vercer" ) );
                vp.setValrev( rs.getString( "valrev" ) );
                vp.setVercac( rs.getString( "vercac" ) );
                vp.setSigrep( rs.getString( "sigrep" ) );
            }
        } catch ( SQLException e ) {
            // Only the message is logged, and vp stays null, so callers cannot tell a database
            // failure from a domain with no default policy.
            logger.error( e.getMessage() );
        } finally {
            WSDBSource.close( rs );
            WSDBSource.close( st );
            WSDBSource.close( con );
        }
        return vp;
    }

    /** Renvoie une politique de validation  si elle est trouvée sinon null 
        @param idtrustdom id du domaine de confiance
        @param idvp id de la politique de validation 
        @return La politique de validation ou null
        @exception SQLException SQLException 
    */
    public static ValidationPolicy findValidationPolicy( String idtrustdom,
                                                         String idvp )
        throws SQLException {
        ValidationPolicy vp = null;
        
        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            con = WSDBSource.getJdbcConnection();
			
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM validationpolicy WHERE idvp=?");
            sql.append(" AND upper(isvalid)='V' AND upper(isactive)='Y' AND ");
            // The subquery yields 'FIND' only when vptrustdom links this domain to this policy;
            // with no link row it yields null, the comparison fails and no policy row is returned.
            sql.append("'FIND'=(SELECT 'FIND' FROM vptrustdom WHERE idtrustdom=?");
            sql.append(" AND idvp=?");
            sql.append(")");
			
            if ( con == null ) {
                throw new SQLException( "Connexion a la base indisponible" );
            }
            st = con.prepareStatement( sql.toString() );
            // idvp is bound twice, to the first and third placeholders, matching their order in
            // the query.
            st.setString( 1, idvp );
            st.setString( 2, idtrustdom );
            st.setString( 3, idvp );
            rs = st.executeQuery();
			
            if ( rs.next() ) {
                String idVp = rs.getString( "idvp" );
                int version = rs.getInt( "version" );
                vp = new ValidationPolicy( idVp, version );
                vp.setName( rs.getString( "name" ) );
                vp.setIsvalid( rs.getString( "isvalid" ) );
                vp.setIsactive( rs.getString( "isactive" ) );
                vp.setVercer( rs.getString( "vercer" ) );
                vp.setValrev( rs.getString( "valrev" ) );
                vp.setVercac( rs.getString( "vercac" ) );
                vp.setSigrep( rs.getString( "sigrep" ) );
            }
        } finally {
            WSDBSource.close( rs );
            WSDBSource.close( st );
            WSDBSource.close( con );
        }
        return vp;
    }
}
