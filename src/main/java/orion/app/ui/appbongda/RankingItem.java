/*
 * Pairs a display title with a url in public, mutable fields; nothing here checks either for null.
 */
package orion.app.ui.appbongda;

/**
 * A league of the rankings list: its name and the address of its table page.
 */
public class RankingItem {
    public String title;
    public String url;

    public RankingItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
