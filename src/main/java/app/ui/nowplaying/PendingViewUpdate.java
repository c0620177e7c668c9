/*
 * Holds one delayed view-count report; ViewCounter decrements countdown each second unless paused.
 */
package app.ui.nowplaying;

public class PendingViewUpdate {
    public int countdown;
    public String objectId;
    public String objectType;
    public boolean paused;
    public boolean searchResult;
}
