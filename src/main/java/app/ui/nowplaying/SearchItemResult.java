/*
 * Plain data holder for one search result's fields.
 */
package app.ui.nowplaying;

public class SearchItemResult extends BaseEntry {
    public String artist;
    public String name;
    public String album;
    public String url;
    public int rank;
    public String channelTitle;
}
