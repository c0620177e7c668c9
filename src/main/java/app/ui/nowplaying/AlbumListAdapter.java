/*
 * Builds the list rows for album entries: each row shows the album title, an optional artist line,
 * an optional track count and a thumbnail loaded from a URL. Rows are recycled through a holder
 * kept in the view tag, so every field that can be hidden is set visible or gone again on each
 * bind. The base adapter's header row is switched off.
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
import orion.app.ui.common.ListHeaderAdapter;
import orion.lib.services.album.AlbumEntry;

public class AlbumListAdapter extends ListHeaderAdapter<AlbumEntry> {
    public AlbumListAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected String getHeaderTitle() {
        return null;
    }

    @Override
    protected View getDataView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;
        if (convertView != null) {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        // A recycled view whose tag holds no holder is handled like a missing view, and a fresh
        // row is inflated.
        if (convertView == null || holder == null) {
            holder = new AlbumViewHolder();
            // Parent is passed with attachToRoot false so the row gets the ListView's layout
            // params without being added to it here.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.artist_local_view_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
            holder.trackCount = (TextView) convertView.findViewById(R.id.ListItem_TrackCountTitle);

            ImageView moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
            // The more button is hidden once, at inflation; no bind step shows it, so recycled
            // rows keep it hidden.
            moreButton.setVisibility(View.GONE);

            convertView.setTag(holder);
        }

        AlbumEntry song = getItem(position);

        holder.title.setText(song.title);
        // Visibility is set in both branches because a recycled row may still carry the previous
        // album's state.
        if (!TextUtils.isEmpty(song.artistName)) {
            holder.subtitle.setText(song.artistName);
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        // The count is both the plural quantity and the format argument, so 1 and 12 pick their
        // own plural forms; zero or less hides the line.
        if (song.trackCount > 0) {
            String trackCountText = getContext().getResources().getQuantityString(
                    R.plurals.SongInAlbumListFragment_TotalSongs, song.trackCount, song.trackCount);
            holder.trackCount.setText(trackCountText);
            holder.trackCount.setVisibility(View.VISIBLE);
        } else {
            holder.trackCount.setVisibility(View.GONE);
        }

        // findViewById returns null when the layout has no such view, so the image is only
        // requested when the thumbnail view exists.
        if (holder.thumbnail != null) {
            String thumbnailUrl = song.thumbnailUrl;
            // thumbnailUrl is preferred. alternateThumbnailUrl is used only when it is empty. If
            // both are empty, nothing is loaded here.
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                ImageLoader.getInstance().load(holder.thumbnail, thumbnailUrl, R.drawable.circle_default_drawable);
            } else {
                thumbnailUrl = song.alternateThumbnailUrl;
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    ImageLoader.getInstance().load(holder.thumbnail, thumbnailUrl, R.drawable.circle_default_drawable);
                }
            }
        }

        return convertView;
    }

    /**
     * Cached in each row's tag so the view lookups run only when a row is inflated.
     */
    static class AlbumViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView subtitle;
        TextView trackCount;
    }

}
