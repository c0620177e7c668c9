/*
 * Binds ArtistEntry rows in one of two layouts, a thumbnail row or a collapsed text row, chosen by
 * the collapsed flag. getDataView reuses a recycled view only when its tag holds the holder type
 * for the current mode; otherwise it inflates the matching layout. Each row shows the name, a
 * subtitle with album and song counts, and a more button that calls listener.onItemMoreClick. The
 * aggregate "All Artists" entry gets its own icon and no more button.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import orion.app.R;
import orion.lib.services.artist.ArtistEntry;

public class ArtistListAdapter3 extends BaseCollapsibleAdapter {

    /**
     * Chooses the layout. Changing it through toggleCollapsed also refreshes the rows.
     */
    public boolean collapsed = false;

    public ArtistListAdapter3(Context context) {
        super(context);
    }
    
    @Override
    protected boolean hasHeader() {
    	return false;
    }

    public void toggleCollapsed() {
        collapsed = !collapsed;
        // Sends every visible row back through getDataView, where the holder type check sees the
        // mismatch and inflates the other layout.
        notifyDataSetChanged();
    }

    @Override
    protected View getDataView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        if (collapsed) {
            // A recycled view from the other mode fails the instanceof test and is replaced. The
            // collapsed layout binds no thumbnail, so holder.thumbnail stays null.
            if (convertView == null || holder == null || !(holder instanceof CollapsedViewHolder)) {
                holder = new CollapsedViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.artist_collapse_view_item, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                TabIconUtils.applyTabIcon(getContext(), holder.moreButton, R.drawable.ic_16_more);
                convertView.setTag(holder);
            }
        } else {
            if (convertView == null || holder == null || !(holder instanceof LocalViewHolder)) {
                holder = new LocalViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.artist_local_view_item, parent, false);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                TabIconUtils.applyTabIcon(getContext(), holder.moreButton, R.drawable.ic_16_more);
                convertView.setTag(holder);
            }
        }

        final ArtistEntry artist = getItem(position);
        holder.titleView.setText(artist.name);
        
        // Example: albumCount 2 and songCount 15 give both plural strings joined by ", ".
        // songCount 15 alone gives only the song string, and both zero hide the subtitle.
        if (artist.songCount > 0 || artist.albumCount > 0) {
            String subtitle = "";
            if (artist.albumCount > 0) {
                subtitle += getContext().getResources().getQuantityString(
                        R.plurals.PlaylistListFragment_TotalAlbum, artist.albumCount, artist.albumCount);
            }
            if (artist.songCount > 0) {
                subtitle += (subtitle.length() > 0 ? ", " : "") + getContext().getResources().getQuantityString(
                        R.plurals.PlaylistListFragment_TotalSongs, artist.songCount, artist.songCount);
            }
            holder.subtitleView.setText(subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // Null in collapsed mode, so images are set only for the thumbnail layout.
        if (holder.thumbnail != null) {
            if (artist.isAllArtists) {
                holder.thumbnail.setImageResource(R.drawable.ic_25_all_artist);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                // The placeholder is set first so that a reused view does not keep the previous
                // artist's image when the URL is empty or before loading completes.
                holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imageUrl = artist.thumbnailUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().load(holder.thumbnail, imageUrl, R.drawable.circle_default_drawable);
                }
            }
        }

        if (artist.isAllArtists) {
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind so that the click carries the entry and position of
        // the row now shown.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemMoreClick(artist, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Both subclasses are empty; their type records which layout a recycled view was inflated
     * with.
     */
    static class ViewHolder {
        ImageView thumbnail;
        ImageView moreButton;
        TextView titleView;
        TextView subtitleView;
    }

    static class LocalViewHolder extends ViewHolder {
    }

    static class CollapsedViewHolder extends ViewHolder {
    }
}
