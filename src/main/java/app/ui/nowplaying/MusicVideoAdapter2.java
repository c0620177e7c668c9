/*
 * Draws each music video as a list row below the header row supplied by ListHeaderAdapter. Each
 * row has a thumbnail, the channel name, a subtitle and an optional more button. Thumbnails come
 * from a background task for local entries and from ImageLoader for remote ones.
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
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoAdapter2 extends ListHeaderAdapter<MusicVideoEntry> {

  public MusicVideoAdapter2(Context context) {
    super(context);
  }

  @Override
  protected String getHeaderTitle() {
    Context context = getContext();
    return context.getResources().getString(R.string.MainTabFragment_MV);
  }

  @Override
  protected View getDataView(final int position, View convertView, ViewGroup parent) {
    View view = convertView;
    ItemHolder holder = null;
    if (view != null) {
      // The tag is cast straight to ItemHolder. A view with no tag falls through to inflating a
      // fresh row.
      holder = (ItemHolder) view.getTag();
    }
    if (view == null || holder == null) {
      holder = new ItemHolder();
      view = LayoutInflater.from(getContext()).inflate(R.layout.music_video_view_item, parent, false);
      holder.thumbnail = (ImageView) view.findViewById(R.id.ListItem_ThumbnailImageView);
      holder.moreButton = (ImageView) view.findViewById(R.id.ListItem_MoreImageView);
      holder.title = (TextView) view.findViewById(R.id.ListItem_Title);
      holder.subtitle = (TextView) view.findViewById(R.id.ListItem_Subtitle);
      holder.moreButton.setVisibility(View.VISIBLE);
      TabIconUtils.applyTabIcon(getContext(), holder.moreButton, R.drawable.ic_16_more);
      view.setTag(holder);
    }
    final MusicVideoEntry entry = getItem(position);
    holder.thumbnail.setTag(Integer.valueOf(position));
    holder.title.setText(entry.channelName);

    // The more button is shown and wired only when a listener is set. Its click reports this entry
    // and its adapter position.
    if (listener != null) {
      holder.moreButton.setVisibility(View.VISIBLE);
      holder.moreButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemMoreClick(entry, position);
        }
      });
    } else {
      holder.moreButton.setVisibility(View.GONE);
    }

    // Duration takes priority over published text. The long multiply turns seconds into
    // milliseconds without int overflow, so 245 seconds becomes 245000 ms for formatMillis.
    if (entry.durationSec > 0) {
      holder.subtitle.setVisibility(View.VISIBLE);
      holder.subtitle.setText(TimeFormatter.formatMillis(entry.durationSec * 1000L));
    } else if (!TextUtils.isEmpty(entry.publishedText)) {
      holder.subtitle.setVisibility(View.VISIBLE);
      holder.subtitle.setText(entry.publishedText);
    } else {
      holder.subtitle.setVisibility(View.GONE);
    }

    // Resetting to the default drawable first keeps a recycled row from showing the previous
    // entry's image while the new one loads.
    holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
    // A positive localId loads the thumbnail through ThumbnailLoadTask using displayTitle.
    // Otherwise the subtitle field is tried as an image URL, with coverUrl as the fallback.
    if (entry.localId > 0) {
      TaskExecutor.executeTask(new ThumbnailLoadTask(holder.thumbnail, entry.displayTitle), new Void[0]);
    } else {
      String thumbnail = entry.subtitle;
      if (!TextUtils.isEmpty(thumbnail)) {
        ImageLoader.getInstance().load(holder.thumbnail, thumbnail, R.drawable.circle_default_drawable);
      } else {
        thumbnail = entry.coverUrl;
        if (!TextUtils.isEmpty(thumbnail)) {
          ImageLoader.getInstance().load(holder.thumbnail, thumbnail, R.drawable.circle_default_drawable);
        }
      }
    }
    return view;
  }

  static class ItemHolder {
    ImageView thumbnail;
    ImageView moreButton;
    TextView title;
    TextView subtitle;
  }
}
