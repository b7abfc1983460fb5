/*
 * Serializable holder for two string vectors, one of ids and one of names, kept and handed back by
 * reference; each getter returns null until its setter is called.
 */
package svc.webAdmin;

import java.io.Serializable;
import java.util.Vector;

public class CommonBeanIdName implements Serializable {

	private static final long serialVersionUID = 2624668916286119L;
	private Vector<String> id;
	private Vector<String> name;
	
	
	
	
	public Vector<String> getIds() {
		return id;
	}
	public void setIds(Vector<String> id) {
		this.id = id;
	}

	public Vector<String> getNames() {
		return name;
	}
	public void setNames(Vector<String> name) {
		this.name = name;
	}
}
