/*
 * Runs a search screen on top of the SoundCloud search fragment: the options menu supplies a
 * SearchView, and submitted text replaces searchQuery and reloads the list. When AppSettings marks
 * the user as trusted, results come from YouTube search using page tokens; otherwise they come
 * from a MediaLoader song lookup. The keyboard is shown once, shortly after the first bind of the
 * search view, and is hidden on scroll, resume, destroy, a new search and the open events. Tapping
 * a result, or losing focus with no results and no typed text, finishes the activity. Pagination
 * is off, and a refresh only stops the refresh indicator.
 */
package app.ui.nowplaying;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.youtube.YoutubeResultCallback;
import orion.lib.services.youtube.api.YoutubeSearchApi;

public class SearchFragment extends SoundcloudSearchFragment {

    @Override
    protected String getTitlePrefix() {
        return "";
    }

    @Override
    public boolean onRefresh() {
        // Stops the indicator at once without reloading anything.
        setRefreshing(false);
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (shouldHideHeader()) {
            setHeaderVisible(false);
        }
        // Set after super so a search can start from a clear state, whatever the base setup left
        // in loading.
        this.loading = false;
        this.initialized = true;
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        if (menu != null) {
            // The menu is cleared before the search menu is inflated, so repeated prepares do not
            // stack items.
            menu.clear();
            if (getActivity() != null)
            {
                getActivity().getMenuInflater().inflate(R.menu.search_option_menu, menu);
            }

            //search view
            MenuItem searchMenu = menu.findItem(R.id.SearchActivity_Menu_Search);
            if (searchMenu != null) {
                bindSearchView(searchMenu);
            }

        }
        return true;
    }

    /**
     * Holds the text typed but not submitted; it is used only to decide whether losing focus
     * should finish the activity.
     */
    private String lastQuery;

    /**
     * False until the delayed keyboard has been shown or an open event has arrived; after that, a
     * bind hides the keyboard instead of showing it.
     */
    private boolean searchViewReady;

    private SearchView searchView;

    @SuppressLint("NewApi")
    private void bindSearchView(MenuItem searchMenu) {
        // Casts to the support SearchView, so the menu item's action view must be of that class.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.MainTabFragment_Search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only a submit starts a search; typing only updates lastQuery.
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // lastQuery ends up equal to any non-empty text, keeping its earlier casing when
                // the new text differs only in case, and becomes empty when the field is cleared.
                if (!TextUtils.isEmpty(newText)) {
                    if (TextUtils.isEmpty(lastQuery)) {
                        lastQuery = newText;
                    } else {
                        if (!lastQuery.equalsIgnoreCase(newText)) {
                            lastQuery = newText;
                        }
                    }
                } else {
                    lastQuery = "";
                }
                // Returning false leaves the change to the SearchView's default handling.
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Leaving the field with no results and nothing typed closes the screen.
                    if (listAdapter != null && listAdapter.getCount() == 0 && TextUtils.isEmpty(lastQuery)) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(searchQuery)) {
            // Passing false refills the text without firing onQueryTextSubmit, so rebinding the
            // menu does not start a new search.
            searchView.setQuery(searchQuery, false);
            hideKeyboard(searchView);
        }
        if (!searchViewReady) {
            // Only before the view is ready is the keyboard shown, after a 100 ms delay; the flag
            // is set inside the runnable.
            searchView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    searchViewReady = true;
                    showKeyboard(searchView);
                }
            }, 100);
        } else {
            hideKeyboard(searchView);
        }
        // Kept for the hideKeyboard calls in the lifecycle, scroll and event handlers; it stays
        // null until the menu has been bound.
        this.searchView = searchView;
    }

    @Override
    protected boolean isPaginated() {
        return false;
    }

    private void search(String newText) {
        if (!TextUtils.isEmpty(newText)) {
            // A query that matches the current one apart from case is ignored, so submitting
            // "Rock" after "rock" does not reload.
            if (TextUtils.isEmpty(searchQuery) || !newText.equalsIgnoreCase(searchQuery)) {
                hideKeyboard(searchView);
                setHeaderVisible(true);
                this.searchQuery = newText;
                // Old results are removed before the reload, so they are never mixed with the new
                // ones.
                listAdapter.clear();
                // Cleared before reloading so the loading guard in loadPage does not drop the
                // new request.
                this.loading = false;
                reloadFirstPage();
            }
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.MainTabFragment_Search);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchViewReady) {
            hideKeyboard(searchView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard(searchView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (searchView != null && searchView.isFocused()) {
            hideKeyboard(searchView);
        }
    }

    /**
     * The YouTube continuation token from the last response; null means the request starts from
     * the first results.
     */
    private String nextPageToken;


    @Override
    protected void reloadFirstPage() {
        // Cleared before the super call so the first-page request sends no token.
        nextPageToken = null;
        super.reloadFirstPage();
    }

    @Override
    protected void loadPage(int page) {
        // With no query, the loading indicator is hidden and no request is sent.
        if (TextUtils.isEmpty(searchQuery)) {
            setLoadingVisible(false);
        } else {
            if (!loading) {
                loading = true;
                boolean isTrustedUser = AppSettings.getInstance().isTrustedUser();
                if (isTrustedUser) {
                    // Captures the query at request time; both callbacks return early when
                    // searchQuery has changed since then, so a slower old response cannot fill the
                    // list.
                    final String requested = searchQuery;
                    YoutubeSearchApi.search(searchQuery, nextPageToken, new YoutubeResultCallback<SearchItemResult>() {

                        @Override
                        public void onResult(List<SearchItemResult> list, String nextPageToken) {
                            if (!requested.equals(searchQuery)) return;
                            // Each YouTube result is mapped to a SongEntry flagged isYoutube, so
                            // it goes through the same list handling as the other song results.
                            ArrayList<SongEntry> response = new ArrayList<SongEntry>();
                            if (list != null) {
                                for (SearchItemResult value : list) {
                                    SongEntry entry = new SongEntry();
                                    // The result name is used both as the entry id and as the
                                    // YouTube id; artist carries the video title, album its
                                    // thumbnail.
                                    entry.id = value.name;
                                    entry.title = value.artist;
                                    entry.youtubeId = value.name;
                                    entry.isYoutube = true;
                                    entry.thumbnailUrl = value.album;
                                    entry.rank = value.rank;
                                    entry.url = value.url;
                                    response.add(entry);
                                }
                            }
                            onLoadSuccess(response);

                            // The token from this response is kept for the next request. loading
                            // is released only after the items are added.
                            SearchFragment.this.nextPageToken = nextPageToken;
                            loading = false;
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (!requested.equals(searchQuery)) return;
                            onLoadError(error);
                        }
                    });
                } else {
                    // This path uses no page token, and its results go straight to onLoadSuccess
                    // as BaseEntry items.
                    MediaLoader.load(context, MediaType.Song, 0, 0, searchQuery, new DataCallback<BaseEntry>() {

                        @Override
                        public void onSuccess(List<BaseEntry> response) {
                            onLoadSuccess(response);
                        }

                        @Override
                        public void onError(Exception e) {
                            onLoadError(e);
                        }
                    });
                }
            }
        }
    }

    //Click item
    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The base handler posts the open event for the tapped entry before the activity is
        // finished.
        super.onItemClick(l, v, position, id);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The three open-event handlers do the same thing: they mark the view ready, so later binds
     * hide the keyboard, and they hide it now.
     */
    @Subscribe
    public void openVideoPlayerActivityEvent(OpenVideoEvent event) {
        searchViewReady = true;
        hideKeyboard(searchView);
    }

    @Subscribe
    public void openMusicPlayerActivityEvent(OpenMusicEvent event) {
        searchViewReady = true;
        hideKeyboard(searchView);
    }

    @Subscribe
    public void clickToOpenAlbumDetailActionEvent(OpenAlbumDetailEvent event) {
        searchViewReady = true;
        hideKeyboard(searchView);
    }
}
