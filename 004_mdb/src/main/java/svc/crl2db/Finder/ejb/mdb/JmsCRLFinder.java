/*
 * Receives a CRL download request as a JMS object message, fetches the CRL over HTTP or LDAP,
 * checks it, stores it, and replies to the request's reply-to queue. onMessage drives a retry
 * loop: each pass downloads through getCRL, then checks thisUpdate, the signature against the
 * issuer certificate, and that the download time falls in the CRL's validity range. A passing CRL
 * is written to the cache, and the flow object is sent back with status 0 and the file name. A
 * failing pass sets a negative status, sleeps, and tries again until nextpoll plus graceafter has
 * passed, then replies with the last status. ejbCreate must run first, since it sets the logger
 * and opens the queue session that every reply uses.
 */
package svc.crl2db.Finder.ejb.mdb;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.httpclient.util.URIUtil;
import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.ldap.Ldap;
import svc.common.log.Loginitializer;
import svc.common.snmp.SnmpTrapper;
import svc.common.tools.NetManager;
import svc.crl2db.CRLParams;
import svc.crl2db.JmsCRLFlow;

/**
 * crlfinder
 * a partir d'une crl, lance le telechargement
 */
public class JmsCRLFinder implements MessageDrivenBean, MessageListener
{
    //crl finder context
    private MessageDrivenContext ctx = null;

    /**
     * The connection and session are opened once in setupPTP, shared by every sendReply call, and
     * closed in ejbRemove.
     */
    private QueueConnection conn;
    private QueueSession session;

    /**
     * Set in ejbCreate; every other method calls it without a null check, so it relies on
     * ejbCreate having run.
     */
    private Logger logger;

    public JmsCRLFinder()
    {
    }

    /**
     * The container-supplied context is kept here and cleared again in ejbRemove.
     */
    public void setMessageDrivenContext(MessageDrivenContext ctx)
    {
        this.ctx = ctx;
    }

    /**
     * initialisation : setup de log et connectionfactory pour vers crl2db
     * verifie l'acces au cache de telechargement des crl.
     * stop le service si non
     */
    public void ejbCreate()
    {
        // A log4j setup failure is held until the logger exists, so it can be logged instead of
        // stopping creation.
        Exception loginit = null;
        try { Loginitializer.init("svc-crlfinder"); }
        catch(Exception ex){  loginit = ex; }

        this.logger = Logger.getLogger(getClass());
        if (loginit!=null && logger!=null) logger.error("log4j init failure", loginit);
        if (logger.isDebugEnabled()) logger.debug("CRLFinder.ejbCreate, this="+this.hashCode());
        try {
            // The queue session must be open before any message can be answered, and the cache
            // directory must be usable before any CRL is stored; a failure in either becomes an
            // EJBException and the bean is not created.
            setupPTP();
            checkDirectoryFinderCrlDownload(); //stop a environment exception
            logger.info( "SVC_CrlFinder OK");
        } catch (Exception e) {
            logger.fatal("SVC_CrlFinder n'a pas pu être initialisé", e);
            throw new EJBException("Failed to init CRLFinder", e);
        }
    }

    /**
     * arret du service
     */
    public void ejbRemove()
    {
        if (logger.isDebugEnabled()) logger.debug("CRLFinder.ejbRemove, this="+this.hashCode());
        this.ctx = null;
        // The session and the connection are closed in separate try blocks, so a JMSException on
        // the session still lets the connection close; both fields are nulled either way.
        try
        {
            if (session != null)    session.close();
        } catch (JMSException e)
        {
            logger.error("ejbRemove",e);
        } finally
        {
            session = null;
        }
        try
        {
            if (conn != null)    conn.close();
        } catch (JMSException e)
        {
            logger.error("ejbRemove",e);
        } finally
        {
            conn = null;
        }
    }

    /**
     * renvoie a crl2db la crl avec le statut finder
     * @param msg
     * @param f
     */

    public void responseProcess(Message msg, JmsCRLFlow f)
    {
        if (logger.isDebugEnabled()) logger.debug("response process.....");
        try
        {
            // The reply goes to the queue named in the incoming message's JMSReplyTo, so the
            // sender decides where results land. A JMSException is logged and not rethrown, so the
            // caller carries on.
            Queue dest = (Queue)msg.getJMSReplyTo();
            sendReply(f, dest);
        } catch (JMSException e)
        {
            logger.error("ERROR responseProcess mdb "+getCaCrlId(f), e);
        }
    }

    /**
     * lance le telechargement de la crl
     * reessaye tant que le delai de grace n'est pas depasse
     * .checke la grace...
     * envoi  le statut du telechargement
     * @param msg
     */
    public void onMessage(Message msg)
    {
        // LOG
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        sdf.format(today);
        // BODY
        ObjectMessage om = (ObjectMessage) msg;
        JmsCRLFlow j = null;
        try
        {
            j = (JmsCRLFlow) om.getObject();
        } catch (JMSException e)
        {
            logger.error("onMessage",e);
        }
        if(logger.isInfoEnabled()) logger.info("finding "+getCaCrlId(j));

        //finder params from JmsCRLFlow object
        long graceafter = j.getGraceafter();
        long gracebefore = j.getGracebefore();
        int sleepInterval = j.getSleepinterval();
        X509Certificate certIssuer = j.getCertIssuer();

        // These debug lines show the accepted window: nextpoll minus gracebefore, nextpoll, and
        // nextpoll plus graceafter.
        if(logger.isDebugEnabled()) logger.debug(getCaCrlId(j) +"grace before : "+ sdf.format(new Timestamp(j.getNextpoll().getTime() - gracebefore )));
        if(logger.isDebugEnabled()) logger.debug(getCaCrlId(j) +"next pol     : "+ sdf.format(j.getNextpoll()) );
        if(logger.isDebugEnabled()) logger.debug(getCaCrlId(j) +"grace after  : "+ sdf.format(new Timestamp(j.getNextpoll().getTime() + graceafter  )));

        //time calculation
        long pol = j.getNextpoll().getTime();
        long now = today.getTime();
        // Time left before the grace window closes, in milliseconds; the loop later recomputes
        // this same value as wh.
        long reste = pol + graceafter -now ;
        long p = pol-now; //pas utilise

        //booleen relance le process de download si true (en cas d'erreur)
        boolean bool = true;
        int count = 1;
        boolean replied = false;
        // Preset status, sent unchanged if every pass fails without setting another code, for
        // example when a normal request keeps receiving a CRL that is not newer until the grace
        // period ends.
        j.setStatus(-4);

        // bool means "try again". Each check below can only set it back to true, so a CRL is
        // accepted only if the thisUpdate, signature and date-range checks all pass in the same
        // pass.
        while(bool)
        {
            if(logger.isInfoEnabled()) logger.info("attempt "+count+" to download"+"for"+getCaCrlId(j));
            count++;
            X509CRL crl = null;
            try
            {
                /*begin crl download : parcours et choix de l'url*/
                Date dt1 = new Date();
                if(logger.isDebugEnabled()) logger.debug("BEGIN CRL DOWNLOAD at....: "+sdf.format(dt1));
                if(logger.isDebugEnabled()) logger.debug("CRL URL DOWNLOAD.........: "+j.getUrl());
                crl = getCRL(j);
                /*end crl download*/

                Date downloadTime = new Date();
                if(logger.isDebugEnabled())logger.debug("END CRL DOWNLOAD SUCCESFULLY at : "+sdf.format(downloadTime));
                if(logger.isDebugEnabled())logger.debug("CRL DOWNLOADED in : "+ Long.toString(downloadTime.getTime()- dt1.getTime()) +" ms" );

                /*thisupdate not null ->record null*/
                Date thisupdt = crl.getThisUpdate() ;
                if(thisupdt==null)
                {
                    SnmpTrapper snmpTrap = new SnmpTrapper();
                    snmpTrap.trap("CRLFinder","finderbadthisupdate",SnmpTrapper.WARNING,String.valueOf(j.getIdca()),crl.getIssuerDN().toString());
                }

                /*thisupdate from db*/
                Timestamp t = j.getThisupdate();
                if(logger.isDebugEnabled()) logger.debug("crl download : this update="+thisupdt.toString());
                if(logger.isDebugEnabled()) logger.debug("crl db : this update="+t);

                /*demandes normales ou exceptionelles*/
                if( !j.getReqtype().equalsIgnoreCase(CRLParams.REQUEST_EXCEPTIONAL))
                {
                    if(logger.isDebugEnabled()) logger.debug("demande normale...test sur thisupdate!");
                    // A normal request accepts the CRL only if the database has no thisUpdate or
                    // the downloaded one is strictly later; an equal date counts as not new and
                    // leads to another attempt.
                    if (t==null || thisupdt.after(t))
                    {
                        bool=false ;// cette LCR possede un thisupdate posterieur a la LCR de la base, on peut sortir de la boucle
                        if(logger.isDebugEnabled()) logger.debug("-->CRL ok, retour vers le process...");
                    }
                    else
                    {
                        if(logger.isDebugEnabled()) logger.debug("-->cette LCR n'est pas nouvelle, nouvelle tentative ...");
                        bool = true ;
                    }
                }
                /*demande exceptionelle*/
                else
                {
                    // An exceptional request skips the freshness test, so any CRL that also passes
                    // the signature and date checks is accepted.
                    if(logger.isInfoEnabled()) logger.info("demande exceptionelle...pas de test sur thisupdate!");
                    bool = false;
                }

               // signature
                if( crl.getSigAlgOID()==null )
                {
                    logger.error("pas de signature de la crl");
                    SnmpTrapper snmpTrap = new SnmpTrapper();
                    snmpTrap.trap("CRLFinder","findernosignaturealgorithm",SnmpTrapper.WARNING,String.valueOf(j.getIdca()),crl.getIssuerDN().toString());
                    j.setStatus(-3);
                    bool= true;
                }
                else
                {
                    try
                    {
                        // Verifies the signature with the issuer certificate carried in the
                        // request. A GeneralSecurityException sets status -3 and forces a retry.
                        crl.verify(certIssuer.getPublicKey());
                    }
                    catch(GeneralSecurityException e)
                    {
                        logger.error(getCaCrlId(j) +" crl signature invalide : "+crl.getIssuerDN()+" issued:"+crl.getThisUpdate()+
                                " signer:"+certIssuer.getSubjectDN()+ "/sn="+certIssuer.getSerialNumber().toString(16));
                        SnmpTrapper snmpTrap = new SnmpTrapper();
                        snmpTrap.trap("CRLFinder","finderbadsignature",SnmpTrapper.WARNING,String.valueOf(j.getIdca()),crl.getIssuerDN().toString());
                        j.setStatus(-3);
                        bool= true;
                    }
                }

               // verification plage crl
               if( downloadTime.before(crl.getThisUpdate()) || downloadTime.after(crl.getNextUpdate()))
               {
                    logger.error("date de recuperation crl en dehors de la plage ThisUpdate-NextUpdate");
                    SnmpTrapper snmpTrap = new SnmpTrapper();
                    snmpTrap.trap("CRLFinder","finderbaddownloadtime",SnmpTrapper.WARNING, String.valueOf(j.getIdca()),crl.getIssuerDN().toString());
                    bool=true;
                }

               // Reached with bool false only when every check passed. Status 0 and the file name
               // are set before the reply so the receiver gets both; replied is set so that a
               // later exception in this pass does not restart the loop and send a second reply.
               if(!bool)
               {
                    byte[] crlB = crl.getEncoded();
                    String namefile = NetManager.storeCrl(j.getIdcrl(),crlB);  /*on stocke ici l'id de la crl pour eviter la duplication de noms en cas de cache*/
                    logger.debug("download OK, status 0: "+getCaCrlId(j));
                    j.setCrlFileName(namefile);
                    j.setStatus(0);
                    responseProcess(msg,j);
                    replied = true;
                    SnmpTrapper snmpTrap = new SnmpTrapper();
                    snmpTrap.trap("CRLFinder","CRLFinderOK",SnmpTrapper.OK, String.valueOf(j.getIdca()),crl.getIssuerDN().toString());
               }
            }  catch (Exception e1)
            {
                    String err_msg = e1.getMessage();
                    // Once a reply has been sent, bool keeps its value, which is false on the
                    // success path, so an exception from the trap after the reply ends the loop
                    // instead of retrying.
                    if(!replied) bool = true;
                    logger.warn("ERROR DURING DOWNLOAD CRL: "+getCaCrlId(j)+err_msg,e1);
                    // The exception message picks the status: -1, -2, -3 or -5 for the NetManager
                    // and Ldap error strings. Any other message leaves the status from earlier in
                    // the pass or from the preset -4.
                    if(NetManager.ERROR_SERVER.equalsIgnoreCase(err_msg)) j.setStatus(-1);
                    else if(NetManager.ERROR_CONNECTION.equalsIgnoreCase(err_msg)) j.setStatus(-2);
                    else if(NetManager.ERROR_CRL.equalsIgnoreCase(err_msg)) j.setStatus(-3);
                    else if(Ldap.ERROR_LDAP.equalsIgnoreCase(err_msg)) j.setStatus(-5);
            }

            //sleep
            try
            {
                // Sleeps only before a retry. An interrupt is logged, and the loop still goes on
                // to the grace check.
                if(bool) Thread.sleep(sleepInterval) ;
            } catch (InterruptedException e)
            {
                logger.error("InterruptedException"+getCaCrlId(j),e);
            }

            // verification que l'on na pas depasse le delai de grace
            if(bool)
            {
                Date d3 = new Date();
                long dv = d3.getTime();
                // Example: with nextpoll at 10:00, graceafter at 30 minutes and a check at 10:31,
                // wh = -60000 ms, so the process gives up.
                long wh = pol + graceafter - dv;
                if( wh<0 )
                {
                   logger.info("abandon du process, depassement du delai de grace.");
                   // Replies with whatever status the last failed pass left, so the requester gets
                   // an answer on timeout as well as on success.
                   responseProcess(msg,j);
                   bool = false;
                }
                else
                {
                   if(logger.isInfoEnabled()) logger.info(getCaCrlId(j)+" zone de grace....relancement du process , temps restant ="+wh+" milliseconde(s)");
                }
            }
        }

        //END
        if(logger.isInfoEnabled()) logger.info( (getCaCrlId(j) +"END THREAD (DownloadProcess): fin du traitement du download de la crl"));
    }

    /**
     * Chargement des parametres
     * recuperation de la connection avec crl2db
     * @throws JMSException
     * @throws NamingException
     */
    private void setupPTP() throws JMSException, NamingException
    {
        InitialContext iniCtx = new InitialContext();
        Object tmp = iniCtx.lookup("java:comp/env/jms/QCF");
        QueueConnectionFactory qcf = (QueueConnectionFactory) tmp;
        conn = qcf.createQueueConnection();
        // The session is not transacted and uses automatic acknowledgement, so each reply is sent
        // as soon as sendReply calls send.
        session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        // The connection is started here and stays open for the bean's lifetime.
        conn.start();
        session.createStreamMessage();
    }

    /**
     * permet de verifier l'acces au directory des crl telechargees
     * @throws java.io.IOException
     */
    private void checkDirectoryFinderCrlDownload() throws IOException
    {
        Environment env = Environment.getInstance();
        String directoryFinderCrlDownload = env.getDirectoryFinderCrlDownload();
        File f = new File( directoryFinderCrlDownload);
        // A missing directory and a directory without both read and write access each throw an
        // IOException, which ejbCreate turns into a failed creation.
        if(!f.exists())
        {
            logger.error( "Impossible d'atteindre le repertoire:"+f.toString());
            throw new IOException( "Impossible d'atteindre le repertoire:"+f.toString());
        }
        else if(!(f.canRead() && f.canWrite()))
        {
             logger.error( "Les droits rw sont necessaires sur:"+f.toString());
             throw new IOException( "Les droits rw sont necessaires sur:"+f.toString());
        }
        else return;
    }

    /**
     * recuperation de la crl par un protocole (http, ldap)
     * @param j
     * @return
     * @throws Exception
     */
    private X509CRL getCRL(JmsCRLFlow j) throws Exception
    {
        X509CRL crl = null ;

        String url = j.getUrl() ;
        url = url.toLowerCase();
        if( url.startsWith("http"))
        {
            crl = NetManager.getCRLFromHTTP(j.getUrl()) ;
        }
        else crl = getCRLFromLDAP(j);

        return crl;
    }

    /**
     * recuperation de l'adresse ip et du port du serveur;
     * recuperation de la crl
     * @param j
     * @return
     * @throws Exception
     */
    private X509CRL getCRLFromLDAP(JmsCRLFlow j) throws Exception
    {
        // Any failure here, including a malformed URL or a bad port number, is rethrown as an
        // Exception with the message Ldap.ERROR_LDAP, which onMessage maps to status -5.
        try
        {
            X509CRL[] CRLs = null;
            String url= j.getUrl();
            String begin = url.substring(0,7);
            if(logger.isDebugEnabled())logger.debug("begin="+begin);
            String reste = url.substring(7);
            if(logger.isDebugEnabled())logger.debug("reste="+reste);
            String h = reste.substring(0,reste.indexOf("/")) ;
            if(logger.isDebugEnabled())logger.debug("totalhost="+h);
            String path = URIUtil.decode(reste.substring(reste.indexOf("/") +1));
            if(logger.isDebugEnabled())logger.debug("path="+path);

            int i = h.indexOf(":") ;
            // Without ":port" in the host part, 389 is used.
            int port = 389;
            String  host = null ;
            if( i==-1 )
            {
                logger.info("pas de port spécifié");
                host = h ;
            }
            else
            {
                String p= h.substring(i+1);
                port = Integer.parseInt(p);
                host = h.substring(0,i);
            }

            if(logger.isInfoEnabled()) logger.info("host="+host) ;
            if(logger.isInfoEnabled()) logger.info("port="+port) ;

            Ldap ld = new Ldap(host,port);
            ld.connect();
            CRLs = ld.getCRLs(path);

            // Only the first CRL returned is used. With none, null is returned, and onMessage then
            // fails on the null CRL, which its catch handles like any other failed attempt.
            if( CRLs!=null && CRLs.length >0 )
            {
                return CRLs[0] ; ///seulement la premiere
            }
            return null;
       }
       catch(Exception e) { throw new Exception(Ldap.ERROR_LDAP); }
    }

    /**
     * envoi le reply de la crl ( x509crl telechargee dans la queue crl2DBQueue
     * @param j
     * @param dest [from replyto request]
     * @throws JMSException
     */
    private void sendReply(JmsCRLFlow j, Queue dest) throws JMSException
    {
        if (logger.isDebugEnabled()) logger.debug("CRLFinder.sendReply url, this="+ this.hashCode()+ ", dest="+dest);
        // A new sender is created for each reply on the shared session and closed right after
        // sending.
        QueueSender sender = session.createSender(dest);
        ObjectMessage message = session.createObjectMessage(j);
        sender.send(message);
        sender.close();
    }

    /**
     * build message log
     * @param j
     * @return
     */
    private String getCaCrlId(JmsCRLFlow j)
    {
        // Produces a log prefix of the form "idCA:<idca> idCRL:<idcrl> ", with a trailing space so
        // that the text after it stays separated.
        StringBuffer sb = new StringBuffer();
        sb.append("idCA:").append(j.getIdca()).append(" ").append("idCRL:").append(j.getIdcrl()).append(" ");
        return sb.toString();
    }
}
