/*
 * Entry that holds only the id of an event fetched later.
 */
package orion.lib.services.event.model;

import app.ui.nowplaying.BaseEntry;

/**
 * A row of an artist's agenda: it names one event, which is then loaded by artistEventId.
 */
public class ArtistEventEntry extends BaseEntry {
    public String artistEventId;
}
