/*
 * Plain data holder that the SoundCloud track search fills from its JSON answer, one object for
 * each track.
 */
package orion.lib.services.soundcloud.model;

/**
 * One SoundCloud track as the search answers it. The field names are the JSON keys; the numeric
 * id is read as text.
 */
public class SoundCloudTrack {
    public String id;
    public String title;
    public String artist;
    public String artwork_url;
    /**
     * In milliseconds.
     */
    public long duration;
}
