/*
 * Builds one chart row inside a container. Each render method first calls inflate, which clears
 * the container, adds the layout and sets up the more button, then fills the texts through setText
 * and the picture through loadImage. Song rows and album rows use different layouts that share the
 * same view ids.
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
import orion.lib.services.song.model.SongEntry;

/**
 * Fills a chart row's container with a song or album row. The more button shows only with a
 * listener, which then gets the entry and position.
 */
public class ChartRenderer {

    public static void render(Context context, ViewGroup container, int position, SongEntry song,
            ListHeaderAdapter.ItemClickListener listener) {
        View row = inflate(context, container, R.layout.song_collapse_view_item, position, song, listener);
        setText(row, R.id.ListItem_Title, song.title);
        setText(row, R.id.ListItem_Subtitle, song.artistName);
        // The duration shows only for a positive length, since a null text hides the view.
        setText(row, R.id.ListItem_DurationText, song.durationMillis > 0 ? TimeFormatter.formatMillis(song.durationMillis) : null);
        // The artwork URL is preferred, and imageUrl is used when it is empty.
        loadImage(row, !TextUtils.isEmpty(song.artworkUrl) ? song.artworkUrl : song.imageUrl);
    }

    /**
     * rank, when not negative, is put before the title; showTrackCount shows the album's song
     * count.
     */
    public static void render(Context context, ViewGroup container, int position, AlbumEntry album, int rank,
            ListHeaderAdapter.ItemClickListener listener, boolean showTrackCount) {
        View row = inflate(context, container, R.layout.artist_local_view_item, position, album, listener);
        // With rank 3 the title reads "3. " followed by the album title, while a rank of -1 leaves
        // the title bare.
        setText(row, R.id.ListItem_Title, rank >= 0 ? rank + ". " + album.title : album.title);
        setText(row, R.id.ListItem_Subtitle, album.artistName);
        // The plural resource gets the count twice: once to pick the form and once for the text. A
        // count of 0 hides the view.
        setText(row, R.id.ListItem_TrackCountTitle, showTrackCount && album.trackCount > 0 ? context.getResources()
                .getQuantityString(R.plurals.SongInAlbumListFragment_TotalSongs, album.trackCount, album.trackCount) : null);
        loadImage(row, !TextUtils.isEmpty(album.thumbnailUrl) ? album.thumbnailUrl : album.alternateThumbnailUrl);
    }

    private static View inflate(Context context, ViewGroup container, int layoutId, final int position,
            final Object entry, final ListHeaderAdapter.ItemClickListener listener) {
        // Clearing first means that rendering the same container again replaces its row instead of
        // adding a second one.
        container.removeAllViews();
        View row = LayoutInflater.from(context).inflate(layoutId, container, false);
        container.addView(row);
        ImageView moreButton = (ImageView) row.findViewById(R.id.ListItem_MoreImageView);
        // Without a listener the button is hidden, so it cannot be clicked.
        moreButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemMoreClick(entry, position);
            }
        });
        return row;
    }

    /**
     * An empty text hides its view.
     */
    private static void setText(View row, int viewId, String text) {
        TextView view = (TextView) row.findViewById(viewId);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static void loadImage(View row, String url) {
        ImageView thumbnail = (ImageView) row.findViewById(R.id.ListItem_ThumbnailImageView);
        // The placeholder is set first, so a reused row does not keep the previous picture while
        // loading or when there is no URL.
        thumbnail.setImageResource(R.drawable.circle_default_drawable);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().load(thumbnail, url, R.drawable.circle_default_drawable);
        }
    }
}
