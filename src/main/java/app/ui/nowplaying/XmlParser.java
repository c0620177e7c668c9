/*
 * Runs one SAX parse of an input stream and sends its events to the handler given at construction.
 * Results stay in that handler for the caller to read afterward. Errors are logged and swallowed,
 * and the stream is always closed.
 */
package app.ui.nowplaying;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlParser {
	/**
	 * The shown handlers append to their lists, so reusing one parser and handler for several
	 * streams accumulates results.
	 */
	private XmlHandlerBase handler;
	public XmlParser(XmlHandlerBase handler){
		this.handler = handler;
	}
	/**
	 * No error reaches the caller, so after a failure the handler holds whatever it had collected
	 * up to that point. The stream is closed on return and cannot be read again.
	 */
	public void parse(InputStream response){
       try{
            	SAXParserFactory factory = SAXParserFactory.newInstance();
                // the handlers match on local names ("name" for im:name), as Android's default
                // parser gives them; other parsers give them only when namespace aware
                factory.setNamespaceAware(true);
                SAXParser newSAXParser = factory.newSAXParser();
                XMLReader xmlReader = newSAXParser.getXMLReader();
                // keep the reader from resolving external entities
                try {
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    // the reader does not support these features
                }
                xmlReader.setContentHandler(this.handler);
                xmlReader.parse(new InputSource(response));
            
        }catch(Exception e){
            Logger.d("Exception: " + e.getMessage());
        }finally{
            if (response != null) {
                try {
                	response.close();
                } catch (IOException e) {
                    Logger.d("Exception: " + e.getMessage());
                }
            }
        }
	}
}
