package svc.webService.tools;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 *  Encapsulation des paramètres de configuration du webService
 */
public final class WSEnvironment {

    private static WSEnvironment env = null;
	
    private ResourceBundle res;
	
    private WSEnvironment( String configFile ) {
        res = ResourceBundle.getBundle( configFile );
    }
	
    /** Renvoie l'instance du singleton corrrèspondant à la configuration du webService
     * @return l'instance du singleton
     */
    public static synchronized WSEnvironment getInstance() {
        if (env == null) {
            env = new WSEnvironment( "svc-webservice" );
        }
        return env;
    }
	
    /** renvoie l'url de la base de données
     * @return l'url de la base de données
     */
    public String getJdbcURL() {
        return res.getString("jdbc.url");
    }
	
    /** renvoie l'utilisateur de la base de données
     * @return l'utilisateur de la base de données
     */
    public String getJdbcUser() {
        return res.getString("jdbc.user");
    }

    /** renvoie le mot de passe de la base de données
     * @return le mot de passe de la base de données
     */
    public String getJdbcPassword() {
        return res.getString("jdbc.password");
    }

    /** renvoie la classe du driver de la base de données
     * @return la classe du driver de la base de données
     */
    public String getJdbcDriver() {
        return res.getString("jdbc.driver");
    }
	
    /** renvoie l'url de SVC
     * @return l'url de SVC
     */
    public String getClientSVCUrl() {
        return res.getString("clientsvc.url");
    }

    /**
     * fournit l'information pour savoir s'il faut activer le proxy pour atteindre <code>strUrl</code>
     * @param strUrl url pour laquelle on veut savoir si le proxy est nécessaire ou non
     * @return true si le proxy est nécessaire et activé pour l'url, false dans le cas contraire
     * @throws MalformedURLException si strUrl n'est pas une URL correcte
     */
    public boolean isProxyNeededForUrl( String strUrl ) throws MalformedURLException {
        boolean proxyNeeded = true;
        String flag = res.getString("download.proxy");
        if ( flag.equalsIgnoreCase("false") ) {
            proxyNeeded = false;
        } else {
            proxyNeeded = isProxyNeededForUrl( strUrl, res.getString( "proxy.exclude" ) ); 
        }
        return proxyNeeded;
    }


    /**
     * fournit l'information pour savoir si le proxy est necessaire pour se connecter à <code>strUrl</code>
     * compte tenu de la chaine d'exclusion <code>exclude</code>
     * @param strUrl url pour laquelle on veut savoir si le proxy est nécessaire ou non
     * @param exclude chaine donnant la liste des serveurs pour lesquels le proxy doit être désactivé
     * @return true si le proxy est nécessaire et activé pour l'url, false dans le cas contraire
     * @throws MalformedURLException si strUrl n'est pas une URL correcte
     */
    protected boolean isProxyNeededForUrl( String strUrl, String exclude ) throws MalformedURLException {
        boolean proxyNeeded = true;
        // on découpe la chaine d'exclusion que l'on stocke ensuite dans un tableau
        StringTokenizer excludeSt = new StringTokenizer( exclude, "," );
        // on récupère le serveur correspondant à l'url pour présenter le résultat
        URL url = new URL( strUrl );
        String strServer = url.getHost();
        while ( proxyNeeded && excludeSt.hasMoreTokens() ) {
            if ( isServerInClasss( strServer, excludeSt.nextToken() ) ) {
                proxyNeeded = false;
            }
        }
        return proxyNeeded;
    }

    private boolean isServerInClasss( String server, String serversClass ) {
        boolean result = false;
        // si il y a égalité stricte entre server et serversclass
        if ( server.equals( serversClass ) ) {
            result = true;
        } else {
            // si les écriture sous forme de '.domaine.fr' ou 'domaine.fr.'
            // sont utilisées, si server contient serversclass cela correspond bien
            // à une exclusion.
            if ( serversClass.charAt( 0 ) == '.' || serversClass.charAt( serversClass.length() - 1 ) == '.' ) {
                if ( server.indexOf( serversClass ) != -1 ) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * fournit le nom du host du proxy
     * @return nom du host du proxy
     */
    public String getProxyHost() {
        return res.getString("proxy.host");
    }
	
    /**
     * fournit le numéro du port du proxy
     * @return numero du port du proxy
     */
    public int getProxyPort() {
        int port;
        port = Integer.parseInt(res.getString("proxy.port"));
        return port;
    }

    /**
     * fournit si il existe le nom utilisateur pour l'authentification auprès du proxy
     * @return nom utilisateur du proxy
     */
    public String getProxyUserName() {
        String temp = null;
        try {
            temp = res.getString("proxy.username");
        } catch ( MissingResourceException e ) {
        }
        return temp;
    }

    /**
     * fournit si il existe le mot de passe utilisateur pour l'authentification auprès du proxy
     * @return mot de passe utilisateur du proxy
     */
    public String getProxyPassword() {
        String temp = null;
        try {
            temp = res.getString("proxy.password");
        } catch ( MissingResourceException e ) {
        }
        return temp;
    }

	/**
	 * renvoie le protocole et le chemin physique afin d'établir un nom d'archive 
	 *  permettant de la retrouver dans le cache exploité par le servlet <b>DownloadCRL</b>
	 *
	 */
	public String getHTTPPathCRLWebArchive(){
		 return res.getString("crl.httppath.web.archive");
	}	
}
