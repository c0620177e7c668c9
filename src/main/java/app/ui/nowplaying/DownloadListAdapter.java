/*
 * Shows download entries under a header titled with the downloads label. Each row has a title, the
 * file size, the downloads folder, a status line and a progress bar. Row views are reused through
 * a holder kept in the tag. The more button hands the entity and its position to the listener kept
 * by the base adapter, and findEntityByKey finds an entry by its song id.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.app.entity.DownloadEntity;
import orion.app.ui.common.ListHeaderAdapter;

public class DownloadListAdapter extends ListHeaderAdapter<DownloadEntity> {

    public DownloadListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getResources().getString(R.string.MainTabFragment_Downloads);
    }

    /**
     * Scans every item in order, matching song ids case-insensitively, and returns the first
     * match, or null when there is none.
     */
    public DownloadEntity findEntityByKey(String key) {
        List<DownloadEntity> items = getAllItems();
        for (DownloadEntity entity : items) {
            if (entity.getSongId().equalsIgnoreCase(key)) {
                return entity;
            }
        }
        return null;
    }

    @Override
    protected boolean isEmptyHeaderEnabled() {
        return true;
    }

    @Override
    protected View getDataView(int position, View convertView, ViewGroup parent) {
        DownloadViewHolder holder = null;
        if (convertView != null) {
            holder = (DownloadViewHolder) convertView.getTag();
        }
        if (convertView == null || holder == null) {
            holder = new DownloadViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.download_view_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
            holder.subtitle2View = (TextView) convertView.findViewById(R.id.ListItem_Subtitle2);
            holder.subtitle3View = (TextView) convertView.findViewById(R.id.ListItem_Subtitle3);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ListItem_ProgressBar);

            TabIconUtils.applyTabIcon(getContext(), holder.moreButton, R.drawable.ic_16_more);
            convertView.setTag(holder);
        }
        final DownloadEntity entity = getItem(position);

        holder.titleView.setText(entity.getTitle());
        String formattedSize = IdCodec.formatSize(getContext(), entity.getFileSize());
        holder.subtitleView.setText(formattedSize);
        // Every row shows the same folder: the current downloads directory from AppSettings.
        String downloadDir = AppSettings.getInstance().getDownloadsDirectory();
        holder.subtitle2View.setText(downloadDir);

        // Status takes the first case that matches: completed, then error, then 0 percent as
        // starting, and otherwise downloading with the bar. For example, an entry at 45 percent
        // with no error shows the downloading text and a visible bar at 45.
        if (entity.getIsCompleted()) {
            holder.subtitle3View.setText(getContext().getString(R.string.Download_Completed));
            holder.progressBar.setVisibility(View.GONE);
        } else if (entity.getIsError()) {
            String errorMessage = entity.getErrorMsg();
            // An error with an empty or null message falls back to the generic failed text.
            holder.subtitle3View.setText(TextUtils.isEmpty(errorMessage) ? getContext().getString(R.string.Download_Failed) : errorMessage);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            if (entity.getPercentCompleted() == 0) {
                holder.subtitle3View.setText(getContext().getString(R.string.Download_Starting));
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.subtitle3View.setText(getContext().getString(R.string.Download_Downloading));
                holder.progressBar.setProgress(entity.getPercentCompleted());
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        }
        final String thumbnail = entity.getThumbnail();
        // An empty or null thumbnail URL skips the image load.
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageLoader.getInstance().load(holder.thumbnail, thumbnail, R.drawable.circle_default_drawable);
        }
        // A new listener is set on every bind, so a reused row reports its current entity and
        // position. Taps do nothing while the base adapter's listener is null.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemMoreClick(entity, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views so getDataView looks them up only once per inflated row.
     */
    static class DownloadViewHolder {
        ImageView thumbnail;
        ImageView moreButton;
        TextView titleView;
        TextView subtitleView;
        TextView subtitle2View;
        TextView subtitle3View;
        ProgressBar progressBar;
    }
}
