/*
 * Subclasses must handle success, but errors are dropped unless onError is overridden.
 */
package app.ui.nowplaying;

import java.util.List;

/**
 * Receives the entries that the media loading reads from the device, or the exception it met.
 */
public abstract class DataCallback<T> {

    public abstract void onSuccess(List<T> items);

    /**
     * Does nothing by default.
     */
    public void onError(Exception e) {
    }
}
