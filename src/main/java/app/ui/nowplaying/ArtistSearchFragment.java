/*
 * Runs a single search for the "searchKeyword" argument through the album list base, without
 * pagination.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;

import orion.app.R;

public class ArtistSearchFragment extends BaseAlbumListFragment {

	private String keyword = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (getArguments() != null) {
			this.keyword = getArguments().getString("searchKeyword");
		}
		// The keyword is read before super, so it is in place when the base setup runs.
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected String getDefaultTitle() {
		return getString(R.string.MainTabFragment_Search);
	}

	@Override
	protected boolean isPaginated() {
		return false;
	}

	@Override
	protected void loadPage(int page) {
		if (!loading) {
			loading = true;
			int offset = Math.max(page - 1, 0) * pageSize;
			if (!TextUtils.isEmpty(keyword)) {
				obtainService().search(getObjectType(), keyword, offset,
						pageSize, null, callback);
			} else {
				// With no keyword there is nothing to request, so loading ends at once and no
				// further pages are asked for.
				this.lastPage = true;
				loading = false;
				setLoadingVisible(false);
			}
		}
	}
}
