/*
 * Sends one SNMP trap per call to the host, port and community read from the SNMP properties,
 * choosing v1 or v2c from the trap.version property. Each send resolves the trap name to an OID
 * through MibProperties. It then builds a slash-separated text from the host name, service,
 * subject, severity, a per-instance timestamp and the notification's MIB description. That text is
 * attached as the value of the OID, after a sysUpTime binding. When the active property is not
 * true, nothing is sent and the call still reports success.
 */
package svc.common.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpNotificationType;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;

import uk.co.westhawk.snmp.pdu.PassiveTrapPduv1;
import uk.co.westhawk.snmp.pdu.PassiveTrapPduv2;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.PassiveSnmpContext;
import uk.co.westhawk.snmp.stack.PassiveSnmpContextv2c;
import uk.co.westhawk.snmp.stack.PduException;

/**
 * Permet d'envoyer un trap snmp.
 */
public class SnmpTrapper {

	/**
	 * Instantiation.
	 */
	public SnmpTrapper() {
	}

	/**
	 * @param service
	 *            le nom du service
	 * @param trapName
	 *            le nom du trap dans la MIB
	 * @param severity
	 *            le gravité de l'anomalie (SnmpTrapper.OK, SnmpTrapper.WARNING,
	 *            SnmpTrapper.CRITICAL ou SnmpTrapper.UNKNOWN)
	 * @return true si le trap a été traité
	 */
	public boolean trap(String service, String trapName, int severity) {
		// An empty subject and complement mean the service name is used alone and nothing follows
		// the MIB description.
		return trap(service, trapName, severity, "", "");
	}

	/**
	 * @param service
	 *            le nom du service
	 * @param trapName
	 *            le nom du trap
	 * @param severity
	 *            le gravité de l'anomalie (SnmpTrapper.OK, SnmpTrapper.WARNING,
	 *            SnmpTrapper.CRITICAL ou SnmpTrapper.UNKNOWN)
	 * @param subject
     *            sous-ressource transmise dans le trap (ajoutée au service)
	 * @param messageComplement
	 *            permet d'indiquer une raison qui rendra la lecture de l'anomalie plus explicite
	 *            (le type de fichier, la précision d'un batch, ...)
	 * 
	 * @return true si le trap a été traité
	 */
	public boolean trap(String service, String trapName, int severity, String subject, String messageComplement) {
		Environment env = Environment.getInstance();
                String version = env.getSnmpProp("trap.version");
                // Only the value V1, in any letter case, selects version 1; every other value
                // falls back to v2c.
                if (version.equalsIgnoreCase("V1"))
                        return this.trapV1(service, trapName, severity, subject, messageComplement);
                else
                        return this.trapV2c(service, trapName, severity, subject, messageComplement);
        
        }

        /**
         * Sends a version 2c trap. Returns false when the connection properties fail to load, when
         * the trap name is not in the MIB, or when an IOException occurs while opening or sending;
         * it returns true when sending is disabled.
         */
        public boolean trapV2c(String service, String trapName, int severity, String subject, String messageComplement){
                Environment env = Environment.getInstance();
                Logger logSnmp = Logger.getLogger("SNMP");
                boolean isActive = false;
                String host;
                int port;
                String socketType;
                String community;
                String message = "";
                PassiveSnmpContextv2c context;
                PassiveTrapPduv2 pdu;
                String oid;

                try{
                        // host, port and community are read before the active check, so the
                        // disabled-sending log line can also report host and port.
                        host = env.getSnmpProp("host");
                        port = Integer.parseInt(env.getSnmpProp("port"));
                        // A fixed socket type string handed to the context constructor; it is not
                        // read from the properties.
                        socketType = "Standard";
                        community = env.getSnmpProp("community");
                } catch (java.lang.NullPointerException ne){
                        logSnmp.error("les parametres host, port et comunity sont obligatoires pour le snmp", ne);
                        return false;
                }
                // equalsIgnoreCase on the literal accepts a null argument, so an absent active
                // property simply disables sending.
                isActive = "true".equalsIgnoreCase(env.getSnmpProp("active"));
                if (!isActive) {
                        logSnmp.info("envoi du trap desactive : " + service + "." + trapName+ " (" + subject + ")"+ " vers "+ host+ ":"+ port);
                        // A disabled trap is logged at info level and reported as handled, so
                        // callers get the same true as for a sent trap.
                        return true;
                }
                //recherche de l'Oid
                try{
                        MibValueSymbol oidMib = MibProperties.getOID(trapName);
                        oid = oidMib.getValue() + "";
                        // The cast expects the MIB symbol to be defined as a notification type;
                        // its description becomes the body of the message.
                        SnmpNotificationType trapDefinition = (SnmpNotificationType)oidMib.getType();
                        //Construction du message
                        message = buildMessage(getHostName(), service, subject, severity, trapDefinition.getDescription(), messageComplement);
                } catch (UnknownMIBpropertyException e ) {
                        logSnmp.error("erreur d'accès à trap.properties ", e);
                        return false;
                }
                // Both start as null so the finally block can tell whether the context was created
                // before an exception.
                context = null;
                pdu = null;
                try {
                        context = new PassiveSnmpContextv2c(host, port, socketType);
                        context.setCommunity(community);
                        pdu = new PassiveTrapPduv2(context);
                        // The first binding carries sysUpTime with the fixed value SYSUPTIME_INT,
                        // not a measured uptime.
                        pdu.addOid(SYSUPTIME , new AsnUnsInteger(SYSUPTIME_INT));
                        // The second binding uses the trap's own OID as the name and the built
                        // text as an octet string value.
                        pdu.addOid(oid , new AsnOctets(message));
                        pdu.send();
                } catch (IOException e){
                        logSnmp.error("Echec de l'envoi du trap", e);
                        return false;
                } catch (PduException e) {
                        logSnmp.error("Echec de l'envoi du trap", e);
                } finally {
                        if (context != null) {
                                // The context is destroyed on every path once created, so each
                                // call sets up and releases its own context.
                                context.destroy();
                        }
                }
                // The level checks skip the string concatenation when info or debug logging is
                // off.
                if (logSnmp.isInfoEnabled()) {
                        logSnmp.info("envoi du trap : " + service + "." + trapName+ " (" + subject + ")"+ " vers "+ host+ ":"+ port);
                }
                if (logSnmp.isDebugEnabled()) {
                        logSnmp.debug("PDU:" + pdu.toString());
                }

                return true;
        }

    /**
     * Sends a version 1 trap through the same steps and results as trapV2c, and also fills the v1
     * header: agent address, enterprise OID, specific trap code and time ticks.
     */
    public boolean trapV1(String service, String trapName, int severity, String subject, String messageComplement){
                Environment env = Environment.getInstance();
                Logger logSnmp = Logger.getLogger("SNMP");
                boolean isActive = false;
                String host;
                int port;
                String socketType;
                String community;
                String message = "";
                PassiveSnmpContext context;
                PassiveTrapPduv1 pdu;
                String oid;
                String oidEnterprise;

                try{
                        host = env.getSnmpProp("host");
                        port = Integer.parseInt(env.getSnmpProp("port"));
                        socketType = "Standard";
                        community = env.getSnmpProp("community");
                } catch (java.lang.NullPointerException ne){
                        logSnmp.error("les parametres host, port et comunity sont obligatoires pour le snmp", ne);
                        return false;
                }
                isActive = "true".equalsIgnoreCase(env.getSnmpProp("active"));
                if (!isActive) {
                        logSnmp.info("envoi du trap desactive : " + service + "." + trapName+ " (" + subject + ")"+ " vers "+ host+ ":"+ port);
                        return true;
                }
                //recherche de l'Oid
                try{
                        MibValueSymbol oidMib = MibProperties.getOID(trapName);
                        oid = oidMib.getValue() + "";
                        SnmpNotificationType trapDefinition = (SnmpNotificationType)oidMib.getType();
                        // A second, fixed MIB symbol supplies the enterprise OID of the v1 header;
                        // if it is missing, the call returns false just as for an unknown trap
                        // name.
                        oidMib = MibProperties.getOID("administrationfiscale");
                        oidEnterprise = oidMib.getValue() + "";
                        //Construction du message
                        message = buildMessage(getHostName(), service, subject, severity, trapDefinition.getDescription(), messageComplement);
                } catch (UnknownMIBpropertyException e ) {
                        logSnmp.error("erreur d'accès à trap.properties ", e);
                        return false;
                }
                context = null;
                pdu = null;
                try {
                        context = new PassiveSnmpContext(host, port, socketType);
                        context.setCommunity(community);
                        pdu = new PassiveTrapPduv1(context);
                        // The agent address is the raw byte form of the local host address;
                        // getHostIpBytes returns null when the local host cannot be resolved.
                        pdu.setIpAddress(getHostIpBytes());
                        pdu.setEnterprise(oidEnterprise);
                        // The specific trap code 0 and the 1000 time ticks are the same for every
                        // trap, so traps differ only in the OID binding and the message.
                        pdu.setSpecificTrap(0);
                        pdu.setTimeTicks(1000);
                        pdu.addOid(SYSUPTIME , new AsnUnsInteger(SYSUPTIME_INT));
                        pdu.addOid(oid , new AsnOctets(message));
                        pdu.send();
                } catch (IOException e){
                        logSnmp.error("Echec de l'envoi du trap", e);
                        return false;
                } catch (PduException e) {
                        logSnmp.error("Echec de l'envoi du trap", e);
                } finally {
                        if (context != null) {
                                context.destroy();
                        }
                }
                if (logSnmp.isInfoEnabled()) {
                        logSnmp.info("envoi du trap : " + service + "." + trapName+ " (" + subject + ")"+ " vers "+ host+ ":"+ port);
                }
                if (logSnmp.isDebugEnabled()) {
                        logSnmp.debug("PDU:" + pdu.toString());
                }

                return true;
        }

	/**
	 * Construit le message snmp à envoyer
	 *  
	 */
	private String buildMessage(String host, String service, String subject, int severity,
			String message, String messageComplement) {
		// Builds /HOST=h/SERVICE=APPL_etat_s/STATUS=n/DATE=t/ followed by the description and then
		// the complement, with no separator between those two. For example, host web1, service
		// batch, an empty subject and severity 2 give
		// /HOST=web1/SERVICE=APPL_etat_batch/STATUS=2/DATE=t/ followed by the description.
		StringBuffer buf = new StringBuffer();
		char separator = '/';
		buf.append(separator);
		buf.append("HOST=");
		buf.append(host);
		buf.append(separator);
		buf.append("SERVICE=APPL_etat_");
		buf.append(service);
		// The subject is appended after an underscore only when it differs from the empty string;
		// a null subject passes this test and StringBuffer appends it as the text null.
		if (!"".equals(subject)){
			buf.append('_');
			buf.append(subject);
		}	
		buf.append(separator);
		buf.append("STATUS=");
		// Severity is written as its integer value, 0 to 3 for the OK, WARNING, CRITICAL and
		// UNKNOWN constants.
		buf.append(severity);
		buf.append(separator);
		buf.append("DATE=");
		// The DATE field reuses the instance's creation time, in milliseconds since the epoch,
		// rather than the time of this call.
		buf.append(timeStamp);
		buf.append(separator);
		buf.append(message);
		buf.append(messageComplement);

		return buf.toString();
	}

	private String getHost() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return "";
		}
	}

        private byte[] getHostIpBytes() {
                try {
                        return InetAddress.getLocalHost().getAddress();
                } catch (UnknownHostException e) {
                        return null;
                }
        }

	private String getHostName() {
		try {
			// When the local host cannot be resolved, the name falls back to an empty string, so
			// the message still builds with an empty HOST field.
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "";
		}
	}
        /**
         * The numeric OID of sysUpTime.0 from the standard MIB-II system group, used as the name
         * of the first binding in every trap.
         */
        private static final String SYSUPTIME = "1.3.6.1.2.1.1.3.0";
        private static final int SYSUPTIME_INT = 5;
	/**
	 * Severity codes passed to trap and written as numbers into the STATUS field.
	 */
	public final static int OK = 0;
	public final static int WARNING = 1;
	public final static int CRITICAL = 2;
	public final static int UNKNOWN = 3;
	/**
	 * Set once when the SnmpTrapper is created, so every trap sent through one instance carries
	 * the same DATE.
	 */
	private long timeStamp = new Date().getTime(); 
}
