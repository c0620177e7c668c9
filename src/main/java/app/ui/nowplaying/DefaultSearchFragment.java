/*
 * Reuses MusicVideoListFragment3's loading and only replaces its title with the Search string.
 */
package app.ui.nowplaying;

import orion.app.R;

/**
 * Search of the layouts other than Musy: the music videos, searched on the server as the header's
 * search field is typed in.
 */
public class DefaultSearchFragment extends MusicVideoListFragment3 {

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_Search);
    }
}
