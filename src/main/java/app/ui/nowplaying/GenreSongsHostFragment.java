/*
 * Hosts GenreSongsFragment with this fragment's own arguments, adding it only when the container
 * is still empty.
 */
package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

public class GenreSongsHostFragment extends BackPressFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isContainerEmpty()) showFragment(GenreSongsFragment.class, getArguments(), false);
    }

}
