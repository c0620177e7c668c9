/*
 * Collects a url and a placeholder in chained calls and turns them into a Picasso RequestCreator
 * only when into is called. View loads are left to Picasso; target loads wrap the ImageLoadTarget
 * in a Picasso Target that is kept in a static set until it succeeds or fails, and that maps
 * Picasso's load source onto ImageLoader.Source.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * One image load, done by Picasso, which downloads, caches and decodes the image off the main
 * thread: with(context).load(url), then into a view or a target. An empty url loads nothing, so a
 * view shows only its placeholder.
 */
public class ImageRequest {

    /**
     * Picasso keeps only weak references to targets, so the adapters of pending target requests
     * are held here until they end.
     */
    private static final Set<Target> PENDING_TARGETS = new HashSet<Target>();

    private final Context context;
    private String url;
    private int placeholderRes;

    private ImageRequest(Context context) {
        this.context = context;
    }

    public static ImageRequest with(Context context) {
        return new ImageRequest(context);
    }

    public ImageRequest load(String url) {
        // Normalizing "" to null leaves one empty case for the into methods to test.
        this.url = TextUtils.isEmpty(url) ? null : url;
        return this;
    }

    /**
     * The drawable shown while loading and when loading fails; 0 for none.
     */
    public ImageRequest placeholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    private RequestCreator create() {
        RequestCreator creator = Picasso.with(context).load(url);
        if (placeholderRes != 0) {
            creator.placeholder(placeholderRes).error(placeholderRes);
        }
        return creator;
    }

    public void into(ImageView view) {
        create().into(view);
    }

    /**
     * An empty url reports an error.
     */
    public void into(ImageView view, final ImageLoadListener listener) {
        if (url == null) {
            // The view still goes through Picasso so it gets the placeholder, and only then is the
            // error reported, on the calling thread.
            create().into(view);
            listener.onLoadError();
            return;
        }
        create().into(view, new Callback() {
            @Override
            public void onSuccess() {
                listener.onLoadSuccess();
            }

            @Override
            public void onError() {
                listener.onLoadError();
            }
        });
    }

    /**
     * An empty url reports a failure.
     */
    public void into(final ImageLoadTarget target) {
        if (url == null) {
            // Reported at once with no error drawable, and onImageLoading is never called.
            target.onImageFailed(null);
            return;
        }
        Target adapter = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Released before the target runs, so the set lets go of the adapter even if the
                // target throws.
                release(this);
                // Relies on Source having the same constant names as Picasso.LoadedFrom; a name
                // missing from Source would throw IllegalArgumentException here.
                target.onImageLoaded(bitmap, ImageLoader.Source.valueOf(from.name()));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                release(this);
                target.onImageFailed(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Not released: the load is still running.
                target.onImageLoading(placeHolderDrawable);
            }
        };
        synchronized (PENDING_TARGETS) {
            // Added before the request starts, so a load that ends at once, say from the memory
            // cache, finds it there to remove.
            PENDING_TARGETS.add(adapter);
        }
        create().into(adapter);
    }

    private static void release(Target adapter) {
        synchronized (PENDING_TARGETS) {
            PENDING_TARGETS.remove(adapter);
        }
    }
}
