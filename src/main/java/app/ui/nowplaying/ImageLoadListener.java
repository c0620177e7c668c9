/*
 * A caller's hook for the outcome of ImageRequest.into(view, listener).
 */
package app.ui.nowplaying;

/**
 * Hears how an image request into an ImageView ended.
 */
public interface ImageLoadListener {

    void onLoadSuccess();

    void onLoadError();
}
