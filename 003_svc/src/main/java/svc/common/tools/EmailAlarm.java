/*
 * Sets the recipients and subject of the SMTP appender attached to the EMAIL logger, which is
 * looked up once when the class loads. Recipients are either passed in as text or read from the
 * database, joined with commas. Each setter calls activateOptions so the appender applies the new
 * value.
 */
package svc.common.tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.apache.log4j.net.SMTPAppender;

/**
 * Gestion des destinataires pour les alarmes envoyées par mail.
 *
 * Les destinataires par defaut sont lus dans la table ADMUSR de la base.
 *
 */
public class EmailAlarm {

  private static SMTPAppender smtpAppender;
  private static Logger logger = Logger.getLogger(EmailAlarm.class);

  static{
    smtpAppender = getSmtpAppender();
  }

  /**
   * Instantiation.
   */
  protected EmailAlarm() {
  }

  private static SMTPAppender getSmtpAppender(){
    Logger l = Logger.getLogger("EMAIL");
    // The cast expects the appender registered under SMTP to be an SMTPAppender; when no such
    // appender exists, null is stored.
    SMTPAppender appender = (SMTPAppender) l.getAppender("SMTP");
    return appender;
  }

  /**
   * Definit les destinataires des alarmes.
   * 
   * @param recipients les adresses des destinataires
   */
  public static void setRecipientLog4j(String recipients) {
    smtpAppender.setTo(recipients);
    smtpAppender.activateOptions();
  }

  public static void setRecipientLog4j(){
    smtpAppender.setTo(findEmailRecipients());
    smtpAppender.activateOptions();
  }
  
  public static void setSubjectLog4j(String subject){
    smtpAppender.setSubject(subject);
    smtpAppender.activateOptions();
  }

  private static String findEmailRecipients() {
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;
    // Selects only users with state A who accept emails and have an address.
    String query = "select email from admusr where state='A' and receivesemails='Y' and email is not null";
    StringBuffer sb = new StringBuffer();

    try {
      con = DBSource.getFrontOfficeConnection();
      if (con != null) {
        stmt = con.createStatement();
        rs = stmt.executeQuery(query);
        while (rs.next()) {
          sb.append(rs.getString("email"));
          sb.append(",");
        }
        // Drops the trailing comma: rows a and b give "a,b," and then "a,b". With no rows or no
        // connection the result is an empty string.
        if (sb.length() != 0){
          sb.deleteCharAt(sb.length() - 1);
        }
      }
    } catch (SQLException e) {
      logger.error("findMailInDb -" + e.getMessage());
    } finally {
      // The result set, statement and connection are closed in reverse order of opening, on every
      // path.
      DBSource.close(rs);
      DBSource.close(stmt);
      DBSource.close(con);
    }

    return sb.toString();
  }
}
