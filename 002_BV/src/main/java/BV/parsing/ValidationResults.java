package BV.parsing;

public class ValidationResults {
	
	/*typeInfo : 
	 * FCD pour fichier de contraintes
	 * ref pour références
	 * txt pour texte libre
	 */
	public String typeInfo;
	
	/*
	 * idElement
	 * entier important dans tous les traitements qui 
	 * permet de relier une information à un élément particulier
	 * du fichier de contraintes
	 * En plus, cet attribut permet d'identifier une information et
	 * de contrôler son redoublement
	 */
	public int idElement;
	
	/*
	 * Valeur de l'information
	 * la valeur de l'information peut être soit 
	 * du texte (String) soit l'objet FichierDeContraintes soit
	 * des références
	 * L'application correspondante devra la caster d'une manière
	 * adequate
	 */
	public Object ElementValue;
	
	
	// information des éléments ou il s'applique
	public int idApplicableReference;
	
	
	public ValidationResults(){}
	
	public ValidationResults(String typeInf, int idEl, Object ElVal, int idApplicableRef){
		typeInfo = typeInf;
		idElement = idEl;
		ElementValue = ElVal;
		idApplicableReference = idApplicableRef;
	}
	
	public String toString(){
		String res = 
			"typeInfo: "+typeInfo+
			"\nidElement: "+idElement+
			"\nElementValue"+ElementValue.toString()+
			"\nidApplicableReference"+idApplicableReference;
		return res;
	}

}
