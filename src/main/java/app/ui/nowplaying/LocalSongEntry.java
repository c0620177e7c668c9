/*
 * A YouTubeSongEntry subtype that only adds a groupTitle field for header rows.
 */
package app.ui.nowplaying;

/**
 * A header row of the now-playing list: it stands before the songs of one group and shows the
 * group's title. It is never played.
 */
public class LocalSongEntry extends YouTubeSongEntry {
    public String groupTitle;
}
