/*
 * Adds two public strings, objectType and source, to what BaseEntry holds.
 */
package app.ui.nowplaying;

/**
 * An item of the user's feed: the type of the object it tells of and where it came from, e.g.
 * "push" for a pushed video.
 */
public class FeedEntry extends BaseEntry {
    public String objectType;
    public String source;
}
