package svc.webAdmin.web.beans.ca;

import java.util.Vector;

/**
 * <code>BeanCaPath</code> is dedicated to store information from CAPath view.
 */
public class BeanCaPath {

	/** A vector of path's CA. */
	private Vector vecPath;

	/** Search a CA with a  partial DN or an empty filter.  */
	private String searchCaDn = "";
	
	/** Search a CA with a status or an empty filter.  */
	private String searchCaStatus = "";


	/** CAs of path. */
	private String capath[] = new String[0];

	/**
	 * Retrieve CA's path.
	 * 
	 * @return CA's path.
	 */
	public String[] getCapath() {

		return capath;
	}


	/**
	 * Retrieve the search filter about a Distinguished Name.
	 * 
	 * @return The search filter about a Distinguished Name.
	 */
	public String getSearchCaDn() {

		return searchCaDn;
	}

	
	/**
     * Retrieve the search filter about the status of CA.
     * 
     * @return The search filter about CA.status.
     */
    public String getSearchCaStatus() {

        return searchCaStatus;
    }

    /**
	 * Establish CA's path.
	 * 
	 * @param values A list of CA to put in path.
	 */
	public void setCapath(String[] values) {

		capath = values;
	}


	/**
	 * Establish a filter about Distinguished Name to refine the list of CA.
	 * 
	 * @param value
	 *            An expression about CA's Distinguished Name (DN).
	 */
	public void setSearchCaDn(String value) {

		searchCaDn = value;
	}

	
	/**
     * Establish a filter about the status CA.
     * 
     * @param value
     */
    public void setSearchCaStatus(String value) {

        searchCaStatus = value;
    }

    /**
	 * Retrieve the path from the <code>BeanCaPath</code> as a vector of Ca objects.
	 * 
	 * @return the path from the <code>BeanCaPath</code>
	 */
	public Vector getVecPath() {

		return vecPath;
	}


	/**
	 * Establish the path of the <code>BeanCaPath</code>
	 * 
	 * @param path
	 *            Path of the <code>BeanCaPath</code>
	 */
	public void setVecPath(Vector path) {

		this.vecPath = path;
	}
}
