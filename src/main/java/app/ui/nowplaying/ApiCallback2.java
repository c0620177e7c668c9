/*
 * Base for single-entry callbacks: subclasses must handle success, while errors are dropped unless
 * onError is overridden.
 */
package app.ui.nowplaying;

/**
 * Receives the one entry a request answers with, or the error that stopped it. Both run on the
 * main looper.
 */
public abstract class ApiCallback2<T> {

    public abstract void onSuccess(T result);

    /**
     * Does nothing by default.
     */
    public void onError(Throwable error) {
    }
}
