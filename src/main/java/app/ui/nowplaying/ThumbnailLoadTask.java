package app.ui.nowplaying;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Makes the thumbnail of a local video file off the main thread and shows it in the view. A view
 * that was recycled for another row meanwhile, seen by a changed tag, keeps its image.
 */
public class ThumbnailLoadTask extends CallbackTask<Void, Void, Bitmap, Callback2> {

    private final WeakReference<ImageView> viewRef;
    private final Object tag;
    private final String videoPath;

    public ThumbnailLoadTask(ImageView view, String videoPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.tag = view.getTag();
        this.videoPath = videoPath;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (videoPath == null) {
            return null;
        }
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        ImageView view = viewRef.get();
        if (bitmap != null && view != null && (tag == null ? view.getTag() == null : tag.equals(view.getTag()))) {
            view.setImageBitmap(bitmap);
        }
    }
}
