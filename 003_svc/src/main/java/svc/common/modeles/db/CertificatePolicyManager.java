package svc.common.modeles.db;

import BV.parsing.PPD;
import BV.parsing.PrisProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import svc.common.tools.DBSource;

/**
 * Fonction utiles et requetes sur la table CERTIFICATEPOLICY
 */
public final class CertificatePolicyManager {
	private static Logger logger = Logger.getLogger(CertificatePolicyManager.class);
		
	private CertificatePolicyManager() {
	}

	/**
	 * Teste si la CA est autorisee sur la politique de certification
	 * pour le idvp donne.
	 * 
	 * @param oidpc
	 * @param idca
	 * @param idvp
	 * @return boolean
	 * @throws SQLException
	 */
	public static boolean isAutorisedCP(String oidpc, String idca, String idvp) throws SQLException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean result = false;

		try {
			con = DBSource.getFrontOfficeConnection();

			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM vpcacp WHERE idca=?");
			sql.append(" AND upper(isvalid)='T' AND oidpc=?");
			sql.append(" AND idvp=?");
			
			st = con.prepareStatement(sql.toString());
			st.setString(1, idca);
			st.setString(2, oidpc);
			st.setString(3, idvp);
			rs = st.executeQuery();
			if (rs.next()) {
				result = true;
			}
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}

		return result;
	}


	/**
	 * Retourne les proprietes d'un certificat. Ces proprietes sont stockees dans
	 * la table PCPARAM.
	 * 
	 * @param oidpc
	 * @return objet PrisProperties si trouve ou null si non trouve
	 * @throws SQLException
	 */
	public static PrisProperties getPCParam(String oidpc) throws SQLException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean result = false;
		PrisProperties pp = null;

		try {
			con = DBSource.getFrontOfficeConnection();
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT CATEGORIE, TYPE, SERVICE, NIVEAU FROM PCPARAM  WHERE OIDPC=?");

			st = con.prepareStatement(sql.toString());
			st.setString(1, oidpc);
			rs = st.executeQuery();
			if (rs.next()) {
				String categ = rs.getString("categorie");
				if(categ.equals("Ind\u00e9termin\u00e9e")) categ ="Indetermin\u00e9";
				if(categ.equals("PRISv1")) categ ="PRIS v1";
				if(categ.equals("PRISv2")) categ ="PRIS v2";
				
				// le service est le nom d'une constante de PPD
				String service="";
				try{
					service = (PPD.class.getDeclaredField(rs.getString("service"))).get(null).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				pp = new PrisProperties(categ, rs.getString("type"), 
						service, rs.getInt("niveau"));
			}
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}

		return pp;
	}

	/**
	 * Retourne l'OID de politique de certificat par defaut. Cette information est maintenue
	 * dans la table CA
	 * 
	 * @param idca
	 * @return String
	 * @throws SQLException
	 */
	public static String getDefaultCP(String idca) throws SQLException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String result =""; 

		try {
			con = DBSource.getFrontOfficeConnection();
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT DFTCERTOIDPC FROM ca WHERE idca=?");

			st = con.prepareStatement(sql.toString());
			st.setString(1, idca);
			rs = st.executeQuery();
			if (rs.next()) {
				result = rs.getString("DFTCERTOIDPC");
			}
		}
		finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}

		return result;
	}
}
