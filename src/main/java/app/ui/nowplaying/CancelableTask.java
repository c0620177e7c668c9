/*
 * Runnable with a public cancelled flag, checked before delayed start.
 */
package app.ui.nowplaying;

public abstract class CancelableTask implements Runnable {
    public boolean cancelled;
}
