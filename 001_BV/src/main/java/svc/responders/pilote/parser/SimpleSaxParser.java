/*
 * Parses an XML document with the Xerces SAX reader and returns the SvcRequest built by a fresh
 * SvcXmlContentHandler; the stream overload just wraps its input in an InputSource and delegates.
 */
package svc.responders.pilote.parser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public final class SimpleSaxParser 
{

    private SimpleSaxParser() {}

	public static SvcRequest parse(InputSource is)
        	throws SAXException, IOException 
    	{    	
		XMLReader    saxReader;
        	// Fails with a SAXException if the named Xerces class cannot be found or instantiated.
        	saxReader = XMLReaderFactory.createXMLReader(
                    "org.apache.xerces.parsers.SAXParser");
		// pas de resolution d'entites ni de DTD externes
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	SvcXmlContentHandler contentHandler = new SvcXmlContentHandler();
        	saxReader.setContentHandler(contentHandler);
		saxReader.parse(is);		
        	// Read only after parse returns; a new handler per call keeps each call independent.
        	return contentHandler.getSvcRequest();
	}

        public static SvcRequest parse(InputStream is)
                throws SAXException, IOException 
        {
		return parse(new InputSource(is));
	}

}
