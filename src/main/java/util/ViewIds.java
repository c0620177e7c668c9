/*
 * Hands out view ids for views created in code.
 */
package util;

import android.view.View;

/**
 * Ids for views that are built in code.
 */
public final class ViewIds {

    private ViewIds() {
    }

    /**
     * A new id that no other call returns, drawn from the platform's own counter so it clashes
     * neither with an id from a layout nor with the ids that other code takes from
     * View.generateViewId (the player panels' fragment containers).
     */
    public static int nextId() {
        // The platform counter is atomic, so callers on any thread need no locking of their own.
        return View.generateViewId();
    }
}
