/*
 * Keeps the toolbar's navigation icon in line with the child back stack: a listener on the child
 * fragment manager switches between arrow and burger after every change. It is registered once the
 * activity exists and unregistered on destroy.
 */
package orion.lib.core;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * The container at the root of an activity's content. Once a screen is opened above the root the
 * toolbar shows the back arrow, and back on the root brings the burger again.
 */
public class NavigationFragment extends ContainerFragment {

    /**
     * One instance is held in a field, so onDestroy removes the very object that was added.
     */
    private final FragmentManager.OnBackStackChangedListener iconUpdater =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    updateNavigationIcon();
                }
            };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The icon changes only when the back stack changes; no update runs here at creation.
        getChildFragmentManager().addOnBackStackChangedListener(iconUpdater);
    }

    @Override
    public void onDestroy() {
        getChildFragmentManager().removeOnBackStackChangedListener(iconUpdater);
        super.onDestroy();
    }

    private void updateNavigationIcon() {
        // Without an activity, the change is ignored.
        if (activity == null) {
            return;
        }
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            activity.showArrowIcon();
        } else {
            activity.showBurgerIcon();
        }
    }
}
