/*
 * Container fragment that, once its activity is created and its container is still empty, shows
 * AlbumListFragment with this fragment's own arguments.
 */
package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

public class AlbumListHostFragment extends BackPressFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isContainerEmpty()) {
            showFragment(AlbumListFragment.class, getArguments(), false);
        }
    }

}
