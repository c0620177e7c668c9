package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

/**
 * Hosts MusicVideoListFragment2 as a child and hands it this fragment's own arguments.
 */
public class ListContainerFragment extends BackPressFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list child is added only while the container is empty.
        if (isContainerEmpty()) {
            showFragment(MusicVideoListFragment2.class, getArguments(), false);
        }
    }

}
