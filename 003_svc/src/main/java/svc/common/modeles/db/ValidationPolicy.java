package svc.common.modeles.db;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import svc.common.tools.DBSource;

public class ValidationPolicy
	implements Serializable {

	private String idvp;
	private int version;
	private String name;
	private String isvalid;
	private String isactive;
	private String vercer;
	private String valrev;
	private String vercac;
	private String sigrep;
	private Hashtable polParams;
	
	/**
	* Constructeur
	* @param idvp l'identifiant de la Politique
	* @param version le numéro de version
	*/
	public ValidationPolicy(String idvp, int version) {
		this.idvp = idvp;
		this.version = version;
		this.name = "";
		this.isvalid = "";
		this.isactive = "";
		this.vercer = "";
		this.valrev = "";
		this.vercac = "";
		this.sigrep = "";
		setPolParams();
	}
	
	/**
	*	Initialise les parametres
	*/
	private void setPolParams() {
		int initSize = 10;
		polParams = new Hashtable(initSize);
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			con =  DBSource.getFrontOfficeConnection();
			String query = "select paramname, paramvalue "+
				"from polparam, refparam "+
				"where polparam.paramid = refparam.paramid "+
				"and idvp = ? AND polparam.version = ? ";

			pstmt = con.prepareStatement(query);
			pstmt.setString(1, this.idvp);
			pstmt.setInt(2, this.version);
			rs = pstmt.executeQuery();

			while(rs.next()) {
				String paramName = rs.getString("paramName");
				String paramValue = rs.getString("paramValue");
				if (paramValue == null)
					paramValue="";
				polParams.put(paramName, paramValue);
			}
		} catch (SQLException e) {
			Logger.getLogger(getClass()).error("unable to set PolParams hashtable", e);
		} finally {
			 DBSource.close(rs);
			 DBSource.close(pstmt);
			 DBSource.close(con);
		}
	}

	/**
	 * @return idvp
	 */
	public String getIdvp()
	{
		return idvp;
	}

	/**
	 * @return isactive
	 */
	public String getIsactive()
	{
		return isactive;
	}

	/**
	 * @return isvalid
	 */
	public String getIsvalid()
	{
		return isvalid;
	}

	/**
	 * @return name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return sigrep
	 */
	public String getSigrep()
	{
		return sigrep;
	}

	/**
	 * @return valrev
	 */
	public String getValrev()
	{
		return valrev;
	}

	/**
	 * @return vercac
	 */
	public String getVercac()
	{
		return vercac;
	}

	/**
	 * @return vercer
	 */
	public String getVercer()
	{
		return vercer;
	}

	/**
	 * @return version
	 */
	public int getVersion()
	{
		return version;
	}

	/**
	 * @param string idvp
	 */
	public void setIdvp(String idvp)
	{
		this.idvp = idvp;
	}

	/**
	 * @param string isactive
	 */
	public void setIsactive(String isactive)
	{
		this.isactive = isactive;
	}

	/**
	 * @param string isvalid
	 */
	public void setIsvalid(String isvalid)
	{
		this.isvalid = isvalid;
	}

	/**
	 * @param string name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @param string sigrep
	 */
	public void setSigrep(String sigrep)
	{
		this.sigrep = sigrep;
	}

	/**
	 * @param string valrev
	 */
	public void setValrev(String valrev)
	{
		this.valrev = valrev;
	}

	/**
	 * @param string vercac
	 */
	public void setVercac(String vercac)
	{
		this.vercac = vercac;
	}

	/**
	 * @param string vercer
	 */
	public void setVercer(String vercer)
	{
		this.vercer = vercer;
	}

	/**
	 * @param version version
	 */
	public void setVersion(int version)
	{
		this.version = version;
	}

	/**
	* Converti un code en boolean
	* @param value le code caractère
	*/
	private boolean ConvertToBool(String value) {
		return "Y".equalsIgnoreCase(value);
	}

	/**
	* spécifie si la vérification des CA est activée
	* @return true si l'activation est activée, false sinon
	*/
	public boolean isVercacActivated() {
		return "Y".equalsIgnoreCase(vercac);
	}

	/**
	* spécifie si la vérification des certificats est activée
	* @return true si l'activation est activée, false sinon
	*/
	public boolean isVercerActivated() {
		return "Y".equalsIgnoreCase(vercer);
	}

	/**
	* spécifie si la vérification des CRL est activée
	* @return true si l'activation est activée, false sinon
	*/
	public boolean isValrevActivated() {
		return "Y".equalsIgnoreCase(valrev);
	}

	/**
	* spécifie si la vérification des signatures est activée
	* @return true si l'activation est activée, false sinon
	*/
	public boolean isSigrepActivated() {
		return "Y".equalsIgnoreCase(sigrep);
	}

	/**
	* Retourne la liste contenant les paramètres de la politique
	* @return liste des paramètres de la politique
	*/
	public Hashtable getPolParams() {
		return polParams;
	}

	/**
	* Retourne la valeur d'un paramètre de la politique
	* @param aName le nom du paramètre à rechercher
	* @return la valeur du paramètre, ou une chaîne vide s'il est absent
	*/
	public String getPolParam(String aName) {
      String temp = (String) polParams.get(aName);
      if (temp == null) {
         temp = "";
      }

		return temp;
	}//getPolParam()
  /**
   * toString
   * @return String
   */
  public String toString() {
    return
        "idvp="+idvp+"\n"+
        "version="+version+"\n"+
        "name="+name+"\n"+
        "isvalid="+isvalid+"\n"+
        "isactive="+isactive+"\n"+
        "vercer="+vercer+"\n"+
        "valrev="+valrev+"\n"+
        "vercac="+vercac+"\n"+
        "sigrep="+sigrep+"\n"+
        "params="+polParams;
  }

}
