/*
 * Gson target for a lookup result. An album lookup lists the collection itself first, so kind is
 * what tells real tracks apart from it.
 */
package orion.lib.services.itunes.model;

/**
 * One result of an iTunes lookup; only results whose kind is "song" are tracks. The field names
 * are the JSON keys.
 */
public class ITunesSong {
    public String kind;
    public long trackId;
    public String artistName;
    public String trackName;
    public long collectionId;
    public String collectionName;
    /**
     * Kept as text because SongEntry carries the track number as text.
     */
    public String trackNumber;
    public long trackTimeMillis;
    public String artworkUrl30;
    public String artworkUrl60;
    public String artworkUrl100;
}
