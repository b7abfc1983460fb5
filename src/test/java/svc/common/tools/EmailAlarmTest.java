/*
 * Configures log4j for svc-crlprocess and reads the host and port of the SMTP appender on the
 * EMAIL logger. A GreenMail server is started there, so a fatal event on that logger arrives as
 * mail. Recipients and subject are set through EmailAlarm before logging. The test then waits for
 * two messages, one per recipient, and checks the subject, the recipient count and the text of the
 * first body part.
 */
package svc.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;
import org.apache.log4j.net.SMTPAppender;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import svc.common.log.Loginitializer;

/** Alarme mail (logger EMAIL, appender SMTP de svc-log4j.xml) recue par le serveur SMTP local. */
public class EmailAlarmTest {

  @Test
  public void alarmeRecueParLesAdministrateurs() throws Exception {
    Loginitializer.init("svc-crlprocess");
    // Throws if the EMAIL logger has no appender named SMTP of type SMTPAppender.
    SMTPAppender smtp = (SMTPAppender) Logger.getLogger("EMAIL").getAppender("SMTP");
    GreenMail serveur = new GreenMail(new ServerSetup(smtp.getSMTPPort(), smtp.getSMTPHost(), ServerSetup.PROTOCOL_SMTP));
    serveur.start();
    try {
      // comme LARData.logMailToAdmin, destinataires donnes ici au lieu de la table ADMUSR
      EmailAlarm.setRecipientLog4j("admin1@localhost,admin2@localhost");
      EmailAlarm.setSubjectLog4j("[SVC niveau 2] CRLProcess: revocation d'une AC");
      Logger.getLogger("EMAIL").fatal("La LCR traitée, d'identifiant 7 contient le numéro de série de l'AC suivante: idca=3");
      // GreenMail counts one received message per recipient, so two addresses give 2.
      assertTrue(serveur.waitForIncomingEmail(5000, 2));
      MimeMessage m = serveur.getReceivedMessages()[0];
      assertEquals("[SVC niveau 2] CRLProcess: revocation d'une AC", m.getSubject());
      assertEquals(2, m.getAllRecipients().length);
      // The appender sends a multipart message; the log text is in part 0.
      String texte = (String) ((MimeMultipart) m.getContent()).getBodyPart(0).getContent();
      assertTrue(texte.contains("La LCR traitée, d'identifiant 7 contient le numéro de série de l'AC suivante: idca=3"));
    } finally {
      // Stopped in finally so the port is freed even when an assertion fails.
      serveur.stop();
    }
  }
}
