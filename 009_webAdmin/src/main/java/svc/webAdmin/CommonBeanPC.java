/*
 * Holds one record's fields (oidpc, categorie, type, service, niveau) and its change metadata,
 * filled either empty by the no-arg constructor or from HTTP request parameters. The request
 * constructor chains to the no-arg one first, then overwrites each field with the matching
 * parameter, so any field left unset keeps its default.
 */
package svc.webAdmin;

import java.sql.Timestamp;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import svc.webAdmin.web.metadata.KeyRefObjects;

public class CommonBeanPC implements KeyRefObjects{
	private String oidpc;
	private String categorie;
	private String type;
	private String service;
	private int niveau;
	private Timestamp changeDate;
	private String changeUserID;
	private String changeComment;
	
	/**
	 * Strings default to "" and niveau to -1, which marks it as unknown; changeDate stays null,
	 * and changeUserID is never read from a request.
	 */
	public CommonBeanPC(){
		oidpc = categorie = type = service = changeUserID = changeComment = "";
		niveau= -1;
	}
	/**
	 * Lists every field except changeDate, one per line.
	 */
	public String toString() {
		String s="";
		s+="\noidpc="+oidpc;
		s+="\ncategorie="+categorie;
		s+="\ntype="+type;
		s+="\nservice="+service;
		s+="\nniveau="+niveau;
		s+="\nuserId="+changeUserID;
		s+="\nComment="+changeComment;
		return s;
	}

	/**
	 * Turns a missing parameter into "", so callers can use the result without a null check.
	 */
	private String getParam(HttpServletRequest request, String name){
		String p = request.getParameter(name);
		if(p==null) p="";
		return p;
	}

	public CommonBeanPC(HttpServletRequest request) throws Exception{
		 this();
		 oidpc = getParam(request, "oidpc");
		 if(oidpc!=null)
			 oidpc = oidpc.trim();
		 categorie= getParam(request,"categorie");
		 type= getParam(request,"type");
		 service= getParam(request, "service");
		 // Integer.parseInt does not trim, so "3" gives 3, but "", "abc" or " 3" throw and leave
		 // niveau at -1.
		 try {
			 niveau= Integer.parseInt( getParam(request, "niveau"));
		 } catch( NumberFormatException nfe){
			 niveau= -1;
		 }
		 // Stamps the time when the bean is built from the request, not when the change is stored.
		 changeDate = new Timestamp(new Date().getTime());
		 // Read directly rather than through getParam, so a missing parameter keeps the "" set by
		 // this().
		 String comment  = request.getParameter("commentaire");
		 if (comment!=null) changeComment = comment.trim();
	 }

	public String getOidpc() {
		return oidpc;
	}
	public void setOidpc(String idpc) {
		this.oidpc = idpc;
	}
	public String getCategorie() {
		return categorie;
	}
	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public int getNiveau() {
		return niveau;
	}
	public void setNiveau(int niveau) {
		this.niveau = niveau;
	}
	public String getChangeUserID() {
		return changeUserID;
	}
	public void setChangeUserID(String changeUserID) {
		this.changeUserID = changeUserID;
	}
	public String getChangeComment() {
		return changeComment;
	}
	public void setChangeComment(String changeComment) {
		this.changeComment = changeComment;
	}
	public void setChangeDate(Timestamp changeDate) {
		this.changeDate = changeDate;
	}
	public Timestamp getChangeDate() {
		return changeDate;
	}
}
