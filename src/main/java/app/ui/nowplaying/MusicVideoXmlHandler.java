/*
 * Builds MusicVideoEntry objects from SAX events for a feed of "entry" elements. startElement
 * opens a video per entry, records the im:id attribute of "id", and sets inCollection once an
 * im:collection element starts. characters gathers text, and endElement fills the open video.
 * inCollection stays set until the entry ends, so title and name elements inside or after the
 * collection are not taken as the channel name.
 */
package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoXmlHandler extends XmlHandlerBase<List<MusicVideoEntry>>{
	private List<MusicVideoEntry> videos = new ArrayList<MusicVideoEntry>();

    private MusicVideoEntry currentVideo;
    private String currentText;
    /**
     * Set at the start of im:collection and cleared only when an entry starts or ends.
     */
    private boolean inCollection;
    private String currentId;
	
	public List<MusicVideoEntry> getMusicVideos(){
		return videos;
	}
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException {
        // an element's text may come in several chunks (e.g. split at "&amp;"): gather them from here
        currentText = "";
        if (localName != null){
        	if (qName.equalsIgnoreCase("entry")){
        		currentVideo = new MusicVideoEntry();
                inCollection = false;
        	} else if (qName.equalsIgnoreCase("id")){
                // Kept until the id element closes, when it becomes the video's id; null if the
                // attribute is absent.
                currentId = attributes.getValue("im:id");
            } else if (qName.equalsIgnoreCase("im:collection")){
                inCollection = true;
            }
        }
    }
    public void endElement(String uri, String localName, String qName)
    throws SAXException {
    	if (currentVideo != null){
    		if (localName != null){
                if (currentText != null){
                    if (localName.equalsIgnoreCase("entry")){
                        videos.add(currentVideo);
                        inCollection = false;
                        currentVideo = null;
                    } else if (localName.equalsIgnoreCase("id")){
                        currentVideo.id =currentId;
                    } else if (localName.equalsIgnoreCase("title")){
                        if (!inCollection){
                            // Both title and name feed channelName, so the one that closes later
                            // before the collection wins.
                            currentVideo.channelName = currentText;
                        }
                    } else if (localName.equalsIgnoreCase("name")){
                        if (currentText != null && !inCollection){
                            currentVideo.channelName = currentText;
                        }
                    } else if (localName.equalsIgnoreCase("image")){
                        currentVideo.imageUrl = currentText;
                    } else if (localName.equals("artist")){
                        // The artist text is stored as publishedText.
                        currentVideo.publishedText = currentText;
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
