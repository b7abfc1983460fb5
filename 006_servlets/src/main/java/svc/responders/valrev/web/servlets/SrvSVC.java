/*
 * Servlet that checks its dependencies once at startup and then answers every GET or POST by
 * handing the request body to a PiloteService chosen by content type. During init it sets up
 * logging, copies the init parameters into a Properties object and checks the environment and the
 * Crypto singleton. If Crypto is available it also checks a front-office database connection and
 * the four services, sending an SNMP trap for each result. A request becomes either an OCSP call
 * or an XML call, and the returned bytes are written out or replaced by an HTTP error status.
 */
package svc.responders.valrev.web.servlets;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.common.crypto.Crypto;
import svc.common.environment.Environment;
import svc.common.errors.ErrorTypes;
import svc.common.log.Loginitializer;
import svc.common.snmp.SnmpTrapper;
import svc.common.tools.DBSource;
import svc.responders.ejbservice.PiloteService;
import svc.responders.ejbservice.ValrevService;
import svc.responders.ejbservice.VercacService;
import svc.responders.ejbservice.VercerService;
import svc.responders.objects.PiloteResponse;

public class SrvSVC extends HttpServlet
{

	private static Logger logger;

	/**
	 * Read once in init from the logger's level. Later changes to the log level do not affect
	 * requests until the servlet is initialised again.
	 */
	private static boolean DEBUG = false;

	private static boolean INFO = false;

	private Properties properties = null;

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);

		Exception loginit = null;
		try
		{
			Loginitializer.init("svc-responders");
		}
		catch (Exception ex)
		{
			loginit = ex;
		}
		logger = Logger.getLogger(SrvSVC.class);

		if (loginit != null && logger != null)
			logger.error("log4j init failure", loginit);

		// Assumes getLogger returned a logger, since the flags are read without the null check
		// used around the error logging.
		DEBUG = logger.isDebugEnabled();
		INFO = logger.isInfoEnabled();

		if (loginit != null && logger != null)
			logger.error("log4j init failure", loginit);

		// Collects failures from every check below. It only decides the final overall trap and
		// never blocks request handling.
		boolean outOfOrder = false;

		properties = new Properties();
		Enumeration enumeration = config.getInitParameterNames();
		while (enumeration.hasMoreElements())
		{
			String name = (String) enumeration.nextElement();
			properties.setProperty(name, config.getInitParameter(name));
		}
      try {
          Environment.getInstance();
      } catch (MissingResourceException mr) {
          logger.fatal("impossible d'initialiser l'environnement, v\u00e9rifier svc.properties");
          outOfOrder = true;
      }
		 // Only when this instance exists do the database check, the service checks and the final
		 // SVCResponder trap run. With a null Crypto, only the SIGREP critical trap is sent.
		 Crypto cr = Crypto.getInstance();
        if (cr == null) {
      logger.fatal(
          "impossible d'instancier au demarrage l'objet Crypto: v\u00e9rifier svc-crypto.properties, certificats serveur, les librairies.");
      outOfOrder = true;
      new SnmpTrapper().trap("SIGREP", "connexionsigrep", SnmpTrapper.CRITICAL);

        }
        else {
    new SnmpTrapper().trap("SIGREP","SIGREPOK",SnmpTrapper.OK);
    // The connection is opened only as a probe and is closed at once. A null result marks the
    // servlet out of order but sends no critical trap of its own.
    Connection testConn = DBSource.getFrontOfficeConnection();
    if (testConn != null) {
      new SnmpTrapper().trap("BDfrontoffice","BDfrontofficeOK",SnmpTrapper.OK);
      DBSource.close(testConn);
      testConn = null;
    } else {
      outOfOrder = true;
    }



	    // Each service is built once only to prove it can be constructed. A constructor exception
	    // sends that service's critical trap, and the remaining checks still run.
	    try
        {
            new PiloteService();
            new SnmpTrapper().trap("PILOTE","PILOTEOK",SnmpTrapper.OK);
        }
        catch (Exception e)
        {
            outOfOrder = true;
            new SnmpTrapper().trap("PILOTE","connexionpilote",SnmpTrapper.CRITICAL);
        }
	    try
        {
            new ValrevService();
            new SnmpTrapper().trap("VALREV","VALREVOK",SnmpTrapper.OK);
        }
        catch (Exception e)
        {
            outOfOrder = true;
            new SnmpTrapper().trap("VALREV","connexionvalrev",SnmpTrapper.CRITICAL);
        }
	    try
        {
            new VercacService();
            new SnmpTrapper().trap("VERCAC","VERCACOK",SnmpTrapper.OK);
        }
        catch (Exception e)
        {
            outOfOrder = true;
            new SnmpTrapper().trap("VERCAC","connexionvercac",SnmpTrapper.CRITICAL);
        }
	    try
        {
            new VercerService();
            new SnmpTrapper().trap("VERCER","VERCEROK",SnmpTrapper.OK);
        }
        catch (Exception e)
        {
            outOfOrder = true;
          new SnmpTrapper().trap("VERCER","connexionvercer",SnmpTrapper.CRITICAL);
        }
	

        if (outOfOrder) {
          new SnmpTrapper().trap("SVCResponder","init",SnmpTrapper.CRITICAL);
        }
        else {
          new SnmpTrapper().trap("SVCResponder","SVCResponderOK",SnmpTrapper.OK);
        }

    }
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		pilote(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		pilote(request, response);
	}

	private void pilote(HttpServletRequest request, HttpServletResponse respons) throws ServletException, IOException
	{
		String contentType = request.getContentType();
		int contentLength = request.getContentLength();
		InputStream sis = request.getInputStream();

		// A new PiloteService is built for each request, so no service state is shared between
		// requests.
		PiloteService piloteService = new PiloteService();

		PiloteResponse responsePilote = null;

		long ms = 0;
		if (INFO)
			ms = System.currentTimeMillis();
		
		// Only an explicit zero length is refused with 411. An unknown length is reported as -1,
		// so it passes on to the services.
		if (contentLength == 0)
		{
			respons.sendError(HttpServletResponse.SC_LENGTH_REQUIRED, ErrorTypes.HTTP411_NO_LENGTH);
			return;
		}

		// The whole header must match, ignoring case. "application/ocsp-request; charset=x" falls
		// through to the 406 branch.
		if (contentType != null && contentType.equalsIgnoreCase("application/ocsp-request"))
		{	
			// The dc query parameter is passed as given and is null when absent.
			String idFromUrlTrustdomain = request.getParameter("dc");
			responsePilote= piloteService.ocspRequest(sis, contentType, contentLength ,idFromUrlTrustdomain);
		}
		else if (contentType != null && contentType.equalsIgnoreCase("application/svc-request"))
			responsePilote = piloteService.xmlRequest(sis, contentType, contentLength);
		else
		{
			respons.sendError((HttpServletResponse.SC_NOT_ACCEPTABLE), ErrorTypes.HTTP406_BAD_CONTENT_TYPE);
			return;
		}

		if (responsePilote != null)
		{
			String ct = responsePilote.getContentType();
			int cl = responsePilote.getContentLength();
			byte[] rs = responsePilote.getRp();
			OutputStream sos = respons.getOutputStream();

			// Content type and length are set before any byte is written, because headers cannot
			// change once the response is committed.
			respons.setContentType(ct);
			respons.setContentLength(cl);
			sos.write(rs);
			sos.flush();
		}
		else
			respons.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ErrorTypes.HTTP500_INTERNAL_ERROR);

		if (INFO)
		{
			long delta = System.currentTimeMillis() - ms;
			// Logs the elapsed milliseconds. ms is only set when INFO is true, which is the same
			// condition that guards this line.
			logger.info(new Long(delta));
		}		
	}
}
