/*
 * Flattens an XML document into one SvcRequest as a SAX parser drives the callbacks. The text of
 * each element is stored under its local name, and each attribute under "element_attribute". The
 * currentTag, currentvalue and isInsideTag fields carry state between startElement, characters and
 * endElement. Read getSvcRequest once parsing has finished.
 */
package svc.responders.pilote.parser;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

public class SvcXmlContentHandler implements ContentHandler 
{
    private Locator locator       = new LocatorImpl();
    private SvcRequest   svcRequest   = new SvcRequest();
    private String currentTag;
    private StringBuffer  currentvalue = new StringBuffer();
    private boolean isInsideTag;

    public void setDocumentLocator(Locator value)
    {
        locator = value;    
    }

    public void startDocument() throws SAXException
    {
        isInsideTag=false;
    }

    public void endDocument() throws SAXException
    {
     
    }

    public void startPrefixMapping(String prefix, String URI) 
        throws SAXException
    {
    }

    public void endPrefixMapping(String prefix) throws SAXException
    {
    }

    public void startElement(
        String nameSpaceURI, 
        String localName, 
        String rawName, 
        Attributes attributs) throws SAXException
    {
	// Attribute keys are prefixed with the element name, so <cert id="7"> stores "7" under
	// "cert_id".
	currentTag = localName;
	// Clears the text gathered for the previous element so it cannot leak into this one.
	currentvalue.setLength(0);
	isInsideTag = true;
	for (int index=0; index < attributs.getLength(); index++)
	{
	    svcRequest.set(currentTag+"_"+attributs.getLocalName(index),attributs.getValue(index));
	}
    }

    public void endElement(String nameSpaceURI, String localName, String rawName)
        throws SAXException
    {
	// si c est un element simple on l affecte 
	if (isInsideTag)
	{
	    // Only a leaf element stores its text: once a child closes, the flag is false, so the
	    // enclosing element's end adds nothing.
	    svcRequest.set(currentTag,currentvalue.toString());
	}
	isInsideTag=false;
	
	// On devrait traiter le cas du multi valued field
        if (currentvalue.length()!=0)
          {
	    currentvalue = new StringBuffer();
          }          
    }

    public void characters(char[] ch, int start, int end)
        throws SAXException
    {
	// Text can arrive in several chunks, which are appended in order; the third argument is used
	// as a character count.
	if (isInsideTag)
		currentvalue.append(ch,start,end);
    }

    public void ignorableWhitespace(char[] ch, int start, int end)
        throws SAXException
    {
    }

    public void processingInstruction(String target, String data)
        throws SAXException
    {
    }

    public void skippedEntity(String name) throws SAXException
    {
    }

    public SvcRequest getSvcRequest()
    {
	// Returns the single instance filled across the whole parse.
	return svcRequest;
    }
}
