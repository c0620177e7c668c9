/*
 * Binds SongEntry items to song_view_item rows for the ListHeaderAdapter base. getDataView fills
 * one recycled row per item, and the hooks isCheckable and isExpandable let subclasses hide the
 * more button or the subtitle line. Taps on the more button go to the base's listener with the
 * row's entry and position.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.lib.services.song.model.SongEntry;

/**
 * Song rows: title, artist or album, duration and a more button that reports to the listener.
 */
public abstract class BaseListAdapter extends ListHeaderAdapter<SongEntry> {

    public BaseListAdapter(Context context) {
        super(context);
    }

    /**
     * Whether rows carry the more button that opens the song's actions.
     */
    protected boolean isCheckable() {
        return true;
    }

    /**
     * Whether rows show the second line with the artist or album.
     */
    protected boolean isExpandable() {
        return true;
    }

    /**
     * Song lists put their own header, if any, above the list, so the adapter adds none.
     */
    @Override
    protected boolean hasHeader() {
        return false;
    }

    public ArrayList getEntries() {
        return getDataItems();
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getString(R.string.MainTabFragment_Songs);
    }

    @Override
    protected View getDataView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when no recycled view is given; every field below is set on each
        // bind, so nothing from a previous song stays.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.song_view_item, parent, false);
        }
        final SongEntry entry = getItem(position);
        ((TextView) view.findViewById(R.id.ListItem_Title)).setText(entry.title);

        TextView subtitle = (TextView) view.findViewById(R.id.ListItem_Subtitle);
        // The artist name is preferred and the album name shows only when it is empty; the line
        // hides when both are empty or isExpandable is false.
        String text = !TextUtils.isEmpty(entry.artistName) ? entry.artistName : entry.albumName;
        subtitle.setText(text);
        subtitle.setVisibility(isExpandable() && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);

        TextView duration = (TextView) view.findViewById(R.id.ListItem_DurationText);
        // duration is in seconds, so 185 shows "03:05"; zero or a negative value shows nothing.
        duration.setText(entry.duration > 0 ? DateUtils.formatElapsedTime(entry.duration) : "");

        ImageView thumbnail = (ImageView) view.findViewById(R.id.ListItem_ThumbnailImageView);
        // The placeholder is set first, so a recycled row does not keep the previous song's image
        // while the new one loads or when there is no URL; artworkUrl wins over thumbnailUrl.
        thumbnail.setImageResource(R.drawable.circle_default_drawable);
        String url = !TextUtils.isEmpty(entry.artworkUrl) ? entry.artworkUrl : entry.thumbnailUrl;
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().load(thumbnail, url, R.drawable.circle_default_drawable);
        }

        ImageView more = (ImageView) view.findViewById(R.id.ListItem_MoreImageView);
        more.setVisibility(isCheckable() ? View.VISIBLE : View.GONE);
        // A new listener on every bind captures this row's entry and position, so a recycled view
        // reports the song it now shows; with no listener set, the tap does nothing.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemMoreClick(entry, position);
                }
            }
        });
        return view;
    }
}
