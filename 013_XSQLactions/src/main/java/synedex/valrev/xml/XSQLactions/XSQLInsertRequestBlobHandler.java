/*
 * Inserts a posted XML document into a database table as an xsql action. handleAction reads its
 * settings from the action element's attributes, optionally runs the posted document through a
 * stylesheet, and replaces the text of each listed blob column with the hex form of the file that
 * text names. It then hands the document to OracleXMLSave, commits, and reports the row count. Any
 * failure becomes a reported error on the action node instead of an exception to the page.
 * printElements is a separate console dump of a document's elements.
 */
package synedex.valrev.xml.XSQLactions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;

import oracle.jdbc.util.RepConversion;
import oracle.xml.sql.OracleXMLSQLException;
import oracle.xml.sql.dml.OracleXMLSave;
import oracle.xml.xsql.Res;
import oracle.xml.xsql.XSQLActionHandlerImpl;
import oracle.xml.xsql.XSQLPageRequest;
import oracle.xml.xsql.XSQLStylesheetProcessor;
import oracle.xml.xsql.XSQLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class XSQLInsertRequestBlobHandler extends XSQLActionHandlerImpl
{
  /**
   * Lower bound for commit-batch-size: only values above zero reach setCommitBatch, so "0" or "-5"
   * leave the inserter's own default in place.
   */
  private static final int MINBATCH=0;

  private static final String TABLE="table";
  private static final String TRANSFORM="transform";
  private static final String DATEFORMAT= "date-format";
  private static final String BATCHSIZE="commit-batch-size";
  private static final String COLUMNS="columns";
  private static final String INS_STATUS_ELT="insert-request";
  private static final String BLOB_COL                       = "blob-cols";
  /**
   *  Process this xsql-insert-blob-request action within the XSQL page.
   *
   *  @param  actionNode         DOM node for this action.
   *
   */
  public void handleAction(Node actionNode)
                           throws SQLException
  {
    // Call parent to set up connection if necessary
    if (!requiredConnectionProvided(actionNode)) return;

    Element    actionElem     = getActionElement();
    XSQLPageRequest pageReq        = getPageRequest();
    Document   transformedDoc = null;

    String     table          = getAttributeAllowingParam(
                                          TABLE, actionElem);
    String     transform      = getAttributeAllowingParam(
                                          TRANSFORM, actionElem);
    String     dateFormat    =  getAttributeAllowingParam(
                                       DATEFORMAT, actionElem);

    String     cols           = getAttributeAllowingParam (COLUMNS, actionElem);
    String     batchSize      = getAttributeAllowingParam(BATCHSIZE, actionElem);

    String     blob_cols          = getAttributeAllowingParam (BLOB_COL,
                                                               actionElem);

    // Validate transform stylesheet URL
    String transformURL = null;
    // An empty or absent transform attribute leaves transformURL null, which later selects the
    // untransformed posted document.
    if(transform != null && !transform.equals("") ) {
           if (XSQLUtil.untrustedAbsoluteStylesheetURL(transform))
           {
             // The check runs before any table or document work, so the action stops here without
             // touching the database.
             reportError(actionNode, Res.format(
                             47, transform));
             return;
           }
           transformURL = pageReq.translateURL(transform);
    }


    // A missing table is reported and nothing else runs, so no connection work or insert happens.
    if (table == null || table.equals(""))
      reportMissingAttribute(actionNode, TABLE);
    else {

      // Get the posted document
      Document doc = getPageRequest().getPostedDocument();
      // A null posted document skips the insert and reports a status through the else branch
      // below.
      if (doc != null)
      {
        try
        {
         Document insertDoc;
         if(transformURL != null && !transformURL.equals("")) {
            // Transform the posted document
            transformedDoc = XSQLStylesheetProcessor.processToDocument(doc,transformURL,getPageRequest());
            insertDoc = transformedDoc;
         }
         else {
           insertDoc = doc;
         }

 	  	  // Instantiate object for inserting XML into database
          OracleXMLSave inserter = new OracleXMLSave(getPageRequest().getJDBCConnection(),
												     table);
          // Set properties

          inserter.setIgnoreCase(true);

          if (dateFormat != null && !dateFormat.equals("") )
		      inserter.setDateFormat(dateFormat);

          if (cols != null && !cols.equals("") ) {
			  // The column list limits which columns setUpdateColumnList lets the insert write; a
			  // null token array leaves all columns eligible.
			  String [] dbCols = XSQLUtil.tokenizeIntoArray(cols);
			  if (dbCols != null) {
		        inserter.setUpdateColumnList(dbCols);
			  }
          }
          if (batchSize != null && !batchSize.equals("") ) {
  	         try {
                // A non-numeric batch size is swallowed by the empty catch, with the same effect
                // as omitting the attribute.
                int commitBatch= Integer.parseInt(batchSize);
 			    if (commitBatch > MINBATCH)
			        inserter.setCommitBatch(commitBatch);
			 }
			 catch (NumberFormatException e) {} // ignore the number format exception
			}


          if(blob_cols != null && !blob_cols.equals("")) {
             String [] updColsArray = XSQLUtil.tokenizeIntoArray(blob_cols);
             if(updColsArray != null)
             {
                for(int i = 0; i < updColsArray.length; i++)
                {
                    // Blob columns are looked up only as direct children of /ROWSET/ROW in the
                    // document being inserted, so a transform must produce that shape for the
                    // substitution to happen.
                    NodeList nl = XSQLUtil.select(insertDoc, "/ROWSET/ROW/"+ updColsArray[i]);

                    for(int j = 0; j < nl.getLength(); j++)
                    {
                        Element e = (Element) nl.item(j);

                        // Only an element whose first child is a text node is converted; empty
                        // elements or ones starting with a child element are left unchanged.
                        Node text = e.getFirstChild();
                        if(text instanceof Text)
                        {
                            FileInputStream fis = null;
                            try {
                               // le fichier du blob reste sous le dossier de travail du serveur
                               if (new File(text.getNodeValue()).isAbsolute() || XSQLSaveXmlHandler.hasParentSegment(text.getNodeValue()))
                                   throw new XSQLActionException("Invalid file name " + text.getNodeValue());
                               // The path is opened relative to the server's working directory,
                               // since absolute paths and ".." segments were rejected just above.
                               fis = new FileInputStream(text.getNodeValue());
                               StringWriter sw = new StringWriter( );
                               byte buffer[] = new byte[8192];
                               int amountRead;
                               int bufferSize = buffer.length;
                               while ((amountRead = fis.read(buffer)) != -1)
                               {           // Append the bytes read, as hex characters
                                           // bArray2String encodes the whole 8192-byte buffer, and
                                           // each byte takes two characters, so only the first
                                           // amountRead*2 characters are kept; a final read of 100
                                           // bytes appends 200 characters and drops stale bytes
                                           // from earlier reads.
                                           sw.write(RepConversion.bArray2String(buffer), 0, amountRead << 1);
                               }
                               // The file name in the text node is overwritten with the hex
                               // content, so the inserter sees blob data rather than a path.
                               text.setNodeValue(sw.toString());
                            }
                            catch (FileNotFoundException e1) {
                                // Abort the insert and report the error.
                                throw new XSQLActionException(e1.getMessage());
                            }
                            catch (Exception e1) {
                                // Abort the insert and report the error.
                                throw new XSQLActionException(e1.getMessage());
                            }
                            finally {
                                // The stream is closed whether the copy succeeded or threw, and a
                                // close failure is ignored so it cannot hide the original error.
                                if (fis != null) {
                                    try { fis.close(); } catch (IOException e1) {}
                                }
                            }
                        }

                    }
                 }

             }
          }



          // do the actual insert

          int rows = inserter.insertXML(insertDoc);
          // The explicit commit follows the insert so that rows are persisted even when no commit
          // batch size was set.
          getPageRequest().getJDBCConnection().commit();
          reportStatus(actionNode, "rows", String.valueOf(rows));
        }
        catch (FileNotFoundException e)  {
           // File and I/O errors are reported against transformURL, because the stylesheet is the
           // only file read outside the blob loop; blob file errors arrive wrapped in
           // XSQLActionException and take the generic branch.
           reportError(actionNode, Res.format(42,
                          transformURL));
        }
        catch (IOException e) {
            reportError(actionNode, Res.format(42,
                       transformURL));
        }
        catch (SQLException e) {
	       reportError(actionNode, e.getMessage());
        }
        catch (OracleXMLSQLException e) {
            reportError(actionNode, e.getMessage());
        } catch (Exception e) {
		    // This branch also catches the XSQLActionException thrown for a bad blob path or an
		    // unreadable file, so its message reaches the page and the insert never runs.
		    reportError(actionNode, e.getMessage());
        }
      }
      else {
          // Reported as a status, not an error, when nothing was posted.
          reportStatus(actionNode, "result", Res.getString(44));
         //no posted document
      }
    }
  }


  /** Prints all elements of the document, for testing/diagnostics purposes*/

  static void printElements(Document doc)
		{

		  // Get a nodelist of all the elements in this document

		  NodeList nl = doc.getElementsByTagName("*");

		  // Traverse through the nodelist and print the element names

		  for (int i = 0; i < nl.getLength(); i++) {

			Node n = nl.item(i);

			System.out.print(n.getNodeName());

			Node text = n.getFirstChild();

			// The value is printed only when the element's first child is text; other elements
			// print just their name.
			if (text instanceof Text) {

			  System.out.print("=" + n.getFirstChild().getNodeValue());

			}

			System.out.println();

		  }

		  System.out.println();

		}

}
