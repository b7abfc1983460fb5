package svc.clients;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Classe pour dialoguer avec le serveur SVC.
 * <br>Cette Classe permet d'envoyer une requête au serveur SVC pour qu'il sur la base d'un certificat et d'autres
 * paramètre donne un avis sur son etat de validité.
 * @see svc.clients.SvcSimpleResponse
 */
/*
Schéma Integrale :


<xsd:schema elementFormDefault="qualified" xmlns:xsd="http://www.w3.org/2001/XMLSchema">
	<xsd:element name="certvalidation">
		<xsd:complexType>
			<xsd:sequence>
				<xsd:element name="trustdom" type="xsd:string" minOccurs="1" maxOccurs="1"/>
				<xsd:element name="validationpolicy" type="xsd:string" minOccurs="1" maxOccurs="1"/>
				<xsd:element name="certificate" type="xsd:string" minOccurs="1" maxOccurs="1"/>
				<xsd:element name="nonce" minOccurs="0" maxOccurs="1">
					<xsd:simpleType>
						<xsd:restriction base="xsd:string">
							<xsd:maxLength value="32"/>
						</xsd:restriction>
					</xsd:simpleType>
				</xsd:element>
				<xsd:element name="oidpc" minOccurs="0" maxOccurs="1">
					<xsd:simpleType>
						<xsd:restriction base="xsd:string">
							<xsd:maxLength value="50"/>
						</xsd:restriction>
					</xsd:simpleType>
				</xsd:element>
			</xsd:sequence>
			<xsd:attribute name="version" use="required">
				<xsd:simpleType>
					<xsd:restriction base="xsd:string">
						<xsd:pattern value="[0-9]+\.[0-9][0-9]"/>
					</xsd:restriction>
				</xsd:simpleType>
			</xsd:attribute>
		</xsd:complexType>
	</xsd:element>

	<xsd:element name="svcresponse">
		<xsd:complexType>
			<xsd:sequence>
				<xsd:element name="certstatus">
					<xsd:complexType>
						<xsd:sequence>
							<xsd:element name="certuid" type="xsd:string" minOccurs="0"/>
							<xsd:element name="authority" type="xsd:string" minOccurs="0"/>
							<xsd:element name="certauthority" type="xsd:string" minOccurs="0"/>
							<xsd:element name="certpolicy" type="xsd:string" minOccurs="0"/>
							<xsd:element name="date" type="xsd:string" minOccurs="0"/>
							<xsd:element name="status" type="xsd:string" minOccurs="0"/>
							<xsd:element name="reason" type="xsd:string" minOccurs="0"/>
						</xsd:sequence>
					</xsd:complexType>
				</xsd:element>
				<xsd:element name="operation" type="xsd:string"/>
				<xsd:element name="svcstatus" type="xsd:string"/>
				<xsd:element name="certificates" minOccurs="0">
					<xsd:complexType>
						<xsd:sequence>
							<xsd:element name="clientcert" type="xsd:string" minOccurs="0"/>
							<xsd:element name="svccert" type="xsd:string" minOccurs="0"/>
						</xsd:sequence>
					</xsd:complexType>
				</xsd:element>
				<xsd:element name="signature" minOccurs="0">
					<xsd:complexType>
						<xsd:sequence>
							<xsd:element name="algorithm" type="xsd:string"/>
							<xsd:element name="signedinfo">
								<xsd:complexType>
									<xsd:sequence>
										<xsd:element name="nonce" minOccurs="0">
											<xsd:simpleType>
												<xsd:restriction base="xsd:string">
													<xsd:maxLength value="32"/>
												</xsd:restriction>
											</xsd:simpleType>
										</xsd:element>
									</xsd:sequence>
								</xsd:complexType>
							</xsd:element>
							<xsd:element name="signature" type="xsd:string"/>
							<xsd:element name="signature_text" type="xsd:string"/>
						</xsd:sequence>
					</xsd:complexType>
				</xsd:element>
			</xsd:sequence>
			<xsd:attribute name="version" use="required">
				<xsd:simpleType>
					<xsd:restriction base="xsd:string">
						<xsd:pattern value="[0-9]+\.[0-9][0-9]"/>
					</xsd:restriction>
				</xsd:simpleType>
			</xsd:attribute>
		</xsd:complexType>
	</xsd:element>
</xsd:schema>
 */

public final class ClientSvc
{
	/** fichier .properties chargé une fois pour toutes. */
	private static ResourceBundle props = null;
	
	/** URL  du serveur fichier .properties */
	private static String urlServer = null; 
	
	/** newline 0A */
	private static final String newLine = "\n";
	
	/**
	 * Lit dans le fichier properties l'URL du serveur SVC.
	 */
	private static void getUrlFromFile()
	{
		if( props == null )
		{
			try
			{
				props = ResourceBundle.getBundle("svc.clients.clientSvc");
			}
			catch( MissingResourceException e )
			{
				props = ResourceBundle.getBundle("clientSvc");
			}

			urlServer = props.getString("url");
		}
	}
	
	/**
	 * Initialise les propriétés de la connection http.
	 * @param urlServer  url du serveur SVC
	 * @param length  longueur du flux d'envoi en octets.
	 * @return un objet HttpURLConnection avec ses valeurs settées.
	 * @throws java.io.IOException si erreur de connection.
	 */
	private static HttpURLConnection initConnection( String urlServer, int length ) throws IOException
	{
		HttpURLConnection connection = null;
		URL url = null;
		url = new URL( urlServer );
		
		connection = (HttpURLConnection) url.openConnection();
		
		connection.setRequestMethod( "POST" );
	    connection.setRequestProperty( "Content-Type", "application/svc-request" );
	    connection.setRequestProperty( "Content-Length", String.valueOf(length) );
	    connection.setDoOutput( true );
	    connection.setDoInput( true );
	    connection.setUseCaches( false );
	
	    HttpURLConnection.setFollowRedirects( false );
	    
	    connection.setAllowUserInteraction( false );
	    
	    return connection;
	} // initConnection
	
	/**
	 * Envoie une requete au serveur SVC afin de tester la validité du certificat fourni en paramètre.
	 * <br>Lors de l'appel, le fichier src/main/resources/svc/clients/clientSvc.properties doit contenir l'url vers le serveur SVC.
	 * @param x509  certificat X509 du client.
	 * @param oidTrustdom  domaine de confiance.
	 * @param oidValidationpolicy  politique de validation.
	 * @param nonce  jeton anti-rejeu (uid).
	 * @param oidpc  prise en compte d'une politique de certification d'autorité associé au certificat client. 
	 * @return un XML String formé par le serveur SVC
	 * @throws java.io.IOException si erreur d'entree-sortie ou si erreur coté serveur.
	 */
	public static String sendXmlRequest( X509Certificate x509, String oidTrustdom, String oidValidationpolicy, String nonce, String oidpc )
	throws IOException
	{
		getUrlFromFile();
		return sendXmlRequest( urlServer, x509, oidTrustdom, oidValidationpolicy, nonce, oidpc );
	}
	
	/**
	 * Envoie une requete au serveur SVC afin de tester la validité du certificat fourni en paramètre.
	 * @param urlServer  adresse du serveur SVC.
	 * @param x509  certificat X509 du client.
	 * @param oidTrustdom  domaine de confiance.
	 * @param oidValidationpolicy  politique de validation.
	 * @param nonce  jeton anti-rejeu.
	 * @param oidpc  prise en compte d'une politique de certification d'autorité associé au certificat client (null si non défini). 
	 * @return un XML String formé par le serveur SVC
	 * @throws java.io.IOException si erreur.
	 * */
	public static String sendXmlRequest(String urlServer, X509Certificate x509, String oidTrustdom, String oidValidationpolicy, String nonce, String oidpc)
	throws IOException
	{
		String certPem = null ;
		try
		{
			certPem = x509EncodeToPem( x509 );
		}
		catch( java.security.cert.CertificateEncodingException e )
		{
			throw new IOException(e.getMessage());
		}
		String xmlRequest = buildXmlRequest( certPem, oidTrustdom, oidValidationpolicy, nonce, oidpc );
		
		return sendXmlRequest( urlServer, xmlRequest );
	}
	
	/**
	 * Envoi au serveur SVC une requete préexistante, au format XML, contenant les données de vérification du certificat.
	 * <br>Cette méthode est utilisée en internnes afin d'envoyer une requete formée par la fonction buildXmlRequest.
	 * @param urlServer  adresse du serveur SVC
	 * @param xml  Stringuilisé au format XML, spécialisé dans les requêtes SVC.
	 * @return un XML-String formé par le serveur SVC.
	 * @throws java.io.IOException si erreur.
	 */
	public static String sendXmlRequest( final String urlServer, String xml )
	throws IOException
	{
	    HttpURLConnection connection = null;
	    StringBuffer sbf =  null;
	    DataOutputStream outStream = null;
	    BufferedReader br = null;
	    
	    try
	    {
	    	byte[] data = xml.getBytes("UTF-8");
	    	connection = initConnection( urlServer, data.length );
	    	
	    	sbf = new StringBuffer();
			
			outStream = new DataOutputStream( connection.getOutputStream() );
		    outStream.write( data );
		    outStream.flush();
		    
		    // Récup back du retour (String) du serveur SVC
		    InputStream inps = connection.getInputStream();
		    InputStreamReader isr = new InputStreamReader( inps , "UTF-8" );
			br = new BufferedReader( isr );
		    String s;
		    while(  (s=br.readLine())!=null )
		    {
		    	sbf.append( s );
		    	sbf.append( newLine );
		    }
		    
	    	// Si problème
		    int code = connection.getResponseCode(); 
		    if( code>= 400 )
		    {
		    	throw new IOException( connection.getResponseMessage() );
		    }
	    }
	    finally
	    {
    		try
    		{
    			if( br != null)
    			{
    				br.close();
    			}
    		}
    		catch (IOException ioe)
    		{
    			// L'entrée sortie était déjà fermée
    		}
    		// Mais vous ne pouvez pas les faire tous les trois dans le même try/catch parce que,
    		// si dataOutputStream non essayé car connection throw une exception,
    		// alors dataInputStream mettons ne sera jamais essayé
    		try
    		{
    			if( outStream != null)
    			{
    				outStream.close();
    			}
    		}
    		catch (IOException ioe)
    		{
    			// L'entrée sortie était déjà fermée
    		}
    		if( connection != null )
    		{
    			 connection.disconnect();
    		}
	    } // finally
	
	    return sbf.toString();
	} // sendXmlRequest
	
	/**
	 * Envoie une requete au serveur SVC afin de tester la validité du certificat fourni en paramètre.
	 * <br>Au retour, la réponse est parsée dans une structure en objet de SvcSimpleResponse.
	 * <br>Lors de l'appel, le fichier src/main/resources/svc/clients/clientSvc.properties doit contenir l'url vers le serveur SVC.
	 * <br><b>Exemple d'appel</b>
	 * <pre>
	 * String certificateFileName = "path_de_mon_certificat";
	 * X509Certificate x509 = readX509(new File( certificateFileName ));
     * SvcSimpleResponse sp = ClientSvc.sendAndParseXmlRequest( x509, "5", "AC", nonce, null );
     * System.out.println( sp.toString() );
	 * </pre>
	 * @param x509  certificat X509 du client.
	 * @param oidTrustdom  domaine de confiance.
	 * @param oidValidationpolicy  politique de validation.
	 * @param nonce  jeton anti-rejeu.
	 * @param oidpc  prise en compte d'une politique de certification d'autorité associé au certificat client (null si non défini). 
	 * @return un objet structuré SvcSimpleResponse, correspondant à la réponse du serveur SVC.
	 * @throws java.io.IOException si erreur.
	 * @throws org.xml.sax.SAXException si erreur de parsing du fichier XML.
	 * @see svc.clients.SvcSimpleResponse
	 */
	public static SvcSimpleResponse sendAndParseXmlRequest( X509Certificate x509, String oidTrustdom, String oidValidationpolicy, String nonce, String oidpc )
	throws IOException, org.xml.sax.SAXException
	{
		getUrlFromFile();
		return sendAndParseXmlRequest( urlServer, x509, oidTrustdom, oidValidationpolicy, nonce, oidpc );
	}
	
	/**
	 * Envoie une requete au serveur SVC afin de tester la validité du certificat fourni en paramètre.
	 * <br>Au retour, la réponse est parsée dans une structure en objet de SvcSimpleResponse.
	 * <br>Le certificat client doit être encoded au format X509 et fourni en paramètre de la fonction.
     * <br>La fonction appelle ensuite la fonction buildXmlRequest afin de formé le document au format SVC.
     * <br>Le document XML formé est alors transmis au serveur SVC.
	 * @param urlServer  adresse du serveur SVC.
	 * @param x509  certificat X509 du client.
	 * @param oidTrustdom  domaine de confiance.
	 * @param oidValidationpolicy  politique de validation.
	 * @param nonce  jeton anti-rejeu.
	 * @param oidpc  prise en compte d'une politique de certification d'autorité associé au certificat client (null si non défini). 
	 * @return un objet structuré SvcSimpleResponse, correspondant à la réponse du serveur SVC.
	 * @throws java.io.IOException si erreur.
	 * @throws org.xml.sax.SAXException si erreur de parsing du fichier XML.
	 * @see svc.clients.SvcSimpleResponse
	 */
	public static SvcSimpleResponse sendAndParseXmlRequest( String urlServer, X509Certificate x509, String oidTrustdom, String oidValidationpolicy, String nonce, String oidpc )
	throws IOException, org.xml.sax.SAXException
	{
		// Envoi de la requete, réponse obtenue sous forme d'un XML-String
		String reponseXml = sendXmlRequest( urlServer, x509, oidTrustdom, oidValidationpolicy, nonce, oidpc );
		
		// Transforme le fichier XML de réponse en structure compréhensible par le programme.
		SvcSimpleResponse sp = new SvcSimpleResponse( reponseXml );
		
		return sp;
	} // sendAndParseXmlRequest
	
	/**
	 * Envoie une requete préformé, au format XML, au serveur SVC afin de tester la validité d'un certificat.
	 * <br>Plusieurs objets étant contenus dans la requête XML, cette fonction a été crée pour adresser une requête
	 * de formation manuelle (à l'extérieur). 
	 * <br>Une fois reçut, la réponse est parsée dans une structure en objet de SvcSimpleResponse.
	 * <br>La requête XML doit avoir été préalablement formé avec les information d'une part nécessaire pour valider un certificat x509,
	 * d'autre part les informations de formation de la requetes attendue par le serveur SVC (version)
     * <br>Le document XML formé est alors transmis au serveur SVC.
	 * @param urlServer  adresse du serveur SVC.
	 * @param xml  la requete au format xml.
	 * @return un objet structuré SvcSimpleResponse, correspondant à la réponse du serveur SVC.
	 * @throws java.io.IOException si erreur.
	 * @throws org.xml.sax.SAXException si erreur de parsing du fichier XML.
	 * @see svc.clients.SvcSimpleResponse
	 */
	public static SvcSimpleResponse sendAndParseXmlRequest( String urlServer, String xml )
	throws IOException, org.xml.sax.SAXException
	{
		HttpURLConnection connection = null;
		DataOutputStream outStream = null;
		SvcSimpleResponse reponse = null;
		
	    // Envoi de la requete, réponse obtenue sous forme d'un XML-String
		String reponseXml = sendXmlRequest( urlServer, xml );
		
		// Transforme le fichier XML de réponse en structure compréhensible par le programme.
		SvcSimpleResponse sp = new SvcSimpleResponse( reponseXml );
		
		return sp;
	} // sendAndParseXmlRequest
	
	/** 
	 * Construit le fichier XML au format spécifique à l'application SVC.
	 * @param certificatePem  certificat X509 du client encodé en format PEM.
	 * @param oidTrustdom domaine de confiance.
	 * @param oidValidationpolicy  politique de validation.
	 * @param nonce  jeton anti-rejeu.
	 * @param oidpc  prise en compte d'une politique de certification d'autorité associé au certificat client. 
	 * @return une requete valide pour le serveur SVC, au format XML et String.
	 */
	// **********************************
	// Génération de la requête SVC 2.50
	// **********************************
	/*
		Exemple de document XML reçu par le serveur :
		<?xml version="1.0"?>
		<certvalidation>
		  <svc version="2.50"/>
		  <trustdom>1.3.6.1.4.1.1306.1.3.1</trustdom>
		  <validationpolicy>1.3.6.1.4.1.1306.1.3.30</validationpolicy>
		  <certificate>...</certificate>
		  <nonce>1234567890</nonce>
		</certvalidation>
	*/
	/*
	  
	 	On peut compliquer en demandant le contrôle de la politique de cert
	 	<?xml version="1.0"?>
		<certvalidation>
		  <svc version="3.00"/>
		  <trustdom>FR0G1</trustdom>
		  <validationpolicy>FR0P301</validationpolicy>
		  <oidpc>1.2.250.12.2.2.3.13</oidpc>
		  <certificate>...</certificate>
		  <nonce>1234567890</nonce>
		</certvalidation>
	 	
	 */
	private static String buildXmlRequest( String certificatePem, String oidTrustdom, String oidValidationpolicy, String nonce, String oidpc )
	{
		StringBuffer sbf = new StringBuffer();
		sbf.append( "<?xml version=\"1.0\"?>\n" ) ;
		
	sbf.append( "<certvalidation>\n" ) ;

	if( oidpc !=null && !oidpc.equals("") )
	{
		sbf.append( "<svc version=\"3.00\"/>\n"  ) ;
	}
	else
	{
		sbf.append( "<svc version=\"2.50\"/>\n"  ) ;		
	}

		sbf.append( "<trustdom>" )  ;
			if( oidTrustdom != null )
			{
				sbf.append( escapeXml( oidTrustdom ) ) ;
			}
		sbf.append( "</trustdom>\n" ) ;

		sbf.append( "<validationpolicy>" ) ;
			if( oidValidationpolicy != null )
			{
				sbf.append( escapeXml( oidValidationpolicy ) );
			}
		sbf.append( "</validationpolicy>\n" ) ;

		sbf.append( "<certificate>" ) ;
			sbf.append(certificatePem) ;
		sbf.append( "</certificate>\n" ) ;

		sbf.append( "<nonce>" ) ;
			if( nonce != null )
			{
				sbf.append( escapeXml( nonce ) );
			}
		
		sbf.append("</nonce>\n") ;

		//  <oidpc>1.2.250.12.2.2.3.207</oidpc>
		if( oidpc != null && !oidpc.equals("") )
		{
			sbf.append( "<oidpc>" ) ;
				sbf.append( escapeXml( oidpc ) ) ;
			sbf.append( "</oidpc>\n" ) ;
		}

	sbf.append( "</certvalidation>\n" ) ;

    return sbf.toString();
	} // buildXmlRequest
	
	/**
	 * Échappe les caractères spéciaux XML d'une valeur insérée dans la requête.
	 * @param value  valeur à échapper (non null).
	 * @return la valeur échappée.
	 */
	private static String escapeXml( String value )
	{
		StringBuilder sb = new StringBuilder( value.length() );
		for( int i = 0; i < value.length(); i++ )
		{
			char c = value.charAt( i );
			switch( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	} // escapeXml
	
	/**
	 * Transforme le certificat X509 en String selon la notation PEM.
	 * @param x509  certificat X509 du client.
     * @return la chaîne de certificat encoded PEM
	 * @throws java.security.cert.CertificateEncodingException si certificat corompu.
     */
	private static String x509EncodeToPem( X509Certificate x509 ) throws CertificateEncodingException
	{
		final String START_PEM = "-----BEGIN CERTIFICATE-----\n";
		final String END_PEM = "\n-----END CERTIFICATE-----";
		
		// Encodage du certificat utilisateur
		String pem = new NoCarriageReturnBase64Encoder().encode( x509.getEncoded() );
		return new StringBuilder(START_PEM).append( pem ).append( END_PEM ).toString();
	}
	
	/**
	 * Méthode pour tester cette classe: envoie 30 requêtes successives et affiche chaque réponse.<br>
	 * <b>Exemples d'arguments:</b>
	 * <pre>
	 *  cert=chemin/vers/certificat.cer dc=0 pv=5 nonce=1234567890
	 *  cert=chemin/vers/certificat.crt dc=5 pv=2 nonce=idNonce oidpc=1.2.250.12.2.2.3.13
	 * </pre>
     * @param  arg  argument de la fonction <i>main</i>
	 */
	public static void main( String[] arg )
	{
		if( arg.length < 4 )
		{
			System.out.println( "Usage: cert=[fichier du certificat] dc=[domaine de confiance] pv=[politique de validation] nonce=[identifiant] oidpc=[identifiant]" );
		}
		else
		{
			try
			{
				File file = null;
				String trustdom = null;
				String vp = null;
				String nonce = null;
				String oidpc = null;
				int i;
				
				// Analyse des arguments du programme
				for( i=0; i<arg.length; i++ )
				{
					if( arg[i].toLowerCase().startsWith("cert=") )
					{
						file = new File( arg[i].substring(5) );
					}
        	else if( arg[i].toLowerCase().startsWith("dc=") )
        	{
          	trustdom = arg[i].substring(3);
        	}
        	else if( arg[i].toLowerCase().startsWith("pv=") )
        	{
						vp = arg[i].substring(3);
					}
					else if( arg[i].toLowerCase().startsWith("nonce=") )
					{
						nonce = arg[i].substring(6);
					}
					else if( arg[i].toLowerCase().startsWith("oidpc=") )
					{
						oidpc = arg[i].substring(6);
					}
				} // for

				X509Certificate x509 = readX509( file );
				
				for( i=0; i<30; i++ )
				{
					testSendAndParseXmlRequest( x509, trustdom, vp, nonce, oidpc );
				}
				
				System.out.println("ClientSVC - End");
			}
			catch( java.io.IOException e )
			{
				e.printStackTrace();
			}
			catch( java.security.GeneralSecurityException e )
			{
				e.printStackTrace();
			}
			catch( org.xml.sax.SAXException e )
			{
				e.printStackTrace();
			} 
		} // else
	} // main
	
	/**
	 * Test1 de la classe.
	 * <br>Fonction de test de la classe ClientSvc.
	 * <br>Appelle la fonction sendXmlRequest du serveur SVC puis la réponse est parsée dans une structure d'objet SvcSimpleResponse.
	 * <br>Appelle ensuite le vérificateur de signature puis affiche la réponse ainsi que la signature dans la réponse à la sortie standard.
	 *	@see svc.clients.SvcSimpleResponse
	 */
	private static void testSendXmlRequest( X509Certificate x509, String trustdom, String vp, String nonce, String oidpc )
	throws IOException
	{
		// Réponse tout en XML-String de la requete (SVC)
		String reponseXml = sendXmlRequest( x509, trustdom, vp, nonce, oidpc );
		
		// Transforme le fichier XML de réponse en structure compréhensible par le programme.
		SvcSimpleResponse sp = null;
		try
		{
			sp = new SvcSimpleResponse( reponseXml );
		}
		catch( org.xml.sax.SAXException e )
		{
			e.printStackTrace();
		}
		
		// Si la signature existe (que la chaine xml est signé par le Serveur), je le vérifie
		boolean isGoodSign = false;
		if( sp.getSignature() != null )
		{
			try
			{
				isGoodSign = verify( sp );
			}
			catch( java.security.InvalidKeyException e1 )
			{
				e1.printStackTrace();
			}
			catch( java.security.NoSuchAlgorithmException e1 )
			{
				e1.printStackTrace();
			}
			catch( java.security.SignatureException e1 )
			{
				e1.printStackTrace();
			}
			
			if( isGoodSign )
			{
				System.out.println( "Signature OK." );
			}
			else
			{
				System.out.println( "Signature non OK." );
			}
		}
		
		System.out.println( reponseXml );
	} // testSendXmlRequest
	
	/** 
	 * Test2 de la classe.
	 * <br>Fonction de test de la classe ClientSvc.
	 * <br>Appelle la fonction sendAndParseXmlRequest du serveur SVC.
	 * <br>Appelle ensuite le vérificateur de signature puis affiche la réponse à la sortie standard.
	 *	@see svc.clients.SvcSimpleResponse
	 */
	private static void testSendAndParseXmlRequest( X509Certificate x509, String trustdom, String vp, String nonce, String oidpc )
	throws org.xml.sax.SAXException, IOException
	{
		// Transforme le fichier XML de réponse en structure compréhensible par le programme.
		SvcSimpleResponse sp = sendAndParseXmlRequest( x509, trustdom, vp, nonce, oidpc );

		// Si la signature existe (que la chaine xml est signé par le Serveur), je le vérifie
		boolean isGoodSign = false;
		if( sp.getSignature() != null )
		{
			try
			{
				isGoodSign = verify( sp );
			}
			catch( java.security.InvalidKeyException e )
			{
				e.printStackTrace();
			}
			catch( java.security.NoSuchAlgorithmException e )
			{
				e.printStackTrace();
			}
			catch( java.security.SignatureException e )
			{
				e.printStackTrace();
			}
			
			if( isGoodSign )
			{
				System.out.println( "Signature OK." );
			}
			else
			{
				System.out.println( "Signature non OK." );
			}
		}
		
		System.out.println( "\n___objet SvcSimpleResponse___" );
		System.out.println( sp );
	} // testSendAndParseXmlRequest
	
	/**
	 * Lit le fichier de certificat (encoded) et le transforme en certificat X509.
	 * @param file  fichier de certificat.
	 * @return un objet X509Certificate se rapportant au certificat lu.
	 * @throws java.security.GeneralSecurityException si erreur sur le certificat.
	 * @throws java.io.IOException si erreur d'entrées-sorties.
	 */
	private static X509Certificate readX509( File file ) throws GeneralSecurityException, IOException
	{
		X509Certificate x509;
		FileInputStream fis;

		fis = new FileInputStream( file );
		CertificateFactory cf = CertificateFactory.getInstance( "X.509", "SUN" );
		x509 = (X509Certificate) cf.generateCertificate( fis );
		fis.close();
		
		return x509;
	} // readX509
	
	/** 
	 * Verifier qu'un texte est signé par l'autorité en verifiant la signature de la chaine XML :
	 * <br>La fonction est capable de vérifier la signature d'un objet SVCSimpleReponse.
	 * <br>Elle extrait d'abord la signature, la chaine XML de la réponse SvcSimpleReponse et le certificat du serveur SVC.
	 * <br>Elle utilise la chaine XML reçut pour le serveur SVC ainsi que le certificat associé afin de vérifier la signature pour
     * vérifier l'authenticité du et la validité du certificat.
     * <br>La réponse vrai ou faux indique la validité de la signature.
	 * @return true si signature ok, false sinon
	 * @throws java.security.NoSuchAlgorithmException si erreur de récupération de l'algorithme de signature par défaut du certificat.
	 * @throws java.security.InvalidKeyException si clé de signature pas valide.
	 * @throws java.security.SignatureException si erreur de signature.
	 * @see svc.clients.SvcSimpleResponse
	 */
	public static boolean verify( SvcSimpleResponse sp ) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
	{
		if( sp.getSignature() == null )
		{
			throw new SignatureException( "Pas de signature a verifier dans la reponse." );
		}
		
		X509Certificate serverCert = sp.getSvcCertificate();
		
		// Texte signé, celui de la chaine xml du serveur SVC:
		String messageTocheck = sp.getXmlSvcresponse();
		byte[] xmlSignature = sp.getBytesSignature();
		
		// initioalisation du vérificateur de signature, d'après l'algo publié dans le certificat du serveur SVC
		Signature sign = Signature.getInstance(serverCert.getSigAlgName());
		sign.initVerify(serverCert);
		// Contenu du message à tester afin de valider la signature
		sign.update(messageTocheck.getBytes());
		
		return sign.verify(xmlSignature);
	} // verify
	
}
