/*
 * Carries one choice of idvp, idca and oidcp together with change metadata, plus lists that are
 * filled through the setters. The request constructor takes the three ids either from one combined
 * "vpcapc" parameter or from three separate parameters. Unlike CommonBeanPC it does not chain to a
 * no-arg constructor, so every field it does not set stays null.
 */
package svc.webAdmin;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class CommonBeanVPCACP implements Serializable{
	private static Logger logger = Logger.getLogger(CommonBeanVPCACP.class.getName());
	private static final long serialVersionUID = 2624668916286119L;
	private String idvp;
	private String idca;
	private String oidcp;
	/**
	 * None of the five lists is set by either constructor; they stay null until their setters are
	 * called, and those setters keep the caller's vector without copying it.
	 */
	private Vector<String> listidvp;
	private Vector<String> listidca;
	private Vector<String> listoidcp;
	private Vector<String> listvpname;
	private Vector<String> listdnca;
	
	private Timestamp changeDate;
	private String changeUserID;
	private String changeComment;
						
	/**
	 * Leaves every field null, so changeDate must be set before toString is called, or it throws a
	 * NullPointerException.
	 */
	public CommonBeanVPCACP(){
			
	}
	
	public String toString() {
		String s="";
		s+="\nidvp="+idvp;
		s+="\nidca="+idca;
		s+="\noidpc="+oidcp;
		s+="\nchangeDate="+changeDate.toString();
		s+="\nuserId="+changeUserID;
		s+="\nComment="+changeComment;
		return s;
	}

	private String getParam(HttpServletRequest request, String name){
		String p = request.getParameter(name);
		if(p==null) p="";
		return p;
	}

	public CommonBeanVPCACP(HttpServletRequest request) throws Exception{
		 String vpcapc =  getParam(request, "vpcapc"); //on recupere le param d'un (vp,ca,pc)
		 logger.error("CommonBeanVPCACP vpcapc="+vpcapc);
		 // An empty vpcapc, whether missing or blank, means no combined value was sent, so each id
		 // comes from its own parameter and defaults to "".
		 if(vpcapc.equals("")){ //si on n'a pas encore fait de selection de (vp,ca,pc)
			 oidcp = getParam(request, "oidpc"); //on recupere les parametres separement
			 idvp = getParam(request, "idvp");
			 idca= getParam(request,"idca");
		 }else{//si on a fait deja une selection de (vp,ca,pc) : "idvp|idca|oidpc"
			 // The pipe is escaped because split takes a regex. "a|b|c" gives idvp=a, idca=b and
			 // oidcp=c. Fewer than three parts, including "a|b|" after split drops trailing
			 // empties, throws ArrayIndexOutOfBoundsException at the log line below.
			 String split[] = vpcapc.split("\\|");
			 logger.error("CommonBeanVPCACP split="+split[0]+" : "+split[1]+" : "+split[2] );
			 idvp = split[0];
			 idca = split[1];
			 oidcp = split[2];
		 }
		 changeDate = new Timestamp(new Date().getTime());
		 // No default is set before this, so without a "commentaire" parameter changeComment stays
		 // null, while changeUserID always does.
		 String comment  = request.getParameter("commentaire");
		 if (comment!=null) changeComment = comment.trim();
	}
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Returns idvp, the single selected id, not the list of ids.
	 */
	public String getValidationPolicy() {
		return idvp;
	}
	
	public void setValidationPolicy(String idvp) {
		this.idvp = idvp;
	}
	
	public Vector<String> getValidationPoliciesId() {
		return listidvp;
	}
	
	/**
	 * Takes a raw Vector, so element types are not checked when the list is stored.
	 */
	public void setValidationPoliciesId(Vector idvp) {
		this.listidvp = idvp;
	}
	
	public String getIdca() {
		return idca;
	}
	
	public void setIdca(String idca) {
		this.idca = idca;
	}
	
	public Vector<String> getListIdca() {
		return listidca;
	}
	
	public void setListIdca(Vector idca) {
		listidca = idca;
	}
	
	public String getOidcp() {
		return oidcp;
	}
	
	public void setOidcp(String oidcp) {
		this.oidcp = oidcp;
	}
	
	public Vector<String> getListOidcp() {
		return listoidcp;
	}
	
	public void setListOidcp(Vector<String> oidcp) {
		this.listoidcp = oidcp;
	}
	
	/**
	 * Returns the changeDate.
	 * @return Timestamp
	 */
	public Timestamp getChangeDate() {
		return  changeDate;
	}

	/**
	 * Sets the changeDate.
	 * @param changeDate The changeDate to set
	 */
	public void setChangeDate(Timestamp changeDate) {
			this.changeDate = changeDate;
	}

	/**
	 * Returns the changeUserID.
	 * @return String
	 */
	public String getChangeUserID() {
		return changeUserID;
	}
	/**
	 * Sets the changeUserID.
	 * @param changeUserID The changeUserID to set
	 */
	public void setChangeUserID(String changeUserID) {
		this.changeUserID = changeUserID;
	}
	/**
	 * Returns the changeComment.
	 * @return String
	 */
	public String getChangeComment() {
		return changeComment;
	}
	/**
	 * Sets the changeComment.
	 * @param changeComment The changeComment to set
	 */
	public void setChangeComment(String changeComment) {
		this.changeComment = changeComment;
	}
	
	public	Vector<String> getValidationPoliciesName() {
		return this.listvpname;
	}
	
	public void setValidationPoliciesName(Vector<String> listvpname) {
		this.listvpname = listvpname;
	}
	
	public	Vector<String> getListDnca() {
		return this.listdnca;
	}
	
	public void setListDnca(Vector<String> listdnca) {
		this.listdnca = listdnca;
	}
}
