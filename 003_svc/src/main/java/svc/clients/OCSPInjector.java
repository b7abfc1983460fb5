package svc.clients;

import codec.ocsp.OCSPApi;
import codec.ocsp.OCSPException;

import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * 	Simule plusieurs client multithread OCSP en paralèle.
 * <br>En fait, il envoie des requêtes d'informations OCSP au serveur OCSP avec le certificat autorité et les certificats serveurs donnés.
 */
public class OCSPInjector implements Runnable
{
	/** Adresse du serveur OCSP */
	private String url = null;
	
	private X509Certificate _vaCert = null; 
	private X509Certificate _issuerCert = null;
	
	/**
	 * Shared by every OCSPInjector thread; addCert fills it before any thread starts, and run only
	 * reads it.
	 */
	private static Vector subjectCerts = new Vector();
	
	/** Temps de pause de boucle du thread */
	private int sleepTime = 100;
	
	/** Nombre de clients ayant terminé sa tache */
	public static int nbtermine = 0;
	
	/** Nombre total de requetes ayant été envoyé */
	public static int nbtotal = 0;

	/**
	 * nb is the pause in milliseconds after each request.
	 */
	public OCSPInjector(String url, X509Certificate vaCert, X509Certificate issuerCert, int nb ) throws OCSPException
	{
	    this.url = url;
	    _vaCert = vaCert;
	    _issuerCert = issuerCert;
	    sleepTime = nb;
	}
	
	/**
	 * Ajoute à la liste globale des certificats serveurs les certificats d'un répertoire.
	 * <br>Cette fonction récupère le chemin vers les différent fichiers de certificats.
	 * <br>Elle les transforme en X509Certificate et les ajoute à la liste globale. 
	 * @param certPath  le repertoire contenant tous les certificats.
	 */
	public static void addCert( String certPath )
	{   
		X509Certificate subjectCert = null;
		
		try
		{
			File repertoire = new File( certPath );
			// If certPath is not a readable directory, list() returns null, nameFiles.length
			// throws, and the catch only prints the message.
			String [] nameFiles = repertoire.list( );
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
			for (int i=0; i<nameFiles.length; i++)
			{
				// Every entry is read as a certificate. The first file that fails stops the
				// loading, but certificates added before it stay in the list.
				FileInputStream fis = new FileInputStream(certPath + "/" + nameFiles[i]);
				X509Certificate cert = (X509Certificate)cf.generateCertificate(fis);
				fis.close();
		      	subjectCerts.add( cert );
			}
		}
		catch( Exception e )
		{
			System.out.println( "Erreur recuperation certificats: " + e.getMessage() );
		}
    } // addCert
	
	/**
	 * Appelle le serveur OCSP pour les certificats serveurs de la liste globale.
	 * <br>Elle appelle successivement la fonction statique sendRequest de la classe OCSPApi en lui passant la liste des certificats
	 * serveurs un à un, en boucle sans fin.
	 * <br>Après chaque demande elle suspend la thread pendant une durée déterminé.
	 * <br>Une erreur de connexion est affichée et la boucle reprend; toute autre erreur termine la thread.
	 */
	public void run() 
	{
	    // Any exception other than OCSPException ends the thread, including an interruption during
	    // sleep, and it then counts as finished.
	    try 
	    {
	    	while (true)
			{
	    		// Because this try is inside the endless loop, a connection error restarts the
	    		// pass from the first certificate.
	    		try
	          {
	  	    	// The size is read once per pass. With an empty list the inner loop never runs and
	  	    	// the outer loop repeats without pausing.
	  	    	int nbCerts = subjectCerts.size();
	    		for( int j = 0; j < nbCerts; j++ )
	    		{
	    			OCSPApi.sendRequest( url, (X509Certificate)subjectCerts.get( j ), _issuerCert, _vaCert );
	    			nbtotal++;
	    			// Prints a dot each time the shared count reaches 9, 19, 29 and so on.
	    			if (nbtotal%10 == 9) System.out.print(".");
	    			Thread.sleep(sleepTime);
	    			// reprend au début de la liste
	    			if (j==(nbCerts-1))
	    				j=-1;
	          	}
	          }
	          catch( OCSPException e )
	          {
	   			System.out.println("\nErreur connexion au serveur");
	          }
			} 
  		}
	    catch (Exception e)
  		{
  			System.out.println( e.getMessage() );
  		}
   		// main polls this counter, so it keeps waiting until every thread has left run.
   		nbtermine++;
	} // run

  /**
   * Initialise le programme et lance les différentes threads clients
 * @param argv  arguments de la fonction main 
   */
  public static void main(String[] argv) 
  {
    if (argv.length < 4) 
    {
    	System.out.println( "usage: nbt=[nbr de clients] url=[url de répondeur] ca=[cert AC] cert=[répertoire de certificats]" );
      	return;
    }

    int nbthreads = 5;
    int nbms = 100;
    String nbmsS= null;
    String url = "http://203.0.113.45/app/srvsvc";
    String vaFile = null;
	OCSPTest[] tests = null;
	Thread[] threads = null;
	String caFile = null;
	String certFile = null;
	String certPath = null;
	
    // Keys are matched ignoring case and values are kept as given. Unknown arguments are ignored,
    // and a repeated key keeps its last value.
    for (int i=0; i<argv.length; i++) 
    {
      	if (argv[i].toLowerCase().startsWith("nbt="))
        	nbthreads = Integer.parseInt(argv[i].substring(4));
      	
     	else if (argv[i].toLowerCase().startsWith("url="))
          	url = argv[i].substring(4);
     	else if (argv[i].toLowerCase().startsWith("ca="))
     		caFile = argv[i].substring(3);
     	else if (argv[i].toLowerCase().startsWith("cert="))
     		certPath = argv[i].substring(5);
     	else if (argv[i].toLowerCase().startsWith("nbms="))
     		nbmsS = argv[i].substring(5);
    }

  	System.out.println( "nbthreads=" + nbthreads );
  	System.out.println( "cert path =" + certPath );
  	System.out.println( "url      =" + url );
  	System.out.println( "nbms      =" + nbmsS );
  	tests = new OCSPTest[nbthreads];
  	threads = new Thread[nbthreads];
  	
  	try
  	{
  		CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
  		FileInputStream fis = new FileInputStream( caFile );
  		X509Certificate cert_ca = (X509Certificate)cf.generateCertificate(fis);
  		fis.close();
  		
  		X509Certificate certVA = null;
  
  		ThreadGroup tg = new ThreadGroup("test");
	    
  		addCert( certPath );
  		
  		OCSPInjector tx = null;
  		if( nbmsS != null )
  		{
  			// nbms is both each thread's pause and main's polling interval.
  			nbms = Integer.parseInt( nbmsS );
  		}
  		for( int i=0; i<nbthreads; i++ )
  		{
			// certVA is never assigned, so every client gets a null vaCert.
			tx = new OCSPInjector( url, certVA, cert_ca, nbms );
      		
			threads[i] = new Thread( tg, tx );
  		}
      
  		for( int i=0; i<nbthreads; i++)
  		{
  			threads[i].start();
  		}
      
  		while( nbtermine < nbthreads )
  		{
  			Thread.sleep( nbms );
  		}

  		System.out.println("\nOK, " + nbtotal + " requests ");
      }
      catch( Exception e )
      {
    	  System.out.println("Erreur: " + e.getMessage());
      }
    }
 }
