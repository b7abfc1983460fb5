package svc.webService.largecrl;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CRL;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * Chargement de listes de révocation X.509 volumineuses, au format DER ou PEM.
 */
public final class LoadX509LargeCRL {
	/*
	 * Initialise les providers
	 */
	static {
		installBCProvider();
	}

	/**
	 * Constructeur privé : classe utilitaire non instanciable.
	 * 
	 */
	private LoadX509LargeCRL(){
		super();
	}
	
    public static CRL getCrl(InputStream in)throws IOException {
    	CRL l_crl ; 
        InputStream inStream;
    
        if (!in.markSupported())
        {
            inStream = new BufferedInputStream(in);
        }
        else
        {
            inStream = in;
        }
        
        if (in instanceof MemoryInputStream)
        {
            l_crl = new X509LargeCRLObject((MemoryInputStream) inStream);
        }
        else
        {
        	l_crl = generateCRL(inStream);
        }    
        return l_crl;
    }
    

	/**
	 * Méthode privée gérant le traitement de l'InputStream.
	 * 
	 * @param inStream le flux contenant la liste des révoqués au format DER ou PEM.
	 * @return un objet CRL
	 * @throws IOException exception d'entrée-sortie.
	 */
	private static CRL generateCRL(InputStream inStream)throws IOException {
	
		// Si on ne peut pas marquer le flux, le wrappe
		if (!inStream.markSupported()){
			inStream = new BufferedInputStream(inStream);
		}

		try{
			inStream.mark(10);

			if (inStream.read() != 0x30) {
				inStream.reset();
				return readPEMCRL(inStream);
			}else {
				inStream.reset();
				return readDERCRL(inStream);
			}
		}
		catch (IOException e){
			throw e;
		}
	}		

	
	/**
	 * Lit un CRL au format DER et renvoie un objet X509LargeCRLObject.
	 * 
	 * @param in
	 *            le flux d'entrée contenant le CRL au format DER
	 * @return un objet X509LargeCRLObject
	 * @throws IOException
	 *             exception d'entrée-sortie
	 */
	private static CRL readDERCRL(InputStream in) throws IOException{
		in.mark(10);   
		ASN1Header node = ASN1utils.ReadASN1Header(in); 
	
		in.reset();
		int length = node.getLengthStructure();
		if (length < 0) {
			throw new IOException("longueur ASN1 invalide pour la CRL");
		}
		byte[] bytes = readBytes(length, in);
	
		return new X509LargeCRLObject(bytes);
	}

	/**
	 * Lit le nombre d'octets donné depuis le flux d'entrée, par blocs, de sorte
	 * que la mémoire allouée suive les données effectivement lues.
	 * 
	 * @param length
	 *            le nombre d'octets à lire.
	 * @param in
	 *            le flux d'entrée
	 * @return les octets lus
	 * @throws IOException
	 *             exception d'entrée-sortie
	 */
	private static byte[] readBytes(int length, InputStream in) throws IOException {
		final int chunkSize = 8192;
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunkSize));
		int left = length;
		while (left > 0) {
			byte[] chunk = new byte[Math.min(left, chunkSize)];
			readFully(chunk, in);
			out.write(chunk, 0, chunk.length);
			left -= chunk.length;
		}
		return out.toByteArray();
	}


	/**
	 * Lit un flux au format PEM et renvoie un objet X509LargeCRLObject. On
	 * supprime les informations d'entête et de fin, puis on traite le reste au
	 * format DER
	 * 
	 * @param in
	 *            le flux à traiter
	 * @return un objet X509LargeCRLObject
	 * @throws IOException
	 *             exception d'entrée-sortie
	 */
	private static CRL readPEMCRL(InputStream in)throws IOException {
		StringBuffer pemBuf = new StringBuffer();
		String l;
	
		while ((l = readLine(in)) != null) {
			if (l.equals("-----BEGIN CRL-----")) {
				break;
			}
			if (l.equals("-----BEGIN X509 CRL-----")) {
				break;
			}
		}
		while ((l = readLine(in)) != null) {
			if (l.equals("-----END CRL-----")) {
				break;
			}
			if (l.equals("-----END X509 CRL-----")) {
				break;
			}
			pemBuf.append(l);
		}
	
		if (pemBuf.length() != 0) {
			ByteArrayInputStream bIn = new ByteArrayInputStream(Base64.decode(pemBuf.toString()));
	
			return readDERCRL(bIn);
		}
		return null;
	}
	

	/**
	 * Lit le nombre d'octets donnés par la taille du tableau de données en paramètre.
	 * 
	 * @param bytes
	 *            le tableau de données à récupérer depuis le flux d'entrée.
	 * @param in
	 *            le flux d'entrée
	 * 
	 * @throws IOException
	 *             exception d'entrée-sortie
	 */
	private static void readFully(byte[] bytes, InputStream in) throws IOException {
		int left = bytes.length;
	
		if (left == 0) {
			return;
		}
	
		while (left > 0) {
			int l = in.read(bytes, bytes.length - left, left);
	
			if (l < 0) {
				throw new EOFException("unexpected end of stream");
			}
	
			left -= l;
		}
	}
	
	/**
	 * Lit une ligne à partir du flux d'entrée.
	 * 
	 * @param in
	 *            le flux d'entrée
	 * 
	 * @return la ligne lue sous forme de chaine de caractères
	 * @throws IOException
	 *             exception d'entrée-sortie
	 */
	private static String readLine(InputStream in) throws IOException {
		StringBuffer l = new StringBuffer();
		int c;
	
		while (((c = in.read()) != '\n') && c >= 0) {
			if (c == '\r'){
				continue;
			}
			l.append((char) c);
		}
	
		if (c < 0){
			return null;
		}
		return l.toString();
	}
	
	/*
	 * Permet d'installer le provider Bouncy Castle s'il n'est pas déjà présent
	 */
	private static void installBCProvider() {
		Provider prov = Security.getProvider("BC");
		if (prov == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}
