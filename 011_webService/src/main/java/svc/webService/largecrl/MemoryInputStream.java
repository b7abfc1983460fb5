package svc.webService.largecrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * L'objet MemoryInputStream est une référence en mémoire.
 */
public class MemoryInputStream extends ByteArrayInputStream {

	/** la position de début du buffer */
	protected int offset;

	/**
	 * Crée un objet MemoryInputStream à partir d'un buffer, d'une position
	 * de début et d'une longueur
	 * 
	 * @param buf
	 *            le tableau de données à lire.
	 * 
	 * @param offset
	 *            l'indice de début du premier octet à lire.
	 * 
	 * @param length
	 *            le nombre maximum d'octets à lire.
	 */
	public MemoryInputStream(byte[] buf, int offset, int length) {
		super(buf, offset, length);
		this.offset = offset;
	}

	/**
	 * Crée un objet MemoryInputStream à partir d'un buffer
	 * 
	 * @param buf
	 *            le tableau de données à lire
	 */
	public MemoryInputStream(byte[] buf) {
		super(buf);
		this.offset = 0;
	}

	/**
	 * Renvoie la position courante dans le buffer
	 * 
	 * @return la position courante dans le buffer
	 */
	public int getPosition() {
		return super.pos;
	}

	/**
	 * Renvoie le nombre d'octets du flux, à partir de la position de début.
	 * 
	 * @return le nombre d'octets entre la position de début et la fin.
	 */
	public int getLength() {
		return this.count - this.offset;
	}

	/**
	 * 
	 * Renvoie la position de debut dans le buffer
	 * 
	 * @return la position de debut dans le buffer
	 */
	public int getOffset() {
		return this.offset;
	}

	/**
	 * Valorise la position courant dans le buffer
	 * 
	 * @param position
	 *            la nouvelle position courante dans le buffer du prochain
	 *            octet à lire
	 */
	public synchronized void setPosition(int position) {
		if (position >= this.offset && position <= this.count) {
			super.pos = position;
		} else if (position < this.offset) {
			super.pos = this.offset;
		} else if (position > this.count) {
			super.pos = this.count;
		}
	}

	
	/**
	 * Permet de revenir à l'octet précédent dans le buffer
	 */
	public void back() {
		setPosition(super.pos - 1);
	}

	
	/**
	 * Réinitialise la marque et la position courante à la position de début du buffer.
	 */
	public synchronized void reInit() {
		super.pos = this.offset;
		super.mark = this.offset;
	}

	
	/**
	 * Renvoie le buffer local
	 * 
	 * @return le buffer local
	 */
	public byte[] getBuffer() {
		return this.buf;
	}

	
	/**
	 * Surcharge la méthode close de la classe ByteArrayInputStream
	 * 
	 * {@inheritDoc} 
	 */
	@Override
	public void close() throws IOException {
		super.close();
	}

	
	/**
	 * Méthode de test
	 * 
	 * @param args paramètres d'entrée du test unitaire.
	 */
	public static void main(String[] args) {
		byte[] test = new byte[] { 0, 1, 2, 3, 4, 5, 6 };
		MemoryInputStream mi = new MemoryInputStream(test, 2, test.length);
		mi.setPosition(6);
		mi.reInit();
		int mybyte = 0;
		do {
			mybyte = mi.read();
			System.out.println(mybyte);
		} while (mybyte != -1);
	}

}
