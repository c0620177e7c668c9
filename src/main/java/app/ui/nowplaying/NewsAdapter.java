/*
 * Renders news entries as list rows beneath a header supplied by ListHeaderAdapter, which is
 * titled with the news tab string and has its empty-header option switched on. Each row view is
 * inflated once, and its child views are cached in a ViewHolder stored as the view's tag, so a
 * recycled view is only rebound. Binding fills in the title, a relative creation date, an optional
 * like/comment line, a cover thumbnail and an optional icon. A tap on the row's more button is
 * forwarded to the inherited listener with the entry and its position.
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

import java.util.TimeZone;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.lib.services.news.NewsEntry;

public class NewsAdapter extends ListHeaderAdapter<NewsEntry> {

    public NewsAdapter(Context activity) {
        super(activity);
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getResources().getString(R.string.MainTabFragment_News);
    }

    @Override
    protected boolean isEmptyHeaderEnabled() {
        return true;
    }

    @Override
    protected View getDataView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view that carries no ViewHolder tag is handled like a missing view and
        // replaced by a freshly inflated one.
        if (view == null) {
            holder = null;
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (view == null || holder == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.news_view_item, parent, false);
            holder.thumbnail = (ImageView) view.findViewById(R.id.NewsItem_ThumbnailImageView);
            holder.icon = (ImageView) view.findViewById(R.id.NewsItem_IconImageView);
            holder.more = (ImageView) view.findViewById(R.id.ListItem_MoreImageView);
            holder.title = (TextView) view.findViewById(R.id.NewsItem_TitleTextView);
            holder.subtitle = (TextView) view.findViewById(R.id.NewsItem_SubTitleTextView);
            holder.likeComment = (TextView) view.findViewById(R.id.NewsItem_LikeCommentTitleTextView);

            // The more button's visibility and icon do not depend on the entry, so they are set
            // once per inflation rather than on every bind.
            holder.more.setVisibility(View.VISIBLE);
            TabIconUtils.applyTabIcon(getContext(), holder.more, R.drawable.ic_16_more);

            view.setTag(holder);
        }

        final NewsEntry entry = getItem(position);
        holder.thumbnail.setTag(position);
        holder.title.setText(entry.title);
        // getRawOffset ignores daylight saving, so the shift is the same all year; in a zone at
        // UTC+2 the reference time becomes now minus 7,200,000 ms, and the span is measured
        // against that.
        int timeZoneOffset = TimeZone.getDefault().getRawOffset();
        // A minimum resolution of 0 lets spans shorter than a minute be reported in seconds.
        CharSequence dateText = DateUtils.getRelativeTimeSpanString(entry.createdDate.getTime(), System.currentTimeMillis() - timeZoneOffset, 0);
        holder.subtitle.setText(dateText);
        // An empty or null formatter result hides the line with GONE, so the row takes no space
        // for it; both branches set visibility because rows are reused.
        String text = LikeCountFormatter.formatCounts(getContext(), entry);
        if (!TextUtils.isEmpty(text)) {
            holder.likeComment.setText(text);
            holder.likeComment.setVisibility(View.VISIBLE);
        } else {
            holder.likeComment.setVisibility(View.GONE);
        }
        // A fresh listener on each bind captures this row's entry and position, so a recycled view
        // never reports the entry it showed before; the listener field is checked at click time,
        // not at bind time.
        holder.more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemMoreClick(entry, position);
                }
            }
        });
        // The placeholder is reset first so that a recycled row does not keep the previous entry's
        // cover while the new one loads, or when this entry has no cover.
        holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);

        String imageUrl = entry.cover;
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().load(holder.thumbnail, imageUrl, R.drawable.circle_default_drawable);
        }
        String iconUrl = entry.icon;
        // Visibility is set in both branches because the view may come from a row that had the
        // opposite state.
        if (!TextUtils.isEmpty(iconUrl)) {
            holder.icon.setVisibility(View.VISIBLE);
            // Both Picasso callbacks are empty, so a success or failure of the icon load does not
            // change the row.
            com.squareup.picasso.Picasso.with(getContext()).load(iconUrl).into(holder.icon, new com.squareup.picasso.Callback() {

                @Override
                public void onError() {

                }

                @Override
                public void onSuccess() {

                }
            });
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the child views found once at inflation, so binding does no view lookups.
     */
    static class ViewHolder {
        ImageView thumbnail;
        ImageView icon;
        ImageView more;
        TextView title;
        TextView subtitle;
        TextView likeComment;
    }
}
