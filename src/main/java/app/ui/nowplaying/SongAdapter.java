/*
 * Binds SongEntry rows in one of two layouts, a full row or a collapsed row, chosen by the
 * collapsed flag. toggleCollapsed flips the flag and notifies the list, so every visible row is
 * rebound. getDataView inflates the other layout wherever the recycled view's holder type does not
 * match. Both layouts fill the same SongViewHolder fields: title, artist or subtitle, formatted
 * duration, a source label and a thumbnail loaded by ImageLoader.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import orion.app.R;
import orion.lib.services.song.model.SongEntry;

public class SongAdapter extends BaseListAdapter {
    /**
     * Public so callers can read the mode; toggleCollapsed is the path that also rebinds the rows.
     */
    public boolean collapsed = false;

    public SongAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    public void toggleCollapsed() {
        collapsed = !collapsed;
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<SongEntry> getEntries() {
        ArrayList<SongEntry> songs = new ArrayList<SongEntry>();
        int totalCount = getCount();
        if (totalCount > 0) {
            int dataCount = totalCount - (hasHeader() ? 1 : 0);
            for (int i = 0; i < dataCount; i++) {
                Object track = getItem(i);
                if (track != null && track instanceof SongEntry) {
                    songs.add((SongEntry) track);
                }
            }
        }
        return songs;
    }

    @Override
    protected View getDataView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder = null;
        if (convertView != null) {
            holder = (SongViewHolder) convertView.getTag();
        }

        if (collapsed) {
            // The holder's class records which layout a view came from: after a toggle, a view
            // tagged SongHolder fails this check, so a collapsed row is inflated instead of
            // reusing the wrong one.
            if (convertView == null || holder == null || !(holder instanceof CollapsedSongHolder)) {
                holder = new CollapsedSongHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.song_collapse_view_item, parent, false);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                holder.duration = (TextView) convertView.findViewById(R.id.ListItem_DurationText);
                holder.subtitle2 = (TextView) convertView.findViewById(R.id.ListItem_Subtitle2);
                holder.subtitle2.setVisibility(View.VISIBLE);
                holder.subtitle2.setText(" SoundCloud ");
                // The more button is hidden in both layouts.
                holder.moreButton.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
        } else {
            if (convertView == null || holder == null || !(holder instanceof SongHolder)) {
                holder = new SongHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.song_view_item, parent, false);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                holder.duration = (TextView) convertView.findViewById(R.id.ListItem_DurationText);
                // Unlike the collapsed layout, the full layout keeps its source label in
                // ListItem_Subtitle3.
                holder.subtitle2 = (TextView) convertView.findViewById(R.id.ListItem_Subtitle3);
                holder.subtitle2.setVisibility(View.VISIBLE);
                holder.subtitle2.setText(" SoundCloud ");
                holder.moreButton.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
        }

        SongEntry track = getItem(position);
        holder.title.setText(track.title);

        // The subtitle view may be absent from a layout, so it is checked first. artistName wins
        // over subtitle, and with both empty the line is hidden.
        if (holder.subtitle != null) {
            holder.subtitle.setVisibility(View.VISIBLE);
            // Get: subtitle
            if (!TextUtils.isEmpty(track.artistName))
                holder.subtitle.setText(track.artistName);
            else if (!TextUtils.isEmpty(track.subtitle))
                holder.subtitle.setText(track.subtitle);
            else
                holder.subtitle.setVisibility(View.GONE);
        }

        // duration is in seconds and formatMillis wants milliseconds, so 185 becomes 185000; zero
        // or a negative value hides the field.
        if (track.duration > 0) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(TimeFormatter.formatMillis(track.duration * 1000L));
        } else
            holder.duration.setVisibility(View.GONE);

        if (holder.thumbnail != null) {
            // The position tag and placeholder come first so a recycled view does not show the
            // previous row's image while loading.
            holder.thumbnail.setTag(position);
            holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);

            String url = track.thumbnailUrl;
            // thumbnailUrl is preferred. imageUrl is loaded only when the
            // thumbnail URL is empty.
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
     * Holds the fields shared by both layouts; the two empty subclasses exist only to mark which
     * layout a view holds.
     */
    static class SongViewHolder {
        ImageView thumbnail;
        ImageView moreButton;
        TextView title;
        TextView subtitle;
        TextView duration;
        TextView subtitle2;
    }

    static class SongHolder extends SongViewHolder {
    }

    static class CollapsedSongHolder extends SongViewHolder {
    }
}
