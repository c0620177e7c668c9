/*
 * Runs a video search from a SearchView in the options menu and pages the results into a
 * VideoAdapter. A submitted query clears the list, resets paging and makes a new callback in
 * loader before asking YoutubeVideoRepository for the first page. Later pages are requested from
 * setEmptyView with the saved nextPageToken. Each callback drops replies unless it is still the
 * one held in loader, so a reply to an older query cannot reach the list.
 */
package app.ui.nowplaying;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.app.ui.common.BaseListViewFragment;
import orion.app.ui.common.ListHeaderAdapter;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.youtube.YoutubeResultCallback;
import orion.lib.services.youtube.YoutubeVideoRepository;

public class SearchFragment2 extends BaseListViewFragment implements ListHeaderAdapter.ItemClickListener<MusicVideoEntry> {
    /**
     * Kept so that onResume, onDestroy, scrolling and the event handlers can hide the keyboard;
     * null until the menu is first prepared.
     */
    private SearchView searchView;
    private Drawable searchIcon;
    /**
     * The last submitted query; a new submission equal to it, ignoring case, starts no search.
     */
    private String query;
    private String queryText;
    /**
     * Becomes true 100 ms after the first search view is set up; from then on the keyboard is
     * hidden instead of shown.
     */
    private boolean viewReady;

    private YoutubeResultCallback loader;

    private String nextPageToken;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paging starts at START_PAGE with no token before any query is made.
        resetState();
        configureList(false, false);
        setEmptyState(false);
    }

    @Override
    protected String getEmptyText() {
        return "";
    }

    @Override
    public void onEmptyRetry() {

    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        if (searchView != null) {
            hideKeyboard(searchView);
        }
    }

    @Override
    public boolean onRefresh() {
        nextPageToken = null;
        reloadFirstPage();
        return true;
    }

	private void createLoadingDialog() {
        if (loader != null) {
            loader = null;
        }
        // A new callback is made for each search, and any reply still due to the previous one is
        // dropped by the loader != this checks below.
        loader = new YoutubeResultCallback<SearchItemResult>() {
            @Override
            public void onResult(List<SearchItemResult> results, String nextToken) {
                if (loader != this) {
                    return;
                }
                List<MusicVideoEntry> entries = new ArrayList<>();
                if (results != null) {
                    for (SearchItemResult item : results) {
                        MusicVideoEntry entry = new MusicVideoEntry();
                        // Both id and channelId get the result's name. The title goes to
                        // channelName, which VideoAdapter shows as the row title, and the
                        // thumbnail URL goes to subtitle, which it loads as the image.
                        entry.id = item.name;
                        entry.channelName = item.title;
                        entry.channelId = item.name;
                        entry.subtitle = item.thumbnailUrl;
                        entry.durationSec = item.duration;
                        entries.add(entry);
                    }
                }
                onLoadSuccess(entries);
                // Saved for the next page request. Clearing loading lets setEmptyView fetch
                // more.
                nextPageToken = nextToken;
                loading = false;
            }

            @Override
            public void onError(Throwable t) {
                if (loader != this) {
                    return;
                }
                onLoadError(t);
            }
        };
    }

    @Override
	public boolean onPrepareMenu(Menu menu) {
        if (menu != null) {
            // The menu is rebuilt on each prepare, so the search item and its view listeners are
            // set up again every time.
            menu.clear();
            if (getActivity() != null) {
                getActivity().getMenuInflater().inflate(R.menu.search_option_menu, menu);
            }
            MenuItem searchMenuItem = menu.findItem(R.id.SearchActivity_Menu_Search);
            if (searchMenuItem != null) {
                setupSearchView(searchMenuItem);
            }
        }
		return true;
	}

	@SuppressLint("NewApi")
	private void setupSearchView(MenuItem searchMenuItem) {
        if (searchIcon == null) {
            searchIcon = TabIconUtils.getHighlightedDrawable(hostActivity, R.drawable.ic_search_black_24dp);
        }
		searchMenuItem.setIcon(searchIcon);
		final SearchView view = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		view.setQueryHint(getString(R.string.MainTabFragment_Search));
		view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String arg0) {
				search(arg0);
                return true;
			}

			@Override
			public boolean onQueryTextChange(String arg0) {
                if (!TextUtils.isEmpty(arg0)) {
                    if (TextUtils.isEmpty(queryText) || !queryText.equalsIgnoreCase(arg0)) {
                        queryText = arg0;
                    }
                } else {
                    queryText = "";
                }
				// Returning false lets the SearchView carry on with its default handling of text
				// changes.
				return false;
			}
		});
        // A search already made is put back into the new view without being submitted again, since
        // setQuery gets false as its second argument.
        if (!TextUtils.isEmpty(query)) {
            view.setQuery(query, false);
            hideKeyboard(view);
        }
        // Only the first setup shows the keyboard, after a 100 ms delay; each later menu
        // preparation hides it instead.
        if (!viewReady) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewReady = true;
                    showKeyboard(view);
                }
            }, 100);
        } else {
            hideKeyboard(view);
        }
        searchView = view;
	}

    /**
     * Starts the paging over: the next results replace the list and are requested without a page
     * token.
     */
    private void resetState() {
        currentPage = START_PAGE;
        nextPageToken = null;
    }

	private void search(String arg0) {
		// Empty text and a repeat of the current query, compared ignoring case, do nothing;
		// submitting Cats and then cats sends only one request.
		if (!TextUtils.isEmpty(arg0)) {
            if (TextUtils.isEmpty(query) || !arg0.equalsIgnoreCase(query)) {
                // The old results are cleared and the loading indicator shown before the request,
                // so new results are not appended to the old ones.
                listAdapter.clear();
                listAdapter.notifyDataSetChanged();
                hideKeyboard(searchView);
                setLoadingVisible(true);
                query = arg0;
                // resetState runs before the request so that the request goes out with a null
                // token, and createLoadingDialog replaces loader so that late replies for the old
                // query are dropped.
                resetState();
                createLoadingDialog();
                YoutubeVideoRepository.INSTANCE.searchVideos(query, nextPageToken, loader);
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
		if (viewReady) {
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

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter != null) {
            return listAdapter;
        }
        VideoAdapter adapter = new VideoAdapter(hostActivity);
        adapter.listener = this;
        listAdapter = adapter;
        return listAdapter;
    }

    @Override
    protected void setEmptyView(int totalItemCount) {
        // A request goes out when none is running and either the list holds START_PAGE items or a
        // next token was saved; onResult clears loading again.
        if (!loading && (totalItemCount == START_PAGE || nextPageToken != null)) {
            loading = true;
            if (loader != null && !TextUtils.isEmpty(query)) {
                YoutubeVideoRepository.INSTANCE.searchVideos(query, nextPageToken, loader);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ArrayList<MusicVideoEntry> videos = new ArrayList<>();
        // The queue holds the tapped video and every one after it, and playback starts at index 0;
        // tapping position 3 of 10 queues 7 videos, beginning with the tapped one.
        for (int i = arg2; i < listAdapter.getCount(); i++) {
            MusicVideoEntry video = (MusicVideoEntry) listAdapter.getItem(i);
            videos.add(video);
        }
        EventBus.getInstance().post(new OpenVideoEvent(hostActivity, videos, 0, true));
    }

    @Override
    public void onItemMoreClick(final MusicVideoEntry item, int position) {
        ArrayList<String> options = new ArrayList<>();
        // The chosen option is matched by its text, ignoring case, so only the Download label
        // posts an AddToDownloadEvent and Cancel posts nothing.
        options.add(hostActivity.getResources().getString(R.string.Menu_Option_Action_Download));
        options.add(hostActivity.getResources().getString(R.string.Menu_Option_Action_Cancel));
        ActionDialog.show(hostActivity, options, new ActionDialog.ActionCallback() {
            @Override
            public void onActionSelected(String option) {
                if (option.equalsIgnoreCase(hostActivity.getResources().getString(R.string.Menu_Option_Action_Download))) {
                    AddToDownloadEvent addToDownloadEvent = new AddToDownloadEvent(item);
                    EventBus.getInstance().post(addToDownloadEvent);
                }
            }
        });
    }

    /**
     * These EventBus handlers hide the keyboard whenever a video player, a music player or an
     * album detail is opened.
     */
    @Subscribe
    public void openVideoPlayerActivityEvent(OpenVideoEvent event) {
        hideKeyboard(searchView);
    }

    @Subscribe
    public void openMusicPlayerActivityEvent(OpenMusicEvent event) {
        hideKeyboard(searchView);
    }

    @Subscribe
    public void clickToOpenAlbumDetailActionEvent(OpenAlbumDetailEvent event) {
        hideKeyboard(searchView);
    }
}
