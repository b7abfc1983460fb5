/*
 * Front controller for the administration pages. At start-up it sets up logging, copies the
 * web.xml init parameters into a Properties object and fills mapActions, which maps action names
 * to Action objects. Every GET or POST then runs through dothis. The "action" request parameter is
 * looked up in mapActions, that Action's processAction runs, and the string it returns is either
 * forwarded to inside the web application (when it starts with "/") or sent to the browser as a
 * redirect. Any exception on that path ends on connexion.jsp with a "badlogin" message. The map is
 * built once during init and is only read by later requests, so the same Action instances serve
 * every request.
 */
package svc.webAdmin.web.servlets;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import svc.common.log.Loginitializer;
import svc.webAdmin.web.actions.Action;
import svc.webAdmin.web.actions.ActionException;
import svc.webAdmin.web.actions.NullAction;
import svc.webAdmin.web.actions.admin.CreateUser;
import svc.webAdmin.web.actions.admin.LancementBonFonction;
import svc.webAdmin.web.actions.admin.ListLog;
import svc.webAdmin.web.actions.admin.ListUser;
import svc.webAdmin.web.actions.admin.Login;
import svc.webAdmin.web.actions.admin.ModifyUser;
import svc.webAdmin.web.actions.admin.SearchLog;
import svc.webAdmin.web.actions.ca.ActivateCa;
import svc.webAdmin.web.actions.ca.AddCaLdap;
import svc.webAdmin.web.actions.ca.CaPath;
import svc.webAdmin.web.actions.ca.CreateCa;
import svc.webAdmin.web.actions.ca.CreateCrlIssuer;
import svc.webAdmin.web.actions.ca.CreatePolicy;
import svc.webAdmin.web.actions.ca.DeleteCa;
import svc.webAdmin.web.actions.ca.ListCa;
import svc.webAdmin.web.actions.ca.ListCaPopup;
import svc.webAdmin.web.actions.ca.ListPolicies;
import svc.webAdmin.web.actions.ca.ModifyCa;
import svc.webAdmin.web.actions.ca.ModifyPolicy;
import svc.webAdmin.web.actions.ca.ModifyPolicyProcess;
import svc.webAdmin.web.actions.ca.ModifyProcessCa;
import svc.webAdmin.web.actions.ca.PutCaInError;
import svc.webAdmin.web.actions.crl.CreateCrl;
import svc.webAdmin.web.actions.crl.ExportCrl;
import svc.webAdmin.web.actions.crl.ImportCrl;
import svc.webAdmin.web.actions.crl.ListCrl;
import svc.webAdmin.web.actions.crl.ListHistoricCrl;
import svc.webAdmin.web.actions.crl.ListRevoline;
import svc.webAdmin.web.actions.crl.ModifyCrl;
import svc.webAdmin.web.actions.crl.ModifyCrlProcess;
import svc.webAdmin.web.actions.crl.PutRequestCrl;
import svc.webAdmin.web.actions.pc.ChangePC;
import svc.webAdmin.web.actions.pc.ChangeVPCACP;
import svc.webAdmin.web.actions.pc.ListPC;
import svc.webAdmin.web.actions.pc.ListVPCACP;
import svc.webAdmin.web.actions.pv.ActivatePV;
import svc.webAdmin.web.actions.pv.AddCAtoDC;
import svc.webAdmin.web.actions.pv.CreateDC;
import svc.webAdmin.web.actions.pv.CreateEKU;
import svc.webAdmin.web.actions.pv.CreatePV;
import svc.webAdmin.web.actions.pv.DetailPV;
import svc.webAdmin.web.actions.pv.ExecuteModifPV;
import svc.webAdmin.web.actions.pv.LancementPreCalcul;
import svc.webAdmin.web.actions.pv.LinkDCtoPV;
import svc.webAdmin.web.actions.pv.LinkDefaultPVtoDC;
import svc.webAdmin.web.actions.pv.ListCaFromDCPopUp;
import svc.webAdmin.web.actions.pv.ListDC;
import svc.webAdmin.web.actions.pv.ListEKU;
import svc.webAdmin.web.actions.pv.ListPV;
import svc.webAdmin.web.actions.pv.ListPvPrecalCheck;
import svc.webAdmin.web.actions.pv.ModifyDC;
import svc.webAdmin.web.actions.pv.ModifyDCProcess;
import svc.webAdmin.web.actions.pv.ModifyPV;
import svc.webAdmin.web.actions.pv.RefusePV;
import svc.webAdmin.web.actions.pv.ValidateAcPath;
import svc.webAdmin.web.actions.pv.ValidatePV;

/**
 * <code>SrvAdmin</code> Cette classe est le servlet qui corespond au traitement des actions de la couche
 * administration.<br>
 * Elle herite de {@link javax.servlet.http.HttpServlet}.
 */
public class SrvAdmin extends HttpServlet {

    /**
     * Field myproperties : initialisation du servlet
     */
    private Properties myproperties = null;

    /**
     * Le HashMap des actions a réaliser
     */
    private HashMap mapActions = null;

    /** Logger from Log4j */
    private Logger logger;

    /**
     * <h3>
     * Initialisation du servlet</h3>
     * @param config
     * @throws ServletException
     * @see javax.servlet.Servlet#init(javax.servlet.ServletConfig)
     */
    public void init(final ServletConfig config) throws ServletException {
        // Lets GenericServlet keep the config; getServletContext in dothis relies on it, so this
        // call must stay first.
        super.init(config);
        // A logger is needed before the log set-up has run, so that the entry message can be
        // written at all.
        this.logger = Logger.getLogger(this.getClass());
        this.logger.debug("SrvAdmin.init : enter");
        // Holds any failure from the log set-up so it can be reported once the logger has been
        // fetched again; a failure does not stop the servlet from starting.
        Exception loginit = null;

        /** Initialisation du log via Log4j */
        try {
            // Exceptions here are caught rather than rethrown, so a broken log configuration
            // leaves init running with whatever logging is in place.
            Loginitializer.init("svc-webadmin");
        } catch (final Exception ex) {
            loginit = ex;
        }
        // The logger is fetched again after the log set-up has run, and the stored failure is
        // reported through it.
        this.logger = Logger.getLogger(this.getClass());
        if ((loginit != null) && (this.logger != null)) {
            this.logger.error("log4j init failure", loginit);
        }
        // Recuperation des propriétés lues dans le web.xml
        this.myproperties = new Properties();
        // Each init parameter name from the servlet config is copied with its value, so
        // myproperties mirrors the web.xml settings for this servlet.
        final Enumeration enumeration = config.getInitParameterNames();
        while (enumeration.hasMoreElements()) {
            final String name = (String) enumeration.nextElement();
            this.myproperties.setProperty(name, config.getInitParameter(name));
        }
        // Must run after the logger is assigned, because initActions logs through this.logger and
        // would throw a NullPointerException otherwise.
        initActions();
        this.logger.debug("SrvAdmin.init : enter");
    }

    /**
     * Cette methode est lancee lors d'un POST.<br>
     * Elle sert a appeler dothis
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     * @see javax.servlet.Servlet#doPost(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
     */
    public void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
                    IOException {
        // POST and GET are handled the same way, so a form post and a link such as ?action=listCa
        // reach the same Action.
        dothis(request, response);
    }

    /**
     * Cette methode est lancee lors d'un GET.<br>
     * Elle sert a appeler dothis
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     * @see javax.servlet.Servlet#doGet(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
     */
    public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
                    IOException {
        // Same path as doPost; the HTTP method makes no difference to which action runs.
        dothis(request, response);
    }

    /**
     * Cette methode est lancee lors d'un GET et d'un POST.<br>
     * Elle sert a :<br>
     * <ul>
     * <li>appeler action</li>
     * <li>recuperer la page JSP retour</li>
     * <li>lancer le JSP</li>
     * </ul>
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     * @see javax.servlet.Servlet#doGet(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
     */
    private void dothis(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
                    IOException {
        // The string returned by processAction must not be null, because startsWith is called on
        // it below without a check.
        String retourjsp = null;
        try {
            // Appel de l'action
            retourjsp = action(request, response);
        } catch (final Exception e) {
            // Only exception messages ending in "404" get the "page not found" text. An unknown
            // action throws "invalid action=foo", which does not end in 404, so it gets the
            // generic processing-error text.
            if (e.getMessage() != null && e.getMessage().endsWith("404")) {
                request.setAttribute("badlogin", "La page n'a pas pu être trouvée.<br> Veuillez vous connecter");
            } else {
                request
                                .setAttribute("badlogin",
                                                "Une erreur s'est produite dans le traitement.<br> Veuillez vous reconnecter");
            }
            // Valeur du retour jsp en cas d'erreur
            retourjsp = "/jsp/admin/connexion.jsp";
            // Logged with the full stack trace, since the user only sees the generic badlogin
            // message.
            this.logger.error("SrvAdmin", e);
        }

        // A value such as "/jsp/ca/listCa.jsp" is forwarded inside the context, so request
        // attributes set by the action, such as badlogin, reach the JSP. Any other value is sent
        // as a redirect; the browser makes a new request and those attributes are lost.
        if (!retourjsp.startsWith("/")) {
            // Retour hors chemin interne --> redirection
            response.sendRedirect(retourjsp);
        } else {
            // Lancement de la JSP
            final RequestDispatcher rd = getServletContext().getRequestDispatcher(retourjsp);
            // The forward fails if the action has already committed the response, so actions that
            // return a path must not have flushed output.
            rd.forward(request, response);
        }
    }

    /**
     * La methode <code>lookupAction</code>
     * @param todo
     * @return
     * @throws ActionException
     */
    private Action lookupAction(String todo) throws ActionException {
        this.logger.debug("SrvAdmin.action : todo = " + todo);
        this.logger.debug("SrvAdmin.action : mapActions.containsKey(" + todo + ")  = " + mapActions.containsKey(todo));
        // Si action vide --> connexion.jsp
        if (todo == null) {
            // A missing action parameter falls back to the login page entry. An empty string is
            // not replaced, is not a key, and so ends in ActionException.
            todo = "connexion";
        }
        // Si l'action est connue
        if (mapActions.containsKey(todo)) {
            this.logger.debug("SrvAdmin.action : mapActions.get(" + todo + ")  = " + mapActions.get(todo));
            // Lancement de l'action demande
            return (Action) mapActions.get(todo);
        }
        // Unknown or misspelled names (keys are case sensitive, so "listca" fails) raise
        // ActionException, which dothis turns into the connexion page.
        throw new ActionException("invalid action=" + todo);
    }

    /**
     * Cette procedure est appele lors d'un doGet ou d'un doPost.<br>
     * Le but est de recuprer l'action voulu et donc le traitement associe.<br>
     * Sur cet action, il reste plus qu'a la nommee processAction (setaction,request,response);<br>
     * Exception si l'action n'est pas presente.<br>
     * Appelle a l'action methode lookupaction.
     * @param request
     * @param response
     * @throws java.lang.Exception
     */
    private String action(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        String todo = null;
        // récupération de l'action a executer
        todo = request.getParameter("action");
        this.logger.debug("SrvAdmin.action : todo = " + todo);
        // Appel de la methode lookupaction()
        final Action task = lookupAction(todo);
        // Appel de la methode processAction(request,response) de l'action

        return task.processAction(request, response);

    }

    /**
     * La methode <code>initActions</code>
     */
    private void initActions() {
        this.logger.debug("SrvAdmin.initActions : enter");
        // A new map is built on each call, so a second init starts from an empty table rather than
        // adding to the old one.
        this.mapActions = new HashMap();
        // NullAction entries are built with only a JSP path, for keys whose page needs no other
        // processing step here.
        this.mapActions.put("home", new NullAction("/jsp/index/index.jsp"));
        this.mapActions.put("homeConsult", new NullAction("/jsp/index/indexConsult.jsp"));
        this.mapActions.put("connexion", new NullAction("/jsp/admin/connexion.jsp"));
        this.mapActions.put("connection", new NullAction("/jsp/admin/connection.jsp"));
        this.mapActions.put("login", new Login());
        this.mapActions.put("menu0", new NullAction("/jsp/admin/menu0.jsp"));
        this.mapActions.put("menu1", new NullAction("/jsp/admin/menu1.jsp"));
        this.mapActions.put("menu2", new NullAction("/jsp/admin/menu2.jsp"));
        this.mapActions.put("menu3", new NullAction("/jsp/admin/menu3.jsp"));
        this.mapActions.put("menu4", new NullAction("/jsp/admin/menu4.jsp"));
        this.mapActions.put("searchCa", new NullAction("/jsp/ca/listCa.jsp"));
        this.mapActions.put("listCa", new ListCa());
        this.mapActions.put("listCrl", new ListCrl());
        this.mapActions.put("createCa", new CreateCa());
        this.mapActions.put("createPolicy", new CreatePolicy());
        this.mapActions.put("listPolicies", new ListPolicies());
        this.mapActions.put("modifyPolicy", new ModifyPolicy());
        this.mapActions.put("modifyPolicyProcess", new ModifyPolicyProcess());
        this.mapActions.put("searchLog", new SearchLog());
        this.mapActions.put("listLog", new ListLog());
        this.mapActions.put("createCrl", new CreateCrl());
        this.mapActions.put("modifyCrl", new ModifyCrl());
        this.mapActions.put("modifyCrlProcess", new ModifyCrlProcess());
        this.mapActions.put("listCaPopup", new ListCaPopup());
        this.mapActions.put("listCaFromDCPopUp", new ListCaFromDCPopUp());
        this.mapActions.put("importCrl", new ImportCrl());
        this.mapActions.put("listRevoline", new ListRevoline());
        this.mapActions.put("caPath", new CaPath());
        this.mapActions.put("putCaInError", new PutCaInError());
        this.mapActions.put("activateCa", new ActivateCa());
        this.mapActions.put("listHistoricCrl", new ListHistoricCrl());
        this.mapActions.put("exportCrl", new ExportCrl());
        this.mapActions.put("putRequestCrl", new PutRequestCrl());
        this.mapActions.put("createUser", new CreateUser());
        this.mapActions.put("modifyUser", new ModifyUser());
        this.mapActions.put("searchUser", new NullAction("/jsp/admin/listAdmin.jsp"));
        this.mapActions.put("listUser", new ListUser());
        this.mapActions.put("createDC", new CreateDC());
        this.mapActions.put("searchDC", new NullAction("/jsp/pv/listDC.jsp"));
        this.mapActions.put("listDC", new ListDC());
        this.mapActions.put("modifyDC", new ModifyDC());
        this.mapActions.put("modifyDCProcess", new ModifyDCProcess());
        this.mapActions.put("createEKU", new CreateEKU());
        this.mapActions.put("listEKU", new ListEKU());
        this.mapActions.put("addCaLdap", new AddCaLdap());
        this.mapActions.put("createPV", new CreatePV());
        this.mapActions.put("listPV", new ListPV());
        this.mapActions.put("searchPV", new NullAction("/jsp/pv/listPV.jsp"));
        this.mapActions.put("modifyPV", new ModifyPV());
        this.mapActions.put("detailPV", new DetailPV());
        this.mapActions.put("executeModifPV", new ExecuteModifPV());
        this.mapActions.put("activatePV", new ActivatePV());
        this.mapActions.put("refusePV", new RefusePV());
        this.mapActions.put("validatePV", new ValidatePV());
        this.mapActions.put("linkDCtoPV", new LinkDCtoPV());
        this.mapActions.put("linkDefaultPVtoDC", new LinkDefaultPVtoDC());
        // modifyAC and viewAC each get their own ModifyCa instance. The action can still tell
        // which key was used by reading the "action" request parameter.
        this.mapActions.put("modifyAC", new ModifyCa());
        this.mapActions.put("viewAC", new ModifyCa());
        this.mapActions.put("modifyProcessCA", new ModifyProcessCa());
        this.mapActions.put("preCalcul", new LancementPreCalcul());
        this.mapActions.put("bonFonction", new LancementBonFonction());
        this.mapActions.put("validPVPath", new ValidateAcPath());
        this.mapActions.put("addCAtoDC", new AddCAtoDC());
        this.mapActions.put("listPC", new ListPC());
        // All five PC keys map to separate ChangePC instances, so the requested operation (new,
        // get, delete, update, create) can be read only from the "action" parameter.
        this.mapActions.put("newPC", new ChangePC());
        this.mapActions.put("getPC", new ChangePC());
        this.mapActions.put("deletePC", new ChangePC());
        this.mapActions.put("updatePC", new ChangePC());
        this.mapActions.put("createPC", new ChangePC());
        this.mapActions.put("listVPCACP", new ListVPCACP());
        // Same pattern as ChangePC: the five VPCACP operations share one class and can be told
        // apart by the "action" parameter.
        this.mapActions.put("newVPCACP", new ChangeVPCACP());
        this.mapActions.put("validVPCACP", new ChangeVPCACP());
        this.mapActions.put("refuseVPCACP", new ChangeVPCACP());
        this.mapActions.put("deleteVPCACP", new ChangeVPCACP());
        this.mapActions.put("createVPCACP", new ChangeVPCACP());
        this.mapActions.put("listPvPrecalCheck", new ListPvPrecalCheck());
        this.mapActions.put("createCrlIssuer", new CreateCrlIssuer());
        // A new action must be registered here to be reachable; putting a key that already exists
        // silently replaces the earlier entry.
        this.mapActions.put("deleteCa", new DeleteCa());

        this.logger.debug("SrvAdmin.initActions : exit");
    }

}
