/*
 * Binds EventEntry rows for a list with a header, reusing each row's views through a holder stored
 * in the view's tag. Empty or missing fields hide their view instead of showing blank text. The
 * more button reports the row's entry and location to the listener taken over from
 * ListHeaderAdapter, which ArtistEventFragment sets to itself.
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
import orion.lib.services.event.model.EventEntry;

public class EventListAdapter extends orion.app.ui.common.ListHeaderAdapter<EventEntry> {

    public EventListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getHeaderTitle() {
        // The header reads the same event title string that ArtistEventFragment uses as its
        // default title.
        return getContext().getResources().getString(R.string.MainTabFragment_Event);
    }

    @Override
    protected View getDataView(final int location, View contentView, ViewGroup parent) {
        final EventEntry entry = getItem(location);

        EventViewHolder holder = null;
        if (contentView != null) {
            holder = (EventViewHolder) contentView.getTag();
        }
        // A recycled view without a holder tag is inflated again rather than reused.
        if (contentView == null || holder == null) {
            // init ViewHolder data
            holder = new EventViewHolder();
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.event_list_view_item, parent, false);
            holder.thumbnail = (ImageView) contentView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.moreButton = (ImageView) contentView.findViewById(R.id.ListItem_MoreImageView);
            holder.title = (TextView) contentView.findViewById(R.id.ListItem_Title);
            holder.subtitle = (TextView) contentView.findViewById(R.id.ListItem_Subtitle);
            holder.location = (TextView) contentView.findViewById(R.id.ListItem_LocationText);
            holder.likeCommentText = (TextView) contentView.findViewById(R.id.ListItem_LikeCommentText);

            // The more button is made visible and its icon set only when the row is inflated; a
            // reused row keeps both.
            holder.moreButton.setVisibility(View.VISIBLE);
            TabIconUtils.applyTabIcon(getContext(), holder.moreButton, R.drawable.ic_16_more);

            contentView.setTag(holder);
        }

        // set title
        if (!TextUtils.isEmpty(entry.title)) {
            // Visibility is set in both branches because a recycled row may have hidden this view
            // for an earlier entry.
            holder.title.setText(entry.title);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        // set date
        if (entry.startDate != null) {
            holder.subtitle.setText(DateFormatter.format(entry.startDate));
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }
        // set location
        if (!TextUtils.isEmpty(entry.location)) {
            holder.location.setText(entry.location);
            holder.location.setVisibility(View.VISIBLE);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // set like and comment count
        String text = LikeCountFormatter.formatCounts(getContext(), entry);
        // If the formatter returns an empty text, the count line is hidden.
        if (!TextUtils.isEmpty(text)) {
            holder.likeCommentText.setText(text);
            holder.likeCommentText.setVisibility(View.VISIBLE);
        } else {
            holder.likeCommentText.setVisibility(View.GONE);
        }

        // set icon
        holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
        // The default image is set before loading, so a recycled row does not show the earlier
        // entry's thumbnail while this one loads.
        final String mThumbnail = entry.thumbnailUrl;
        if (!TextUtils.isEmpty(mThumbnail)) {
            // show thumbnail image
            ImageLoader.getInstance().load(holder.thumbnail, mThumbnail, R.drawable.circle_default_drawable);
        }

        // set menu option button
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new click handler is set on every bind so that it captures this row's entry
                // and location; with no listener, the click does nothing.
                if (listener != null) {
                    listener.onItemMoreClick(entry, location);
                }
            }
        });

        return contentView;
    }

    /**
     * Holds the looked-up child views, so binding a reused row skips findViewById.
     */
    static class EventViewHolder {
        ImageView thumbnail;
        ImageView moreButton;
        TextView title;
        TextView subtitle;

        TextView location;
        TextView likeCommentText;
    }
}
