/*
 * ListView adapter over the lines of an LrcParser, one TextView per line. The screen calls
 * highlight with the line found for the playback time; the adapter records that line's index,
 * redraws, and, while following and not in LYRIC mode, scrolls to it. resume and pause turn
 * following off and on, stop toggles the display mode, and getView colours only the row at
 * currentIndex, and only outside LYRIC mode.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;

/**
 * One row per lyric line. In KARAOKE mode the line being sung is highlighted and, while following,
 * scrolled into view; LYRIC mode shows the plain text.
 */
public class LyricListAdapter extends BaseAdapter {

    public interface Listener {
        void onPlaybackTick(int currentPosition, View rootView);
    }

    /**
     * Called by pause with currentIndex and the list view; when null, no call is made.
     */
    public Listener listener;
    public LrcParser lyrics;
    /**
     * Index of the highlighted line, -1 for none.
     */
    public int currentIndex = -1;

    private final Context context;
    private LyricDisplayMode displayMode = LyricDisplayMode.KARAOKE;
    /**
     * True while the list scrolls along with the highlight.
     */
    private boolean following = true;

    public LyricListAdapter(Context context) {
        this.context = context;
    }

    public void setLyrics(LrcParser lyrics) {
        this.lyrics = lyrics;
        // The old index points into the previous lines, so it is cleared before the redraw.
        currentIndex = -1;
        notifyDataSetChanged();
    }

    public void clear() {
        setLyrics(null);
    }

    public LyricDisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * Highlights the line sung at the given time and, while following, scrolls it to a third of
     * the list's height.
     */
    public void highlight(LyricLine line, int time, ListView listView) {
        currentIndex = line.getIndex();
        notifyDataSetChanged();
        if (following && displayMode != LyricDisplayMode.LYRIC && listView != null) {
            // Example: in a 900 px tall list, the line's top ends up 300 px below the list's top
            // edge.
            listView.smoothScrollToPositionFromTop(currentIndex, listView.getHeight() / 3);
        }
    }

    /**
     * Playback paused: the list stops following, so the user can scroll freely.
     */
    public void resume(ListView listView) {
        // Only the flag changes; nothing is scrolled or redrawn here.
        following = false;
    }

    /**
     * Playback running: the list follows the highlight again, starting from the current position.
     */
    public void pause(ListView listView) {
        following = true;
        if (listener != null) {
            // The listener gets currentIndex, which is -1 when nothing is highlighted yet, as its
            // position argument.
            listener.onPlaybackTick(currentIndex, listView);
        }
    }

    /**
     * Switches between the synced (KARAOKE) and the plain (LYRIC) display.
     */
    public void stop(ListView listView) {
        // Each call flips the mode; the redraw updates every row's colour.
        displayMode = displayMode == LyricDisplayMode.LYRIC ? LyricDisplayMode.KARAOKE : LyricDisplayMode.LYRIC;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no lyrics set there are zero rows.
        return lyrics != null ? lyrics.getLines().size() : 0;
    }

    @Override
    public LyricLine getItem(int position) {
        return lyrics.getLines().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Recycled rows already have their gravity and size; only new rows are set up.
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.MusicPlayerActivity_LyricTextSize));
        }
        LyricLine line = getItem(position);
        // after LyricsLayoutTask the text lives in the wrapped rows
        List<String> rows = line.getNotes();
        view.setText(rows != null ? TextUtils.join("\n", rows) : line.getText());
        boolean highlighted = displayMode != LyricDisplayMode.LYRIC && line.getIndex() == currentIndex;
        // The colour is set on every bind because a recycled view keeps the colour of the row it
        // showed before.
        view.setTextColor(context.getResources().getColor(highlighted ? R.color.color1 : android.R.color.white));
        return view;
    }
}
