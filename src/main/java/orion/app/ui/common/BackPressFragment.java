/*
 * Forwards a back press to the current child fragment when one exists, ignoring that child's own
 * result, then calls close(false) and always returns true.
 */
package orion.app.ui.common;

import orion.lib.core.BackHandlingFragment;
import orion.lib.core.BaseFragment;

public class BackPressFragment extends BackHandlingFragment {

    @Override
    public boolean onBackPressed() {
        BaseFragment cf = getCurrentFragment();
        if (cf != null) {
            cf.onBackPressed();
        }
        close(false);
        return true;
    }
}
