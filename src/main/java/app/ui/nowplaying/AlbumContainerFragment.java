/*
 * Back-press container that, once its activity exists and it still holds no child, shows
 * AlbumFragment with its own arguments.
 */
package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

public class AlbumContainerFragment extends BackPressFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
		if (isContainerEmpty()) {
			showFragment(AlbumFragment.class, getArguments(), false);
		}
	}
}
