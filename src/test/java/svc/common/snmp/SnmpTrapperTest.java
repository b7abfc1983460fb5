/*
 * Binds a UDP socket on the snmp host and port from the environment, so traps sent by SnmpTrapper
 * land here, and inspects the raw datagram bytes. Each test sends one trap and reads the next
 * datagram with recu. Bytes are decoded as ISO-8859-1, so each byte maps to one char and
 * DER-encoded OIDs built by oid can be searched as substrings. The last test expects a trap
 * unknown to the MIB to be refused, with nothing arriving before the timeout.
 */
package svc.common.snmp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import svc.common.environment.Environment;

/** Traps envoyes par SnmpTrapper a l'hote snmp.* de svc.properties, OID tires de SVC-MIB.txt. */
public class SnmpTrapperTest {

  private static DatagramSocket recepteur;

  @BeforeClass
  public static void ecoute() throws Exception {
    Environment env = Environment.getInstance();
    recepteur = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(env.getSnmpProp("host")),
        Integer.parseInt(env.getSnmpProp("port"))));
    // With a 5 s timeout, a trap that never arrives makes receive throw SocketTimeoutException
    // instead of blocking the run.
    recepteur.setSoTimeout(5000);
  }

  @AfterClass
  public static void ferme() {
    recepteur.close();
  }

  private static String recu() throws Exception {
    // A datagram longer than 4096 bytes would be cut to the buffer size.
    DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
    recepteur.receive(p);
    return new String(p.getData(), 0, p.getLength(), "ISO-8859-1");
  }

  private static String oid(String oid) throws Exception {
    // The DER encoding includes the tag and length bytes, so the match is on the full encoded OID.
    return new String(new DERObjectIdentifier(oid).getEncoded(), "ISO-8859-1");
  }

  @Test
  public void trapV1AvecLOidDeLaMibEtLEntrepriseAdministrationfiscale() throws Exception {
    // As the assertions show, "12" becomes part of the service name and "CN=AC1" is appended to
    // the message text.
    assertTrue(new SnmpTrapper().trap("CRLProcess", "processrevokedacincrl", SnmpTrapper.WARNING, "12", "CN=AC1"));
    String pdu = recu();
    assertTrue(pdu.contains(oid("1.3.6.1.4.1.32473")));
    assertTrue(pdu.contains(oid("1.3.6.1.4.1.32473.1.0.25")));
    // WARNING gives STATUS=1 here, and OK gives STATUS=0 in the next test.
    assertTrue(pdu.contains("/SERVICE=APPL_etat_CRLProcess_12/STATUS=1/"));
    assertTrue(pdu.contains("une AC figure dans une LCR (AC revoquee)CN=AC1"));
  }

  @Test
  public void trapV2c() throws Exception {
    assertTrue(new SnmpTrapper().trapV2c("SIGREP", "SIGREPOK", SnmpTrapper.OK, "", ""));
    String pdu = recu();
    assertTrue(pdu.contains(oid("1.3.6.1.4.1.32473.1.0.2")));
    assertTrue(pdu.contains("/SERVICE=APPL_etat_SIGREP/STATUS=0/"));
    assertTrue(pdu.contains("Module de signature des reponses (SIGREP) operationnel"));
  }

  @Test(expected = SocketTimeoutException.class)
  public void trapInconnuDeLaMibNonEnvoye() throws Exception {
    // Returns false, so no datagram is expected. The shorter 500 ms timeout makes the expected
    // SocketTimeoutException come quickly.
    assertFalse(new SnmpTrapper().trap("SIGREP", "inconnu", SnmpTrapper.OK));
    recepteur.setSoTimeout(500);
    recu();
  }
}
