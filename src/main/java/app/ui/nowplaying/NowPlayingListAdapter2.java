/*
 * Lists music video entries under one extra header row that shows the controller's current video
 * with like, comment and more buttons. getCount, getItemViewType and getView together map position
 * 0 to the header and every later position p to entry p - 1, and the two view types keep header
 * and item rows in separate recycle pools. Button taps go to the public listener, which may be
 * null.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.app.player.video.service.VideoPlaybackController;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class NowPlayingListAdapter2 extends ArrayAdapter<MusicVideoEntry>
{
    private final Context context;
    /**
     * These values must stay below getViewTypeCount, which is 2, since ListView uses them to index
     * its recycle pools.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;

    public NowPlayingListAdapter2(Context context, List<MusicVideoEntry> videos)
    {
        // The layout id given to ArrayAdapter is not used for drawing, because getView inflates
        // both row layouts itself.
        super(context, R.layout.music_video_view_item, videos);

        this.context = context;
    }

    /**
     * Callback for the action buttons of a music video entry.
     */
    public interface ActionListener
    {
        /**
         * Called when a like button clicked.
         */
        void onLikeClick(MusicVideoEntry videoEntry);

        /**
         * Called when a comment button clicked.
         */
        void onCommentClick(MusicVideoEntry videoEntry);

        /**
         * Called when a more button clicked.
         */
        void onMoreClick(MusicVideoEntry videoEntry);
    }

    public ActionListener listener;

    @Override
    public int getCount()
    {
        // One header row is added only when there are entries: 5 entries give 6 rows, while an
        // empty list gives 0 rows and no header.
        int count = super.getCount();
        if (count > 0)
            count = count + 1;

        return count;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup parent)
    {
        // Item rows receive positon - 1, so row 1 shows entry 0.
        return getItemViewType(positon) == TYPE_HEADER ? buildHeaderView(convertView, parent) : buildItemView(positon - 1, convertView, parent);
    }

    class HeaderHolder
    {
        TextView title;
        TextView likeText;

        ImageView likeIcon;
        ImageView commentIcon;
        ImageView moreIcon;
    }

    /**
     * A recycled header row is cast straight to HeaderHolder, which relies on only header rows
     * returning to the header type's recycle pool.
     */
    private View buildHeaderView(View row, ViewGroup parent)
    {
        HeaderHolder holder;
        if (row == null)
        {
            holder = new HeaderHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.music_video_header_item, parent, false);

            holder.title = (TextView) row.findViewById(R.id.MusicNowPlaying_SongTitle);
            holder.likeText = (TextView) row.findViewById(R.id.ShareTextControl_LikeTextView);

            holder.likeIcon = (ImageView) row.findViewById(R.id.ShareControl_LikeImageView);
            TabIconUtils.applyTabIcon(context, holder.likeIcon, R.drawable.ic_16_like);

            holder.commentIcon = (ImageView) row.findViewById(R.id.ShareControl_CommentImageView);
            TabIconUtils.applyTabIcon(context, holder.commentIcon, R.drawable.ic_16_comment);

            holder.moreIcon = (ImageView) row.findViewById(R.id.ShareControl_MoreImageView);
            TabIconUtils.applyTabIcon(context, holder.moreIcon, R.drawable.ic_16_more);

            View bottomContainer = row.findViewById(R.id.MusicNowPlaying_BottomControlContainer);
            // Compact layout hides the bottom control container, and the two layouts checked next
            // hide it regardless of that setting.
            bottomContainer.setVisibility(AppSettings.getInstance().isCompactLayout() ? View.GONE : View.VISIBLE);

            if (AppSettings.getInstance().isYouTubeDLLayout() || AppSettings.getInstance().isFootballLayout())
                bottomContainer.setVisibility(View.GONE);

            row.setTag(holder);
        }
        else
        {
            holder = (HeaderHolder) row.getTag();
        }

        // The header reads the current entry from the controller rather than from this adapter's
        // list, so a current entry must exist whenever the list is non-empty.
        final MusicVideoEntry entry = VideoPlaybackController.getInstance().getCurrentEntry();

        holder.title.setText(entry.channelName);

        TabIconUtils.applyToggleIcon(context, holder.likeIcon, R.drawable.ic_16_like, entry.liked, false);

        String likeCountText = LikeCountFormatter.formatCounts(context, entry.likeCount, entry.commentCount, entry.viewsCount);
        // The formatted counts are shown only when non-empty, otherwise the text is hidden.
        if (!TextUtils.isEmpty(likeCountText))
        {
            holder.likeText.setText(likeCountText);
            holder.likeText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.likeText.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so a recycled header acts on the entry it now
        // shows, not the one it was built with.
        holder.likeIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onLikeClick(entry);
            }
        });

        holder.commentIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onCommentClick(entry);
            }
        });

        holder.moreIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onMoreClick(entry);
            }
        });


        return row;
    }

    static class ItemHolder
    {
        ImageView thumbnail;
        ImageView moreIcon;

        TextView title;
        TextView subtitle;
    }

    @SuppressWarnings("InflateParams")
    private View buildItemView(final int position, View row, ViewGroup parent)
    {
        ItemHolder invalidTag = null;
        if (row != null)
        {
            Object tag = row.getTag();
            if (tag != null)
                invalidTag = (ItemHolder) row.getTag();
        }

        final ItemHolder holder;
        // A row with no tag is re-inflated; a row carrying an ItemHolder is reused with its cached
        // views.
        if (row == null || !(invalidTag instanceof ItemHolder))
        {
            holder = new ItemHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.music_video_view_item, parent, false);

            holder.thumbnail = (ImageView) row.findViewById(R.id.ListItem_ThumbnailImageView);

            holder.moreIcon = (ImageView) row.findViewById(R.id.ListItem_MoreImageView);
            // Compact layout hides the more icon; this is decided only when a row is inflated.
            holder.moreIcon.setVisibility(AppSettings.getInstance().isCompactLayout() ? View.GONE : View.VISIBLE);

            holder.title = (TextView) row.findViewById(R.id.ListItem_Title);
            holder.subtitle = (TextView) row.findViewById(R.id.ListItem_Subtitle);

            TabIconUtils.applyTabIcon(getContext(), holder.moreIcon, R.drawable.ic_16_more);

            row.setTag(holder);
        }
        else
        {
            holder = (ItemHolder) row.getTag();
        }

        final MusicVideoEntry entry = getItem(position);

        holder.thumbnail.setTag(position);

        holder.title.setText(entry.channelName);

        if (entry.durationSec > 0)
        {
            holder.subtitle.setVisibility(View.VISIBLE);
            // durationSec becomes milliseconds through a long multiply, so 185 becomes 185000 and
            // large values cannot overflow int.
            holder.subtitle.setText(TimeFormatter.formatMillis(entry.durationSec * 1000L));
        }
        else
        {
            holder.subtitle.setVisibility(View.GONE);
        }

        // The placeholder goes first so a recycled row never shows a stale picture while a new one
        // loads.
        holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);

        // Entries with a positive localId get a thumbnail from a ThumbnailLoadTask run through
        // TaskExecutor, keyed by displayTitle; others load the URL in subtitle, then coverUrl, and
        // keep the placeholder when both are empty.
        if (entry.localId > 0)
        {
            TaskExecutor.executeTask(new ThumbnailLoadTask(holder.thumbnail, entry.displayTitle));
        }
        else
        {
            String url = entry.subtitle;
            if (!TextUtils.isEmpty(url))
            {
                ImageLoader.getInstance().load(holder.thumbnail, url, R.drawable.circle_default_drawable);
            }
            else
            {
                String fallbackUrl = entry.coverUrl;
                if (!TextUtils.isEmpty(fallbackUrl))
                    ImageLoader.getInstance().load(holder.thumbnail, fallbackUrl, R.drawable.circle_default_drawable);
            }
        }

        // Set again on each bind so the tap acts on the entry this row now shows.
        holder.moreIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onMoreClick(entry);
            }
        });

        return row;
    }
}
