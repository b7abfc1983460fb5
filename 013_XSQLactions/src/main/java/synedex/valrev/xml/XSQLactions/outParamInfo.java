/*
 * Describes one output parameter of a database call as a position, a JDBC type code and a label,
 * built either from a whitespace-separated spec string or from separate values; toSqlType turns
 * type names into type codes.
 */
package synedex.valrev.xml.XSQLactions;

import java.util.StringTokenizer;

class outParamInfo {
	
	int position;
	int sqlType;
	String label;
	
	/**
	 * Matches the name case-insensitively; an unlisted name is parsed as a numeric type code, and
	 * a non-numeric one falls back to VARCHAR, so "12" gives 12 and "text" gives VARCHAR.
	 */
	int toSqlType (String Stype) {
		
		int iSqlType ;
		Stype = Stype.toUpperCase();
		
		iSqlType = java.sql.Types.VARCHAR;
		
		if ( Stype.equals("CURSOR") )
			return  oracle.jdbc.OracleTypes.CURSOR;
			
		if ( Stype.equals("VARCHAR") )
			return  java.sql.Types.VARCHAR;
			
		if ( Stype.equals("INTEGER") )
			return  java.sql.Types.INTEGER;
		
		if ( Stype.equals("FLOAT") )
			return  java.sql.Types.FLOAT;
			
		if ( Stype.equals("DATE") )
			return  java.sql.Types.DATE;
		
		if ( Stype.equals("DOUBLE") )
			return  java.sql.Types.DOUBLE;
		
		if ( Stype.equals("CHAR") )
			return  java.sql.Types.CHAR;
			
		if ( Stype.equals("LONGVARCHAR") )
			return  java.sql.Types.LONGVARCHAR;
		
		if ( Stype.equals("BLOB") )
			return  java.sql.Types.BLOB;
			
		if ( Stype.equals("CLOB") )
			return  java.sql.Types.CLOB;
		
		try {
				iSqlType= Integer.parseInt(Stype);
		}
		catch (Exception e) {
				iSqlType = java.sql.Types.VARCHAR;
		}
		
		return iSqlType;
		
		
	}
	
	
	/**
	 * Null or empty input leaves all fields at their defaults; a whitespace-only string has no
	 * tokens and throws. Tokens after the third are ignored.
	 */
	public outParamInfo(String params) throws XSQLActionException {
	
		StringTokenizer st = null;
		/* be default PL/SQL IN OUT parameter is define as a ROWSET  */
		
		if (params==null || params.equals("") )
			return;
		
		params = params.trim();
		st = new StringTokenizer(params);
		int n = st.countTokens();
		
		if (n<=0 )
			throw new XSQLActionException ("out-params invalid : \"postion [label] [type]\" expected : type : cursor or sqltype");
		
		// "3 emp" gives position 3, label "emp" and type CURSOR; a non-numeric first token throws
		// NumberFormatException.
		this.position= Integer.parseInt(st.nextToken());
		this.label= "ROWSET";
		this.sqlType = oracle.jdbc.OracleTypes.CURSOR;
		
		
		if (n>1)
			this.label = st.nextToken();
			
		if (n>2)
			this.sqlType = toSqlType(st.nextToken());
		
	}
	
	
	public outParamInfo(String position,String stype,String label) {
		
		this.position = Integer.parseInt(position);
		this.sqlType= toSqlType(stype);
		this.label=label;
		
	}
	
	public outParamInfo(int position,String stype,String label) {
		
		this.position = position;
		this.sqlType= toSqlType(stype);
		this.label=label;
		
	}
	
	public int getPosition ( ) {
		return position;
	}
	
	public int getType ( ) {
		return sqlType;
	}
	
	
	public String getLabel ( ) {
		return label;
	}
	
}
