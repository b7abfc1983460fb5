/*
 * Downloads a certificate revocation list (CRL) over HTTP and parses it into an X509CRL, routing
 * the request through the configured proxy when WSEnvironment requires it. getCRLFromHTTP first
 * builds a client with getProxyConfiguredHttpClient, then runs a GET, checks the status, and
 * streams the body into LoadX509LargeCRL. Each failure stage is turned into a plain Exception
 * carrying one of the three public error messages, so callers can tell a connection, server or
 * parsing failure apart by message alone.
 */
package svc.webService.tools;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.cert.X509CRL;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

import svc.webService.largecrl.LoadX509LargeCRL;

/**
 * classe utilitaire permettant d'effectuer des opération sur le réseau 
 *
 */
public final class NetManager {
    
    /** message d'erreur serveur web */
    public static final String ERROR_SERVER = "ERROR SERVER";

    /** message d'erreur crl invalide */
    public static final String ERROR_CRL = "CRL INVALIDE";

    /** message d'erreur de connection */
    public static final String ERROR_CONNECTION = "CONNECTION ERROR";

    private static Logger logger = Logger.getLogger( NetManager.class );

    /**
     * Size in bytes (16 KB) of the buffer wrapped around the response body stream.
     */
    private static final int BUFFSIZE = 16384;

    /**
     * Any status from 300 upward counts as a failure, so only 1xx and 2xx responses reach CRL
     * parsing.
     */
    private static final int MAX_ACCEPTABLE_RESPONSE_CODE = 300;

    private static final int LDAP_PORT = 389;

    private NetManager() {
        super();
    }

    /**
     * If the URL is malformed, the error is only logged, and a client without a proxy is returned.
     */
    private static HttpClient getProxyConfiguredHttpClient( String strUrl ) {
        HostConfiguration hostConfiguration = new HostConfiguration();
        HttpClient httpClient = new HttpClient();
        httpClient.setHostConfiguration( hostConfiguration );

        try {
            // A proxy is set only when the download.proxy flag is not "false" and the URL's host
            // matches no proxy.exclude entry.
            if ( WSEnvironment.getInstance().isProxyNeededForUrl(strUrl) ) {
            // chargement des parametres du proxy 
                hostConfiguration.setProxy( WSEnvironment.getInstance().getProxyHost(),
                                            WSEnvironment.getInstance().getProxyPort() );
     
                // Both getters return null when their key is missing from the configuration, so
                // authentication is added only when both keys are present.
                String proxyUserName = WSEnvironment.getInstance()
                    .getProxyUserName();
                String proxyPassword = WSEnvironment.getInstance()
                    .getProxyPassword();
                // on ne configure le proxy que si les 2 parametres ne 
                // sont pas null
                if ( (proxyUserName != null) && (proxyPassword != null) ) {
                    HttpState state = new HttpState();
                    // A null realm and null host let these credentials answer any proxy
                    // authentication challenge.
                    state.setProxyCredentials
                        (
                         null , null,
                         new UsernamePasswordCredentials( proxyUserName, proxyPassword )
                         );
                    httpClient.setState( state );
                }
            }
        } catch(  java.net.MalformedURLException e ) {
            logger.error( "proxy host or port is misconfigured in conf file", e );
        }
        return httpClient;
    }

    /**
     * renvoie une crl téléchargée à partir de son url 
     * @param url emplacement de la crl
     * @return la crl
     * @exception Exception emis si
     * <ul>
     *   <li> impossible de se connecter 
     *   <li> si le fichier de la crl ne correspond pas au code http
     *   <li> la crl ne peut pas être lue 
     * </ul>
     */
    public static X509CRL getCRLFromHTTP( String url ) throws Exception {

        X509CRL crl = null;
        HttpClient httpClient = getProxyConfiguredHttpClient( url );
        HttpMethod getMethod = new GetMethod( url );
		
        getMethod.setRequestHeader("Accept","image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*");
        getMethod.setRequestHeader("Accept-Language","fr,en-us;q=0.8,en;q=0.5,en-gb;q=0.3");
        getMethod.setRequestHeader("Connection","Keep-Alive");
        getMethod.setFollowRedirects( true );		
			
        int responseCode;
        try {
	   // HttpException and IOException both become ERROR_CONNECTION, and the original cause is not
	   // kept.
	   responseCode = httpClient.executeMethod( getMethod );
        } catch (HttpException e) {
	    throw new Exception( NetManager.ERROR_CONNECTION );
        } catch (IOException e) {
	    throw new Exception( NetManager.ERROR_CONNECTION );
        }
        try {
            // The exception carrying the status text is caught at once and replaced. For example,
            // a 404 reaches callers as ERROR_SERVER, while a 200 passes through.
            if( responseCode >=  MAX_ACCEPTABLE_RESPONSE_CODE  )
                throw new Exception( getMethod.getStatusText() );
        } catch( Exception e ) {
            throw new Exception( NetManager.ERROR_SERVER );
        }
                
        BufferedInputStream bufInputstream = null;
        try {
            // Any failure while reading or casting the body, such as a non-CRL response, is
            // reported as ERROR_CRL.
            bufInputstream = new BufferedInputStream( getMethod.getResponseBodyAsStream() ,BUFFSIZE );
            crl = (X509CRL) LoadX509LargeCRL.getCrl( bufInputstream );
        } catch( Exception e ) {
            throw new Exception( NetManager.ERROR_CRL );
        } finally {
            // The stream is closed on both the success and failure paths, and a close error is
            // only logged.
            try {
                if( bufInputstream != null )
                    bufInputstream.close();
            } catch( IOException e ) {
                logger.warn( "unable to close a BufferedInputstream" );
            }
        }
        // This line is reached only after the CRL has been parsed and its stream closed.
        getMethod.releaseConnection();
        return crl;
    }
}
