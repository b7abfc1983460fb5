package svc.webService;

import codec.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;

import org.apache.log4j.Logger;

import svc.clients.ClientSvc;
import svc.webService.beans.CAListResponse;
import svc.webService.beans.VPCACPListResponse;
import svc.webService.beans.VPCPListResponse;
import svc.webService.beans.ValidationResponse;
import svc.webService.beans.WS_AC;
import svc.webService.beans.WS_LCR;
import svc.webService.beans.WS_PC;
import svc.webService.tools.WSEnvironment;

public final class SVCServiceImpl implements SVCService {

    private static Logger logger;

    private static boolean isInitialized = false;

    private static synchronized void init() {
        if (!isInitialized) {
            logger = Logger.getLogger(svc.webService.caService.class);
            WSEnvironment.getInstance();

            isInitialized = true;
        }
    }

    /**
     * Returns the last crl for a given CA
     *
     * @param caDN : String contenant le nom de l'autorité (au format X500)
     * @return Contient les dernières crl de l'autorité correspondant au CAdn
     */
    public WS_LCR[] getLastCRL(String caDN) {
        init();
        return crlService.getLastCRL(caDN);

    }
    /**
     * Returns the list of crl files of a CA
     *
     * @param caDN : String contenant le nom de l'autorité (au format X500)
     * @param year, month : Strings contenant l'année et le mois recherché
     * @return Contient les fichiers crl de l'autorité
     */

    public WS_LCR[] getListCRLFileFromCA(String caDN, String year, String month) {
        init();
        return crlService.getListCRLFileFromCA(caDN, year, month);
    }

    public WS_LCR getNewCRL() {
        return new WS_LCR();
    }
    /**
     * Returns the AC info for CAdn
     *
     * @param CAdn : String contenant le nom de l'autorité (au format X500)
     * @return Contient Les informations sur l'ac (autoritys key, Unique ID, Cn, certificates paths..)
     */

    public WS_AC getCa(String CAdn) {
        init();
        return caService.getCa(CAdn);
    }
    /**
     * Returns all CAs
     *
     * @return List of all the AC registered in the SVC
     */
    public WS_AC[] getAllCA() {
        init();
        return caService.getAllCA();
    }
    /**
     * Returns list of all CAs from Trust Domain
     *
     * @param TrustDomain : Trust Domain (ex: Migrants@EU)
     * @return List of all CAs of this Trust Domain
     */
    public WS_AC[] getAllCAFromTrustDomain(String TrustDomain) {
        init();
        return caService.getAllCAFromTrustDomain(TrustDomain);
    }

    /**
     * Returns the CA list for a Trust Domain and a CA
     *
     * @param TrustDomain : Trust Domain (ex: Migrants@EU)
     * @param CAdn: Service Provider
     * @return CA list response
     */
    public CAListResponse getTermCAList(String TrustDomain, String CAdn) {
        init();
        return caService.getTermCAList(TrustDomain, CAdn);
    }
    /**
     * Returns list of all valid PC obtained from the AC corresponding to caDN
     *
     * @param caDN : String containing the caDN
     *
     * @return Returns list of all valid pcs from a corresponding  AC
     */
    public VPCPListResponse[] getVPCPFromCA(String caDN) {
        init();
        return pcService.getVPCPFromCA(caDN);
    }
    /**
     * Returns list of all valid PC obtained from all the AC's
     *
     * @return Returns list of all valid pcs from all the AC's
     */
    public VPCACPListResponse[] getAllVPCACP() {
        init();
        return pcService.getAllVPCACP();
    }
    /**
     * Returns the PC info about a certificate
     *
     * @param cert : certificate (byte [])
     * @return Info about the PC from certificate
     */
    public WS_PC getPCinfoFromCert(byte[] cert) {
        init();
        return pcService.getPCinfoFromCert(cert);
    }
    /**
     * Returns the PC info on the oid of this PC
     *
     * @param oidPC : String with oidPC
     *
     * @return Info about the PC
     */
    public WS_PC getPCinfoFromPC(String oidPC) {
        init();
        return pcService.getPCinfoFromPC(oidPC);
    }
    /**
     * Certificate validation service
     *
     * @param cpem : A byte [] containing the certificate
     * @param trustDomain : string containing trust domain
     * @param validityPeriod : string containing validity period
     * @param nonce : string containing nonce
     * @param oidPc : contains the policy oid;
     * @return Returns the certificate validation
     */
    public ValidationResponse certValidation(byte[] cpem, String trustDomain, String validityPeriod, String nonce, String oidPc) {
        init();
        logger.debug("certl:" + cpem.length + " - tdom:" + trustDomain + " - vp:" + validityPeriod + " - nonce:" + nonce + " - oidpc" + oidPc);
        String result = "";
        try {
            java.io.ByteArrayInputStream inCert = new java.io.ByteArrayInputStream(cpem);

            // Fails early if the SUN provider is not available
            CertificateFactory.getInstance("X.509", "SUN");
            X509Certificate cert = new X509Certificate(inCert);
            result = ClientSvc.sendXmlRequest(WSEnvironment.getInstance().getClientSVCUrl(), cert, trustDomain, validityPeriod, nonce, oidPc);
        } catch (Exception ex) {
            logger.error("sendXmlRequest fail", ex);
            result +=ex.toString();
        }

        return new ValidationResponse(result);
    }
}
