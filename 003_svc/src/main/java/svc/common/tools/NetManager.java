package svc.common.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.cert.X509CRL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

import svc.common.environment.Environment;
import svc.common.environment.EnvironmentFromDB;
import svc.common.largecrl.asn1.x509.LoadX509LargeCRL;
import svc.common.ldap.Ldap;
import svc.crl2db.CRLProcessException;

/**
 * Manager is used to perform data requests on network.
 * 
 * 
 */
public final class NetManager {

  public static final String ERROR_SERVER = "ERROR SERVER";
  public static final String ERROR_CRL = "CRL INVALIDE";
  public static final String ERROR_CONNECTION = "CONNECTION ERROR";

  /**
   * Creates a Logger.
   */
  private static Logger logger = Logger.getLogger(NetManager.class);

  private static final int BUFFSIZE = 16384;

  /** HTTP code (last of range) considered to be returned when there is no issue.*/
  private static final int MAX_ACCEPTABLE_RESPONSE_CODE = 300;

  private static final int LDAP_PORT = 389;

  /**
   * Prevents instantiation. 
   */
  private NetManager() {
  }

  /**
   * Returns an HttpClient instance configured to be used into a proxy.
   * 
   * @param strUrl String
   * 
   * @return a proxy configured HttpClient
   */
  private static HttpClient getProxyConfiguredHttpClient(String strUrl) {
    HostConfiguration hostConfiguration = new HostConfiguration();
    HttpClient httpClient = new HttpClient();
    httpClient.setHostConfiguration(hostConfiguration);

    try {
      if (Environment.getInstance().isProxyNeededForUrl(strUrl)) {
        hostConfiguration.setProxy(Environment.getInstance().getProxyHost(), Environment.getInstance().getProxyPort());
        String proxyUserName = Environment.getInstance().getProxyUserName();
        String proxyPassword = Environment.getInstance().getProxyPassword();
        UsernamePasswordCredentials upc;
        if (proxyUserName != null && proxyPassword != null) {
          HttpState state = new HttpState();
          upc = new UsernamePasswordCredentials(proxyUserName, proxyPassword);
          state.setProxyCredentials(null, null, upc);
          httpClient.setState(state);
        }
      }
    } catch (MalformedURLException e) {
      logger.error("proxy host or port is misconfigured in conf file", e);
    }
    return httpClient;
  }

  /**
   * 
   * @param strUrl String
   * @return True if the URL is valid else false
   */
  public static boolean isValid(String strUrl) {

    boolean isValid = false;

    if (strUrl.length() < 7 || (!strUrl.startsWith("http://") && !strUrl.startsWith("ldap://"))) {
      isValid = false;

    } else {

      if (strUrl.startsWith("http://")) {
        isValid = validForHttp(strUrl);
      } else if (strUrl.startsWith("ldap://")) {
        try {
          validForLdap(strUrl);
          isValid = true;
        } catch (Exception ex) {
          logger.warn("invalid ldap adress :" + strUrl);
          isValid = false;
        }
      }
    }

    return isValid;
  }

  private static boolean validForHttp(String strUrl) {

    // Prepare HTTP get
    HttpClient httpClient = getProxyConfiguredHttpClient(strUrl);
    HttpMethod httpMethod = null;
    boolean isValid;

    try {
      httpMethod = new GetMethod(strUrl);
      // Get HTTP response
      int responseCode = httpClient.executeMethod(httpMethod);
      isValid = ((responseCode / 100) == 2);

    } catch (HttpException e) {
      logger.warn("invalid http adress :" + strUrl);
      isValid = false;

    } catch (IOException e) {
      logger.warn("invalid http adress :" + strUrl);
      isValid = false;

    } catch (IllegalArgumentException e) {
      logger.warn("invalid http adress :" + strUrl);
      isValid = false;

    } catch (IllegalStateException e) {
      logger.warn("invalid http adress :" + strUrl);
      isValid = false;

    }

    if (null != httpMethod) {
      httpMethod.releaseConnection();
    }

    return isValid;
  }

  private static void validForLdap(String strUrl) throws Exception {

    String host;
    int port = LDAP_PORT;
    Ldap ld = null;

    try {

      String protocol = strUrl.substring(0, 7);
      String reste = strUrl.substring(7);

      // Recuperation de l adresse
      String addr;
      String strDn;
      if (reste.indexOf("/") == -1) {
        addr = reste;
        strDn = "";
      } else {
        addr = reste.substring(0, reste.indexOf("/"));
        strDn = reste.substring(reste.indexOf("/") + 1);
      }

      // Recuperation du port
      if (addr.indexOf(":") == -1) {
        host = addr;
      } else {
        String portStr = addr.substring(addr.indexOf(":") + 1, addr.length());
        port = Integer.parseInt(portStr);
        host = addr.substring(0, addr.indexOf(":"));
      }

      ld = new Ldap(host, port);
      ld.connect();

    } catch (Exception e) {
      throw e;
    } finally {

      if (null != ld) {
        ld.close();
      }
    }

  }

  /**
   * download CRL from URL.
   * 
   * @param url String
   * @return X509CRL
   * @throws CRLProcessException
   */
  public static X509CRL getCRLFromHTTP(String url) throws CRLProcessException {
    X509CRL crl = null;
    HttpClient httpClient = getProxyConfiguredHttpClient(url);
    HttpMethod getMethod = new GetMethod(url);
    // Tell the server what kind of files can be received from it
    getMethod.setRequestHeader("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg,"
        + " application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*");
    // Advise the server of the languages accepted: English or French, US or
    // GB
    getMethod.setRequestHeader("Accept-Language", "fr,en-us;q=0.8,en;q=0.5,en-gb;q=0.3");
    getMethod.setRequestHeader("Connection", "Keep-Alive");
    getMethod.setFollowRedirects(true);
    getMethod.setRequestHeader("Cache-Control", "no-cache");
    getMethod.setRequestHeader("Pragma", "no-cache");

    int responseCode;
    try {
      // Get HTTP response
      responseCode = httpClient.executeMethod(getMethod);

    } catch (HttpException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("getCRLFromHTTP", e);
      }
      throw new CRLProcessException(ERROR_CONNECTION);
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("getCRLFromHTTP", e);
      }
      throw new CRLProcessException(ERROR_CONNECTION);
    }
    // Check if response code indicates an error
    if (responseCode < MAX_ACCEPTABLE_RESPONSE_CODE) {
      String strSize = null;
      long size = 0;
      Header h = getMethod.getResponseHeader("Content-length");
      if (null != h) {
        strSize = h.getValue();
        try {
          if (null != strSize) {
            size = Long.parseLong(strSize);
          }
        } catch (NumberFormatException e) {
          logger.error("Taille de LCR incohérente :" + strSize);
          throw new CRLProcessException(ERROR_CRL);
        }
        // Test sur la taille de la CRL
        if (size > EnvironmentFromDB.getInstance().getCrlsize()) {
          logger.error("Taille de LCR trop grande :" + size);
          throw new CRLProcessException(ERROR_CRL);
        }

      }
      BufferedInputStream bufInputstream = null;
      try {
        bufInputstream = new BufferedInputStream(getMethod.getResponseBodyAsStream(), BUFFSIZE);
        //  load LCR
        crl = (X509CRL) LoadX509LargeCRL.getCrl(bufInputstream);
      } catch (Exception ex) {
        throw new CRLProcessException(ERROR_CRL);
      } finally {
        try {
          if (null != bufInputstream) {
            bufInputstream.close();
          }
        } catch (IOException ex) {
          logger.warn("unable to close a BufferedInputstream");
        }
      }
    } else {
      throw new CRLProcessException(ERROR_SERVER);
    }
    getMethod.releaseConnection();
    return crl;
  }

  /**
   * stocke la crl passee en paramètre dans le répertoire de téléchargement des crl.
   * le nom du fichier crl est construit  de la facon : id205_TTMMSSAA_HHmmss.crl
   * d'ou le nom du fichier :  id205_24082009_233412.crl
   * @param idcrl id de la crl
   * @param bodyFile byte[]
   * @return le nom du fichier crl créé
   * @throws IOException IOException
   */
  public static String storeCrl(int idcrl, byte[] bodyFile) throws IOException {

    //rep ou stocker la crl
    String directory = Environment.getInstance().getDirectoryFinderCrlDownload();
    //recup la date du jour
    Date now = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
    //converti la date en ddMMyyyy_HHmmss
    String strDate = sdf.format(now);
    //etablie le nom du fichier
    StringBuffer sbf = new StringBuffer();
    sbf.append("id");
    sbf.append(idcrl);
    sbf.append("_");
    sbf.append(strDate);
    sbf.append(".crl");
    String fileName = sbf.toString();
    File f = new File(directory + "/" + fileName);
    FileOutputStream fo = null;
    BufferedOutputStream bo = null;

    try {
      //cree un fileoutputstream pour ecrire dans un fichier
      fo = new FileOutputStream(f);
      //chaine bufferisee pour ecrire dans la sortie fo
      bo = new BufferedOutputStream(fo, BUFFSIZE);
      // on ecrit le contenu de bodyfile dans le fichier .crl
      bo.write(bodyFile);
    } catch (IOException e) {
      throw e;
    } finally {
      try {
        if (null != bo) {
          bo.close();
        }
        if (null != fo) {
          fo.close();
        }
      } catch (IOException e) {
        // impossible de fermer les flux
      }

    }
    return fileName;
  }

  /**
   * Deletes the given CRL file, or schedules its deletion on exit if it cannot be deleted now.
   * 
   * @param f File
   */
  public static void deleteCrl(File f) {
    if (f.exists()) {
      boolean res = f.delete();
      if (!res) {
        f.deleteOnExit();
        logger.warn("impossible d'effacer le fichier temporaire:" + f.getName());
      }
    }
  }

}
