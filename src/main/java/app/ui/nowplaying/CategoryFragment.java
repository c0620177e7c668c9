/*
 * Reads the category's id and title from the arguments before the superclass's setup runs. It then
 * pages through that category's most popular videos using the repository's page tokens.
 */
package app.ui.nowplaying;

import android.os.Bundle;

import orion.lib.services.youtube.YoutubeVideoRepository;

/**
 * The most popular YouTube videos of the category in "categoryId", titled "categoryTitle".
 */
public class CategoryFragment extends VideoListFragment {

    private String categoryId;
    private String categoryTitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getString("categoryId");
            categoryTitle = args.getString("categoryTitle");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getTitle() {
        return categoryTitle;
    }

    @Override
    protected void loadPage(int page) {
        // Nothing is requested while a page is out or after the last page. nextPageToken continues
        // where the previous page ended, and the page number goes unused.
        if (!loading && !lastPageLoaded) {
            initLoader();
            loading = true;
            YoutubeVideoRepository.INSTANCE.loadMostPopularVideos(categoryId, nextPageToken, pageCallback);
        }
    }
}
