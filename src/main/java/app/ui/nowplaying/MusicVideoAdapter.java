/*
 * Binds MusicVideoEntry rows to GridViewYouTubeMVItem views, reusing each view through a
 * MusicVideoHolder kept in its tag. Because hasHeader is false, the header branch in getView is
 * never taken and getVideos returns every MusicVideoEntry in the adapter. Each row shows the
 * channel name, a subtitle chosen from duration, publish text or a fixed fallback, and a thumbnail
 * loaded by ImageLoader over a placeholder.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import orion.app.R;
import orion.app.ui.common.GridViewYouTubeMVItem;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoAdapter extends AlbumListAdapter2 {
    public MusicVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    /**
     * Copies the entries into a new list, skipping nulls and items of other types; the header slot
     * is subtracted only when hasHeader is true.
     */
    public ArrayList<MusicVideoEntry> getVideos() {
        ArrayList<MusicVideoEntry> videos = new ArrayList<MusicVideoEntry>();
        int totalCount = getCount();
        if (totalCount > 0) {
            int dataCount = totalCount - (hasHeader() ? 1 : 0);
            for (int i = 0; i < dataCount; i++) {
                Object track = getItem(i);
                if (track != null && track instanceof MusicVideoEntry) {
                    videos.add((MusicVideoEntry) track);
                }
            }
        }
        return videos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Bo sung cho header
        if (hasHeader() && getItemViewType(position) == 1)
            convertView = createHeaderView(parent);
        else {
            MusicVideoHolder holder = null;
            if (convertView != null) {
                holder = (MusicVideoHolder) convertView.getTag();
            }

            // A recycled view without a holder tag is treated like no view and replaced by a newly
            // built item.
            if (convertView == null || holder == null) {
                holder = new MusicVideoHolder();
                GridViewYouTubeMVItem item = new GridViewYouTubeMVItem(getContext());
                convertView = item;
                holder.titleView = item.title;
                holder.subtitle = item.subTitle1;
                holder.subtitle2 = item.subTitle2;
                holder.thumbnail = item.imageView;
                // The source label is set once at creation, since it is the same for every row.
                holder.subtitle2.setText(" YouTube ");
                convertView.setTag(holder);
            }

            MusicVideoEntry track = (MusicVideoEntry) getItem(position);
            holder.titleView.setText(track.channelName);

            // durationSec is in seconds and formatMillis takes milliseconds, so 215 becomes
            // 215000; only a positive duration is shown this way.
            if (track.durationSec > 0) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(TimeFormatter.formatMillis(track.durationSec * 1000L));
            } else if (!TextUtils.isEmpty(track.publishedText)) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(track.publishedText);
            } else {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText("Unkown");
            }

            // The placeholder is set before loading so a recycled view does not keep the previous
            // row's image while the new one loads.
            holder.thumbnail.setTag(position);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);

            // track.subtitle is tried first as the image URL. imageUrl is loaded only when
            // that is empty.
            String url = track.subtitle;
            if (!TextUtils.isEmpty(url))
                ImageLoader.getInstance().load(holder.thumbnail, url, R.drawable.circle_default_drawable);
            else {
                url = track.imageUrl;
                if (!TextUtils.isEmpty(url))
                    ImageLoader.getInstance().load(holder.thumbnail, url, R.drawable.circle_default_drawable);
            }
        }
        return convertView;
    }

    /**
     * titleView and thumbnail come from BaseViewHolder; this holder adds the two subtitle lines.
     */
    public class MusicVideoHolder extends BaseViewHolder {
        public TextView subtitle;
        public TextView subtitle2;
    }
}
