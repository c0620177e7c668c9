/*
 * Binds artist rows in two layouts, a full one with a thumbnail and a collapsed one without a
 * thumbnail view, chosen by the public collapsed flag. Each row shows the name and a subtitle
 * joined from album and song counts. When an artist has no thumbnail URL, the adapter looks up a
 * channel by the artist's name in YoutubeVideoRepository, stores the found URL on the ArtistEntry
 * and loads it into the row if that row still shows the same artist. pendingPositions keeps at
 * most one lookup in flight per list position.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.youtube.YoutubeResultCallback;
import orion.lib.services.youtube.YoutubeVideoRepository;

public class ArtistListAdapter extends BaseCollapsibleAdapter {
    /**
     * Positions with a lookup in flight, keyed and valued by the position; an entry is removed
     * when the lookup returns a result or an error.
     */
    private SparseArray<Integer> pendingPositions = new SparseArray<Integer>();

    /**
     * Read on every bind; change it through toggleCollapsed so the rows are redrawn.
     */
    public boolean collapsed = false;

    public ArtistListAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    public void toggleCollapsed() {
        collapsed = !collapsed;
        // notifyDataSetChanged makes the ListView rebind its visible rows, which moves them to the
        // other layout.
        notifyDataSetChanged();
    }

    @Override
    protected View getDataView(int position, View convertView, ViewGroup parent) {
        ArtistViewHolderBase holder = null;
        if (convertView != null) {
            holder = (ArtistViewHolderBase) convertView.getTag();
        }

        if (collapsed) {
            // A recycled view from the other layout fails the instanceof test and a new row is
            // inflated, so the tag always matches the current mode.
            if (convertView == null || holder == null || !(holder instanceof CollapsedArtistViewHolder)) {
                holder = new CollapsedArtistViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.artist_collapse_view_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                // The collapsed layout leaves thumbnail null, so the image code below is skipped
                // for it.
                holder.moreButton.setVisibility(View.GONE);

                convertView.setTag(holder);
            }
        } else {
            if (convertView == null || holder == null || !(holder instanceof ArtistViewHolder)) {
                holder = new ArtistViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.artist_local_view_item, parent, false);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                holder.moreButton.setVisibility(View.GONE);

                convertView.setTag(holder);
            }
        }

        final ArtistEntry artist = getItem(position);
        // Records which entry the row shows now; the lookup callback compares against it because
        // the row may be rebound to another artist before the reply arrives.
        holder.boundArtist = artist;

        holder.title.setText(artist.name);
        // For 3 albums and 0 songs only the album text shows; for 3 and 25 it is the album text, a
        // comma and space, then the song text; both zero hide the line.
        if (artist.songCount > 0 || artist.albumCount > 0) {
            String subtitle = "";
            if (artist.albumCount > 0) {
                String abumCountText = getContext().getResources().getQuantityString(
                        R.plurals.PlaylistListFragment_TotalAlbum, artist.albumCount, artist.albumCount);

                subtitle += abumCountText;
            }
            if (artist.songCount > 0) {
                String songCountText = getContext().getResources().getQuantityString(
                        R.plurals.PlaylistListFragment_TotalSongs, artist.songCount, artist.songCount);

                subtitle += (subtitle.length() > 0 ? ", " : "") + songCountText;
            }

            holder.subtitle.setText(subtitle);
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        if (holder.thumbnail != null) {
            if (artist.isAllArtists) {
                // The all-artists entry shows a fixed icon, centered, instead of a loaded image.
                holder.thumbnail.setImageResource(R.drawable.ic_25_all_artist);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                // The placeholder is set first so a recycled row does not keep the previous
                // artist's image while a new one loads.
                holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                String thumbnailUrl = artist.thumbnailUrl;
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    ImageLoader.getInstance().load(holder.thumbnail, thumbnailUrl, R.drawable.circle_default_drawable);
                } else {
                    // Only request for one
                    Integer pendingPosition = pendingPositions.get(position);
                    if (pendingPosition != null) {
                        // already requested
                        return convertView;
                    }

                    // Keep position
                    pendingPositions.put(position, position);

                    // The holder is captured, not the view, because boundArtist on it tells which
                    // artist the row shows when the reply comes.
                    final ArtistViewHolderBase capturedHolder = holder;
                    YoutubeVideoRepository.INSTANCE.findVevoChannel(artist.name, new YoutubeResultCallback<TextResult>() {
                        @Override
                        public void onResult(List<TextResult> result, String nextPageToken) {
                            // Remove from pending
                            pendingPositions.remove(position);

                            if (!ListUtils.isEmpty(result)) {
                                TextResult tmp = result.get(0);
                                // A null value leaves the artist unchanged and logs nothing; once
                                // a URL is stored, later binds of this artist take the URL branch
                                // and make no new lookup.
                                if (tmp.value != null) {
                                    // Cache the result
                                    artist.thumbnailUrl = tmp.value;

                                    // Set it on image view, only if the row still shows this artist
                                    if (capturedHolder.boundArtist == artist) {
                                        ImageLoader.getInstance().load(capturedHolder.thumbnail, artist.thumbnailUrl, R.drawable.circle_default_drawable);
                                    }
                                }
                            } else {
                                // cannot found suitable avatar. Use default
                                Logger.d("Cannot found Youtube channel for artist:" + artist.name);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Load failed, remove from pending
                            pendingPositions.remove(position);

                            // Use default avatar
                            Logger.d("Cannot found Youtube channel for artist:" + artist.name);
                        }
                    });
                }
            }
        }

        return convertView;
    }

    /**
     * Fields shared by both layouts; moreButton is hidden at inflation and thumbnail stays null in
     * the collapsed layout.
     */
    static class ArtistViewHolderBase {
        ImageView thumbnail;
        ImageView moreButton;
        TextView title;
        TextView subtitle;
        ArtistEntry boundArtist;
    }

    /**
     * Marks a view inflated from the full layout.
     */
    static class ArtistViewHolder extends ArtistViewHolderBase {

    }

    /**
     * Marks a view inflated from the collapsed layout.
     */
    static class CollapsedArtistViewHolder extends ArtistViewHolderBase {

    }

}
