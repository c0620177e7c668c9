/*
 * Feeds a list with one row per GenreEntry and picks the row kind from the entry's featured flag:
 * a ViewPager banner built here, or a ContentGridItemView. Both kinds get this adapter as their
 * tap listener through AppEvents.Listener. The adapter forwards each tap to its own Listener,
 * renaming the video callback to onMusicVideoSelected. Rows are recycled per kind, so a recycled
 * view only gets the new entry's data.
 */
package orion.app.ui.appbongda;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import orion.app.ui.appbongda.view.bannerItem.MusicVideoPagerAdapter;
import orion.app.ui.appbongda.view.gridItem.ContentGridItemView;
import orion.lib.services.genre.GenreEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * One row per genre section: a featured section is a swipeable banner of its videos, any other
 * section a titled grid with an expand link. Taps go to the listener.
 */
public class GenreAdapter extends ArrayAdapter<GenreEntry> implements AppEvents.Listener {

    /**
     * Implemented by the screen that hosts the list; it receives the forwarded taps.
     */
    public interface Listener {
        void onMusicVideoSelected(MusicVideoEntry entry);

        void onGenreSelected(GenreEntry genre);
    }

    /**
     * The values returned by getItemViewType must stay below the count of 2 from getViewTypeCount.
     * The list recycles a row only into a row with the same value, which the casts in getView rely
     * on.
     */
    private static final int TYPE_GRID = 0;
    private static final int TYPE_BANNER = 1;

    /**
     * May be null, in which case taps are ignored.
     */
    private final Listener listener;

    public GenreAdapter(Context context, Listener listener) {
        super(context, 0);
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Needs a non-null entry at every position; only the featured flag decides the kind.
        return getItem(position).featured ? TYPE_BANNER : TYPE_GRID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenreEntry genre = getItem(position);
        if (getItemViewType(position) == TYPE_BANNER) {
            // A recycled row of this kind is always a ViewPager, because the list matched the view
            // type.
            ViewPager pager = (ViewPager) convertView;
            if (pager == null) {
                pager = new ViewPager(getContext());
                // A 16:9 banner across the screen width.
                int width = getContext().getResources().getDisplayMetrics().widthPixels;
                // Height comes from the screen width in integer pixels: a 1080-pixel-wide screen
                // gives 1080 * 9 / 16 = 607.
                pager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width * 9 / 16));
                // The banner's adapter reports video taps to this adapter; it is made once per
                // pager and kept when the pager is recycled.
                pager.setAdapter(new MusicVideoPagerAdapter(getContext(), this));
            }
            ((MusicVideoPagerAdapter) pager.getAdapter()).setItems(genre.musicVideos);
            return pager;
        }
        ContentGridItemView view = (ContentGridItemView) convertView;
        if (view == null) {
            // The grid view also reports its taps to this adapter.
            view = new ContentGridItemView(getContext(), this);
        }
        view.setData(genre);
        return view;
    }

    @Override
    public void onVideoSelected(MusicVideoEntry entry) {
        // A null listener drops the tap.
        if (listener != null) {
            listener.onMusicVideoSelected(entry);
        }
    }

    @Override
    public void onGenreSelected(GenreEntry genre) {
        if (listener != null) {
            listener.onGenreSelected(genre);
        }
    }
}
