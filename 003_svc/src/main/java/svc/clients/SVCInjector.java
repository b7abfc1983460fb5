/*
 * Runs a load test that starts a chosen number of threads, each sending validation requests
 * through ClientSvc.sendAndParseXmlRequest in a loop with a fixed URL, trust domain, policy,
 * certificate and pause. main reads key=value arguments and loads two X.509 certificates from
 * files. It gives the certificates to the threads in turn and starts them all in one thread group.
 * It then polls the static counters shared by every thread to print the request total and the
 * average time.
 */
package svc.clients;

import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SVCInjector implements Runnable {

    private X509Certificate _cert = null;
    private String _pv = null;
    private String _dc = null;
    private String _url = null;
    private String _oidpc = null;
    private int sleepTime = 100;
    /**
     * Count of threads that have left run; main waits on it.
     */
    public static int nbtermine = 0;
    /**
     * Requests that returned without an exception, summed over all threads without locking.
     */
    public static int nbtotal = 0;

	/**
	* Constructeur.
	* @param url url de l'ipr à solliciter pour le test.
	* @param dc Domaine de Confiance à utiliser dans les requetes svc.
	* @param pv Politique de validation à utiliser dans les requetes svc.
	* @param cert Certificat X509 à utiliser dans les requetes svc.
	* @param nbms nombre de milliseconds entre 2 requetes. 
	* @param oidpc OID de la politique de certification pour laquelle selectionner un service de validation.
	*/
	public SVCInjector( String url, String dc, String pv, X509Certificate cert, int nbms, String oidpc ){

		_url = url;
		_dc = dc;
		_pv = pv;
		_cert = cert;
		_oidpc = oidpc;
		sleepTime = nbms;
    }

    /**
     * When a send throws, the message is printed and the sleep is skipped, so the next request
     * goes out at once and the thread keeps running.
     */
    public void run() {

		boolean signOk = true;
        SvcSimpleResponse sp = null;

        try {
			while(true){
				try {
					sp = ClientSvc.sendAndParseXmlRequest( _url, _cert, _dc, _pv, "010", _oidpc );
					nbtotal++;
					Thread.sleep(sleepTime);
				}catch( Exception e ){ 
					System.out.println( "\nErreur connexion au serveur: " + e.getMessage() );
				}
				// A dot appears on each pass where the shared total ends in 9, for example at 9
				// and 19.
				if ( (nbtotal % 10) == 9)
					System.out.print( "." );
			}
        }catch( Exception e ){
			System.out.println(e.getMessage());
        }
	
		nbtermine++;
	}

    public static void main(String[] argv) {

		// Only the count is checked; keys may come in any order, unknown keys are ignored and a
		// repeated key keeps its last value.
		if ( argv.length < 6 ){
			System.out.println( "usage: nbt=[nbr de clients] url=[url du répondeur] dc=[domaine confiance] pv=[politique validation] cert1=[cert test1] cert2=[cert test2]" );
			return;
		}
			
		int nbthreads = 10;
		int nbms = 1000;
		String url = "http://svc-host.example/srvsvc";
		SVCInjector tests[] = null;
		Thread threads[] = null;
		String dc = null;
		String pv = null;
		String certFile1 = null;
		String certFile2 = null;
		String oidpc = null;
		String nbmsS = null;

		for (int i=0 ; i<argv.length ;i++){
			if (argv[i].toLowerCase().startsWith("nbt=") )
				nbthreads = Integer.parseInt(argv[i].substring(4));
			else if (argv[i].toLowerCase().startsWith("url=") )
				url = argv[i].substring(4);
			else if (argv[i].toLowerCase().startsWith("dc=") )
				dc = argv[i].substring(3);
			else if (argv[i].toLowerCase().startsWith("pv=") )
				pv = argv[i].substring(3);
			else if (argv[i].toLowerCase().startsWith("cert1=") )
				certFile1 = argv[i].substring(6);
			else if (argv[i].toLowerCase().startsWith("cert2=") )
				certFile2 = argv[i].substring(6);
			else if (argv[i].toLowerCase().startsWith("oidpc=") )
				oidpc = argv[i].substring(6);
			else if (argv[i].toLowerCase().startsWith("nbms=") )
				nbmsS = argv[i].substring(5);
		}
		
		System.out.println("nbthreads=" + nbthreads );						
		System.out.println("url      =" + url ); 
		System.out.println("dc      =" + dc ); 
		System.out.println("pv      =" + pv ); 
		// Shows the raw text, which is null when absent; the default of 1000 ms then applies.
		System.out.println("nbms      =" + nbmsS ); 
			
		tests = new SVCInjector[nbthreads];
		threads = new Thread[nbthreads];

		try {

			// A missing or null certificate path throws here; the outer catch prints the message
			// and ends main.
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
			FileInputStream fis = new FileInputStream( certFile1 );
			X509Certificate cert_test1 = (X509Certificate)cf.generateCertificate(fis);
			fis.close();
			fis = new FileInputStream( certFile2 );
			X509Certificate cert_test2 = (X509Certificate)cf.generateCertificate(fis);
			fis.close();
			
			// Parsed inside the try, so a bad number is reported by the same catch.
			if (nbmsS != null)
				nbms = Integer.parseInt(nbmsS);

			ThreadGroup tg  = new ThreadGroup("test");
			
			SVCInjector tx = null;
			for( int i = 0; i<nbthreads ;i++ ){
				// Even indexes get the first certificate and odd ones the second; nbt=5 gives
				// threads 0, 2 and 4 cert1 and threads 1 and 3 cert2.
				if ( i % 2 == 0)
					tx = new SVCInjector( url, dc, pv, cert_test1, nbms, oidpc );
				else
					tx = new SVCInjector( url, dc, pv, cert_test2, nbms, oidpc );
				threads[i] = new Thread( tg, tx );	// créer le thread warpé
			}
			
			long ms = System.currentTimeMillis();
			for (int i = 0; i<nbthreads; i++)
				threads[i].start();		//START

            // Polls every nbms milliseconds, so the measured time is rounded up to that step.
            while (nbtermine < nbthreads)
				Thread.sleep(nbms);

			ms = System.currentTimeMillis() - ms;

            System.out.println("\nOK, " + nbtotal + " requests en " + ms + " millisecondes");
			// Integer division, guarded against zero; 2500 ms over 1000 requests prints 2.
			if (nbtotal > 0)
				System.out.println("moyenne = " + ms/nbtotal + " millisecondes");
		}catch( Exception e ){ 
            System.out.println( e.getMessage() );
        }
    }

}
