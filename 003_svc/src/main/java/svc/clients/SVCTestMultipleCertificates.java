/*
 * Load-tests the svc validation service by rotating through a directory of certificates. main
 * reads every file in the repcert directory as an X.509 certificate into one array shared by all
 * threads and starts nbt threads, each with its own starting index into it. Each thread sends nbv
 * XML requests through ClientSvc.sendXmlRequest, moving to the next certificate after each
 * successful request and wrapping to the start. Threads share the static counters nbtotal and
 * nbtermine, and main polls nbtermine until all threads finish before printing the request total
 * and elapsed time.
 */
package svc.clients;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SVCTestMultipleCertificates implements Runnable {

    private X509Certificate[] _cert = null;
    /**
     * Position in the shared certificate array where this thread's rotation begins; the threads
     * only read that array.
     */
    private int indiceStart = 0;
    private String _pv = null;
    private String _dc = null;
    private String _oidpc = null;
	private int _n = 0;
    private int sleepTime = 100;
    public static volatile int nbtermine = 0;
    public static int nbtotal = 0;

	/**
	* Constructeur.
	* @param dc Domaine de Confiance à utiliser dans les requetes svc.
	* @param pv Politique de validation à utiliser dans les requetes svc.
	* @param cert Certificat X509 à utiliser dans les requetes svc.
	* @param start Indice du premier certificat à utiliser.
	* @param n Nombre de requetes svc à executer.
	* @param nbms nombre de milliseconds entre 2 requetes. 
	* @param oidpc OID de la politique de certification pour laquelle selectionner un service de validation.
	*/
	public SVCTestMultipleCertificates( String dc, String pv, X509Certificate[] cert, int start, int n, int nbms, String oidpc ){
	
		_n = n;
		_dc = dc;
		_pv = pv;
		_cert = cert;
		_oidpc = oidpc;
		indiceStart = start;
		sleepTime = nbms;
    }

    public void run() {

		boolean signOk = true;
        SvcSimpleResponse sp = null;
		String xmlResponse = null;
		// Each thread keeps its own cursor, so the threads walk the same array independently from
		// different offsets.
		int indiceCert = indiceStart;
		long msoperation = System.currentTimeMillis();

		if ( _n > 0){

			for(int i = 0; i<_n ;i++){
				try {
					// If this throws, the cursor is not advanced and the same certificate is tried
					// again on the next iteration; with an empty directory the array access fails
					// on every iteration and each failure is printed.
					xmlResponse = ClientSvc.sendXmlRequest( _cert[indiceCert], _dc, _pv, "010", _oidpc );
					nbtotal++;
					// Wraps the cursor: with 3 certificates and a start of 2, requests use indexes
					// 2, 0, 1, 2 and so on.
					if (++indiceCert >= _cert.length)
						indiceCert = 0;
					Thread.sleep(sleepTime);
				}catch( Exception e ){ 
					System.out.println( "\nErreur connexion au serveur: " + e.getMessage() );
				}
				if ( (i % 10) == 9)
					System.out.print( "." );
			}
			msoperation = System.currentTimeMillis() - msoperation;
			// Takes out the planned pauses: 1500 ms for n = 10 at 100 ms each prints (1500 - 1000)
			// / 10 = 50 ms per request.
			msoperation -= (sleepTime * _n);
			System.out.println( "\nNombre de ms par requete pour le client "+Thread.currentThread().getName()+":" + msoperation/_n );
		
		}

		synchronized (SVCTestMultipleCertificates.class) {
			nbtermine++;
		}
	}

    public static void main(String[] argv) {

		// Only the count of arguments is checked; each argument is matched by case-insensitive
		// prefix, unknown ones are skipped and missing ones keep their defaults or stay null.
		if ( argv.length < 6 ){
			System.out.println( "usage: nbv=[nbr de vérifications] nbt=[nbr de clients] dc=[domaine de confiance] pv=[politique de validation] repcert=[repertoire source des certificats] nbms=[delai entre 2 requetes]" );
			return;
		}
			
		int nbthreads = 5;
		int nbverifs = 10;
		int nbms = 100;
		SVCTestMultipleCertificates tests[] = null;
		Thread threads[] = null;
		String dc = null;
		String pv = null;
		String repcert = null;
		String nbmsS = null;
		String oidpc = null;
		X509Certificate[] certs = null;


		for (int i=0 ; i<argv.length ;i++){
			if (argv[i].toLowerCase().startsWith("nbv=") )
				nbverifs = Integer.parseInt(argv[i].substring(4));
			else if (argv[i].toLowerCase().startsWith("nbt=") )
				nbthreads = Integer.parseInt(argv[i].substring(4));
			else if (argv[i].toLowerCase().startsWith("dc=") )
				dc = argv[i].substring(3);
			else if (argv[i].toLowerCase().startsWith("pv=") )
				pv = argv[i].substring(3);
			else if (argv[i].toLowerCase().startsWith("repcert=") )
				repcert = argv[i].substring(8);
			else if (argv[i].toLowerCase().startsWith("nbms=") )
				nbmsS = argv[i].substring(5);
			else if (argv[i].toLowerCase().startsWith("oidpc=") )
				oidpc = argv[i].substring(6);
		}
		
		System.out.println("nbthreads=" + nbthreads );						
		System.out.println("nbverifs =" + nbverifs ); 
		System.out.println("nbms     =" + nbmsS ); 
			
		tests = new SVCTestMultipleCertificates[nbthreads];
		threads = new Thread[nbthreads];

		try {

			CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");

			System.out.print( "\nChargement des certificats: ");
			File dirSource = new File( repcert );
			if ( dirSource.exists() && dirSource.isDirectory() ){
				// Every directory entry is read as a certificate in the order listFiles returns;
				// an entry that fails to open or parse, such as a subdirectory, sends the
				// exception to the outer catch and no thread is started.
				File[] certsFile = dirSource.listFiles();
				certs = new X509Certificate[certsFile.length];
				for (int i = 0; i<certsFile.length; i++){
					FileInputStream fis = new FileInputStream( certsFile[i] );
					certs[i] = (X509Certificate)cf.generateCertificate(fis);
					fis.close();
				}
			}else {
				// A missing path or one that is not a directory ends the run here, reported by the
				// catch below.
				throw new FileNotFoundException( repcert + " : mauvais répertoire." );
			}
			System.out.println( certs.length + " OK." );
			
			if (nbmsS != null)
				nbms = Integer.parseInt(nbmsS);

			ThreadGroup tg  = new ThreadGroup("test");
			
			SVCTestMultipleCertificates tx = null;
			for( int i = 0; i<nbthreads ;i++ ){
				// Spreads the start offsets with integer division: 10 certificates and 4 threads
				// give starts 0, 2, 5 and 7.
				tx = new SVCTestMultipleCertificates( dc, pv, certs, (i*certs.length/nbthreads), nbverifs, nbms, oidpc );
				threads[i] = new Thread( tg, tx, "thread_"+i );	// créer le thread warpé
			}
			
			long ms = System.currentTimeMillis();
			for (int i = 0; i<nbthreads; i++)
				threads[i].start();		//START

            // Polls the shared finish counter every nbms milliseconds instead of joining, so the
            // elapsed time may exceed the real time by up to one interval.
            while (nbtermine < nbthreads)
				Thread.sleep(nbms);

			ms = System.currentTimeMillis() - ms;

            System.out.println("\nOK, " + nbtotal + " requests en " + ms + " millisecondes.");
		}catch( Exception e ){ 
            System.out.println( "Erreur: " + e.getMessage() );
        }
    }

}
