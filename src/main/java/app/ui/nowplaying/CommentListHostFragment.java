package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

public class CommentListHostFragment extends BackPressFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hosts CommentListFragment with this fragment's own arguments, and only while the container
        // is empty.
        if (isContainerEmpty()) {
            showFragment(CommentListFragment.class, getArguments(), false);
        }
    }
}
