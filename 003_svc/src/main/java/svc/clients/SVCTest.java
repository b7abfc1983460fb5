/*
 * Load-tests the svc validation service with two alternating certificates. main parses key=value
 * arguments, loads two X.509 certificates from files and starts nbt threads, each running an
 * SVCTest that sends nbv XML requests through ClientSvc.sendXmlRequest with a fixed pause after
 * each. Threads share the static counters nbtotal and nbtermine. main polls nbtermine until every
 * thread has finished, then prints the request total and the elapsed time, while each thread
 * prints its own average time per request with the pauses taken out.
 */
package svc.clients;

import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SVCTest implements Runnable {

    private X509Certificate _cert = null;
    private String _pv = null;
    private String _dc = null;
    private String _oidpc = null;
	private int _n = 0;
    private int sleepTime = 100;
    /**
     * Each run increments this once under the class lock, whether or not its requests succeeded;
     * main polls it to learn that all threads are done.
     */
    public static volatile int nbtermine = 0;
    /**
     * Summed across all threads, and raised only when sendXmlRequest returned without throwing.
     */
    public static int nbtotal = 0;

	/**
	* Constructeur.
	* @param dc Domaine de Confiance à utiliser dans les requetes svc.
	* @param pv Politique de validation à utiliser dans les requetes svc.
	* @param cert Certificat X509 à utiliser dans les requetes svc.
	* @param n Nombre de requetes svc à executer.
	* @param nbms nombre de milliseconds entre 2 requetes. 
	* @param oidpc OID de la politique de certification pour laquelle selectionner un service de validation.
	*/
	public SVCTest( String dc, String pv, X509Certificate cert, int n, int nbms, String oidpc ){
	
		_n = n;
		_dc = dc;
		_pv = pv;
		_cert = cert;
		_oidpc = oidpc;
		sleepTime = nbms;
    }

    public void run() {

		boolean signOk = true;
        SvcSimpleResponse sp = null;
		String xmlResponse = null;
		long msoperation = System.currentTimeMillis();

		// With zero or negative n the loop and the average are skipped, which also avoids dividing
		// by _n below; the thread still counts as finished.
		if ( _n > 0){

			for(int i = 0; i<_n ;i++){
				try {
					// The response is not inspected; a thrown exception is printed and the loop
					// goes on, so one failed request does not end the thread.
					xmlResponse = ClientSvc.sendXmlRequest( _cert, _dc, _pv, "010", _oidpc );
					nbtotal++;
					Thread.sleep(sleepTime);
				}catch( Exception e ){ 
					System.out.println( "\nErreur connexion au serveur: " + e.getMessage() );
				}
				// One progress dot every ten iterations, at i = 9, 19, 29 and so on.
				if ( (i % 10) == 9)
					System.out.print( "." );
			}
			msoperation = System.currentTimeMillis() - msoperation;
			// Takes out the planned pauses: 1200 ms elapsed for n = 10 at 100 ms sleep prints
			// (1200 - 1000) / 10 = 20 ms per request.
			msoperation -= (sleepTime * _n);
			System.out.println( "\nNombre de ms par requete pour le client "+Thread.currentThread().getName()+":" + msoperation/_n );
		
		}

		synchronized (SVCTest.class) {
			nbtermine++;
		}
	}

    public static void main(String[] argv) {

		// Only the argument count is checked; arguments are matched by case-insensitive prefix,
		// unknown ones are ignored and missing ones keep their defaults or stay null.
		if ( argv.length < 6 ){
			System.out.println( "usage: nbv=[nbr de vérifications] nbt=[nbr de clients] dc=[domaine de confiance] pv=[politique de validation] cert1=[cert test1] cert2=[cert test2]" );
			return;
		}
			
		int nbthreads = 5;
		int nbverifs = 10;
		int nbms = 100;
		SVCTest tests[] = null;
		Thread threads[] = null;
		String dc = null;
		String pv = null;
		String certFile1 = null;
		String certFile2 = null;
		String oidpc = null;
		String nbmsS = null;


		for (int i=0 ; i<argv.length ;i++){
			if (argv[i].toLowerCase().startsWith("nbv=") )
				nbverifs = Integer.parseInt(argv[i].substring(4));
			else if (argv[i].toLowerCase().startsWith("nbt=") )
				nbthreads = Integer.parseInt(argv[i].substring(4));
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
		System.out.println("nbverifs =" + nbverifs ); 
		System.out.println("nbms      =" + nbmsS ); 
			
		tests = new SVCTest[nbthreads];
		threads = new Thread[nbthreads];

		try {

			CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
			FileInputStream fis = new FileInputStream( certFile1 );
			X509Certificate cert_test1 = (X509Certificate)cf.generateCertificate(fis);
			fis.close();
			fis = new FileInputStream( certFile2 );
			X509Certificate cert_test2 = (X509Certificate)cf.generateCertificate(fis);
			fis.close();
			
			// Parsed only after both certificates load; the value is both the pause between
			// requests in each thread and the polling interval of main.
			if (nbmsS != null)
				nbms = Integer.parseInt(nbmsS);

			ThreadGroup tg  = new ThreadGroup("test");
			
			SVCTest tx = null;
			for( int i = 0; i<nbthreads ;i++ ){
				// Even-indexed threads use the first certificate and odd ones the second, so with
				// 5 threads, threads 0, 2 and 4 send cert1 and threads 1 and 3 send cert2.
				if ( i % 2 == 0)
					tx = new SVCTest( dc, pv, cert_test1, nbverifs, nbms, oidpc );
				else
					tx = new SVCTest( dc, pv, cert_test2, nbverifs, nbms, oidpc );
				threads[i] = new Thread( tg, tx, "thread_"+i );	// créer le thread warpé
			}
			
			long ms = System.currentTimeMillis();
			for (int i = 0; i<nbthreads; i++)
				threads[i].start();		//START

            // Waits on the shared finish counter instead of joining the threads, so the measured
            // time may run over by up to one nbms interval.
            while (nbtermine < nbthreads)
				Thread.sleep(nbms);

			ms = System.currentTimeMillis() - ms;

            System.out.println("\nOK, " + nbtotal + " requests en " + ms + " millisecondes.");
		}catch( Exception e ){ 
            System.out.println( "Erreur: " + e.getMessage() );
        }
    }

}
