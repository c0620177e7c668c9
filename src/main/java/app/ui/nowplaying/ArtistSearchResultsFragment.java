/*
 * Shows artist search results for the "searchKeyword" argument, loading on creation, without the
 * search header or follow buttons. Results pass through the inherited loadCallback, so likes are
 * loaded for them just as for the plain listing.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import orion.app.R;
import orion.lib.services.artist.ArtistEntry;

public class ArtistSearchResultsFragment extends ArtistListFragment2{

	private String keyword = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (getArguments() != null) {
			this.keyword = getArguments().getString("searchKeyword");
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected String getDefaultTitle() {
		return getString(R.string.MainTabFragment_Search);
	}
	
	@Override
	protected boolean hasSearchHeader() {
		return false;
	}
	
	@Override
	protected boolean hasClickListener() {
		return false;
	}
	
	@Override
	protected boolean shouldAutoLoad() {
		return true;
	}
	
	@Override
	protected void loadPage(int page) {
		if (!loading) {
			loading = true;
			// An empty keyword sends no request and marks the list as finished.
			if (!TextUtils.isEmpty(keyword)) {
				int offset = Math.max(page - 1, 0) * pageSize;
				obtainService().search(getObjectType(), keyword, offset, pageSize, null, loadCallback);
			} else {
				this.lastPage = true;
				loading = false;
				setLoadingVisible(false);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Here the list position is shifted by one, so a tap at position 1 opens the first result.
		ArtistEntry artist = (ArtistEntry) listAdapter.getItem(position - 1);
		if (artist != null) {
			openArtistTimeline(artist);
		}
	}
}
