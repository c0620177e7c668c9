package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import orion.app.R;
import orion.lib.services.song.model.SongEntry;

/**
 * Shows songs in rows with two alternative layouts chosen by the expanded flag. A row is reused
 * only when its holder type matches the current layout. Each bind fills the title, a subtitle from
 * artist or album, an optional duration and a thumbnail. It also sets a more-button handler that
 * reports the entry and position to the inherited listener. toggleExpanded flips the layout and
 * triggers a rebind of the visible rows.
 */
public class SongListAdapter extends BaseListAdapter {

    /**
     * true selects song_collapse_view_item rows held by CollapsedViewHolder; false selects
     * song_view_item rows held by ExpandedViewHolder.
     */
    public boolean expanded = false;

    public SongListAdapter(Context context) {
        super(context);
    }

    public void toggleExpanded() {
        // notifyDataSetChanged makes the list rebind, and the holder type test in getDataView then
        // moves each visible row to the new layout.
        expanded = !expanded;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    protected View getDataView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        if (expanded) {
            // A recycled view built for the other layout fails the instanceof test and is replaced
            // by a new inflation. The tag set below is what later reuse checks.
            if (convertView == null || holder == null || !(holder instanceof CollapsedViewHolder)) {
                // create view
                CollapsedViewHolder collapsedViewHolder = new CollapsedViewHolder();
                holder = collapsedViewHolder;
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.song_collapse_view_item, parent, false);
                collapsedViewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
                collapsedViewHolder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                collapsedViewHolder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
                collapsedViewHolder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                collapsedViewHolder.duration = (TextView) convertView.findViewById(R.id.ListItem_DurationText);
                collapsedViewHolder.moreButton.setVisibility(View.VISIBLE);
                TabIconUtils.applyTabIcon(getContext(), collapsedViewHolder.moreButton, R.drawable.ic_16_more);
                convertView.setTag(holder);
            }
        } else {
            // Same test for the other layout: only an ExpandedViewHolder tag allows reuse.
            if (convertView == null || holder == null || !(holder instanceof ExpandedViewHolder)) {
                // create view
                ExpandedViewHolder expandedViewHolder = new ExpandedViewHolder();
                holder = expandedViewHolder;
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.song_view_item, parent, false);
                expandedViewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
                expandedViewHolder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                expandedViewHolder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
                expandedViewHolder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                expandedViewHolder.duration = (TextView) convertView.findViewById(R.id.ListItem_DurationText);
                expandedViewHolder.moreButton.setVisibility(View.VISIBLE);
                TabIconUtils.applyTabIcon(getContext(), expandedViewHolder.moreButton, R.drawable.ic_16_more);
                convertView.setTag(holder);
            }
        }
        final SongEntry entry = getItem(position);
        holder.title.setText(entry.title);
        // The subtitle prefers artistName, falls back to albumName, and is hidden when both are
        // empty. The null check covers a layout without a subtitle view.
        if (holder.subtitle != null) {
            holder.subtitle.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(entry.artistName)) {
                holder.subtitle.setText(entry.artistName);
            } else if (!TextUtils.isEmpty(entry.albumName)) {
                holder.subtitle.setText(entry.albumName);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
        }
        // Only a positive duration is shown. Zero or less hides the field, so a recycled row does
        // not keep an old time.
        if (entry.durationMillis > 0) {
            holder.duration.setText(TimeFormatter.formatMillis(entry.durationMillis));
            holder.duration.setVisibility(View.VISIBLE);
        } else {
            holder.duration.setVisibility(View.GONE);
        }
        // Replaced on each bind so the captured entry and position match this row, not the one the
        // view last showed.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemMoreClick(entry, position);
                }
            }
        });
        // The thumbnail view may be missing. When present, it first gets the position tag and the
        // placeholder. Then artworkUrl is loaded, or imageUrl if artworkUrl is empty, and with
        // neither the placeholder remains.
        if (holder.thumbnail != null) {
            holder.thumbnail.setTag(position);
            holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
            String artworkUrl = entry.artworkUrl;
            if (!TextUtils.isEmpty(artworkUrl)) {
                ImageLoader.getInstance().load(holder.thumbnail, artworkUrl, R.drawable.circle_default_drawable);
            } else {
                String imageUrl = entry.imageUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().load(holder.thumbnail, imageUrl, R.drawable.circle_default_drawable);
                }
            }
        }
        return convertView;
    }

    @Override
    protected boolean isExpandable() {
        // Rows are not expandable in the base adapter's sense; expanded here only picks a row
        // layout.
        return false;
    }

    /**
     * Fields shared by both layouts. The two empty subclasses exist so that the holder type shows
     * which layout a recycled view holds.
     */
    static class ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView subtitle;
        TextView duration;
        ImageView moreButton;
    }

    static class ExpandedViewHolder extends ViewHolder {

    }

    static class CollapsedViewHolder extends ViewHolder {

    }

}
