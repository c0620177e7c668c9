/*
 * Leaves the loading to subclasses: after the superclass's setup, loadData runs only if
 * shouldLoadOnStart allows it, which by default it does not.
 */
package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.ProgressFragment;

/**
 * A screen that loads its content once it is created, showing the progress dialog meanwhile.
 */
public abstract class BasePagedFragment extends ProgressFragment {

    /**
     * Whether loadData runs as soon as the screen is created.
     */
    protected boolean shouldLoadOnStart() {
        return false;
    }

    protected abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (shouldLoadOnStart()) {
            loadData();
        }
    }
}
