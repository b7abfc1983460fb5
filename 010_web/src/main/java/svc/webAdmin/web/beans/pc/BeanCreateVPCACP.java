/*
 * Holds a list of validation-policy identifiers in a serializable Vector, which
 * setValidationPolicies replaces as a whole and getValidationPolicies hands back as a new String
 * array.
 */
package svc.webAdmin.web.beans.pc;

import java.io.Serializable;
import java.util.Vector;

public class BeanCreateVPCACP  implements Serializable{

    private static final long serialVersionUID = 2624668916286119L;
    private Vector<String> idvp = new Vector<String>(0);
    private Vector<String> idca = new Vector<String>(0);
    private Vector<String> oidcp = new Vector<String>(0);

    public void setValidationPolicies(Vector<String> validationPolicies) {
        this.idvp = validationPolicies;
    }

    public String[] getValidationPolicies() {
        // A zero-length template makes toArray size the result to the vector, so an empty vector
        // gives an empty array, not null.
        return this.idvp.toArray(new String[0]);
    }
    
}
