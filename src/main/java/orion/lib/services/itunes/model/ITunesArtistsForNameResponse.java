/*
 * Gson target for searchArtistsForName; results holds at most the requested limit.
 */
package orion.lib.services.itunes.model;

import java.util.List;

/**
 * The iTunes answer envelope: the number of results and the results themselves.
 */
public class ITunesArtistsForNameResponse {
    public int resultCount;
    public List<ITunesArtist> results;
}
