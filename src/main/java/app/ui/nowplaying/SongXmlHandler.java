/*
 * Builds SongEntry objects from SAX events for a feed of "entry" elements, following the same
 * pattern as the album and video handlers. startElement opens a song per entry and tracks whether
 * an im:collection has started. endElement copies the gathered text into the open song. A "name"
 * outside the collection becomes the title and one inside it becomes albumName, since the flag is
 * cleared only at the entry's bounds.
 */
package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import orion.lib.services.song.model.SongEntry;

public class SongXmlHandler extends XmlHandlerBase<List<SongEntry>> {
	private List<SongEntry> songs = new ArrayList<SongEntry>();

    private SongEntry currentSong;
    private String currentText;
    private boolean inCollection;
    private String currentId;

	public List<SongEntry> getSongs(){
		return songs;
	}
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException {
        // an element's text may come in several chunks (e.g. split at "&amp;"): gather them from here
        currentText = "";
    	// With a null qName, currentText is still reset above, but no element is matched.
    	if (qName == null) return;
    	//<entry> 
        if (qName.equalsIgnoreCase("entry")){
        	currentSong = new SongEntry();
            inCollection = false;
        } else if (qName.equalsIgnoreCase("id")){
            currentId = attributes.getValue("im:id");
        } else if (qName.equalsIgnoreCase("im:collection")){
            inCollection = true;
        }

    }
    public void endElement(String uri, String localName, String qName)
    throws SAXException {

    	// End tags outside an open entry are dropped.
    	if (currentSong == null) return;
    	if (localName == null) return;
    	if (currentText == null) return;
        if (localName.equalsIgnoreCase("entry")){
        	songs.add(currentSong);
            inCollection = false;
        	currentSong = null;
        } else if (localName.equalsIgnoreCase("id")){
            currentSong.id = currentId;
        } else if (localName.equalsIgnoreCase("title")){
            // Inside the collection, its title is skipped so it cannot overwrite the song's title.
            if (!inCollection){
                currentSong.title = currentText;
            }
        }  else if (localName.equalsIgnoreCase("name")){
            if (currentText != null && !inCollection){
                currentSong.title = currentText;
            } else if (currentText != null && inCollection){
                currentSong.albumName = currentText;
            }
        } else if (localName.equalsIgnoreCase("image")){
            currentSong.imageUrl = currentText;
        } else if (localName.equals("artist")){
            currentSong.artistName = currentText;
        }
    }
    public void characters(char[] ch, int start, int length)
    throws SAXException {
        currentText += new String(ch,start,length);
    }
}
