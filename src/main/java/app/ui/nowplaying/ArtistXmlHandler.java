/*
 * Collects ArtistEntry objects from SAX events for a feed of "item" elements. startElement opens a
 * new artist on "item" and characters gathers the current element's text. endElement stores that
 * text or adds the finished artist to the list. Elements are matched by qualified name.
 */
package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import orion.lib.services.artist.ArtistEntry;

public class ArtistXmlHandler extends XmlHandlerBase<List<ArtistEntry>>{
	private List<ArtistEntry> artists = new ArrayList<ArtistEntry>();

    private ArtistEntry currentArtist;
    private String currentText;
	public List<ArtistEntry> getArtists(){
		return artists;
	}
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException {
        // an element's text may come in several chunks (e.g. split at "&amp;"): gather them from here
        currentText = "";

        // Before the first item, currentArtist stays null and endElement ignores every element.
        if (qName != null && qName.equalsIgnoreCase("item")){
        	currentArtist = new ArtistEntry();
        }
    }
    public void endElement(String uri, String localName, String qName)
    throws SAXException {
    	if (currentArtist != null){
    		if (qName != null){
                if (currentText != null){
                    if (qName.equalsIgnoreCase("item")){
                        artists.add(currentArtist);
                        currentArtist = null;
                    } else if (qName.equalsIgnoreCase("artist")){
                        currentArtist.name = currentText;
                        // The artist text serves as both name and id, so two items with the same
                        // artist name get the same id.
                        currentArtist.id = currentText;
                    }
                }
    		}
    	}
    }
    public void characters(char[] ch, int start, int length)
    throws SAXException {
        currentText += new String(ch,start,length);
    }
}
