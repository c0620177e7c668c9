package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

/**
 * Pushes GenreListFragment with this fragment's own arguments when shouldPushFragment allows.
 */
public class GenreListHostFragment extends BackPressFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (shouldPushFragment()) {
            pushFragment(GenreListFragment.class, getArguments(), false);
        }
    }
    
}
