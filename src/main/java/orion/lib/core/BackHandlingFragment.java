/*
 * Routes the back key that arrives through onKeyDown to onBackPressed and returns that result, so
 * the key counts as handled only when onBackPressed returns true. Every other key goes to the
 * superclass.
 */
package orion.lib.core;

import android.view.KeyEvent;

/**
 * A container that also takes the back key while it reaches it through onKeyDown, as a page of a
 * tabbed screen does, and answers it with onBackPressed.
 */
public class BackHandlingFragment extends ContainerFragment {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onBackPressed alone decides this; the superclass never sees the back key.
            return onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
