/*
 * Runs a concurrent load test against an OCSP responder and reports timing. main reads the
 * certificates and builds nbt OCSPTest runnables, each holding one subject/issuer pair, and starts
 * them in one thread group. Each run registers its pairs on an OCSPApi, sends the request _n times
 * with a pause between sends, and then increments the shared nbtermine counter. main polls that
 * counter until every thread has finished, then prints nbtotal and the elapsed time.
 */
package svc.clients;

import codec.ocsp.OCSPApi;
import codec.ocsp.OCSPException;

import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class OCSPTest implements Runnable
{
	/** Adresse du serveur OCSP */
	private String _url = null;
	
	/** Certificats autorité serveur */
	private X509Certificate _vaCert = null;
	
	/** Correspondance certificat et AC */
	private Vector _subjectCerts = new Vector();
	/**
	 * Kept parallel to _subjectCerts: index j in one list pairs with index j in the other, because
	 * addRequest always appends to both.
	 */
	private Vector _issuerCerts = new Vector();
	
	/** Nombre de requêtes à envoyé */
	private int _n = 0;
	
	/** Temps de pause de boucle du thread */
	private int sleepTime = 100;
	
	/** Nombre de clients ayant terminé sa tache */
	public static volatile int nbtermine = 0;
	
	/** Nombre total de requêtes ayant été envoyé */
	public static int nbtotal = 0;
	
	/** Dernier certificat ajouté */
	private X509Certificate lastSubjectCert = null;
	
	public OCSPTest( String url, X509Certificate vaCert, int n, int nbms)
	throws OCSPException
	{
	    _n = n;
	    _url = url;
	    _vaCert = vaCert;
	    sleepTime = nbms;
	}
	/**
	 * Pairs must be added before the thread starts, since run copies the lists into the OCSPApi
	 * only once, at its start.
	 */
	public void addRequest(X509Certificate subjectCert, X509Certificate issuerCert)
	{
		lastSubjectCert = subjectCert;
		_subjectCerts.add(subjectCert);
		_issuerCerts.add(issuerCert);
	}
	public void run() 
	{
	    try 
	    {
	    	OCSPApi ocspapi = new OCSPApi( _url, _vaCert );
	    	// Every registered pair goes on the same OCSPApi before any send.
	    	for( int j = 0; j < _subjectCerts.size(); j++ )
	    	{
	    		ocspapi.addRequest( (X509Certificate)_subjectCerts.get( j ), (X509Certificate)_issuerCerts.get( j ) );
	    	}
	    	// With _n zero or negative, nothing is sent and the thread just counts itself as
	    	// finished.
	    	if (_n > 0)
			{
				for (int i = 0; i < _n; i++) 
				{
					// A failed send, or an interrupted sleep, is reported and the loop goes on, so
					// each thread makes exactly _n attempts. nbtotal counts only sends that
					// returned.
					try
					{
						ocspapi.sendRequest() ;
						nbtotal++;
		    	  		Thread.sleep(sleepTime);
					}
					catch( Exception e )
					{
						System.out.println("\nErreur connexion au serveur");
					}
					// Prints a progress dot on every tenth attempt (i = 9, 19, 29…), whether or
					// not that attempt succeeded.
					if (i%10 == 9) System.out.print(".");
				}  
			}
		}
		catch( OCSPException e )
		{
			System.out.println("\nErreur creation OCSP request");
		}
			
		// Reached even after an OCSPException, so main's wait loop can end. The class lock keeps
		// simultaneous finishes from losing an increment.
		synchronized( OCSPTest.class )
		{
			nbtermine++;
		}
	} // run

  public static void main(String[] argv) 
  {
    // Only the number of arguments is checked, not which keys are present. Each name= prefix is
    // matched case-insensitively.
    if (argv.length < 6) 
    {
      	System.out.println( "usage: nbv=[nbr de vérifications] nbt=[nbr de clients] url=[url de répondeur] ca=[cert AC] cert1=[cert test1] cert2=[cert test2]" );
      	return;
    }

    int nbthreads = 5;
    int nbverifs = 10;
    int nbms = 100;
    String nbmsS= null;
    String url = "http://203.0.113.40/app/srvocsp";
    String vaFile = null;
    OCSPTest[] tests = null;
    Thread[] threads = null;
    String caFile = null;
    String certFile1 = null;
    String certFile2 = null;

    for (int i=0; i<argv.length; i++) 
    {
      if (argv[i].toLowerCase().startsWith("nbv="))
        nbverifs = Integer.parseInt(argv[i].substring(4));
      else if (argv[i].toLowerCase().startsWith("nbt="))
        nbthreads = Integer.parseInt(argv[i].substring(4));
      else if (argv[i].toLowerCase().startsWith("url="))
          url = argv[i].substring(4);
     else if (argv[i].toLowerCase().startsWith("ca="))
    	 caFile = argv[i].substring(3);
     else if (argv[i].toLowerCase().startsWith("cert1="))
    	 certFile1 = argv[i].substring(6);
     else if (argv[i].toLowerCase().startsWith("cert2="))
    	 certFile2 = argv[i].substring(6);
     else if (argv[i].toLowerCase().startsWith("nbms="))
     	nbmsS = argv[i].substring(5);
    }

  System.out.println( "nbthreads=" + nbthreads );
  System.out.println( "nbverifs =" + nbverifs );
  System.out.println( "url      =" + url );
  System.out.println( "nbms      =" + nbmsS );

  tests = new OCSPTest[nbthreads];
  threads = new Thread[nbthreads];
  try
  {
	  CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
	  FileInputStream fis = new FileInputStream( certFile1 );
	  X509Certificate cert_test1 = (X509Certificate)cf.generateCertificate(fis);
	  fis.close();
	  
	  fis = new FileInputStream( certFile2 );
	  X509Certificate cert_test2 = (X509Certificate)cf.generateCertificate(fis);
	  fis.close();
	  
	  fis = new FileInputStream( caFile );
	  X509Certificate cert_ca = (X509Certificate)cf.generateCertificate(fis);
	  fis.close();
	 
	  X509Certificate certVA = null;
	  
	  if( nbmsS != null )
	  {
		  nbms = Integer.parseInt( nbmsS );
	  }
	  ThreadGroup tg = new ThreadGroup("test");
	  OCSPTest tx = null;
	  
	  //first create the runnable object
	  for( int i=0; i<nbthreads; i++ )
	  {
	      // Even-indexed threads check cert1 and odd-indexed ones check cert2, both against the
	      // same CA. For example, nbt=5 gives three threads on cert1 and two on cert2.
	      if( i%2 == 0 )
	      {
	    	  tx = new OCSPTest( url, certVA, nbverifs, nbms );
	    	  tx.addRequest( cert_test1, cert_ca );
          
	      }
	      else
	      {
	          tx = new OCSPTest( url, certVA, nbverifs, nbms );		
	    	  tx.addRequest( cert_test2, cert_ca );
	      }
	      
	      threads[i] = new Thread( tg, tx );
	  }
	  
	  // Timing starts before the first thread starts and ends once polling sees all threads done.
	  // It therefore includes every pause and up to one extra nbms poll delay.
	  long ms = System.currentTimeMillis();
	  for( int i=0; i<nbthreads; i++ )
	  {
		  threads[i].start();
	  }
	  
	  //waiting for all the threads to finish
	  while( nbtermine < nbthreads )
	  {
		  Thread.sleep( nbms );
	  }
	  ms = System.currentTimeMillis() - ms;
	  System.out.println("\nOK, " + nbtotal + " requests en " + ms + " millisecondes");
	  // Guards the division below. The average uses integer division, so 1050 ms over 20 requests
	  // prints 52.
	  if( nbtotal > 0 )
	  {
		  System.out.println("moyenne = " + (ms/nbtotal) + " millisecondes");
	  }
  }
  catch( Exception e )
  {
	  System.out.println("Erreur: " + e.getMessage());
  }
 }

}
