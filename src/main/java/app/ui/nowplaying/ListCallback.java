/*
 * Callback base for list results: ListRequest calls onSuccess with the parsed entries, or onError,
 * which subclasses override only when they react to failures.
 */
package app.ui.nowplaying;

import java.util.List;

/**
 * Receives the entries of a list request, or the error that stopped it. Both run on the main
 * looper.
 */
public abstract class ListCallback<T> {

    public abstract void onSuccess(List<T> items);

    /**
     * Does nothing by default; a screen that only shows results may leave errors unhandled.
     */
    public void onError(Throwable error) {
    }
}
