package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

/**
 * Pushes ArtistListFragment with this fragment's own arguments while the container is empty.
 */
public class ArtistListHostFragment extends BackPressFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isContainerEmpty()) {
            showFragment(ArtistListFragment.class, getArguments(), false);
        }
    }

}
