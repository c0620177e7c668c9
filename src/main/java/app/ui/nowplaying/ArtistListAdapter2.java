/*
 * Builds artist rows for a list with a header, showing the name, a subtitle of album and song
 * counts, an avatar and a follow or unfollow button. Each row view keeps an ArtistViewHolder in
 * its tag, so recycled rows skip the layout lookups. Taps on the button go to the inherited
 * listener with the row's entry and position.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.lib.services.artist.ArtistEntry;

public class ArtistListAdapter2 extends ListHeaderAdapter<ArtistEntry> {
	public ArtistListAdapter2(Context context) {
		super(context);
	}

	@Override
	protected View getDataView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		ArtistViewHolder holder = null;

		if (convertView != null) {
			holder = (ArtistViewHolder) convertView.getTag();
		}

		// A recycled view with no holder tag is inflated anew rather than reused.
		if (convertView == null || holder == null) {
			holder = new ArtistViewHolder();

			v = LayoutInflater.from(getContext()).inflate(R.layout.artist_view_item, parent, false);
			holder.thumbnail = (ImageView) v.findViewById(R.id.ListItem_ThumbnailImageView);
			holder.moreButton = (ImageButton) v.findViewById(R.id.ListItem_MoreImageView);
			holder.titleView = (TextView) v.findViewById(R.id.ListItem_Title);
			holder.subtitleView = (TextView) v.findViewById(R.id.ListItem_Subtitle);

			v.setTag(holder);
		}

		final ArtistEntry entry = getItem(position);

		holder.titleView.setText(entry.name);
		// With 2 albums and 10 songs, the subtitle joins both plural strings with a comma. With 0
		// albums and 10 songs it shows only the song text, and with both counts at zero the
		// subtitle is hidden.
		if (entry.songCount > 0 || entry.albumCount > 0) {
			String albumText = "";
			if (entry.albumCount > 0) {
				albumText = getContext()
						.getResources()
						.getQuantityString(R.plurals.PlaylistListFragment_TotalAlbum, entry.albumCount,
								Integer.valueOf(entry.albumCount));
			}
			String songText = albumText;
			if (entry.songCount > 0) {
				songText = songText
						+ (songText.length() > 0 ? ", " : "")
						+ getContext()
								.getResources()
								.getQuantityString(R.plurals.PlaylistListFragment_TotalSongs, entry.songCount,
										Integer.valueOf(entry.songCount));
			}
			holder.subtitleView.setText(songText);
			holder.subtitleView.setVisibility(View.VISIBLE);
		} else {
			holder.subtitleView.setVisibility(View.GONE);
		}

		// The all-artists row gets a fixed, centered icon and no image load.
		if (entry.isAllArtists) {
			holder.thumbnail.setImageResource(R.drawable.ic_25_all_artist);
			holder.thumbnail.setScaleType(ScaleType.CENTER);
		} else {
			// The placeholder is set before loading so a recycled row does not keep the last
			// artist's image, and it stays when thumbUrl is empty.
			holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
			holder.thumbnail.setScaleType(ScaleType.CENTER_CROP);
			// A liked artist shows the unfollow icon; other artists show the follow icon.
			if (entry.liked) {
				Drawable drawable = TabIconUtils.getHighlightedDrawable(getContext(), R.drawable.ic_22_unfollow);
				holder.moreButton.setImageDrawable(drawable);
			} else {
				Drawable drawable = TabIconUtils.getHighlightedDrawable(getContext(), R.drawable.ic_22_follow);
				holder.moreButton.setImageDrawable(drawable);
			}

			String thumbUrl = entry.thumbnailUrl;
			if (!TextUtils.isEmpty(thumbUrl)) {
				ImageLoader.getInstance().load(holder.thumbnail, thumbUrl, R.drawable.circle_default_drawable);
			}
		}
		if (listener == null) {
			holder.moreButton.setVisibility(View.GONE);
		} else {
			holder.moreButton.setVisibility(View.VISIBLE);
		}

		// The listener is checked again at tap time, because the handler is set even when the
		// button is hidden.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemMoreClick(entry, position);
				}
			}
		});

		return v;
	}

	@Override
	protected String getHeaderTitle() {
		return getContext().getString(R.string.MainTabFragment_Artists);
	}

	static class ArtistViewHolder {
		ImageView thumbnail;
		ImageButton moreButton;
		TextView titleView;
		TextView subtitleView;
	}
}
