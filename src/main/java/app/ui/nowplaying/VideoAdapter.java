/*
 * Backs a video list with its own list of MusicVideoEntry instead of ArrayAdapter's storage:
 * getItem, getCount, clear and addAll all go through items, and clear and addAll notify the list.
 * Each row shows the entry's channelName as its title, the duration when positive, and a thumbnail
 * loaded from the subtitle field. The more button reports the entry and its position to listener.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class VideoAdapter extends ArrayAdapter {

    private List<MusicVideoEntry> items = new ArrayList<>();
    /**
     * Receives more-button taps, and the button does nothing while it is null; both fragments set
     * it right after making the adapter.
     */
    public ListHeaderAdapter.ItemClickListener listener;

    public VideoAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public Object getItem(int position) {
        // Goes to items, so a position past the end throws IndexOutOfBoundsException from
        // List.get.
        return getEntry(position);
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void addAll(Collection collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public MusicVideoEntry getEntry(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(items.get(position), position, convertView, parent);
    }

    private View bindView(final BaseEntry entry, final int pos, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;
        if (convertView != null) {
            holder = (VideoViewHolder) convertView.getTag();
        }
        // A new row is inflated when there is no view to reuse or its tag holds no holder; the
        // more icon is set up only at inflation.
        if (convertView == null || holder == null || !(holder instanceof VideoViewHolder)) {
            holder = new VideoViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            convertView = mInflater.inflate(R.layout.music_video_view_item, parent, false);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
            holder.moreView = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
            holder.moreView.setVisibility(View.VISIBLE);
            TabIconUtils.applyTabIcon(getContext(), holder.moreView, R.drawable.ic_16_more);
            convertView.setTag(holder);
        }
        final VideoViewHolder vHolder = holder;
        // The listener is set again on every bind, so a recycled row reports its current entry and
        // position rather than those it was first built for.
        vHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemMoreClick(entry, pos);
                }
            }
        });
        MusicVideoEntry item = (MusicVideoEntry) entry;
        if (item.durationSec > 0) {
            vHolder.subtitleView.setVisibility(View.VISIBLE);
            // durationSec is in seconds and the formatter takes milliseconds, so 95 becomes 95000
            // before formatting.
            String duration = TimeFormatter.formatMillis(item.durationSec * 1000L);
            vHolder.subtitleView.setText(duration);
        } else {
            vHolder.subtitleView.setVisibility(View.GONE);
        }
        vHolder.titleView.setText(item.channelName);
        // The thumbnail is loaded only for a non-empty URL; otherwise the image view is left as it
        // is.
        if (!TextUtils.isEmpty(item.subtitle)) {
            ImageLoader.getInstance().load(vHolder.thumbnailView, item.subtitle);
        }
        return convertView;
    }

    class VideoViewHolder {
        ImageView thumbnailView;
        TextView titleView;
        TextView subtitleView;
        ImageView moreView;
    }
}
