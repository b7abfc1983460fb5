/*
 * Holds four public, mutable PRIS attributes set by the constructor; toString prints each on its
 * own labelled line.
 */
package BV.parsing;

public class PrisProperties {
	
	public String category;
	public 	String type;
	public 	String service;
	public 	int level;
	
	public PrisProperties(String cat, String typ, String serv, int lev){
		category = cat;
		type = typ;
		service = serv;
		level = lev;
 	}
	
	public String toString(){
		String res = "PRIS properties";
		res += "\n Category : "+category;
		res += "\n Type : "+type;
		res += "\n Service : "+service;
		res += "\n Level : "+level;
		
		return res;
	}

}
