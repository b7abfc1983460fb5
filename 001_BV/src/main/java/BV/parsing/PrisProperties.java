package BV.parsing;

/**
 * PRIS properties class : category, type, service and level.
 *
 */
public class PrisProperties {
	public String category ;
	public String type;
	public String service;
	public int level;

	/**
	 * Constructor of PrisProperties class.
	 * @param cat : category
	 * @param typ : type
	 * @param serv : service
	 * @param lev : level
	 */
	public PrisProperties(String cat,String typ,String serv,int lev){
		this.category=cat;
		this.type=typ;
		this.service=serv;
		this.level=lev;
	}
	


	/**
	 * Method toString.
	 */	
	@Override
	public String toString(){
		String res = "PRIS properties" ;
		res+="\n Category : "+category;
		res+="\n Type : "+type ;
		res+="\n Service : "+service ;
		res+="\n Level : "+level ;
		return res ;
	}
	
}
