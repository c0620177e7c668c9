package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

public class ArtistListHostFragment2 extends BackPressFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only when shouldOpenDefault() allows, this opens ArtistListFragment2 with this
		// fragment's own arguments.
		if (shouldOpenDefault()) {
			Bundle args = getArguments();
			openFragment(ArtistListFragment2.class, args, false);
		}
	}
}
