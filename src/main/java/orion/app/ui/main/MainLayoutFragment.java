/*
 * Picks the root fragment of the navigation container from the layout id in AppSettings. This
 * fragment's own arguments are passed on to whichever fragment it shows. The three MusyAppLayout
 * ids split on isTrustedUser: trusted users get ArtistTabFragment and all other users get
 * MusicTabFragment. BongDaLayout1 and YouTubeDLLayout1 each map to a single fragment.
 */
package orion.app.ui.main;

import android.os.Bundle;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.Logger;

import orion.app.ui.appbongda.BongdaScheduleFragment;
import orion.lib.core.NavigationFragment;

public class MainLayoutFragment extends NavigationFragment {

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        // The root fragment is chosen only when isContainerEmpty() is true. The layout id is
        // compared ignoring case, and unknown ids fall back to MainTabFragment.
        if (isContainerEmpty()) {
            // Because the comparison ignores case, an id such as "musyapplayout2" also selects
            // this branch. The id is fetched again for every comparison rather than stored once.
            if (AppSettings.getInstance().getLayoutId().equalsIgnoreCase("MusyAppLayout1")
                    || AppSettings.getInstance().getLayoutId().equalsIgnoreCase("MusyAppLayout2")
                    || AppSettings.getInstance().getLayoutId().equalsIgnoreCase("MusyAppLayout3")) {
                Logger.log("build for app Musy");
                if (AppSettings.getInstance().isTrustedUser()) {
                    Logger.log("IMPORTANT: user is trusted, can use full features");
                    showFragment(ArtistTabFragment.class,
                            getArguments(), false);
                } else {
                    Logger.log("IMPORTANT: user isnot trusted, only use limited features");
                    showFragment(MusicTabFragment.class,
                            getArguments(), false);
                }

            } else if (AppSettings.getInstance().getLayoutId().equalsIgnoreCase("BongDaLayout1")) {
                Logger.log("build layout for app Bongda");
                showFragment(BongdaScheduleFragment.class,
                        getArguments(), false);
            } else if (AppSettings.getInstance().getLayoutId().equalsIgnoreCase("YouTubeDLLayout1")) {
                Logger.log("build layout for app YouTube downloader");
                showFragment(MainTabFragment2.class,
                        getArguments(), false);
            } else {
                Logger.log("build MainTabFragmentLayout0");
                // Example: an id like "BongDaLayout2" matches none of the checks above and ends up
                // here.
                showFragment(MainTabFragment.class,
                        getArguments(), false);
            }
        }
    }
}
