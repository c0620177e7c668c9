package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

public class ArtistListHostFragment2 extends BackPressFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only while the container is empty, this opens ArtistListFragment2 with this
		// fragment's own arguments.
		if (isContainerEmpty()) {
			Bundle args = getArguments();
			showFragment(ArtistListFragment2.class, args, false);
		}
	}
}
