package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

/**
 * Pushes GenreListFragment with this fragment's own arguments while the container is empty.
 */
public class GenreListHostFragment extends BackPressFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isContainerEmpty()) {
            showFragment(GenreListFragment.class, getArguments(), false);
        }
    }
    
}
