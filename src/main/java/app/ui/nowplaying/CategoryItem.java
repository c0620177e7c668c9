/*
 * A titled row that carries either a category id or a playlist id, depending on which constructor
 * built it. The other field keeps its default, 0 or null.
 */
package app.ui.nowplaying;

/**
 * A row of the category lists: a YouTube video category (CategoryListFragment) or a YouTube
 * playlist of the app config (CollectionsFragment), shown by its title.
 */
public class CategoryItem {
    public String title;
    public int categoryId;
    public String playlistId;

    /**
     * The two trailing numbers (the row's order and an icon, -1 for none) are not kept: nothing
     * reads them.
     */
    public CategoryItem(String title, int categoryId, int order, int icon) {
        this.title = title;
        this.categoryId = categoryId;
    }

    public CategoryItem(String title, String playlistId) {
        this.title = title;
        this.playlistId = playlistId;
    }
}
