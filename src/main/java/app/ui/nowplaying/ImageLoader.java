/*
 * A singleton facade over ImageRequest: view loads use the view's own context, while a load by url
 * alone uses the application context, because no view is there to supply one.
 */
package app.ui.nowplaying;

import android.widget.ImageView;

import orion.lib.core.AppContext;

/**
 * Loads remote images into views, through ImageRequest.
 */
public class ImageLoader {

    /**
     * Where a loaded image came from.
     */
    public enum Source {
        MEMORY, DISK, NETWORK
    }

    /**
     * Created eagerly when the class loads; the class holds no state of its own.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the image at url in the view, with placeholderRes (0 for none) while it loads and
     * when it fails.
     */
    public void load(ImageView view, String url, int placeholderRes) {
        ImageRequest.with(view.getContext()).load(url).placeholder(placeholderRes).into(view);
    }

    public void load(ImageView view, String url) {
        load(view, url, 0);
    }

    /**
     * A request for the image at url, to be delivered to a target. Needs AppContext.application.
     */
    public ImageRequest load(String url) {
        return ImageRequest.with(AppContext.application).load(url);
    }
}
