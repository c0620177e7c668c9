package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

import orion.app.R;
import orion.app.ui.common.ObjectListFragment;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.artist.ArtistRequestBuilder;

/**
 * Lists artists in pages, either as search results or as a plain listing that can be narrowed to
 * liked artists, and lets the user like, unlike and open them. Loading waits for the page to
 * become visible. loadPage sends the request, loadCallback passes the results to loadLikesFor, and
 * onLikedListLoaded is where a list reaches onLoadSuccess. Subclasses change the title, click
 * handling, auto loading and what opening an artist does.
 */
public class ArtistListFragment2 extends ObjectListFragment<ArtistEntry>{

	/**
	 * Results go through loadLikesFor rather than straight into the list.
	 */
	protected ApiCallback loadCallback = new ApiCallback<ArtistEntry>() {
		@Override
		public void onSuccess(List<ArtistEntry> entries) {
			loadLikesFor(entries, getObjectType());
		}

		@Override
		public void onError(Throwable error) {
			ArtistListFragment2.this.onLoadError(error);
		}
	};

	@Override
	protected ApiRequest createLoader() {
		// The loader is built once and cached in loader, so later pages reuse the same request.
		if (loader == null) {
			loader = new ArtistRequestBuilder(ServiceLocator.getInstance().getClient()).build();
		}
		return loader;
	}

	@Override
	protected String getDefaultTitle() {
		return getString(R.string.MainTabFragment_Artists);
	}

	@Override
	protected String getObjectType() {
		return "Artist";
	}

	@Override
	protected boolean shouldAutoLoad() {
		return false;
	}
	
	/**
	 * It does not load by itself: the first showing of its page loads it.
	 */
	@Override
	public void onPageVisible() {
		super.onPageVisible();
		if (!loaded) {
			reloadFirstPage();
		}
	}

	protected boolean hasClickListener() {
		return true;
	}
	
	@Override
	protected int getHeaderLayout() {
		return R.layout.artist_filter_list_view_header;
	}
	
	@Override
	protected ArrayAdapter createAdapter() {
		if (listAdapter != null) {
			return listAdapter;
		}
		listAdapter = new ArtistListAdapter2(context);
		// Subclasses that return false leave the adapter without a listener, so its follow button
		// stays hidden.
		if (hasClickListener()) {
			((ArtistListAdapter2) listAdapter).listener = this;
		}
		
		return listAdapter;
	}

	@Override
	protected void loadPage(int page) {
		// This is skipped while a load is in flight.
		if (!loading) {
			loading = true;
			// Page 1 and page 0 both map to offset 0; page 3 with a page size of 20 starts at
			// offset 40.
			int offset = Math.max(page - 1, 0) * pageSize;
			// A non-empty search query takes precedence over the liked filter.
			if (!TextUtils.isEmpty(searchQuery)) {
				obtainService().search(getObjectType(), searchQuery, offset,
						pageSize, null, loadCallback);
			} else {
				HashMap<String, Object> params = null;
				if (isLikedOnly()) {
					params = new HashMap<String, Object>();
					MapUtils.put(params, "liked", "1");//DOC: request only liked item
				}
				// create loader with params
				createLoader().load(offset, pageSize, "order", null, null, null, params, loadCallback);
			}
		}
	}
	
	@Override
	protected <ArtistEntry extends BaseEntry> void onLikedListLoaded(List<ArtistEntry> entries) {
		Logger.info("Loaded liked list with success");
		onLoadSuccess(entries);
	}
	
	@Override
	protected void onLikedListError(Throwable error) {
		// This only logs; the list is not updated.
		Logger.error(error.getMessage());
	}

	protected boolean isLikedOnly() {
		// A "listType" argument of 1 selects the liked-only listing.
		return getArguments() != null && getArguments().getInt("listType") == 1;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted by two to reach the adapter index, so a tap at position 2
		// opens the first artist.
		ArtistEntry artist = (ArtistEntry) listAdapter.getItem(position - 2);
		if (artist != null) {
			openArtistTimeline(artist);
		}
	}


	@Override
	public void onItemMoreClick(Object data, int position) {
		if (data instanceof ArtistEntry) {
			// Liking happens at once, while unliking first asks for confirmation through
			// ActionMenu.
			if (!((ArtistEntry) data).liked) {
				onLikeClicked((ArtistEntry) data);
			} else {
				ActionMenu.show(context, (ArtistEntry) data, new ActionMenu.ConfirmCallback() {
					@Override
					public void onConfirm() {
						ArtistListFragment2.this.onLikeClicked((ArtistEntry) data);
					}
				});
			}
		}
	}
	
	@Override
	protected void updateLikeState(BaseEntry entry, boolean liked, boolean showConfirmation) {
		super.updateLikeState(entry, liked, showConfirmation);

		// In the liked-only listing, an artist that is no longer liked is dropped from the list
		// right away.
		if (!entry.liked && isLikedOnly()) {
			listAdapter.remove(entry);
		}
	}

	protected void openArtistTimeline(ArtistEntry entry) {
		// The view count is updated before the timeline opens.
		ViewCounter.getInstance().updateViews(entry.id, entry.getObjectType());//DOC: increase artist counter before open
		Bundle args = new Bundle();
		args.putString("toObjectId", entry.id);
		args.putBoolean("isTimelineOfArtistDetail", true);
		args.putString("title", entry.name);
		
		ActivityLogFragment fragment = new ActivityLogFragment();
		fragment.setArguments(args);
		showFragment(fragment);
	}
}
