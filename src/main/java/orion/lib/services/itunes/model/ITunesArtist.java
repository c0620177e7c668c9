/*
 * Gson target that keeps only the numeric artist id.
 */
package orion.lib.services.itunes.model;

/**
 * One result of an iTunes artist search. The field name is the JSON key.
 */
public class ITunesArtist {
    public long artistId;
}
