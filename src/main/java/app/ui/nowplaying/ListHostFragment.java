package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

public class ListHostFragment extends BackPressFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only when shouldOpenDefault() allows, this opens BaseAlbumListFragment with this
		// fragment's own arguments.
		if (shouldOpenDefault()) {
			Bundle args = getArguments();
			openFragment(BaseAlbumListFragment.class, args, false);
		}
	}
}
