/*
 * Called in load order: onImageLoading first, then onImageLoaded or onImageFailed; an empty url
 * gives only onImageFailed with null.
 */
package app.ui.nowplaying;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives an image as a bitmap instead of showing it in a view. ImageRequest holds the target
 * until the request ends.
 */
public interface ImageLoadTarget {

    void onImageLoaded(Bitmap loadedImage, ImageLoader.Source importedFrom);

    void onImageFailed(Drawable errorDrawable);

    /**
     * The request started; placeholderDrawable is the placeholder, or null.
     */
    void onImageLoading(Drawable placeholderDrawable);
}
