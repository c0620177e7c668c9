/*
 * Gson target: each public field is filled from the JSON key of the same name, and a missing key
 * leaves the Java default (null or 0).
 */
package orion.lib.services.itunes.model;

/**
 * One result of an iTunes album lookup; collectionType is "Album" for albums. The field names are
 * the JSON keys.
 */
public class ITunesAlbum {
    public String collectionType;
    public long collectionId;
    public String collectionName;
    public String artistName;
    public int trackCount;
    public String artworkUrl60;
    public String artworkUrl100;
}
