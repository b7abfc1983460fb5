/*
 * Builds a signed XML record of a validation policy, identified by idvp and version, when it is
 * validated, activated or deactivated, and writes it to a timestamped file. Each public entry
 * point stores the event kind in the shared type field, then calls creerXmlPV. That method reads
 * the policy and its parameters from PVService, turns Y flags into true/false and fills two
 * parallel buffers. One is signed through SigRep and embedded, with certificates from Crypto, into
 * the other, which ecrireFichier writes into the directory configured for that event kind.
 */
package svc.webAdmin.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import svc.common.crypto.Crypto;
import svc.common.crypto.SigRep;
import svc.common.environment.Environment;
import svc.common.tools.XMLEncoder;
import svc.webAdmin.ejbservice.PVService;

/**
 * Classe de creation des fichiers Xml d'information sur la creation, la validation, l'activation,
 * ou la desactivation d'une politique de validation valide.
 */
public class XmlParser {
    private static Logger logger = Logger.getLogger(XmlParser.class);
    private long id;
    /**
     * Holds one of the three constants below; set by each entry point before creerXmlPV runs and
     * read again in ecrireFichier, so one instance serves one build at a time.
     */
    private String type;
    final private String validation = "Validation";
    final private String activation = "Activation";
    final private String desactivation = "Desactivation";


    /**
     * Leaves activationdate empty and writes into the validation directory with suffix _V.
     */
    public void creerXmlValidation(String idvp, String version) throws RemoteException{
        type = validation;
        creerXmlPV(idvp,version);
    }

    /**
     * Stamps today's date in activationdate and writes into the activation directory with suffix
     * _A.
     */
    public void creerXmlActivation(String idvp, String version) throws RemoteException{
        type = activation;
        creerXmlPV(idvp,version);
    }

    /**
     * Stamps today's date in activationdate and writes into the deactivation directory with suffix
     * _D.
     */
    public void creerXmlDesactivation(String idvp, String version) throws RemoteException{
        type = desactivation;
        creerXmlPV(idvp,version);
    }


    /**
     * Both lookups are keyed by idvp and version: pvInfo holds the policy's fields by name,
     * polParam its parameters under the keys "0" to "3".
     */
    private void creerXmlPV(String idvp, String version) throws RemoteException{
        PVService pvService = new PVService();
        String[] listEku;
        Hashtable pvInfo = pvService.getPV(idvp,version);
        Hashtable polParam = pvService.getIdParam(idvp,version);

        //POLICY
        String name = (String)pvInfo.get("name");

        //VERCER
        String vercer = (String)pvInfo.get("vercer");

        //VALREV
        String valrev = (String)pvInfo.get("valrev");

        //SIGREP
        String sigrep = (String)pvInfo.get("sigrep");

        //VERCAC
        String vercac = (String)pvInfo.get("vercac");

        String isactive = (String)pvInfo.get("isactive");
        String isvalid = (String)pvInfo.get("isvalid");

        String commentaire = (String)pvInfo.get("commentCreation");
        // Only the two free-text comments are passed through XMLEncoder; the other values are
        // appended as returned.
        commentaire = XMLEncoder.xmlEncode(commentaire,true);

        String commentaireValidation = (String)pvInfo.get("commentValidation");
        commentaireValidation = XMLEncoder.xmlEncode(commentaireValidation,true);

        String useridValidation = (String)pvInfo.get("useridValidation");
        String useridCreation = (String)pvInfo.get("useridCreation");

        String activationdate = "";
        // Only activation and deactivation get the server's current date, formatted dd/MM/yy;
        // validation keeps the empty string.
        if (type.equals(activation) || type.equals(desactivation)){
                Date dateCreation = new Date(); //date du serveur
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
                activationdate = df.format(dateCreation);
        }

        //Date de creation
        String dateCreation = (String)pvInfo.get("dateCreation");

        //Date de validation
        String dateValidation = (String)pvInfo.get("dateValidation");

        // Key "2" feeds vercer-ac, "3" the path-length constraint, "0" valrev-unknown, and "1" a
        // semicolon-separated list of EKU OIDs.
        String ac = (String)polParam.get("2");
        String pathLength = (String)polParam.get("3");
        String unknown = (String)polParam.get("0");

        String listeku = (String)polParam.get("1");

        if (listeku!=null){

            // For example "a;b;c" gives three tokens and a three-entry array; without the
            // parameter a single empty entry is used, so one eku element is still written.
            StringTokenizer listEKU = new StringTokenizer (listeku,";");
            int nbEku = listEKU.countTokens();
            listEku = new String[ nbEku];
            String reqEku = "";

            listEku[0] = listEKU.nextToken();

            for (int j=1;j<nbEku;j++){
                listEku[j] = listEKU.nextToken();
            }
        }else {
         listEku = new String [1];
         listEku[0]=  "";
        }

            


        // Absent parameters become empty strings, so the equals checks and the path-length element
        // below never see null; an empty ac then maps to false and an empty unknown to Valide.
        if (pathLength==null){
            pathLength="";
        }
        if (unknown==null){
            unknown="";
        }
        if (ac==null){
            ac="";
        }


        // sbf becomes the written document and sbftoSign the signed copy. Both get the same
        // elements in the same order, except that the signed copy leaves activationdate empty and
        // stops after </vp>, so the signature covers neither the activation stamp nor the
        // signature and certificates that follow.
        StringBuffer sbf = new StringBuffer();
        StringBuffer sbftoSign = new StringBuffer();
        sbf.append("<?xml version=\"1.0\"?>\n");
        sbf.append("<signedvalidationpolicy>\n");
        sbf.append("<vp>\n");

        sbf.append("<svc version=\"2.00\" />\n");

        sbf.append("<idvp>\n");
        sbf.append(idvp);
        sbf.append("</idvp>\n");
        sbf.append("<version>\n");
        sbf.append(version);
        sbf.append("</version>\n");
        sbf.append("<name>\n");
        sbf.append(name);
        sbf.append("</name>\n");
        sbf.append("<isvalid>\n");
        sbf.append(isvalid);
        sbf.append("</isvalid>\n");

        sbftoSign.append("<?xml version=\"1.0\"?>\n");
        sbftoSign.append("<signedvalidationpolicy>\n");
        sbftoSign.append("<vp>\n");

        sbftoSign.append("<svc version=\"2.00\" />\n");

        sbftoSign.append("<idvp>\n");
        sbftoSign.append(idvp);
        sbftoSign.append("</idvp>\n");
        sbftoSign.append("<version>\n");
        sbftoSign.append(version);
        sbftoSign.append("</version>\n");
        sbftoSign.append("<name>\n");
        sbftoSign.append(name);
        sbftoSign.append("</name>\n");
        sbftoSign.append("<isvalid>\n");
        sbftoSign.append(isvalid);
        sbftoSign.append("</isvalid>\n");
        //activation
        if (isactive.equals("Y")){
            isactive="true";
        }else{
            isactive="false";
        }
        sbf.append("<isactive>\n");
        sbf.append(isactive);
        sbf.append("</isactive>\n");
        sbf.append("<activationdate>\n");
            // Repeats the type test, so for validation the element stays empty even though
            // activationdate is already "".
            if (type.equals(activation) || type.equals(desactivation)){
                    sbf.append(activationdate);
            }
        sbf.append("</activationdate>\n");
        //VERCER
        sbf.append("<vercer>\n");

        //activation
        sbftoSign.append("<isactive>\n");
        sbftoSign.append(isactive);
        sbftoSign.append("</isactive>\n");
        sbftoSign.append("<activationdate>\n");
        // Stays empty in the signed copy whatever the type, unlike the written document.
        sbftoSign.append("</activationdate>\n");

        sbftoSign.append("<vercer>\n");
        if (vercer.equals("Y")){
            vercer="true";
        }else{
            vercer="false";
        }

        //Authority Certificate
        if (ac.equals("Y")){
            ac="true";
        }else{
            ac="false";
        }

        sbf.append("<vercer-active>\n");
        sbf.append(vercer);
        sbf.append("</vercer-active>\n");
        sbf.append("<vercer-ac>\n");
        sbf.append(ac);
        sbf.append("</vercer-ac>\n");
        sbf.append("<vercer-extendedKeyUsage>\n");

        sbftoSign.append("<vercer-active>\n");
        sbftoSign.append(vercer);
        sbftoSign.append("</vercer-active>\n");
        sbftoSign.append("<vercer-ac>\n");
        sbftoSign.append(ac);
        sbftoSign.append("</vercer-ac>\n");
        sbftoSign.append("<vercer-extendedKeyUsage>\n");

        // Each OID is looked up through PVService for its display name, and the same eku element,
        // with name and value as single-quoted attributes, goes into both buffers.
        for (int i=0;i<listEku.length;i++){
              String oidEku = listEku[i];
              String nameEku = pvService.getEKUName(oidEku);
              sbf.append( "<eku name='" + nameEku + "' "+"value" + " = '" + oidEku + " '" + "/>");
              sbftoSign.append( "<eku name='" + nameEku + "' "+"value" + " = '" + oidEku + " '" + "/>");

       }
       
        sbf.append("</vercer-extendedKeyUsage>\n");
        sbf.append("</vercer>\n");
        sbftoSign.append("</vercer-extendedKeyUsage>\n");
        sbftoSign.append("</vercer>\n");

        //VALREV
        if (valrev.equals("Y")){
            valrev="true";
        }else{
            valrev="false";
        }
        sbf.append("<valrev>\n");
        sbf.append("<valrev-active>\n");
        sbf.append(valrev);
        sbf.append("</valrev-active>\n");

        sbftoSign.append("<valrev>\n");
        sbftoSign.append("<valrev-active>\n");
        sbftoSign.append(valrev);
        sbftoSign.append("</valrev-active>\n");

        // Only "R" yields Revoque; anything else, including the empty default, yields Valide.
        if (unknown.equals("R")){
            unknown="Revoque";
        }else{
            unknown="Valide";
        }

        sbf.append("<valrev-unknown>\n");
        sbf.append(unknown);
        sbf.append("</valrev-unknown>\n");
        sbf.append("</valrev>\n");

        //VERCAC
        sbf.append("<vercac>\n");

        sbftoSign.append("<valrev-unknown>\n");
        sbftoSign.append(unknown);
        sbftoSign.append("</valrev-unknown>\n");
        sbftoSign.append("</valrev>\n");

        sbftoSign.append("<vercac>\n");
        if (vercac.equals("Y")){
            vercac="true";
        }else{
            vercac="false";
        }

        sbf.append("<vercac-active>\n");
        sbf.append(vercac);
        sbf.append("</vercac-active>\n");

        sbf.append("<vercac-pathLengthConstraint>\n");
        // Appended as stored, or empty when the parameter is absent.
        sbf.append(pathLength);
        sbf.append("</vercac-pathLengthConstraint>\n");
        sbf.append("</vercac>\n");

        //SIGREP
        sbf.append("<sigrep>\n");

        sbftoSign.append("<vercac-active>\n");
        sbftoSign.append(vercac);
        sbftoSign.append("</vercac-active>\n");

        sbftoSign.append("<vercac-pathLengthConstraint>\n");
        sbftoSign.append(pathLength);
        sbftoSign.append("</vercac-pathLengthConstraint>\n");
        sbftoSign.append("</vercac>\n");

        sbftoSign.append("<sigrep>\n");
        if (sigrep.equals("Y")){
            sigrep="true";
        }else{
            sigrep="false";
        }
        sbf.append("<sigrep-active>\n");
        sbf.append(sigrep);
        sbf.append("</sigrep-active>\n");
        sbf.append("</sigrep>\n");

        //CREATION
        sbf.append("<creation>\n");
        sbf.append("<creation-userid>\n");
        sbf.append(useridCreation);
        sbf.append("</creation-userid>\n");
        sbf.append("<creation-date>\n");
        sbf.append(dateCreation);
        sbf.append("</creation-date>\n");
        sbf.append("<creation-comment>\n");
        sbf.append(commentaire);
        sbf.append("</creation-comment>\n");
        sbf.append("</creation>\n");

        //VALIDATION
        sbf.append("<validation>\n");
        sbf.append("<validation-userid>\n");
        sbf.append(useridValidation);
        sbf.append("</validation-userid>\n");
        sbf.append("<validation-date>\n");
        sbf.append(dateValidation);
        sbf.append("</validation-date>\n");
        sbf.append("<validation-comment>\n");
        sbf.append(commentaireValidation);
        sbf.append("</validation-comment>\n");
        sbf.append("</validation>\n");
        sbf.append("</vp>\n");


        sbftoSign.append("<sigrep-active>\n");
        sbftoSign.append(sigrep);
        sbftoSign.append("</sigrep-active>\n");
        sbftoSign.append("</sigrep>\n");

        //CREATION
        sbftoSign.append("<creation>\n");
        sbftoSign.append("<creation-userid>\n");
        sbftoSign.append(useridCreation);
        sbftoSign.append("</creation-userid>\n");
        sbftoSign.append("<creation-date>\n");
        sbftoSign.append(dateCreation);
        sbftoSign.append("</creation-date>\n");
        sbftoSign.append("<creation-comment>\n");
        sbftoSign.append(commentaire);
        sbftoSign.append("</creation-comment>\n");
        sbftoSign.append("</creation>\n");

        //VALIDATION
        sbftoSign.append("<validation>\n");
        sbftoSign.append("<validation-userid>\n");
        sbftoSign.append(useridValidation);
        sbftoSign.append("</validation-userid>\n");
        sbftoSign.append("<validation-date>\n");
        sbftoSign.append(dateValidation);
        sbftoSign.append("</validation-date>\n");
        sbftoSign.append("<validation-comment>\n");
        sbftoSign.append(commentaireValidation);
        sbftoSign.append("</validation-comment>\n");
        sbftoSign.append("</validation>\n");
        sbftoSign.append("</vp>\n");


        String toSigne = sbftoSign.toString();

        //Signature du document et encodage en base64
        try{
            // The signed copy ends at </vp> with no closing root tag. Any failure is logged and
            // turned into a bare RemoteException, so no file is written.
            toSigne = SigRep.signAndBase64(toSigne);
        }catch (Exception e){
            logger.error("Crypto exception ",e);
            throw new RemoteException();
        }
        sbf.append("<signature>\n");

        //Ajout de la signature au document
        sbf.append(toSigne);

        sbf.append("</signature>\n");

        //Ajout du certificat utilise pour la signature
        sbf.append("<certs>\n");

        // The service certificate and its CA certificate come from the Crypto singleton as PEM
        // text and are placed after the signature.
        Crypto crypto = Crypto.getInstance();

        String svcCaCert = crypto.getSvcCaCertificatePem();

        String svcCert = crypto.getSvcCertificatePem();
        sbf.append("<certificate>\n");
        sbf.append(svcCert);
        sbf.append("</certificate>\n");

        sbf.append("<cacertificate>\n");
        sbf.append(svcCaCert);
        sbf.append("</cacertificate>\n");

        sbf.append("</certs>\n");
        sbf.append("</signedvalidationpolicy>\n");

        // The policy name becomes the stem of the output file name.
        ecrireFichier (sbf,name);

}

    private void ecrireFichier(StringBuffer lignes, String nom) throws RemoteException{


        try{
            // Spaces become underscores, so "My Policy" gives "My_Policy".
            nom = nom.replace(' ', '_');

            //date pour ajout au nom du fichier de la date de Validation, Activation ou Desactivation
            Date dateCreation = new Date(); //date du serveur
            // The slash-separated pattern is split back into day, month, year, hour and minute
            // below.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy/HH/mm");
            String dateStr = df.format(dateCreation);
            long today = dateCreation.getTime();

            //date pour la date du fichier
            String date = "";
            StringTokenizer dateFile = new StringTokenizer(dateStr,"/");
            int nbTok = dateFile.countTokens();
            String jour =  dateFile.nextToken();
            String mois =  dateFile.nextToken();
            String annee = dateFile.nextToken();
            String heure = dateFile.nextToken();
            String min =   dateFile.nextToken();

            // Gives dd_MM_yy_HHhmm_ with a trailing underscore; since another "_" is added when
            // the name is assembled, a file ends like My_Policy_dd_MM_yy_HHhmm__A.xml.
            date = jour + "_" + mois + "_" + annee + "_" + heure + "h" + min + "_";

            String rep = "";
            String fichier = "";

            // The type picks both the configured directory and the one-letter suffix, A, D or V;
            // the directory is joined to the name with no separator added.
            if (type.equals(activation)){
                rep =Environment.getInstance().getXmlActivationPVdirectory();
                fichier = rep + nom + "_" + date + "_A.xml";
            }

            if (type.equals(desactivation)){
                rep =Environment.getInstance().getXmlDesactivationPVdirectory();
                fichier = rep + nom + "_" + date + "_D.xml";
            }

            if (type.equals(validation)){
                rep = Environment.getInstance().getXmlValidationPVdirectory();
                fichier = rep + nom + "_" + date + "_V.xml";
            }

            // Rejects any name whose path resolves outside the chosen directory, for example one
            // containing ../; the IOException becomes a RemoteException below.
            if (!estDansRepertoire(rep, fichier)){
                throw new IOException("Nom de fichier invalide : " + nom);
            }

            FileWriter out = new FileWriter(fichier);

            // Characters are written one at a time; FileWriter without a charset uses the platform
            // default encoding.
            for (int cpt = 0; cpt < lignes.length(); cpt++) {
                out.write(lignes.charAt(cpt));
            }

            out.close();

        }catch (IOException ex){
            // Callers see any I/O failure, including the directory check, only as a
            // RemoteException carrying its message.
            throw new RemoteException(ex.getMessage());
        }


    }

    /**
     * Resolves a dummy child rep + "f" and takes its parent, so rep is canonicalized exactly as
     * the file path is: "/x/" gives parent /x for both "/x/f" and "/x/Name_..."; "/x" gives /,
     * matching "/xName_...". Returns true only when both parents are equal or both absent.
     */
    private static boolean estDansRepertoire(String rep, String fichier) throws IOException{
        File attendu = new File(rep + "f").getCanonicalFile().getParentFile();
        File parent = new File(fichier).getCanonicalFile().getParentFile();
        return attendu == null ? parent == null : attendu.equals(parent);
    }

    
}
