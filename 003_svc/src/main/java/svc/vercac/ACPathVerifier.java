package svc.vercac;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;

import svc.common.errors.ErrorTypes;
import svc.common.errors.SVCError;
import svc.common.modeles.db.Ca;
import svc.common.modeles.db.ValidationPolicy;
import svc.common.tools.DBSource;

/**
 * Classe permettant d'indiquer si  un path est valide ou non
 */
public final class ACPathVerifier {
	
	private ACPathVerifier() {
	}
	
	private static Logger logger = Logger.getLogger(ACPathVerifier.class);
	
	/**
	 * R?alise un GetValidACPath avec l'AC en param?tre et la vp 
	 * Si tous les AC du chemin GetValidACPath sont v?rifi?es et remplissent 
	 * les conditions de validation alors le chemin est valide
	 * Sinon, un ou plusieurs AC du chemin ne remplissent pas les conditions 
	 * de validation et le chemin est declar? invalide
	 *  
	 * @param idCa l'id de l'ac dont on cherche à savoir si le chemin est valide
	 * @param vp la vp pour la validation 
	 * @param idTrustdom
	 * @return boolean
	 */
	public static boolean isAcPathValidForUserCert(String idCa, ValidationPolicy vp, String idTrustdom) {
		return isAcPathValidForUserCert(idCa, vp.getIdvp(), vp.getVersion(), idTrustdom);
	}
	
	/**
	 * R?alise un GetValidACPath avec l'AC en param?tre et la vp 
	 * Si tous les AC du chemin GetValidACPath sont v?rifi?es et remplissent 
	 * les conditions de validation alors le chemin est valide
	 * Sinon, un ou plusieurs AC du chemin ne remplissent pas les conditions 
	 * de validation et le chemin est declar? invalide
	 *  Les certificats utilisateur r?v?l?s ou expir?s ne sont pas pris en compte. 
	 * @param idCa 
	 * @param idVp
	 * @param versionVp
	 * @param idTrustdom
	 * @return boolean
	 */
	public static boolean isAcPathValidForUserCert(String idCa, String idVp, int versionVp, String idTrustdom) {
		Vector acPathVector = getAcPathVector(idCa, idVp, versionVp, idTrustdom);
		SVCError vercacError = checkAcPathErrors(acPathVector);
		logger.debug(vercacError);
		// A user certificate needs a path with no error at all, including the terminal check on
		// the last CA.
		if (vercacError == null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * r?alise un GetValidACPath avec l'AC en param?tre et la vp 
	 * Si tous les AC du chemin GetValidACPath sont v?rifi?es et remplissent les conditions 
	 * de validation ou que la seule erreur possible est l'absence de l'AC divergente dans le 
	 * chemin alors le chemin est valide
	 * Les certificat d'une AC r?v?l? ou expir? cons?quence ne sont pas pris en compte. 
	 * @param idCa
	 * @param idVp
	 * @param versionVp
	 * @param idTrustdom
	 * @return boolean
	 */
	public static boolean isAcPathValidForAcCert(String idCa, String idVp, int versionVp, String idTrustdom) {
		Vector acPathVector = getAcPathVector(idCa, idVp, versionVp, idTrustdom);
		SVCError vercacError = checkAcPathErrors(acPathVector);
		logger.debug(vercacError);
		// The identity comparison holds because checkAcPathErrors returns the ErrorTypes constants
		// themselves. Only the non-terminal error is tolerated for a CA certificate.
		if (vercacError == null || vercacError == ErrorTypes.VERCAC_NON_TERMINAL_AC) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * r?alise un GetValidACPath avec l'AC en param?tre et la vp 
	 * Si tous les AC du chemin GetValidACPath sont v?rifi?es et remplissent les conditions 
	 * de validation ou que la seule erreur possible est l'absence de l'AC divergente dans le 
	 * chemin alors le chemin est valide
	 * Les certificat d'une AC r?v?l? ou expir? cons?quence ne sont pas pris en compte.
	 * @param idCa
	 * @param vp
	 * @param idTrustdom
	 * @return boolean
	 */
	public static boolean isAcPathValidForAcCert(String idCa, ValidationPolicy vp, String idTrustdom) {
		return isAcPathValidForAcCert(idCa, vp.getIdvp(), vp.getVersion(), idTrustdom);
	}
	
	/**
	 * appel de la procedure stockee VALIDATION.GETCACINFO
	 * @param idca AC dont on cherche le chemin
	 * @param idvp Vp dans laquelle on cherche
	 * @param version version de la vp
	 * @param idtrustdom domaine de confiance
	 * @return Vector d'objet Ca
	 */
	public static Vector getAcPathVector(String idca, String idvp, int version, String idtrustdom) {
		final String methodName = "getAcPathVector";
		Vector aCPathVector = new Vector();
		boolean found =true;
		
		//recuperation des infos de la vp
		int id=0;
		String dn="";
		String status="";
		String certnum="";
		Date enddate = null;
		byte[] data= null;
		int pathorder=0;

		
		ResultSet rs = null;
		CallableStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DBSource.getFrontOfficeConnection();
			String query = "{ call ? := validation.getCacInfo(?, ?, ?, ?) }";
			stmt = conn.prepareCall(query);
			
			stmt.registerOutParameter(1, OracleTypes.CURSOR);
			stmt.setString(2, idca);
			stmt.setString(3, idvp);
			stmt.setInt(4, version);
			stmt.setString(5, idtrustdom);
	
			stmt.execute();
			
			// Out parameter 1 is the cursor returned by validation.getCacInfo. Rows keep the order
			// it returns, which checkAcPathErrors relies on when it takes the last element.
			rs = (ResultSet) stmt.getObject(1);
			
			while (rs.next()) {
				// lecture des infos
				id = rs.getInt("idca");
				dn = rs.getString("dn");
				Ca oneCa = new Ca(id, dn);
				oneCa.setLarstatus(rs.getString("larstatus"));
				oneCa.setCertnum(rs.getString("certnum"));
				oneCa.setEndDate(rs.getDate("enddate"));
				oneCa.setData(rs.getBytes("data"));
				oneCa.setPathOrder(rs.getInt("pathorder"));
				int terminal = rs.getInt("isterminal");
				// Only the value 1 marks the requested CA as terminal; any other value counts as
				// non-terminal.
				oneCa.setRequestedCaTerminal((terminal == 1 ? true : false));
				
				aCPathVector.add(oneCa);
			}
		} catch (SQLException e) {
			// Errors are logged at debug level only and yield an empty or partial vector. An empty
			// one becomes VERCAC_NO_PATH in checkAcPathErrors.
			logger.debug(methodName, e);
		} finally {
			DBSource.close(rs);
			DBSource.close(stmt);
			DBSource.close(conn);
		}
		return aCPathVector;
	}

	/**
	 * Verification des erreurs dans un chemin
	 * @param acPathVector
	 * @return SVCError	retourne null si il n'y a pas d'erreur sinon
	 * 					 retourne les erreurs 
	 */
	
	public static SVCError checkAcPathErrors(Vector acPathVector) {
		//initialisation d'une erreur
		SVCError vercacError = null;
		
		//s'il n'y a pas de chemin
		if (acPathVector==null || acPathVector.isEmpty()){
			return ErrorTypes.VERCAC_NO_PATH;
		}
		
		// The last element is taken as the requested CA. Its terminal flag decides
		// VERCAC_NON_TERMINAL_AC, which is reported only when no other error was found.
		Ca lastCa = (Ca) acPathVector.lastElement();
		
		// The pathorder of the last element must equal size - 1: with three CAs it must be 2. This
		// check runs even after an error in the loop and replaces that error with
		// VERCAC_INCONSISTENT_PATH.
		int lastPathOrder = lastCa.getPathOrder();

		Iterator acPathIterator = acPathVector.iterator();
		Set unicitySet = new HashSet();
		// The loop stops after the first CA with an error. Within one CA, later checks overwrite
		// earlier ones: a revoked and expired CA reports expired, and a duplicate pathorder
		// overrides both.
		while (vercacError == null && acPathIterator.hasNext()) {
			// on recupere les infos de chaque AC du Vector
			Ca currentCa = (Ca) acPathIterator.next();
			//verification de la larstatus
			if ("R".equals(currentCa.getLarstatus()))
				vercacError = ErrorTypes.VERCAC_ONE_REVOKED_AC;
			
			//verification de la date
			Date now = new Date();
			// now is taken again for each CA. An end date equal to now does not count as expired.
			if (now.after(currentCa.getEndDate()))
				vercacError = ErrorTypes.VERCAC_ONE_EXPIRED_AC;
			
			//verification de la coherence du chemin : l'element du champ pathorder doit etre unique
			boolean isPathOrderUnique = unicitySet.add(currentCa.getPathOrderAsString());
			if (!isPathOrderUnique)
				vercacError = ErrorTypes.VERCAC_INCONSISTENT_PATH;
		}
		unicitySet = null;

		// verification de la coherence du chemin : la derniere AC doit avoir 
		// comme valeur dans son champ pathorder la taille du vecteur moins un.
		if (lastPathOrder != acPathVector.size() - 1)
			return ErrorTypes.VERCAC_INCONSISTENT_PATH;

		//verification de le avleur ispathterminal
		if (vercacError == null && !lastCa.isRequestedCaTerminal())
			return ErrorTypes.VERCAC_NON_TERMINAL_AC;

		return vercacError;
	}
}
