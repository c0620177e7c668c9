/*
 * Hosts MusicVideoGridFragment, passing along this fragment's arguments, and adds it only when the
 * container holds no fragment yet.
 */
package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

public class MusicVideoHostFragment extends BackPressFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isContainerEmpty())
            showFragment(MusicVideoGridFragment.class, getArguments(), false);
    }
}
