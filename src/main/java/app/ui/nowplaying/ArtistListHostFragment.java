package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

/**
 * Pushes ArtistListFragment with this fragment's own arguments when shouldPushFragment allows.
 */
public class ArtistListHostFragment extends BackPressFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (shouldPushFragment()) {
            pushFragment(ArtistListFragment.class, getArguments(), false);
        }
    }

}
