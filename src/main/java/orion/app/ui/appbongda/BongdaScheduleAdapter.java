/*
 * Adapter for the live schedule. Each row shows two thumbnails, two name labels, a title, a
 * relative start time and a live flag, plus a bar of match-info and watch buttons that appears
 * only for the expanded row. Expansion is tracked per position in expandedStates, which
 * toggleExpanded changes and getDataView reads on each bind. Button taps are routed to
 * actionListener, with the row position taken from the button's tag.
 */
package orion.app.ui.appbongda;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.nowplaying.ImageLoader;
import app.ui.nowplaying.AppConfig2;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class BongdaScheduleAdapter extends ListHeaderAdapter<MusicVideoEntry> {
    /**
     * Receives button taps together with the adapter position of the row the button belongs to.
     */
    public interface ItemActionListener {
        void onWatchClick(int position);
        void onMatchInfoClick(int position);
    }

    public ItemActionListener actionListener;
    /**
     * Keyed by adapter position. A missing key or a false value means the row's button bar is
     * hidden.
     */
    private Map<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();

    public BongdaScheduleAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getResources().getString(R.string.MainTabFragment_LiveStream);
    }

    public void clearExpandedStates() {
        expandedStates.clear();
    }

    // only one row is expanded at a time
    public void toggleExpanded(int position) {
        // Example: with row 3 open, toggling 5 clears the map and stores 5 as true. Toggling 5
        // again reads true and stores false, so no row is open.
        Boolean oldState = expandedStates.get(position);
        Boolean newState = oldState == null ? true : !oldState;
        clearExpandedStates();
        expandedStates.put(position, newState);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected View getDataView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null)
            holder = (ViewHolder) convertView.getTag();

        // Views are looked up and listeners attached only when a row is inflated. Recycled rows
        // reuse the holder from the tag.
        if (convertView == null || holder == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_schedule_video_item, parent, false);
            holder.leftThumbnail = (ImageView) convertView.findViewById(R.id.ListItem_LeftThumbnailImageView);
            holder.rightThumbnail = (ImageView) convertView.findViewById(R.id.ListItem_RightThumbnailImageView);
            holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.team1Name = (TextView) convertView.findViewById(R.id.ListItem_Team1Name);
            holder.team2Name = (TextView) convertView.findViewById(R.id.ListItem_Team2Name);
            holder.startTimeLabel = (TextView) convertView.findViewById(R.id.ListItem_StartTimeLabel);
            holder.liveFlag = (TextView) convertView.findViewById(R.id.ListItem_LiveFlag);

            holder.bottomBar =  convertView.findViewById(R.id.bottom_bar_buttons);
            holder.matchInfoButton = (Button) convertView.findViewById(R.id.match_info_button);
            holder.watchButton = (Button) convertView.findViewById(R.id.watch_button);

            holder.watchButton.setOnClickListener(watchClickListener);
            holder.matchInfoButton.setOnClickListener(matchInfoClickListener);

            // Trusted users get one set of labels and a visible watch button. Others get the
            // alternate labels and no watch button, and GONE also frees its space. This choice is
            // made at inflate time only.
            if (AppConfig2.getInstance().isTrustedUser()) {
                holder.matchInfoButton.setText(R.string.MainTabFragment_MatchInfo);
                holder.watchButton.setText(R.string.MainTabFragment_Watch);
                holder.watchButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.matchInfoButton.setText(R.string.MainTabFragment_MatchInfoVN);
                holder.watchButton.setText(R.string.MainTabFragment_WatchVN);
                holder.watchButton.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        }

        final MusicVideoEntry entry = getItem(position);

        // Both thumbnails are reset to the placeholder first. Images load only when castText is
        // set, with castText used for the left image and rightImageUrl for the right.
        holder.leftThumbnail.setImageResource(R.drawable.circle_default_drawable);
        holder.rightThumbnail.setImageResource(R.drawable.circle_default_drawable);
        if (!TextUtils.isEmpty(entry.castText)) {
            ImageLoader.getInstance().load(holder.leftThumbnail, entry.castText, R.drawable.circle_default_drawable);
            ImageLoader.getInstance().load(holder.rightThumbnail, entry.rightImageUrl, R.drawable.circle_default_drawable);
        }


        // Entry fields are reused for this layout: genreName and directorName fill the two name
        // labels, and trailerUrl fills the title.
        holder.team1Name.setText(entry.genreName);
        holder.team2Name.setText(entry.directorName);
        holder.title.setText(entry.trailerUrl);
        // The position tags are rewritten on every bind, so the shared click listeners report the
        // row's current position.
        holder.watchButton.setTag(position);
        holder.matchInfoButton.setTag(position);

        if (entry.releaseDate != null) {
            TimeZone tz = TimeZone.getDefault();
            // The reference time is now minus the default zone's raw offset, which ignores
            // daylight saving. Example: in a UTC+7 zone the reference is 7 hours back, so a
            // release 3 hours ahead shows as 10 hours away.
            long serverTime = System.currentTimeMillis() - tz.getRawOffset();
            CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(
                    entry.releaseDate.getTime(),
                    serverTime,
                    0);
            holder.startTimeLabel.setText(relativeTime);
        }
        else
            holder.startTimeLabel.setText("");

        // The flag shows only when shareUrl equals "ongoing", ignoring case. Otherwise it is
        // INVISIBLE, which keeps its space in the row.
        holder.liveFlag.setVisibility(
                (!TextUtils.isEmpty(entry.shareUrl) && entry.shareUrl.equalsIgnoreCase("ongoing")) ?
                View.VISIBLE
                        : View.INVISIBLE
        );

        Boolean visible = expandedStates.get(position);
        // Only a stored true shows the bar; null or false hides it.
        holder.bottomBar.setVisibility((visible == null || !visible) ? View.GONE : View.VISIBLE);
        return (convertView);
    }

    /**
     * Both listeners do nothing until actionListener is set.
     */
    View.OnClickListener matchInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // view.getTag() holds the Integer set during binding, and it is unboxed to an int.
            if (actionListener != null)
                actionListener.onMatchInfoClick((int)view.getTag());
        }
    };

    View.OnClickListener watchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (actionListener != null)
                actionListener.onWatchClick((int)view.getTag());
        }
    };

    /**
     * Caches each row's child views so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView team1Name;
        TextView team2Name;
        TextView title;
        ImageView leftThumbnail;
        ImageView rightThumbnail;
        TextView startTimeLabel;
        TextView liveFlag;
        View bottomBar;
        Button matchInfoButton;
        Button watchButton;
    }
}
