/*
 * Shows music video entries as grid cells built from GridViewMVItem, and reuses a cell through the
 * ViewHolder stored in its tag. Each bind first resets the thumbnail to a placeholder. It then
 * loads either a frame from a local video or a remote image. It also sets a new more-button
 * handler that reports the bound entry and position to itemListener. getVideoEntries copies the
 * adapter's items into a typed list that callers use to start playback.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import orion.app.R;
import orion.app.ui.common.GridViewMVItem;
import orion.app.ui.common.ListHeaderAdapter;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoGridAdapter extends AlbumListAdapter2 {

    /**
     * Receives more-button taps; it may stay null, and taps are then ignored.
     */
    public ListHeaderAdapter.ItemClickListener itemListener;

    public MusicVideoGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean hasHeader() {
        // There is no header row, so every position holds a video item and getVideoEntries reads
        // the full count.
        return false;
    }

    /**
     * Get all the video from a list
     * @return a list of video
     */
    public ArrayList<MusicVideoEntry> getVideoEntries() {
        ArrayList<MusicVideoEntry> entries = new ArrayList<>();
        if (getCount() > 0) {
            int length = getCount();
            // A header takes one slot of getCount, so one fewer item is read: a getCount of 5 with
            // a header gives 4 reads.
            if (hasHeader()) {
                length--;
            }
            for (int i=0;i<length;i++) {
                Object obj = getItem(i);
                // Items of any other type are skipped instead of being cast.
                if (obj != null && obj instanceof MusicVideoEntry) {
                    entries.add((MusicVideoEntry) obj);
                }
            }
        }
        return entries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hasHeader() && getItemViewType(position) == 1) {
            convertView = createHeaderView(parent);
        } else {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled view that has no ViewHolder tag is replaced, not reused.
            if (convertView == null || holder == null) {
                holder = new ViewHolder();
                GridViewMVItem itemview = new GridViewMVItem(getContext());
                convertView = itemview;
                holder.titleView = itemview.title;
                holder.thumbnail = itemview.imageView;
                holder.moreButton = itemview.moreImageView;
                convertView.setTag(holder);
            }
            final MusicVideoEntry entry = (MusicVideoEntry) getItem(position);
            holder.titleView.setText(entry.channelName);
            // The position tag and the placeholder are set before any load starts. A recycled cell
            // then shows the placeholder, not the previous row's picture, until the new image
            // arrives.
            holder.thumbnail.setTag(position);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
            // A positive localId loads a thumbnail from the local video on a background task.
            // Otherwise subtitle is tried as an image URL, then imageUrl. If both are empty the
            // placeholder stays.
            if (entry.localId > 0) {
                // load thumbnail from video
                ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, entry.displayTitle);
                TaskExecutor.executeTask(task, new Void[0]);
            } else {
                String artworkUrl = entry.subtitle;
                if (!TextUtils.isEmpty(artworkUrl)) {
                    ImageLoader.getInstance().load(holder.thumbnail, artworkUrl, R.drawable.circle_default_drawable);
                } else {
                    String imageUrl = entry.imageUrl;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        ImageLoader.getInstance().load(holder.thumbnail, imageUrl, R.drawable.circle_default_drawable);
                    }
                }
            }
            // A new handler is set on every bind so it captures this call's entry and position,
            // not those of the row the view showed before.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemMoreClick(entry, position);
                    }
                }
            });
        }
        return convertView;
    }

    public class ViewHolder extends BaseViewHolder {
        public ImageView moreButton;
    }

}
