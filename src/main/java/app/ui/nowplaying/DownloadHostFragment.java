package app.ui.nowplaying;

import android.os.Bundle;

/**
 * A view to manage queue downloading
 */
public class DownloadHostFragment extends orion.app.ui.common.BackPressFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaches the download queue only while the container is empty, passing this fragment's
        // arguments on.
        if (isContainerEmpty()) {
            showFragment(DownloadQueueFragment.class, getArguments(), false);
        }
    }
}
