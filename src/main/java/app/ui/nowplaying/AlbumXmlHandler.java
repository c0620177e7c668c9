/*
 * Turns a SAX feed of "entry" elements into a list of AlbumEntry objects. The parser calls
 * startElement, characters and endElement in document order. startElement opens a new album on
 * "entry" and keeps the im:id attribute of "id". characters gathers text into currentText, and
 * endElement copies that text into a field of the open album, adding the album to the list when
 * its "entry" closes. Elements outside an entry are ignored.
 */
package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import orion.lib.services.album.AlbumEntry;

public class AlbumXmlHandler extends XmlHandlerBase<List<AlbumEntry>>{
	private List<AlbumEntry> albums  = new ArrayList<AlbumEntry>();

    private AlbumEntry currentAlbum;
    private String currentText;
    private String currentId;
	/**
	 * Returns the live list the handler fills, so a second parse with the same handler appends to
	 * it.
	 */
	public List<AlbumEntry> getAlbums(){
		return albums;
	}
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException {
        // an element's text may come in several chunks (e.g. split at "&amp;"): gather them from here
        currentText = "";

        if (localName != null){
        	if (qName.equalsIgnoreCase("entry")){
        		currentAlbum = new AlbumEntry();
        	} else if (qName.equalsIgnoreCase("id")){
                // The id end tag stores this attribute value, not the element's text; without an
                // im:id attribute the album's id becomes null.
                currentId = attributes.getValue("im:id");
        	}
        }
    }
    public void endElement(String uri, String localName, String qName)
    throws SAXException {
    	if (currentAlbum != null){
    		if (localName != null){
                if (currentText != null){
                    if (localName.equalsIgnoreCase("entry")){
                        albums.add(currentAlbum);
                        currentAlbum = null;
                    }else if (localName.equalsIgnoreCase("id")){
                        currentAlbum.id = currentId;
                    } else if (localName.equalsIgnoreCase("title")){
                        currentAlbum.title = currentText;
                    } else if (localName.equalsIgnoreCase("name")){
                        if (currentText != null){
                            currentAlbum.title = currentText;
                        }
                    } else if (localName.equalsIgnoreCase("image")){
                        currentAlbum.thumbnailUrl = currentText;
                    } else if (localName.equals("artist")){
                        currentAlbum.artistName = currentText;
                    } else if (localName.equals("itemCount")){
                        try {
                            // Integer.valueOf rejects empty or padded text such as " 12"; the
                            // failure is logged and trackCount keeps its previous value.
                            currentAlbum.trackCount = Integer.valueOf(currentText);
                        } catch (Exception ex){
                            Logger.d("Exception:" + ex.getMessage());
                        }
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
