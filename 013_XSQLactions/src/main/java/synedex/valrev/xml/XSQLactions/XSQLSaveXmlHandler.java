package synedex.valrev.xml.XSQLactions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.xsql.XSQLActionHandlerImpl;
import oracle.xml.xsql.XSQLPageRequest;
import oracle.xml.xsql.XSQLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  This class provides a handler for the xsql-save action
 *  element.
 *
 *
 */
public final class XSQLSaveXmlHandler extends XSQLActionHandlerImpl
{
   private static final String SAVE    = "save-xml";
   private static final String OUTFILE = "file";
   private static final String BASEDIR = "dir";

  /**
   *  Process this xsql:save-xml action within the XSQL page.
   *
   *  @param  actionNode         DOM node for this action.
   *
   */
  public void handleAction(Node actionNode)
  {
    Element actionElem = getActionElement();

    String saveXml  =getAttributeAllowingParam (SAVE, actionElem);
    String filename =getAttributeAllowingParam (OUTFILE, actionElem);
    String baseDir  =getAttributeAllowingParam (BASEDIR, actionElem);


    if(saveXml == null || saveXml.equals("") ||
             "false".equalsIgnoreCase(saveXml) ) {

        //if save-xml attribute is not specified or set to false, skip the save-xml action
        //silently ignore
        return;

    }

    XSQLPageRequest pageReq        = getPageRequest();

    if(baseDir == null || baseDir.equals("")) {

       baseDir ="save-xml/";
    }
    int last = baseDir.length( ) - 1;
    if (baseDir.charAt(last) != '/')
    {
      baseDir = baseDir + '/';
    }
    // un chemin venu d'un parametre de la requete ({@..}) ne remonte pas l'arborescence
    if (actionElem.getAttribute(BASEDIR).indexOf("{@") >= 0 && hasParentSegment(baseDir))
    {
      reportError(actionNode, "Invalid directory " + baseDir);
      return;
    }

    // check if directory exists,

    String src = pageReq.getSourceDocumentURI();
    String outputDir = XSQLUtil.relativize(baseDir, src);

    // Remove "file:/" portion of URL as File class doesn't understand it
    if (outputDir.startsWith("file:/"))
    {
      outputDir = outputDir.substring(6);
      if (outputDir.charAt(0) != '/')
      {
        outputDir = "/" + outputDir;
      }
    }

    File dir = new File(outputDir);

    try {
       if(!dir.exists()) {
          boolean created = dir.mkdirs();
          if(!created) {
             reportError(actionNode,
                     "Error creating directory "+ outputDir);
             return;
           }
        }
    } catch(Exception e) {
       reportError(actionNode,
                     "Error creating directory "+ outputDir);
       return;
    }


    // use file defined default filename

    if(filename == null || filename.equals("") )
    {
      // use the source file name plus .xml as default

      int p = src.lastIndexOf("/");

      if (p < 0)
       filename  = src + ".xml";
	  else
        filename  = src.substring(p+1) +  ".xml";
	}


    if (actionElem.getAttribute(OUTFILE).indexOf("{@") >= 0 && hasParentSegment(filename))
    {
      reportError(actionNode, "Invalid file name " + filename);
      return;
    }

    // save to file
    Document doc = actionNode.getOwnerDocument();

    if( doc != null) {
      try {
          // remove the saveXml action in order to print
          // the rest of the page (the page containing this action
          // It saves the complete page wherever the 'save-xml' action appears
          // including the stylesheet PI, so make sure to add this action at the end
          // of the document, for now

          Node parentNode = actionElem.getParentNode();
          parentNode.removeChild(actionElem);

          BufferedOutputStream out = new BufferedOutputStream
                                       (new FileOutputStream
                                            (new File(dir, filename) ) );
          try {
              ((XMLDocument)doc).print(out,
                                       ((XMLDocument)doc).getEncoding());
          }
          finally {
              out.close();
          }
          // undo the previous line, re add saveXml action back

          parentNode.appendChild (actionElem);

      }
      catch (IOException e) {
            reportError (actionNode, "Error writing file "+filename);
            return;
      }
    }
    else {
           // no posted document
           reportStatus(actionNode, "status", "No posted document");
    }
  }

  static boolean hasParentSegment(String path)
  {
    String[] parts = path.split("[/\\\\]");
    for (int i = 0; i < parts.length; i++)
    {
      if ("..".equals(parts[i]))
      {
        return true;
      }
    }
    return false;
  }
}
