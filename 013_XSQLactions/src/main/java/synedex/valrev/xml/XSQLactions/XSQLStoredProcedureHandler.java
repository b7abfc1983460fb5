/*
 * Runs the PL/SQL call held in an xsql:stored-procedure element's text and writes its output
 * parameters into the page under the action node. handleAction wraps the call in an anonymous
 * block and registers out parameters built by getOutParamVector from the out-params attribute. It
 * then binds inputs through handleBindVariables and executes the call. Each cursor result becomes
 * an XML rowset through OracleXMLQuery. CHAR, VARCHAR, LONGVARCHAR, INTEGER, DOUBLE and FLOAT
 * results become a single result element. Any SQLException closes the open result set, query and
 * statement, then reports the error along with the call text.
 */
package synedex.valrev.xml.XSQLactions;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.xml.sql.query.OracleXMLQuery;
import oracle.xml.xsql.Res;
import oracle.xml.xsql.XSQLActionHandlerImpl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  This class provides a handler for xsql:stored-procedure action elements.
 *
 *
 */
public final class XSQLStoredProcedureHandler extends XSQLActionHandlerImpl
{
  //
  // Names and attributes for XSQL action
  //
  private static final String STYLE_PI        = "xml-stylesheet";


  /**
   * Attribute names read from the action element. For cursor outputs, the same name followed by
   * the 1-based index of the parameter in out-params (max-rows2, for example) overrides the plain
   * name for that cursor only.
   */
  private static final String DATE_FORMAT     = "date-format";
  private static final String MAX_ROWS        = "max-rows";
  private static final String SKIP_ROWS       = "skip-rows";
  private static final String ROWSET_ELT      = "rowset-element";
  private static final String DOC_ELT         = "doc-element";
  private static final String ROW_ELT         = "row-element";
  private static final String ID_ATTR         = "id-attribute";
  private static final String ID_ATTR_COL     = "id-attribute-column";
  private static final String FETCH_SIZE      = "fetch-size";
  private static final String NULL_IND        = "null-indicator";
  private static final String TAG_CASE        = "tag-case";
  private static final String SCHEMA          = "include-schema";
  private static final String NO_ROWS_QRY     = "no-rows-query";
  private static final String EMPTY           = "";
  private static final String YES             = "yes";
  private static final String Y               = "y";
  private static final String NO              = "no";
  private static final String N               = "n";
  private static final String UPPER           = "upper";
  private static final String LOWER           = "lower";
  private static final String SEMI            = ";";
  /**
   * Placed around the element text so that the call runs as an anonymous PL/SQL block.
   */
  private static final String REFBEGIN        = "begin ";
  private static final String REFEND          = " end;";


  /**
   *  Handles binding variables.
   *
   *  @param  pstmt         Prepared statement for SQL handler.
   *  @param  bindTypes     True if this prepared statement explicity
   *                        binds types.
   *  @exception  SQLException  If a database error occurs.
   */

  protected void handleBindVariables(PreparedStatement pstmt,
                                     boolean bindTypes)
            throws SQLException
  {
     String bp;
     Element actionNode = getActionElement();

     if (pstmt == null) return;

     // bind-params is a whitespace-separated list of parameter names; the token at index k
     // (counting from 1) binds statement position k.
     bp  = getAttributeAllowingParam("bind-params", getActionElement());
     if (bp != null && !bp.equals(EMPTY) )
     {
                    String name;
                    int count;

                    StringTokenizer tokenizer = new StringTokenizer(bp);
                    count = 0;
                    getPageRequest();
                    while (tokenizer.hasMoreTokens())
                    {
                       // The counter advances before the "?" check, so a "?" token leaves its
                       // position unbound here and later names keep their place. For "a ? b", a
                       // binds position 1 and b binds position 3.
                       count++;
                       name = tokenizer.nextToken();
                       if (name.equals("?")) {
                          continue;
                       }

                       // A parameter that resolves to null is bound as a VARCHAR null rather than
                       // skipped, so that position is still set.
                       String value = variableValue(name, actionNode);

                       if(value == null) {
                          pstmt.setNull(count, Types.VARCHAR);
                       }
                       else {
                          pstmt.setString(count, value);
                       }

                    }
     }
  }



 /**
   *  Parses the comma-separated out-params attribute value.
   *
   *  @param  outParam         Value of the out-params attribute.
   *  @return Vector of outParamInfo, or null if there are none.
   *
   */

  protected Vector getOutParamVector(String outParam)
          throws XSQLActionException
 {
   // Null, empty or whitespace-only input gives null, which handleAction reads as no out
   // parameters.
   if(outParam == null || outParam.equals("") || outParam.trim().equals(""))
     return null;
   else {
     outParam = outParam.trim();

     // Each comma-separated entry is handed whole to the outParamInfo constructor, which supplies
     // the position, type and label used later.
     StringTokenizer tokenizer = new StringTokenizer(outParam,",");
     String paramType="";
     outParamInfo outP=null;
     Vector v = new Vector();

     while(tokenizer.hasMoreTokens()) {
        // get the next parameter
          paramType=tokenizer.nextToken().trim();
          // A token that is blank after trimming ends parsing, so later entries are dropped. For
          // "a, ,b" only the entry for a is kept.
          if(paramType.equals(""))
             break;
          outP= new outParamInfo(paramType);

          v.addElement(outP);
     }

     // Returning null instead of an empty vector lets callers test a single condition before
     // registering or reading outputs.
     return (v.size() > 0) ? v : null;
   }

 }

 /**
   *  Process the XSQL action within the XSQL page.
   *
   *  @param  actionNode         DOM node for this action.
   *
   */
 public void handleAction(Node actionNode)
                throws SQLException
  {
    Element actionElem = getActionElement();



    // translation of the action attributes
    String maxRows     = getAttributeAllowingParam (MAX_ROWS, actionElem);
    String dateFormat  = getAttributeAllowingParam (DATE_FORMAT, actionElem);
    String skipRows    = getAttributeAllowingParam (SKIP_ROWS, actionElem);
    String rowsetElem  = getAttributeAllowingParam (ROWSET_ELT, actionElem);
    String rowElem     = getAttributeAllowingParam (ROW_ELT,    actionElem);
    String idAttr      = getAttributeAllowingParam (ID_ATTR,    actionElem);
    String idAttrCol   = getAttributeAllowingParam (ID_ATTR_COL,actionElem);
    String nullInd     = getAttributeAllowingParam (NULL_IND,   actionElem);
    String tagCase     = getAttributeAllowingParam (TAG_CASE,   actionElem);
    String schema      = getAttributeAllowingParam (SCHEMA,actionElem);
    String outParms    = getAttributeAllowingParam (
              "out-params", actionElem);


    // Processing stops here if the inherited check fails, before the call text is read or any
    // statement is prepared.
    if (!requiredConnectionProvided(actionNode)) return;
    String call = getActionElementContent();

    Vector outPV = null;
    if(call == null || call.equals("")) {
         reportError(actionNode,
                            Res.getString(43));
       return;
    } else {
         call = call.trim();
         // A closing semicolon is added when missing, so the call "p(:1)" becomes "p(:1);" and the
         // block sent to the driver is "begin p(:1); end;".
         if(call.charAt(call.length() -1) != ';'){
            call  = call + SEMI;
         }
     // out pms
        if (outParms != null && !outParms.equals(EMPTY) ) {

           try {
              // Out parameters are parsed before any connection is used, so a parse error is
              // reported without touching the database.
              outPV=getOutParamVector(outParms);
            }
           catch(XSQLActionException e) {
                 reportError(actionNode,e.getMessage());
              return;
           }
        }

    }

    Connection conn   = null;
    CallableStatement cstmt = null;
    OracleXMLQuery  xmldoc = null;
    ResultSet       rset = null;


    // A max-rows value of -1 and a skip-rows value of 0 mean that neither limit is applied to the
    // query.
    int max_rows = -1;
    int skip     = 0;

      try {
          conn = getPageRequest().getJDBCConnection();

          cstmt = conn.prepareCall(REFBEGIN + call + REFEND);

          Vector v = null;

          //for out params
          if (outPV != null) {

              // Every out parameter must be registered before execute so the driver can return its
              // value; the position comes from the parsed entry, not from the loop index.
              for(int i=0; i<outPV.size(); i++) {
                  outParamInfo out = (outParamInfo) outPV.get(i);

                   cstmt.registerOutParameter
                       (out.getPosition(),out.getType());
              }
          }

          // Inputs are bound after out parameters are registered and before the call runs.
          handleBindVariables(cstmt,true);
          cstmt.execute();

          //call done

          //for out params
          if (outPV != null) {

              for(int i=0; i<outPV.size(); i++) {
                 outParamInfo out = (outParamInfo) outPV.get(i);
              // Entries labelled "none" (in any letter case) are registered and executed but
              // produce no output in the page.
              if ("none".equalsIgnoreCase(out.getLabel()) )
 			     continue;
              else if (out.getType() == OracleTypes.CURSOR) {
               // The driver-specific cast is needed to read the REF CURSOR as a ResultSet.
               // OracleXMLQuery then turns that result set into rowset XML.
               rset =
                ((OracleCallableStatement)cstmt).getCursor
                    (out.getPosition());

                xmldoc=new OracleXMLQuery (conn, rset);
                // The limits are reset for each cursor so that values from an earlier cursor do
                // not carry over.
                max_rows = -1;
                skip     = 0;
                // The suffix is the 1-based index in the out-params list. The third entry reads
                // max-rows3, skip-rows3 and so on.
                String n = Integer.toString(i+1);

               /**handle out parm cursors with attribute values **/

                String outMaxRows  = getAttributeAllowingParam (
                           MAX_ROWS+n, actionElem);
                String outDateFormat  = getAttributeAllowingParam (
                           DATE_FORMAT+n, actionElem);
                String outSkipRows = getAttributeAllowingParam (
                           SKIP_ROWS+n, actionElem);
                String outRowsetElem  = getAttributeAllowingParam (
                           ROWSET_ELT+n, actionElem);
                String outRowElem   = getAttributeAllowingParam (
                              ROW_ELT+n, actionElem);
                String outIdAttr    = getAttributeAllowingParam (
                              ID_ATTR+n, actionElem);
                String outIdAttrCol  = getAttributeAllowingParam (
                             ID_ATTR_COL+n, actionElem);
                String outNullInd   = getAttributeAllowingParam (
                             NULL_IND+n, actionElem);
                String outTagCase    = getAttributeAllowingParam (
                        TAG_CASE+n, actionElem);
                String outSchema    = getAttributeAllowingParam (
                            SCHEMA+n, actionElem);


                // use outer attributes for inner (cursors) if not specified

                if (outMaxRows == null)
                     outMaxRows = maxRows;

                // A suffixed attribute that is absent (null) falls back to the action-level value,
                // which may itself be null.
                if (outDateFormat == null)
			         outDateFormat = dateFormat;

                if (outSkipRows == null)
                     outSkipRows = skipRows;

                if (outRowsetElem == null)
                     outRowsetElem = rowsetElem;

                if (outRowElem == null)
                     outRowElem = rowElem;

                if (outIdAttr == null)
                     outIdAttr = idAttr;

                if (outIdAttrCol == null)
                     outIdAttrCol = idAttrCol;

                if (outNullInd == null)
                     outNullInd = nullInd;

                if (outTagCase == null)
                      outTagCase = tagCase;

                if (outSchema == null)
                     outSchema = schema;


                // set xmldoc properties

		        if (outMaxRows != null)
                {
                   // A non-numeric max-rows falls back to -1, so no row limit is set instead of
                   // the action failing.
                   try {
					  max_rows = Integer.parseInt(outMaxRows);
                   }
                   catch (Exception e) {
   					  max_rows = -1;
                   }
                }

                if (outSkipRows != null)
                {
                   try {
					  // A non-numeric skip-rows falls back to 0, so no rows are skipped.
					  skip = Integer.parseInt(outSkipRows);
                   }
                   catch (Exception e) {
				    skip = 0;
                   }
                }

                // Only a zero or positive max-rows is applied, and skip-rows only when above zero.
                // With max-rows="5" and skip-rows="0", five rows at most are returned and none are
                // skipped.
                if (max_rows >= 0)
    	           xmldoc.setMaxRows(max_rows);
                if (skip >  0)
  		           xmldoc.setSkipRows(skip);



                // The rowset tag always comes from the out parameter's label, one for each cursor.
                xmldoc.setRowsetTag(out.getLabel());


                if (outRowElem != null)
     		       xmldoc.setRowTag(outRowElem);

                // Only y or yes turn the null indicator on, and only n or no turn it off; any
                // other value leaves the query's default in place.
                if (outNullInd != null  && !outNullInd.equals(EMPTY) )
                {
                  if(outNullInd.equalsIgnoreCase(Y)||
		             outNullInd.equalsIgnoreCase(YES))
                       xmldoc.useNullAttributeIndicator(true);
                  else if(outNullInd.equalsIgnoreCase(N) ||
                             outNullInd.equalsIgnoreCase(NO))
                       xmldoc.useNullAttributeIndicator(false);
                }

                // Values other than upper or lower, in any letter case, leave tag case unchanged.
                if (outTagCase != null && !outTagCase.equals(EMPTY) )
                {
                  if(outTagCase.equalsIgnoreCase(UPPER))
                     xmldoc.useUpperCaseTagNames();
                  else if(outTagCase.equalsIgnoreCase(LOWER))
                     xmldoc.useLowerCaseTagNames();
                }

                if(outIdAttrCol != null)
                    xmldoc.setRowIdAttrValue(outIdAttrCol);

                if(outIdAttr != null)
   	                xmldoc.setRowIdAttrName(outIdAttr);

                if(outDateFormat != null && !outDateFormat.equals(EMPTY) )
                    xmldoc.setDateFormat(outDateFormat);

                // include-schema counts as on only for yes or y, in any letter case; null or any
                // other value means the rowset is produced without a schema.
                boolean incSchema = (outSchema != null &&
                                    (outSchema.equalsIgnoreCase(YES)||
                                     outSchema.equalsIgnoreCase(Y)  )
                          ? true: false);



  		        //to include schema w/ rowset

  		      if(incSchema){

  		       // The XML is appended under the action node itself, so each cursor's rowset follows
  		       // the previous output in list order.
  		       xmldoc.getXMLDOM(actionNode,2);
  		      }else{
  		       xmldoc.getXMLDOM(actionNode);
  		      }
                // The query and cursor are closed as soon as the rowset is produced, before the
                // next out parameter is read.
                xmldoc.close();
                rset.close();
               }   // if cursor
               else {
                 // regular type: varchar, number, data
        	        if(out.getType() == Types.CHAR ||
                        out.getType() == Types.VARCHAR ||
                           out.getType() == Types.LONGVARCHAR){

                        // Scalar results become one element named by the label. Out types other
                        // than these six produce nothing.
                        addResultElement(actionNode, out.getLabel(),
                         cstmt.getString(out.getPosition()));
                    }

                    else if(out.getType() == Types.INTEGER) {

                        // Under standard JDBC, getInt returns 0 for a SQL NULL, so a null INTEGER
                        // output appears as "0".
                        addResultElement(actionNode, out.getLabel(),
                         Integer.toString(cstmt.getInt(out.getPosition())));
                     }
                     else if(out.getType() == Types.DOUBLE ) {

                         addResultElement(actionNode, out.getLabel(),
                         Double.toString(cstmt.getDouble(out.getPosition())));
                     }
                     else if(out.getType() == Types.FLOAT ) {
                         addResultElement(actionNode, out.getLabel(),
                       Float.toString(cstmt.getFloat(out.getPosition())));
                     }

               }   //else non-cursor type

             }

         }
          // The statement is closed only on this success path; an error instead goes through the
          // catch block below.
          cstmt.close();

    }     // try
    catch (SQLException e) {
          // Each resource is closed separately and its own close failure is swallowed, so one
          // failed close does not stop the others or hide the original error.
          if(rset != null) {
             try {rset.close(); } catch (SQLException ee) {}
          }
         if(xmldoc != null) {
           try {xmldoc.close();} catch (Exception ee){}
         }
         if(cstmt != null) {
             try {cstmt.close();} catch (Exception ee){}
         }
         // The error report includes the call text, the driver's error code and its message, which
         // ties the failure to the statement that raised it.
         reportErrorIncludingStatement (actionNode, call,
                                         e.getErrorCode(), e.getMessage());
       return;
     }

  }
}
