package svc.common.modeles.db;

import BV.parsing.PPD;
import BV.parsing.PrisProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import svc.common.tools.DBSource;

public final class CertificatePolicyManager {

	private static Logger logger = Logger
			.getLogger(CertificatePolicyManager.class);

	private CertificatePolicyManager() {
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Vérifie qu'une CA est habilitée à délivrer un OID Certificate Policy (OIDPC) et pour un vp
	 * Le tableau VPCACP contient l'association entre une CA et le OIDPC
	 * qu'elle a le droit d'utiliser et l'indicateur de validité
	 * 
	 * @param oidpc			OIDPC
	 * @param idca			ID de la CA dans PCA
	 * @param idvp			ID du vp dans PCA
	 * @return              boolean
	 * @throws SQLException
	 */
	public static boolean isAutorisedCP(String oidpc, String idca, String idvp)
			throws SQLException {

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
			logger.debug("isAutorisedCP :" + sql.toString());
			st = con.prepareStatement(sql.toString());
			st.setString(1, idca);
			st.setString(2, oidpc);
			st.setString(3, idvp);
			rs = st.executeQuery();
			if (rs.next())
				result = true;
		} finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return result;
	}
	
	/**
	 * Recupère les parametres d'un OIDPC
	 * 
	 * @param oidpc		l'identifiant de Certificate Policy
	 * @return          PrisProperties contenant les param autorises au delivrance
	 */
	public static PrisProperties getPCParam(String oidpc)	throws SQLException {

		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean result = false;
		PrisProperties pp = null;
		try {
			con = DBSource.getFrontOfficeConnection();
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT categorie, type, service, niveau FROM pcparam ");
			sql.append(" WHERE oidpc=?");
			st = con.prepareStatement(sql.toString());
			st.setString(1, oidpc);
			rs = st.executeQuery();
			if (rs.next()) {
				String categ = rs.getString("categorie");
				if (categ.equals("Indéterminée"))
					categ = "Indeterminé";
				if (categ.equals("PRISv1"))
					categ = "PRIS v1";
				if (categ.equals("PRISv2"))
					categ = "PRIS v2";

				String service = "";
				try {
					// la colonne service contient le nom d'un champ statique de PPD
					service = PPD.class
							.getDeclaredField(rs.getString("service")).get(null)
							.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				pp = new PrisProperties(categ, rs.getString("type"), service,
						rs.getInt("niveau"));
			}
		} finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return pp;
	}
	
	
	//-------------------------------------------------------------------------
	/**
	 * Recupère le certificatePolicy par defaut d'une AC (si'il existe)
	 * 
	 * @param idca		l'identifiant de l'AC dans PCA
	 * @return String   l'oid du CerticatePolicy par défaut (si'il existe)
	 * @throws SQLException
	 */
	public static String getDefaultCP(String idca) throws SQLException {

		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String result = "";
		try {
			con = DBSource.getFrontOfficeConnection();
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT dftcertoidpc FROM ca WHERE idca=?");
			st = con.prepareStatement(sql.toString());
			st.setString(1, idca);
			rs = st.executeQuery();
			if (rs.next())
				result = rs.getString("dftcertoidpc");
		} finally {
			DBSource.close(rs);
			DBSource.close(st);
			DBSource.close(con);
		}
		return result;
	}
	//-------------------------------------------------------------------------
}
