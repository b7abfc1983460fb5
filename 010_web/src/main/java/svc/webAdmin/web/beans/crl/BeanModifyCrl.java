package svc.webAdmin.web.beans.crl;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.log4j.Logger;

import svc.common.modeles.db.Crl;
import svc.common.tools.NetManager;
import svc.webAdmin.web.beans.admin.BeanError;

/**
 * <code>BeanModifyCrl</code> representing a bean JavaBean to maintain the
 * content of forms HTML for modifications.
 */
public class BeanModifyCrl implements Serializable {
    private static Logger logger = Logger.getLogger(BeanModifyCrl.class);

    /** Identifier of CRL's issuer. */
    private String idca = "";

    /** Distinguished Name. */
    private String dn = "";

    /** Identifier of CRL's issuer. */
    private String idcrlissuer = "";

    /** Identifier of CRL . */
    private String idcrl = "";

    /** CRL's Url. */
    private String url = "";

    /** Control of Url by check bouton. */
    private String checkUrl = "";

    /** CRL's version. */
    private String version;

    /** CRL's subject. */
    private String subject;

    /** CRL's type. */
    private String type;

    /** CRL's thisupdate. */
    private String thisupdate;

    /** CRL's nextupdate. */
    private String nextupdate;

    /** CRL's nextpoll. */
    private String nextpoll;

    /** CRL's status. */
    private String valext;

    /** CRL. */
    private Crl crl;

    /**
     * Create an empty BeanModifyCrl .
     * 
     */
    public BeanModifyCrl() {
        this.version = "";
        this.subject = "";
        this.type = "";
        this.thisupdate = "";
        this.nextupdate = "";
        this.nextpoll = "";
        this.valext = "";
        this.crl = new Crl();
    }

    /**
     * Establish contents from HTML forms.
     * 
     * @param request
     *            HTML forms parameters.
     */
    public BeanModifyCrl(HttpServletRequest request) {
        this();
        this.idcrlissuer = this.getParam(request, "idcrlissuer");
        this.idcrl = this.getParam(request, "idcrl");
        this.url = this.getParam(request, "url");
        this.checkUrl = this.getParam(request, "checkUrl");
        if (this.checkUrl.equals("")) {
            this.checkUrl = "N";
        }
        this.version = this.getParam(request, "version");
        this.subject = this.getParam(request, "subject");
        this.type = this.getParam(request, "type");
        this.thisupdate = this.getParam(request, "thisupdate");
        this.nextupdate = this.getParam(request, "nextupdate");
        this.nextpoll = this.getParam(request, "nextpoll");
        this.valext = this.getParam(request, "valext");
    }

    /**
     * Retrieve a parameter from the HTTP request. This method returns a string
     * of contents. This string is empty if the parameter in the HTTP request is
     * non-existent or has a null value.
     * 
     * @param request
     *            HTTP request forms.
     * @param name
     *            Parameter of the HTTP request to be extracted.
     * @return The content of the parameter or an empty string.
     */
    private String getParam(HttpServletRequest request, String name) {
        String value = request.getParameter(name);

        if (value == null) {
            return "";
        }

        return value;
    }

    /**
     * Retrieve contents from the bean and set them in the Crl object.
     * 
     * @param request
     *            Response from the client.
     * @return The boolean indicating the contents was set properly.
     */
    public boolean validate(HttpServletRequest request) {
        boolean reponse = true;
        BeanError beanError = (BeanError) request.getSession().getAttribute("beanError");
        try {
            this.crl.setIdcrl(Integer.parseInt(this.idcrl));
        } catch (NumberFormatException ne) {
            logger.info("setIdcrl failure", ne);
            this.crl.setIdcrl(0);
        }
        try {
            this.crl.setIssuerId(Integer.parseInt(this.idcrlissuer));
        } catch (NumberFormatException e) {
            logger.info("setIssuerId failure", e);
            beanError.setError("Format non valide");
            reponse = false;
        }

        String escapeUrl = null;
        try {
            escapeUrl = URIUtil.encodeQuery(this.url);
        } catch (URIException e) {
            logger.info("escapeUrl failure for url : " + this.url, e);
        }

        if (this.checkUrl.equalsIgnoreCase("Y")) {
            if (NetManager.isValid(escapeUrl)) {
                this.crl.setUrl(escapeUrl);
            } else {
                logger.error("NetManager rejects URL value :" + escapeUrl);
                beanError.setError("Error.badUrl");
                reponse = false;
            }
        } else {
            this.crl.setUrl(escapeUrl);
        }

        this.crl.setVersion(this.version);
        this.crl.setSubject(this.subject);
        this.crl.setType(this.type);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            if (!this.thisupdate.equals("")) {
                this.crl.setThisupdate(new Timestamp(sdf.parse(this.thisupdate).getTime()));
            }
            if (!this.nextupdate.equals("")) {
                this.crl.setNextupdate(new Timestamp(sdf.parse(this.nextupdate).getTime()));
            }
            if (!this.nextpoll.equals("")) {
                this.crl.setNextpoll(new Timestamp(sdf.parse(this.nextpoll).getTime()));
            }
        } catch (ParseException e) {
            logger.error("crl date problem", e);
            beanError.setError("Error.badFormatDateDDMMYYYY_HHMMSS");
            reponse = false;
        }

        try {
            this.crl.setValext(Integer.parseInt(this.valext));
        } catch (NumberFormatException e) {
            logger.error("setValext failure", e);
            beanError.setError("Format non valide");
            reponse = false;
        }

        return reponse;
    }

    /**
     * get the dn.
     * 
     * @return the dn.
     */
    public String getDn() {

        return this.dn;
    }

    /**
     * set the dn.
     * 
     * @param value
     *            the dn.
     */
    public void setDn(String value) {

        this.dn = value;
    }

    /**
     * get the crl.
     * 
     * @return the crl.
     */
    public Crl getCrl() {

        return this.crl;
    }

    /**
     * set the crl.
     * 
     * @param crl
     *            the crl to set
     */
    public void setCrl(Crl crl) {

        this.crl = crl;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        if (crl.getThisupdate() != null) {
            this.thisupdate = sdf.format(crl.getThisupdate());
        }
        if (crl.getNextupdate() != null) {
            this.nextupdate = sdf.format(crl.getNextupdate());
        }
        if (crl.getNextpoll() != null) {
            this.nextpoll = sdf.format(crl.getNextpoll());
        }
        this.idcrlissuer = String.valueOf(crl.getIssuerId());
        this.idcrl = String.valueOf(crl.getIdcrl());
        try {
            this.url = URIUtil.decode(crl.getUrl());
        } catch (URIException e) {
            logger.info("URIUtil.decode failure for '" + crl.getUrl() + "'", e);
        }
        this.version = crl.getVersion();
        this.subject = crl.getSubject();
        this.type = crl.getType();
        this.valext = String.valueOf(crl.getValext());
    }

    /**
     * get the idcrl.
     * 
     * @return the idcrl.
     */
    public String getIdcrl() {

        return this.idcrl;
    }

    /**
     * get the idcrlissuer.
     * 
     * @return the idcrlissuer.
     */
    public String getIdcrlissuer() {

        return this.idcrlissuer;
    }

    /**
     * get the nextpoll.
     * 
     * @return the nextpoll.
     */
    public String getNextpoll() {

        return this.nextpoll;
    }

    /**
     * get the nextupdate.
     * 
     * @return the nextupdate.
     */
    public String getNextupdate() {

        return this.nextupdate;
    }

    /**
     * get the subject.
     * 
     * @return the subject.
     */
    public String getSubject() {

        return this.subject;
    }

    /**
     * get the thisupdate.
     * 
     * @return the thisupdate.
     */
    public String getThisupdate() {

        return this.thisupdate;
    }

    /**
     * get the type.
     * 
     * @return the type.
     */
    public String getType() {

        return this.type;
    }

    /**
     * get the url.
     * 
     * @return the url.
     */
    public String getUrl() {

        return this.url;
    }

    /**
     * get the version.
     * 
     * @return the version.
     */
    public String getVersion() {

        return this.version;
    }

    /**
     * set the idcrl.
     * 
     * @param value
     *            the idcrl.
     */
    public void setIdcrl(String value) {

        this.idcrl = value;
    }

    /**
     * set the idcrlissuer.
     * 
     * @param value
     *            the idcrlissuer.
     */
    public void setIdcrlissuer(String value) {

        this.idcrlissuer = value;
    }

    /**
     * set the nextpoll.
     * 
     * @param value
     *            the nextpoll.
     */
    public void setNextpoll(String value) {

        this.nextpoll = value;
    }

    /**
     * set the nextupdate.
     * 
     * @param value
     *            the nextupdate.
     */
    public void setNextupdate(String value) {

        this.nextupdate = value;
    }

    /**
     * set the subject.
     * 
     * @param value
     *            the subject.
     */
    public void setSubject(String value) {

        this.subject = value;
    }

    /**
     * set the thisupdate.
     * 
     * @param value
     *            the thisupdate.
     */
    public void setThisupdate(String value) {

        this.thisupdate = value;
    }

    /**
     * set the type.
     * 
     * @param value
     *            the type.
     */
    public void setType(String value) {

        this.type = value;
    }

    /**
     * set the url.
     * 
     * @param value
     *            the url.
     */
    public void setUrl(String value) {

        this.url = value;
    }

    /**
     * set the version.
     * 
     * @param value
     *            the version.
     */
    public void setVersion(String value) {

        this.version = value;
    }

    /**
     * get the idca.
     * 
     * @return the idca.
     */
    public String getIdca() {

        return this.idca;
    }

    /**
     * set the idca.
     * 
     * @param value
     *            the idca.
     */
    public void setIdca(String value) {
        this.idca = value;
    }

    /**
     * @return the valext
     */
    public String getValext() {
        return this.valext;
    }

    /**
     * @param valext
     *            the valext to set
     */
    public void setValext(String valext) {
        this.valext = valext;
    }
}
