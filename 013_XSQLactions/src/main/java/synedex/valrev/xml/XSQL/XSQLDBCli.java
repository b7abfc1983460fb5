package synedex.valrev.xml.XSQL;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

import svc.common.environment.Environment;

/**
 * Client des pages XSQL : poste les parametres d'une page au servlet XSQL
 * et retourne le XML produit (ROWSET).
 */
public class XSQLDBCli {

	private static Logger logger = Logger.getLogger(XSQLDBCli.class);

	private final String xsqlUrl;

	private String request;

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/** URL de base des pages : cle xsql.url de svc.properties. */
	public XSQLDBCli() {
		this(Environment.getInstance().getXsqlUrl());
	}

	public XSQLDBCli(String xsqlUrl) {
		this.xsqlUrl = xsqlUrl;
	}

	/** @param request nom de la page, ex. "listCA.xsql" */
	public void setRequest(String request) {
		this.request = request;
	}

	public void put(String name, String value) {
		params.put(name, value == null ? "" : value);
	}

	/**
	 * Execute la page.
	 * @return le XML de la page, null si le servlet XSQL repond en erreur
	 */
	public String process() throws Exception {
		PostMethod post = new PostMethod(xsqlUrl + "/" + request);
		post.getParams().setContentCharset("UTF-8");
		for (Map.Entry<String, String> p : params.entrySet()) {
			post.addParameter(p.getKey(), p.getValue());
		}
		try {
			int status = new HttpClient().executeMethod(post);
			if (status != HttpStatus.SC_OK) {
				logger.error("page XSQL " + request + " en erreur : HTTP " + status);
				return null;
			}
			return post.getResponseBodyAsString();
		} finally {
			post.releaseConnection();
		}
	}
}
