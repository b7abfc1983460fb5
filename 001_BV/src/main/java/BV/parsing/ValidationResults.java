/*
 * Carries one validation outcome in four public, mutable fields, filled by the four-argument
 * constructor or assigned directly after the empty one.
 */
package BV.parsing;

public class ValidationResults {
	
	public String typeInfo;
	
	public int idElement;
	
	public Object ElementValue;
	
	public int idApplicableReference ;

	public ValidationResults (){
		
	}
	
	public ValidationResults(String typeInf, int idEl, Object ElVal, int idApplicableRef) {
		this.typeInfo=typeInf;
		this.idElement=idEl;
		this.ElementValue=ElVal;
		this.idApplicableReference=idApplicableRef;
	}
	
	@Override
	public String toString(){
		// String.valueOf writes "null" for a null ElementValue, so building this text cannot fail
		// on that field.
		return "typeInfo: "+this.typeInfo+"\nidElement: "+this.idElement+"\nElementValue"+String.valueOf(this.ElementValue)+"\nidApplicableReference"+this.idApplicableReference;
	}

}
