/*
 * Stand-in de XSU d'Oracle (XML SQL Utility, non servi par un registre) : erreur de OracleXMLQuery /
 * OracleXMLSave.
 */
package oracle.xml.sql;

public class OracleXMLSQLException extends RuntimeException {

	public OracleXMLSQLException(String message) {
		super(message);
	}
}
