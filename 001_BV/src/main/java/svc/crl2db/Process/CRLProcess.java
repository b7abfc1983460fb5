package svc.crl2db.Process;

import java.io.File;
import java.io.FileInputStream;
import java.security.cert.X509CRL;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.largecrl.asn1.x509.LoadX509LargeCRL;
import svc.common.log.Loginitializer;
import svc.common.tools.DBSource;
import svc.crl2db.CAManager;
import svc.crl2db.CRLControl;
import svc.crl2db.CRLData;
import svc.crl2db.CRLDbLogMessage;
import svc.crl2db.CRLIndirect;
import svc.crl2db.CRLParams;
import svc.crl2db.CRLProcessException;
import svc.crl2db.JmsCRLFlow;
import svc.crl2db.LARData;

/**
 * Processus de chargement des LCR (crl2db) :
 * a chaque cycle, envoie au CRLFinder (MDB JmsCRLFinder) les LCR a recharger et les demandes
 * exceptionnelles, puis importe en base les LCR telechargees qu'il renvoie.
 */
public class CRLProcess {

	/** file du MDB JmsCRLFinder (ejb-jar.xml) */
	public static final String FINDER_QUEUE = "crlFinderQueue";

	private final Logger logger = Logger.getLogger(CRLProcess.class);

	private QueueSession session;
	private QueueSender sender;
	private QueueReceiver receiver;
	private Queue responseQueue;
	private long requestId = System.currentTimeMillis();

	/**
	 * connexion au courtier JMS par le JNDI des cles java.naming.*
	 */
	public CRLProcess() throws NamingException, JMSException {
		Environment env = Environment.getInstance();
		Hashtable jndi = new Hashtable();
		jndi.put(Context.INITIAL_CONTEXT_FACTORY, env.getJMSJavaNamingInitialFactory());
		jndi.put(Context.PROVIDER_URL, env.getJMSJavaNamingProviderUrl());
		jndi.put(Context.URL_PKG_PREFIXES, env.getJMSJavaNamingFactoryUrlPkg());
		QueueConnectionFactory qcf = (QueueConnectionFactory) new InitialContext(jndi).lookup("QueueConnectionFactory");
		QueueConnection conn = qcf.createQueueConnection();
		session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		sender = session.createSender(session.createQueue(FINDER_QUEUE));
		responseQueue = session.createQueue(env.getResponseQueue());
		receiver = session.createReceiver(responseQueue);
		conn.start();
		logger.info("CRLProcess connecte au CRLFinder, reponses sur " + responseQueue);
	}

	/**
	 * Un cycle : envoie les LCR dont nextpoll - gracebefore est atteint et les demandes exceptionnelles,
	 * puis traite les reponses jusqu'a la derniere, ou jusqu'a la fin du delai de grace.
	 * @param gracebefore avance sur nextpoll (ms)
	 * @param graceafter delai de grace apres nextpoll (ms)
	 * @param sleepinterval attente entre deux essais du finder (ms)
	 * @return le nombre de LCR envoyees
	 */
	public int traiterCycle(int gracebefore, int graceafter, int sleepinterval) throws JMSException {
		Environment env = Environment.getInstance();
		Connection con = DBSource.getBackOfficeConnection();
		Vector crls;
		try {
			crls = new DBCRLParser().loadCRLsParams(con);
		} catch (Exception e) {
			logger.error("loadCRLsParams", e);
			return 0;
		} finally {
			DBSource.close(con);
		}
		long now = System.currentTimeMillis();
		long fin = now;
		Hashtable enCours = new Hashtable();
		for (Iterator it = crls.iterator(); it.hasNext();) {
			CRLParams p = (CRLParams) it.next();
			long poll = p.getNext_poll().getTime();
			// demande exceptionnelle : tout de suite ; sinon a partir de nextpoll - gracebefore
			if (!CRLParams.REQUEST_EXCEPTIONAL.equals(p.getRequest_type()) && poll - gracebefore - env.getJMSLatencyBefore() > now) {
				continue;
			}
			JmsCRLFlow f = new JmsCRLFlow();
			f.setRequestId(++requestId);
			f.setReqtype(p.getRequest_type());
			f.setGracebefore(gracebefore);
			f.setGraceafter(graceafter);
			f.setSleepinterval(sleepinterval);
			f.setIdca(p.getId_crl_issuer());
			f.setIdcrl(p.getId_crl());
			f.setUrl(p.getUrl());
			f.setThisupdate(p.getThis_update());
			f.setNextupdate(p.getNext_update());
			f.setNextpoll(p.getNext_poll());
			f.setCertIssuer(CAManager.generateX509FromBytes(p.getCertData()));
			f.setSubject(p.getSubject());
			f.setCertnum(p.getCertnum());
			CRLDbLogMessage.setInProgress(p.getId_crl());
			ObjectMessage m = session.createObjectMessage(f);
			m.setJMSReplyTo(responseQueue);
			sender.send(m);
			enCours.put(Long.valueOf(f.getRequestId()), p);
			// le finder repond au plus tard a la fin de la grace, apres un dernier essai
			fin = Math.max(fin, Math.max(poll, now) + graceafter + sleepinterval + env.getJMSLatencyAfter());
			if (logger.isDebugEnabled()) logger.debug("envoi au CRLFinder " + f);
		}
		int envois = enCours.size();
		while (!enCours.isEmpty()) {
			long reste = fin - System.currentTimeMillis();
			ObjectMessage m = reste > 0 ? (ObjectMessage) receiver.receive(reste) : null;
			if (m == null) {
				for (Iterator it = enCours.values().iterator(); it.hasNext();) {
					CRLParams p = (CRLParams) it.next();
					logger.error("pas de reponse du CRLFinder pour idcrl:" + p.getId_crl());
					CRLDbLogMessage.setError(p.getId_crl(), CRLDbLogMessage.ERROR_MSG_FINDER);
				}
				break;
			}
			JmsCRLFlow f = (JmsCRLFlow) m.getObject();
			CRLParams p = (CRLParams) enCours.remove(Long.valueOf(f.getRequestId()));
			if (p == null) {
				logger.warn("reponse hors cycle ignoree " + f);
			} else {
				traiterReponse(f, p);
			}
		}
		return envois;
	}

	/**
	 * statut 0 : controle et import de la LCR telechargee ; sinon erreur du finder
	 */
	private void traiterReponse(JmsCRLFlow f, CRLParams p) {
		int idcrl = f.getIdcrl();
		int idcrlissuer = p.getId_crl_issuer();
		boolean ok = false;
		if (f.getStatus() != 0) {
			logger.error("CRLFinder en erreur, statut " + f.getStatus() + " " + f);
			CRLDbLogMessage.setError(idcrl, CRLDbLogMessage.ERROR_MSG_FINDER + " (" + f.getStatus() + ")");
		} else {
			String msg = CRLDbLogMessage.ERROR_MSG_INJECTION;
			try {
				File fichier = new File(Environment.getInstance().getMountDirectoryToFinderCrlDownload(), f.getCrlFileName());
				FileInputStream in = new FileInputStream(fichier);
				X509CRL crl = (X509CRL) LoadX509LargeCRL.getCrl(in);
				in.close();
				if (CRLControl.verifyCRLNumber(crl, idcrl) && CRLControl.verifyPathIssuer(idcrlissuer)) {
					// LCR indirecte : lignes dans la table de l'AC dont elle revoque les certificats
					CRLIndirect indirect = new CRLIndirect();
					int idca = indirect.isIndirectCRL(idcrl);
					indirect.close();
					if (idca == 0) idca = idcrlissuer;
					ok = CRLData.importCRLFile(crl, idca, idcrlissuer, idcrl, p.getType(), p.getVersion());
					if (ok && CRLControl.isLAR(crl)) {
						LARData.processLAR(idca, idcrl, crl);
					}
				} else {
					msg = CRLDbLogMessage.ERROR_MSG_BAD_CRL;
				}
			} catch (CRLProcessException e) {
				logger.error("import idcrl:" + idcrl, e);
				if ("Erreur de vérification de LCR".equals(e.getMessage())) msg = CRLDbLogMessage.ERROR_MSG_BAD_CRL;
			} catch (Exception e) {
				logger.error("import idcrl:" + idcrl, e);
			}
			if (ok) {
				CRLDbLogMessage.setOK(idcrl);
				if (!CRLParams.REQUEST_EXCEPTIONAL.equals(p.getRequest_type())) {
					DBCRLParser.updateTimeParameters(DBCRLParser.getCAPolicyInfo(idcrl, idcrlissuer), idcrl);
				}
			} else {
				CRLDbLogMessage.setError(idcrl, msg);
			}
		}
		if (CRLParams.REQUEST_EXCEPTIONAL.equals(p.getRequest_type())) {
			DBCRLParser.updateStateEx(idcrl, ok ? CRLDbLogMessage.STATUS_OK : CRLDbLogMessage.STATUS_ERROR);
		}
		logger.info("LCR idcrl:" + idcrl + " traitee, statut finder " + f.getStatus() + (ok ? ", importee" : ", non importee"));
	}

	/**
	 * Lance le processus si crlprocess.autostart : un cycle toutes les crl.process.interval ms.
	 */
	public static void main(String[] args) throws Exception {
		Loginitializer.init("svc-crlprocess");
		Environment env = Environment.getInstance();
		if (!"true".equalsIgnoreCase(env.getCRLProcessAutoStart())) {
			Logger.getLogger(CRLProcess.class).info("crlprocess.autostart=" + env.getCRLProcessAutoStart() + " : processus non lance");
			return;
		}
		CRLProcess process = new CRLProcess();
		while (true) {
			try {
				process.traiterCycle(env.getCRLGraceBefore(), env.getCRLGraceAfter(), env.getCRLSleepInterval());
			} catch (JMSException e) {
				process.logger.error("cycle", e);
			}
			Thread.sleep(env.getCRLProcessSleeping());
		}
	}
}
