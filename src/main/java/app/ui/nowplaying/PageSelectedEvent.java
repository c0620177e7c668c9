/*
 * An event object with one final flag saying whether the pager shows page 1.
 */
package app.ui.nowplaying;

/**
 * Posted when the now-playing pager changes page; pageOne is true when page 1 is showing.
 */
public class PageSelectedEvent {

    public final boolean pageOne;

    public PageSelectedEvent(boolean pageOne) {
        this.pageOne = pageOne;
    }
}
